/*
 * Stand-in for the AndBase (com.ab) pull-to-refresh ListView. Written for this app from its
 * callers: one refresh header (row 0) added by the constructor, one load-more footer added by the
 * first setAdapter, both built in code.
 */
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ab.view.listener.AbOnListViewListener;

/**
 * Pulling down past the header height and releasing calls onRefresh(); pushing up while the last
 * row shows, or tapping the footer, calls onLoadMore(). stopRefresh()/stopLoadMore() reset them.
 */
public class AbPullListView extends ListView {

	/** A pull moves the header by this fraction of the finger's travel. */
	private static final float OFFSET_RADIO = 1.8f;

	private AbListViewHeader mHeaderView;
	private AbListViewFooter mFooterView;
	private AbOnListViewListener mListViewListener;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = true;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;
	private boolean mFooterAdded = false;
	private float mLastY = -1;
	private float mDownY = -1;

	public AbPullListView(Context context) {
		super(context);
		init(context);
	}

	public AbPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mHeaderView = new AbListViewHeader(context);
		addHeaderView(mHeaderView, null, false);
		mFooterView = new AbListViewFooter(context);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			mHeaderView.setVisibleHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mFooterView.show();
			mFooterView.setState(AbListViewFooter.STATE_NORMAL);
		} else {
			mFooterView.hide();
		}
	}

	public void setAbOnListViewListener(AbOnListViewListener listener) {
		mListViewListener = listener;
	}

	public AbListViewHeader getHeaderView() {
		return mHeaderView;
	}

	public AbListViewFooter getFooterView() {
		return mFooterView;
	}

	/** Ends a refresh: the header goes back to its hidden, normal state. */
	public void stopRefresh() {
		mPullRefreshing = false;
		mHeaderView.setState(AbListViewHeader.STATE_NORMAL);
		mHeaderView.setVisibleHeight(0);
	}

	/** Ends a load: the footer shows its normal hint again. */
	public void stopLoadMore() {
		mPullLoading = false;
		mFooterView.setState(AbListViewFooter.STATE_NORMAL);
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderView.setState(AbListViewHeader.STATE_REFRESHING);
		mHeaderView.setVisibleHeight(mHeaderView.getHeaderHeight());
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(AbListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mDownY = mLastY;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
				mDownY = mLastY;
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				int height = (int) (mHeaderView.getVisibleHeight() + deltaY / OFFSET_RADIO);
				mHeaderView.setVisibleHeight(height);
				mHeaderView.setState(height >= mHeaderView.getHeaderHeight() ? AbListViewHeader.STATE_READY
						: AbListViewHeader.STATE_NORMAL);
				setSelection(0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean up = ev.getAction() == MotionEvent.ACTION_UP;
			float moved = mDownY == -1 ? 0 : ev.getRawY() - mDownY;
			mLastY = -1;
			mDownY = -1;
			if (!mPullRefreshing && mHeaderView.getVisibleHeight() > 0) {
				if (up && mEnablePullRefresh && mHeaderView.getVisibleHeight() >= mHeaderView.getHeaderHeight()) {
					startRefresh();
				} else {
					mHeaderView.setState(AbListViewHeader.STATE_NORMAL);
					mHeaderView.setVisibleHeight(0);
				}
			} else if (up && mEnablePullLoad && getAdapter() != null
					&& -moved > ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& getLastVisiblePosition() >= getAdapter().getCount() - 1) {
				startLoadMore();
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
