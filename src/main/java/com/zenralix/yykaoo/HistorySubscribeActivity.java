/*
 * Shows a paged, pull-to-refresh list of past subscribe orders for the stored access token.
 * Requests go out through HttpResult with mHandler as the callback, and each URL_GET_SUBSCRIBE
 * reply appends its rows to the adapter. pageNumber picks the page, isLoad blocks a new request
 * until the last reply lands, and advancePage decides whether load-more moves on or retries.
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
import com.zenralix.yykaoo.adapter.MySubscribeAdapter;
import com.zenralix.yykaoo.bean.AppOrder;
import com.zenralix.yykaoo.entity.OrderListEntity;
import com.zenralix.yykaoo.http.HttpConstant;
import com.zenralix.yykaoo.http.HttpResult;
import com.zenralix.yykaoo.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class HistorySubscribeActivity extends BaseActivity {
	
	@AbIocView(click = "mOnClick", id = R.id.iv_left)
	private ImageView iv_left;
	
	@AbIocView(click = "mOnClick", id = R.id.ll_refresh)
	private LinearLayout ll_refresh;
	
    @AbIocView(id = R.id.tv_title)
    private TextView tv_title;
	
	@AbIocView(id = R.id.tv_hint)
    private TextView tv_hint;
	
	@AbIocView(id = R.id.lv_list)
    private AbPullListView lv_list;
	
	@AbIocView(id = R.id.view_num)
	private View view_num;
	
	private MySubscribeAdapter mAdapter;
	/**
	 * Gathers every order received since the last refresh, while the adapter is handed only each
	 * reply's new rows.
	 */
	private List<AppOrder> orderLists = new ArrayList<AppOrder>();
	
	private int pageNumber = 1;
	/**
	 * True when no request is pending; refresh and load-more check and clear it, and the handler
	 * sets it back after every reply, null ones included.
	 */
	private boolean isLoad = true;
	/**
	 * Any reply but a successful page (state -104 among them) clears this, so the next load-more
	 * asks for the same page again instead of the next one.
	 */
	private boolean advancePage = true;
	
	private OrderListEntity orderListEntity = null;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpConstant.URL_GET_SUBSCRIBE:
				orderListEntity = (OrderListEntity) msg.obj;
				// Cleared before the null check, so a reply with no entity also keeps load-more on
				// the current page.
				advancePage = false;
				if (orderListEntity != null) {
					if (orderListEntity.isSuccess()) {
						advancePage = true;
						view_num.setVisibility(View.GONE);
						List<AppOrder> appOrders = orderListEntity.getAppOrders();
						ArrayList<Object> rows = new ArrayList<Object>();
						if (appOrders != null && appOrders.size() > 0) {
							for (AppOrder appOrder : appOrders) {
								rows.add(appOrder);
								orderLists.add(appOrder);
							}
						}
						// Only this reply's rows are passed; a successful but empty page still
						// reaches the adapter as an empty list.
						mAdapter.setList(rows, true);
					} else if (-100 == orderListEntity.getStates()) {
						view_num.setVisibility(View.VISIBLE);
					} else if (-104 == orderListEntity.getStates()) {
						advancePage = false;
						showToast(orderListEntity.getMsg());
					} else {
						showToast(orderListEntity.getMsg());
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
		
		init();
		
		// The first load calls getSubscribe directly rather than refresh, so isLoad stays true
		// while it is in flight.
		getSubscribe(pageNumber + "");
	}
	
	private void init() {
		tv_hint.setText(getResources().getString(R.string.null_history_subscribe));
		tv_title.setText(getResources().getString(R.string.title_history_subscribe));
		
		
		lv_list.setPullRefreshEnable(true);
		lv_list.setPullLoadEnable(true);
		
		lv_list.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		lv_list.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		
		mAdapter = new MySubscribeAdapter(HistorySubscribeActivity.this, 1, mHandler);
		
		lv_list.setAdapter(mAdapter);
		
		lv_list.setAbOnListViewListener(new AbOnListViewListener() {

		@Override
		public void onRefresh() {
			refresh();
			// The indicator stops at once; the rows come later through mHandler.
			lv_list.stopRefresh();
		}

		@Override
		public void onLoadMore() {
			if(isLoad){
				isLoad = false;
				
				// Example: after page 2 succeeds this asks for page 3; if page 3 fails, the next
				// pull asks for 3 again.
				if(advancePage){
					pageNumber = pageNumber + 1;
				}
				
				getSubscribe(pageNumber + "");
			}
			lv_list.stopLoadMore();
		}
		});

	}
	
	private void refresh(){
		if (isLoad) {
			isLoad = false;
			
			pageNumber = 1;
			mAdapter.clear();
			orderLists.clear();
			
			getSubscribe(pageNumber + "");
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
	
	private void getSubscribe(String pageNumber) {
		String access_token = (String) SharedPreferencesUtil.getData(this, "accessToken", "");
		// A new HttpResult is built for each request and bound to mHandler; the page number goes
		// as text beside the fixed argument "1".
		new HttpResult(this, mHandler, "\u52a0\u8f7d\u4e2d...")
		.getSubscribe(access_token, "1", pageNumber);
	}
}
