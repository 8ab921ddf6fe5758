/*
 * Stand-in for the AndBase (com.ab) pull-list load-more footer. Written for this app from its
 * callers; built in code, no resources.
 */
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** The load-more row at the bottom of an AbPullListView: a spinner and a hint. */
public class AbListViewFooter extends AbListViewRow {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_LOADING = 1;

	private int mState = -1;

	public AbListViewFooter(Context context) {
		super(context, 50);
		setState(STATE_NORMAL);
	}

	public void setFooterProgressBarDrawable(Drawable drawable) {
		setProgressBarDrawable(drawable);
	}

	public void setState(int state) {
		if (state == mState) {
			return;
		}
		mState = state;
		if (state == STATE_LOADING) {
			mProgressBar.setVisibility(VISIBLE);
			mHint.setText("正在加载...");
		} else {
			mProgressBar.setVisibility(GONE);
			mHint.setText("载入更多");
		}
	}

	/** Hides the row (pull-load disabled) without removing it from the list. */
	public void hide() {
		mContent.setVisibility(GONE);
	}

	public void show() {
		mContent.setVisibility(VISIBLE);
	}
}
