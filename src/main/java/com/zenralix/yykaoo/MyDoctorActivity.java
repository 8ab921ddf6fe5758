/*
 * Lists the doctors for the stored access token in a paged, pull-to-refresh list and opens a
 * doctor's page on tap. Requests go through HttpResult with mHandler as the callback; each
 * URL_GET_MY_DOCTOR reply appends its rows to the adapter and to doctorLists, which the click
 * handler indexes. The list reloads from page 1 in onStart, so it runs on first display and again
 * whenever the screen returns to view.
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
import com.zenralix.yykaoo.util.SharedPreferencesUtil;
import com.zenralix.yykaoo.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MyDoctorActivity extends BaseActivity {
	
    @AbIocView(id = R.id.tv_title)
    private TextView tv_title;
	
	@AbIocView(id = R.id.tv_hint)
    private TextView tv_hint;
	
	@AbIocView(id = R.id.lv_list)
    private AbPullListView lv_list;
	
	private SubscribeExpertAdapter mAdapter;
	/**
	 * Holds the adapter's rows in the same order, so a list position minus the header is an index
	 * here.
	 */
	private List<AppDoctorList> doctorLists = new ArrayList<AppDoctorList>();
	
	private int pageNumber = 1;
	private boolean isLoad = true;
	/**
	 * Cleared only by state -104; a null entity or another failure leaves it as it was, so the
	 * next load-more still moves to a new page.
	 */
	private boolean advancePage = true;
	
	private DoctorEntity doctorEntity = null;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpConstant.URL_GET_MY_DOCTOR:
				doctorEntity = (DoctorEntity) msg.obj;
				if (doctorEntity != null) {
					if (doctorEntity.isSuccess()) {
						advancePage = true;
						view_num.setVisibility(View.GONE);
						List<AppDoctorList> appDoctorLists = doctorEntity.getAppDoctorLists();
						ArrayList<Object> alObjects = new ArrayList<Object>();
						if (appDoctorLists != null && appDoctorLists.size() > 0) {
							for (AppDoctorList appDoctorList : appDoctorLists) {
								alObjects.add(appDoctorList);
								doctorLists.add(appDoctorList);
							}
						}
						mAdapter.setList(alObjects, true);
					} else if (-100 == doctorEntity.getStates()) {
						view_num.setVisibility(View.VISIBLE);
					} else if (-104 == doctorEntity.getStates()) {
						advancePage = false;
						showToast(doctorEntity.getMsg());
					} else {
						showToast(doctorEntity.getMsg());
					}
				}
				// Set back on every reply, null included, so a new request can start.
				isLoad = true;
				break;
			default:
				break;
			}
		}
	};
	
	@AbIocView(id = R.id.view_num)
	private View view_num;
	@AbIocView(click="mOnClick", id = R.id.iv_left)
	private ImageView iv_left;
	@AbIocView(click="mOnClick", id = R.id.ll_refresh)
	private LinearLayout ll_refresh;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		
		BaseApplication.getInstance().add(this);
		
		init();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// refresh does nothing while isLoad is false, so returning during a pending request starts
		// no second one.
		refresh();
	}
	
	private void init() {
		tv_hint.setText(getResources().getString(R.string.null_doctor));
		tv_title.setText(getResources().getString(R.string.title_doctor));
		
		
		lv_list.setPullRefreshEnable(true);
		lv_list.setPullLoadEnable(true);
		
		lv_list.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		lv_list.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		
		mAdapter = new SubscribeExpertAdapter(MyDoctorActivity.this, 0, mHandler);
		
		lv_list.setAdapter(mAdapter);
		
		lv_list.setAbOnListViewListener(new AbOnListViewListener() {

		@Override
		public void onRefresh() {
			refresh();
			
			// Stopped at once; the rows appear later when the reply reaches mHandler.
			lv_list.stopRefresh();
		}

		@Override
		public void onLoadMore() {
			if(isLoad){
				isLoad = false;
				
				// Example: with page 1 loaded, a pull for page 2 gets state -104, so the next pull
				// asks for page 2 again; a success there moves on to 3.
				if(advancePage){
					pageNumber = pageNumber + 1;
				}
				
				getMyDoctor(pageNumber + "");
			}
				lv_list.stopLoadMore();
		}
		});

		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				// position 0 is the list header
				String url = doctorLists.get(position - 1).getUrl();
				String sn = doctorLists.get(position - 1).getSn();
				// With no URL there is nothing to load, so only a toast is shown.
				if(StringUtil.isEmpty(url)){
					showToast("暂无该医生的信息！");
				}else{
					Intent intent = new Intent(MyDoctorActivity.this, WebActivity.class);
					intent.putExtra("name", "医生信息");
					intent.putExtra("url", url);
					intent.putExtra("doctorSn", sn);
					intent.putExtra("TYPE", "DOCTOR");
					startActivity(intent);
				}
			}
		});
	}

	private void refresh(){
		if (isLoad) {
			isLoad = false;

			// Back to page 1 with both lists emptied, so the first reply rebuilds the list from
			// scratch.
			pageNumber = 1;
			
			mAdapter.clear();
			doctorLists.clear();
			
			getMyDoctor(pageNumber + "");
		}
	}
	
    public void mOnClick(View v) {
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

	private void getMyDoctor(String pageNumber) {
		String access_token = (String) SharedPreferencesUtil.getData(this, "accessToken", "");
		// A new HttpResult per request, carrying the token from preferences and the page number as
		// text.
		new HttpResult(this, mHandler, "\u52a0\u8f7d\u4e2d...")
		.getMyDoctor(access_token, pageNumber);
	}
}
