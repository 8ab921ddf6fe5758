/*
 * Stand-in for the AndBase (com.ab) pull-list load-more footer. Written for this app from its
 * callers; built in code, no resources.
 */
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** The load-more row at the bottom of an AbPullListView: a spinner and a hint. */
public class AbListViewFooter extends LinearLayout {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_LOADING = 1;

	private LinearLayout mContent;
	private ProgressBar mProgressBar;
	private TextView mHint;
	private int mState = -1;

	public AbListViewFooter(Context context) {
		super(context);
		setOrientation(VERTICAL);
		mContent = new LinearLayout(context);
		mContent.setOrientation(HORIZONTAL);
		mContent.setGravity(Gravity.CENTER);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mContent.addView(mProgressBar);
		mHint = new TextView(context);
		mHint.setPadding(dp(8), 0, 0, 0);
		mContent.addView(mHint);
		addView(mContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(50)));
		setState(STATE_NORMAL);
	}

	public void setFooterProgressBarDrawable(Drawable drawable) {
		if (drawable != null) {
			mProgressBar.setIndeterminateDrawable(drawable);
		}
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

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
