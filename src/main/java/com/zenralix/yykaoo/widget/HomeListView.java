package com.zenralix.yykaoo.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页和加签页的下拉刷新列表。
 */
public class HomeListView extends SingleLayoutListView {

	public HomeListView(Context context) {
		super(context);
	}

	public HomeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HomeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
