/*
 * Shows a fixed list of prebuilt views as ViewPager pages. Each page's key object is the view
 * itself: instantiateItem attaches the list entry and returns it, isViewFromObject matches by
 * identity, and destroyItem detaches it again.
 */
package com.zenralix.yykaoo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 大图浏览（ViewPager）适配器：每页一个已建好的 View
 */
public class ImgAdapter extends PagerAdapter {
	private List<? extends View> views;

	public ImgAdapter(List<? extends View> views, Context context) {
		this.views = views;
	}

	@Override
	public int getCount() {
		// A null list reads as zero pages, so the pager shows nothing instead of failing.
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
