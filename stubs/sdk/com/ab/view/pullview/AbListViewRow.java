/*
 * Part of the stand-in for the AndBase (com.ab) pull list: what its refresh header and load-more
 * footer share. Written for this app; built in code, no resources.
 */
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A row of an AbPullListView: a spinner and a hint, centred, contentHeightDp high. */
abstract class AbListViewRow extends LinearLayout {

	protected LinearLayout mContent;
	protected ProgressBar mProgressBar;
	protected TextView mHint;

	AbListViewRow(Context context, int contentHeightDp) {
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
		addView(mContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(contentHeightDp)));
	}

	void setProgressBarDrawable(Drawable drawable) {
		if (drawable != null) {
			mProgressBar.setIndeterminateDrawable(drawable);
		}
	}

	int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
