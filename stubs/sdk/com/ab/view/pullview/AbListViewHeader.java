/*
 * Stand-in for the AndBase (com.ab) pull-list refresh header. Written for this app from its
 * callers; built in code, no resources.
 */
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

/** The refresh row at the top of an AbPullListView: a spinner and a hint, hidden at height 0. */
public class AbListViewHeader extends AbListViewRow {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;

	private int mState = -1;

	public AbListViewHeader(Context context) {
		super(context, 0);
		setState(STATE_NORMAL);
	}

	public void setHeaderProgressBarDrawable(Drawable drawable) {
		setProgressBarDrawable(drawable);
	}

	public void setState(int state) {
		if (state == mState) {
			return;
		}
		mState = state;
		switch (state) {
		case STATE_READY:
			mProgressBar.setVisibility(GONE);
			mHint.setText("松开刷新");
			break;
		case STATE_REFRESHING:
			mProgressBar.setVisibility(VISIBLE);
			mHint.setText("正在刷新...");
			break;
		default:
			mProgressBar.setVisibility(GONE);
			mHint.setText("下拉刷新");
			break;
		}
	}

	public void setVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContent.getLayoutParams();
		lp.height = Math.max(0, height);
		mContent.setLayoutParams(lp);
	}

	public int getVisibleHeight() {
		return ((LinearLayout.LayoutParams) mContent.getLayoutParams()).height;
	}

	/** Height the header keeps while refreshing, and how far to pull before release refreshes. */
	public int getHeaderHeight() {
		return dp(60);
	}
}
