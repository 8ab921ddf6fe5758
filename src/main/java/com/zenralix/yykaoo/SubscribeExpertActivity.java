/*
 * Shows a paged, pull-to-refresh list of doctors, loaded either by department or by keyword
 * depending on the TYPE extra. onCreate reads the extras and requests page 1. Refresh and
 * load-more reuse the same two request methods, each of which hands mHandler to a new HttpResult.
 * Replies come back to mHandler, which adds each page's doctors to both the adapter and
 * doctorLists and then reopens loading through isLoad. pageNumber and advancePage choose the next
 * page, and item clicks open a doctor's page using doctorLists.
 */
package com.zenralix.yykaoo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.zenralix.yykaoo.adapter.SubscribeExpertAdapter;
import com.zenralix.yykaoo.bean.AppDoctorList;
import com.zenralix.yykaoo.entity.DoctorEntity;
import com.zenralix.yykaoo.http.HttpConstant;
import com.zenralix.yykaoo.http.HttpResult;
import com.zenralix.yykaoo.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SubscribeExpertActivity extends BaseActivity {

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

	private SubscribeExpertAdapter mAdapter;
	/**
	 * Running copy of every doctor shown, in list order; item clicks index into it, so it must be
	 * cleared and filled in step with mAdapter.
	 */
	private List<AppDoctorList> doctorLists = new ArrayList<AppDoctorList>();

	private String type = ""; // 专家列表类型
	private String keyword = ""; // 关键字
	private String departmentId = ""; // 科室ID
	private int pageNumber = 1;
	/**
	 * False while a request is in flight; refresh and load-more set it false and only mHandler
	 * sets it back, so pulls or taps during a load are dropped.
	 */
	private boolean isLoad = true;
	/**
	 * Cleared on state -104 so the next load-more repeats the same page: if pageNumber reached 3
	 * and the reply is -104, the next load-more asks for page 3 again instead of 4.
	 */
	private boolean advancePage = true;

	private DoctorEntity doctorEntity = null;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpConstant.URL_GETDOCTOR_BY_DIVISION:

				doctorEntity = (DoctorEntity) msg.obj;
				if (doctorEntity != null) {
					if (doctorEntity.isSuccess()) {
						advancePage = true;
						view_num.setVisibility(View.GONE);

						List<AppDoctorList> lists = doctorEntity.getAppDoctorLists();
						ArrayList<Object> list = new ArrayList<Object>();

						// A null or empty page adds nothing, but setList is still called with an
						// empty list.
						if (lists != null && lists.size() > 0) {
							for (AppDoctorList doctor : lists) {
								list.add(doctor);
								doctorLists.add(doctor);
							}
						}

						mAdapter.setList(list, true);
					} else {
						// State -100 shows view_num, -104 stops the page from advancing and shows
						// the message, and any other failure only shows the message.
						if (-100 == doctorEntity.getStates()) {
							view_num.setVisibility(View.VISIBLE);
						} else if (-104 == doctorEntity.getStates()) {
							advancePage = false;
							showToast(doctorEntity.getMsg());
						} else {
							showToast(doctorEntity.getMsg());
						}
					}
				}

				// Reset whatever the outcome, including a null entity, so one failed request does
				// not block all later loads.
				isLoad = true;

				break;
			// Handled exactly like the department case above.
			case HttpConstant.URL_GETDOCTOR_BY_KEY:

				doctorEntity = (DoctorEntity) msg.obj;
				if (doctorEntity != null) {
					if (doctorEntity.isSuccess()) {
						advancePage = true;
						view_num.setVisibility(View.GONE);

						List<AppDoctorList> lists = doctorEntity.getAppDoctorLists();
						ArrayList<Object> list = new ArrayList<Object>();

						if (lists != null && lists.size() > 0) {
							for (AppDoctorList doctor : lists) {
								list.add(doctor);
								doctorLists.add(doctor);
							}
						}

						mAdapter.setList(list, true);
					} else {
						if (-100 == doctorEntity.getStates()) {
							view_num.setVisibility(View.VISIBLE);
						} else if (-104 == doctorEntity.getStates()) {
							advancePage = false;
							showToast(doctorEntity.getMsg());
						} else {
							showToast(doctorEntity.getMsg());
						}
					}
				}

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
		setContentView(R.layout.activity_list);
		BaseApplication.getInstance().add(this);

		type = getIntent().getStringExtra("TYPE");

		init();

		// A missing or unknown TYPE sends no request, leaving the list empty.
		if (!StringUtil.isEmpty(type) && "DEPARTMENT".equals(type)) {
			departmentId = getIntent().getStringExtra("departmentId");
			getDoctorByDivision(departmentId, String.valueOf(pageNumber));
		} else if (!StringUtil.isEmpty(type) && "SEARCH".equals(type)) {
			keyword = getIntent().getStringExtra("keyword");
			search(keyword, String.valueOf(pageNumber));
		}
	}

	private void init() {

		if (StringUtil.isEmpty(type) && "SEARCH".equals(type)) {
			tv_hint.setText("暂无相关信息");
		} else {
			tv_hint.setText(getResources().getString(R.string.null_subscribe));
		}
		tv_hint.setText(getResources().getString(R.string.null_subscribe));
		tv_title.setText(getResources().getString(R.string.title_subscribe));

		lv_list.setPullRefreshEnable(true);
		lv_list.setPullLoadEnable(true);
		lv_list.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		lv_list.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));

		mAdapter = new SubscribeExpertAdapter(this, 0, mHandler);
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

					if (advancePage) {
						pageNumber++;
					}

					if (!StringUtil.isEmpty(type) && "DEPARTMENT".equals(type)) {
						getDoctorByDivision(departmentId, String.valueOf(pageNumber));
					} else if (!StringUtil.isEmpty(type) && "SEARCH".equals(type)) {
						search(keyword, String.valueOf(pageNumber));
					}
				}

				lv_list.stopLoadMore();
			}
		});

		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// 列表头部占第一行
				String url = doctorLists.get(position-1).getUrl();
				String sn = doctorLists.get(position-1).getSn();
				
				// A doctor without a url cannot be opened, so a toast is shown instead.
				if (StringUtil.isEmpty(url)) {
					showToast("暂无该医生的信息！");
				} else {
					Intent intent = new Intent(SubscribeExpertActivity.this, WebActivity.class);
					intent.putExtra("name", "医生信息");
					intent.putExtra("url", url);
					intent.putExtra("doctorSn", sn);
					intent.putExtra("TYPE", "DOCTOR");
					SubscribeExpertActivity.this.startActivity(intent);
				}
			}
		});
	}

	private void refresh() {

		// Ignored while a request is pending, so a refresh during loading does nothing.
		if (isLoad) {

			isLoad = false;

			// Going back to page 1 needs the adapter and doctorLists cleared together, or click
			// positions would point at doctors from the old results.
			pageNumber = 1;

			mAdapter.clear();
			doctorLists.clear();

			if (!StringUtil.isEmpty(type) && "DEPARTMENT".equals(type)) {
				getDoctorByDivision(departmentId, String.valueOf(pageNumber));
			} else if (!StringUtil.isEmpty(type) && "SEARCH".equals(type)) {
				search(keyword, String.valueOf(pageNumber));
			}
		}
	}

	/**
	 * 绑定单击事件
	 * 
	 * @param v
	 *            点击的控件
	 */
	public void mOnClick(View v) {
		// Bound through the click attribute of @AbIocView on iv_left and ll_refresh; the back
		// arrow closes the screen and ll_refresh reloads from page 1.
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.ll_refresh:
			refresh();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取某个科室的医生列表
	 * 
	 * @param departmentId
	 *            科室ID
	 * @param pageNumber
	 *            页码
	 */
	private void getDoctorByDivision(String departmentId, String pageNumber) {
		// mHandler receives the reply under URL_GETDOCTOR_BY_DIVISION.
		HttpResult httpResult = new HttpResult(this, mHandler, "加载中...");
		httpResult.getDoctorByDivision(departmentId, pageNumber);
	}

	/**
	 * 获取搜索的医生列表
	 * 
	 * @param keyword
	 *            关键字
	 * @param pageNumber
	 *            页码
	 */
	private void search(String keyword, String pageNumber) {
		// mHandler receives the reply under URL_GETDOCTOR_BY_KEY.
		HttpResult httpResult = new HttpResult(this, mHandler, "加载中...");
		httpResult.search(keyword, pageNumber);
	}

}
