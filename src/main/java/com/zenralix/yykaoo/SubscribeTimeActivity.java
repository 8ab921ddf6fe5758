/*
 * Shows the paged list of agreed times for one doctor, taken from the doctorSn extra, with
 * pull-to-refresh, load-more and a button that opens PlusSignActivity for the same doctor. Nothing
 * is loaded in onCreate. onStart calls refresh, so page 1 is reloaded each time the screen becomes
 * visible again. Every request goes through getSubscribeTime, and mHandler adds the returned items
 * to the adapter and doctorAgreedTimeLists and then reopens loading.
 */
package com.zenralix.yykaoo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.zenralix.yykaoo.adapter.SubscribeTimeAdapter;
import com.zenralix.yykaoo.bean.AppDoctorAgreedTime;
import com.zenralix.yykaoo.entity.DoctorAgreedTimeEntity;
import com.zenralix.yykaoo.http.HttpConstant;
import com.zenralix.yykaoo.http.HttpResult;

import java.util.ArrayList;
import java.util.List;

public class SubscribeTimeActivity extends BaseActivity {

	@AbIocView(id = R.id.tv_title)
	private TextView tv_title;
	@AbIocView(id = R.id.tv_hint)
	private TextView tv_hint;
	@AbIocView(id = R.id.view_num)
	private View view_num;
	@AbIocView(id = R.id.lv_list)
	private AbPullListView lv_list;
	@AbIocView(click = "mOnClick", id = R.id.iv_left)
	private ImageView iv_left;
	@AbIocView(click = "mOnClick", id = R.id.ll_refresh)
	private LinearLayout ll_refresh;
	@AbIocView(click = "mOnClick", id = R.id.iv_plus_sign)
	private ImageView iv_plus_sign;

	private SubscribeTimeAdapter mAdapter;
	/**
	 * Running copy of all loaded items, cleared together with the adapter on each refresh.
	 */
	private List<AppDoctorAgreedTime> doctorAgreedTimeLists = new ArrayList<AppDoctorAgreedTime>();

	private String doctorSn = ""; // 医生ID
	private int pageNumber = 1;
	private boolean isLoad = true;
	/**
	 * isLoad blocks overlapping requests and is reset only by the handler. advancePage becomes
	 * false after state -104, so the next load-more repeats the current page.
	 */
	private boolean advancePage = true;

	private DoctorAgreedTimeEntity doctorAgreedTimeEntity = null;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpConstant.URL_GET_SUBSCRIBE_TIME:

				doctorAgreedTimeEntity = (DoctorAgreedTimeEntity) msg.obj;
				if (doctorAgreedTimeEntity != null) {
					if (doctorAgreedTimeEntity.isSuccess()) {
						advancePage = true;
						view_num.setVisibility(View.GONE);

						List<AppDoctorAgreedTime> lists = doctorAgreedTimeEntity.getAppDoctorAgreedTimes();
						ArrayList<Object> list = new ArrayList<Object>();

						// A null or empty page adds nothing, but setList is still called with an
						// empty list.
						if (lists != null && lists.size() > 0) {
							for (AppDoctorAgreedTime agreedTime : lists) {
								list.add(agreedTime);
								doctorAgreedTimeLists.add(agreedTime);
							}
						}

						mAdapter.setList(list, true);
					} else {
						// State -100 shows view_num, -104 keeps the page from advancing and shows
						// the message, and any other failure only shows the message.
						if (-100 == doctorAgreedTimeEntity.getStates()) {
							view_num.setVisibility(View.VISIBLE);
						} else if (-104 == doctorAgreedTimeEntity.getStates()) {
							advancePage = false;
							showToast(doctorAgreedTimeEntity.getMsg());
						} else {
							showToast(doctorAgreedTimeEntity.getMsg());
						}
					}
				}

				// Reset whatever the outcome, including a null entity, so a failed request does
				// not block later loads.
				isLoad = true;

				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscribe_time);
		BaseApplication.getInstance().add(this);

		doctorSn = getIntent().getStringExtra("doctorSn");

		init();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Does nothing if an earlier request is still pending, because refresh checks isLoad
		// first.
		refresh();
	}

	private void init() {

		tv_hint.setText(getResources().getString(R.string.null_subscribe_time));
		tv_title.setText(getResources().getString(R.string.title_subscribe_time));

		lv_list.setPullRefreshEnable(true);
		lv_list.setPullLoadEnable(true);
		lv_list.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		lv_list.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));

		mAdapter = new SubscribeTimeAdapter(this, doctorSn);
		lv_list.setAdapter(mAdapter);

		lv_list.setAbOnListViewListener(new AbOnListViewListener() {

			@Override
			public void onRefresh() {

				refresh();

				// Called right after the request is sent, so the header stops before the data
				// arrives.
				lv_list.stopRefresh();
			}

			@Override
			public void onLoadMore() {

				// Skipped while a request is pending; stopLoadMore below still runs either way to
				// end the footer's loading state.
				if (isLoad) {
					isLoad = false;

					// Without an increment after a -104 reply, the same page number is sent again.
					if (advancePage) {
						pageNumber++;
					}

					getSubscribeTime(doctorSn, String.valueOf(pageNumber));
				}

				lv_list.stopLoadMore();
			}
		});
	}

	private void refresh() {

		if (isLoad) {

			isLoad = false;

			// Restarting at page 1 needs both the adapter and the running copy cleared, or old
			// rows would stay ahead of the new ones.
			pageNumber = 1;

			mAdapter.clear();
			doctorAgreedTimeLists.clear();

			getSubscribeTime(doctorSn, String.valueOf(pageNumber));
		}
	}

	/**
	 * 绑定单击事件
	 * 
	 * @param v
	 *            点击的控件
	 */
	public void mOnClick(View v) {
		// Bound through the click attribute of @AbIocView on the back arrow, ll_refresh and
		// iv_plus_sign.
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.ll_refresh:
			refresh();
			break;
		case R.id.iv_plus_sign:
			// Passes the same doctorSn on; when this screen becomes visible again, onStart reloads
			// the list.
			startActivity(PlusSignActivity.class, new String[] { "doctorSn" }, new String[] { doctorSn });
			break;

		default:
			break;
		}
	}

	/**
	 * 获取某个医生的订阅时间列表
	 * 
	 * @param doctorSn
	 *            医生ID
	 * @param pageNumber
	 *            页码
	 */
	private void getSubscribeTime(String doctorSn, String pageNumber) {
		// mHandler receives the reply under URL_GET_SUBSCRIBE_TIME.
		HttpResult httpResult = new HttpResult(this, mHandler, "加载中...");
		httpResult.getSubscribeTime(doctorSn, pageNumber);
	}

}
