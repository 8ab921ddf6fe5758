package com.zenralix.yykaoo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenralix.yykaoo.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新的 ListView。头部（pull_to_refresh_head）是第 0 行，平时藏在顶部之上；
 * 下拉超过头部高度后松手即刷新，调用 OnRefreshListener.onRefresh()，onRefreshComplete() 收起头部。
 */
public class SingleLayoutListView extends ListView {

	/** 下拉刷新监听器 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;

	/** 头部移动距离 = 手指移动距离 / RATIO */
	private static final int RATIO = 2;

	private View mHeadView;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mTipsTextView;
	private TextView mLastUpdatedTextView;
	private int mHeadHeight;
	private int mState = DONE;
	private float mStartY = -1;
	private OnRefreshListener mRefreshListener;

	public SingleLayoutListView(Context context) {
		super(context);
		init(context);
	}

	public SingleLayoutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SingleLayoutListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mHeadView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_head, this, false);
		mArrowImageView = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
		mProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
		mTipsTextView = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
		mLastUpdatedTextView = (TextView) mHeadView.findViewById(R.id.head_lastUpdatedTextView);
		View content = mHeadView.findViewById(R.id.head_contentLayout);
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		content.measure(spec, spec);
		mHeadHeight = content.getMeasuredHeight();
		if (mHeadHeight <= 0) {
			mHeadHeight = (int) (60 * getResources().getDisplayMetrics().density + 0.5f);
		}
		mHeadView.setPadding(0, -mHeadHeight, 0, 0);
		addHeaderView(mHeadView, null, false);
		changeHeaderViewByState(DONE);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		mRefreshListener = refreshListener;
	}

	/** 刷新结束：收起头部，记下刷新时间。 */
	public void onRefreshComplete() {
		String time = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
		mLastUpdatedTextView.setText(getResources().getString(R.string.p2refresh_refresh_lasttime) + time);
		changeHeaderViewByState(DONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mState == REFRESHING || mRefreshListener == null) {
				break;
			}
			if (mStartY == -1 && getFirstVisiblePosition() == 0) {
				mStartY = event.getY();
			}
			if (mStartY == -1) {
				break;
			}
			int pulled = (int) ((event.getY() - mStartY) / RATIO);
			if (pulled > 0) {
				changeHeaderViewByState(pulled >= mHeadHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
				mHeadView.setPadding(0, pulled - mHeadHeight, 0, 0);
				setSelection(0);
				return true;
			} else if (mState != DONE) {
				changeHeaderViewByState(DONE);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mStartY = -1;
			if (mState == RELEASE_TO_REFRESH && event.getAction() == MotionEvent.ACTION_UP) {
				changeHeaderViewByState(REFRESHING);
				mRefreshListener.onRefresh();
			} else if (mState == PULL_TO_REFRESH || mState == RELEASE_TO_REFRESH) {
				changeHeaderViewByState(DONE);
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	private void changeHeaderViewByState(int state) {
		mState = state;
		switch (state) {
		case RELEASE_TO_REFRESH:
			mArrowImageView.setVisibility(View.VISIBLE);
			mArrowImageView.setRotation(180);
			mProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText(R.string.p2refresh_release_refresh);
			break;
		case PULL_TO_REFRESH:
			mArrowImageView.setVisibility(View.VISIBLE);
			mArrowImageView.setRotation(0);
			mProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText(R.string.p2refresh_pull_to_refresh);
			break;
		case REFRESHING:
			mHeadView.setPadding(0, 0, 0, 0);
			mArrowImageView.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			mTipsTextView.setText(R.string.p2refresh_doing_head_refresh);
			break;
		default:
			mHeadView.setPadding(0, -mHeadHeight, 0, 0);
			mArrowImageView.setVisibility(View.VISIBLE);
			mArrowImageView.setRotation(0);
			mProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText(R.string.p2refresh_pull_to_refresh);
			break;
		}
	}
}
