/*
 * Shows the user's in-progress appointments in a pull-to-refresh, paged list and handles paying
 * for, video-testing and video-calling from those orders. Every request goes through HttpResult
 * with mHandler, so responses arrive as messages in mHandler and are dispatched on msg.what. The
 * adapter, PayUtil and the test dialog are handed mHandler as well. The paging fields pageNumber,
 * isLoad and advancePage are shared by refresh, load-more and the list response, and isLoad allows
 * one list request at a time. A receiver registered in onCreate and unregistered in onDestroy
 * refreshes the list when a broadcast on its action arrives.
 */
package com.zenralix.yykaoo;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.alipay.sdk.pay.demo.PayResult;
import com.zenralix.yykaoo.adapter.MySubscribeAdapter;
import com.zenralix.yykaoo.bean.AppDoctorList;
import com.zenralix.yykaoo.bean.AppOrder;
import com.zenralix.yykaoo.entity.BaseEntity;
import com.zenralix.yykaoo.entity.OrderListEntity;
import com.zenralix.yykaoo.entity.VerifyOrderPayEntity;
import com.zenralix.yykaoo.http.HttpConstant;
import com.zenralix.yykaoo.http.HttpResult;
import com.zenralix.yykaoo.util.BaseUtil;
import com.zenralix.yykaoo.util.Constant;
import com.zenralix.yykaoo.util.DialogUtil;
import com.zenralix.yykaoo.util.PayUtil;
import com.zenralix.yykaoo.util.SharedPreferencesUtil;
import com.zenralix.yykaoo.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @类名： MySubscribeActivity.java
 * @类描述：我的预约页
 */
public class MySubscribeActivity extends BaseActivity {
	private MySubscribeAdapter mAdapter;

	@AbIocView(id = R.id.tv_hint)
	private TextView tv_hint;
	@AbIocView(click = "mOnClick", id = R.id.iv_left)
	private ImageView iv_left;
	@AbIocView(click = "mOnClick", id = R.id.tv_right)
	private TextView tv_right;
	@AbIocView(id = R.id.lv_list)
	private AbPullListView lv_list;
	@AbIocView(id = R.id.tv_title)
	private TextView tv_title;
	@AbIocView(id = R.id.view_num)
	private View view_num;
	@AbIocView(click = "mOnClick", id = R.id.ll_refresh)
	private LinearLayout ll_refresh;
	
	/**
	 * Collects every order loaded across pages; only refresh clears it, so later pages append to
	 * earlier ones.
	 */
	private List<AppOrder> orderLists = new ArrayList<>();
	/**
	 * Page index starting at 1; refresh resets it and load-more raises it only while advancePage
	 * is true.
	 */
	private int pageNumber = 1;
	/**
	 * True when no list request is outstanding; set false before each list request and true again
	 * when the list response is handled.
	 */
	private boolean isLoad = true;
	/**
	 * Cleared by any list response that is null or unsuccessful, so the next load-more asks for
	 * the same page again. For example, if page 2 answers -104, pageNumber stays 2 and the next
	 * pull requests page 2 again.
	 */
	private boolean advancePage = true;
	/**
	 * These are overwritten by message 10001 and read later when the verify-payment response (34)
	 * arrives and by the receiver.
	 */
	private String paymentMethodId = "1"; // 1 支付宝，2 微信
	private String orderSn = ""; // 订单号
	/**
	 * Holds the outcome of the last video test, so the status-update response can tell whether to
	 * refresh.
	 */
	private String flag = "";
	private OrderListEntity orderListEntity = null;

	private MyReceiver mMyReceiver;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 支付
				// msg.obj is a map whose "result" entry is parsed by PayResult and whose "sn"
				// entry is the paid order number.
				Map<String, String> map = (Map<String, String>) msg.obj;
				PayResult payResult = new PayResult(map.get("result"));
				String resultStatus = payResult.getResultStatus();
				String resultOrderSn = map.get("sn");
				if (TextUtils.equals(resultStatus, "9000")) { // 支付成功
					showToast("支付成功");
					// Tells the receiver of "mian_active" to refresh before MyCaseActivity is
					// opened for the paid order.
					sendBroadcast(new Intent("mian_active").putExtra("TYPE", "REFRESH"));
					startActivity(new Intent(MySubscribeActivity.this,
							MyCaseActivity.class).putExtra("TYPE", "PAY").putExtra("SN", resultOrderSn));
				} else if (TextUtils.equals(resultStatus, "8000")) { // 支付结果确认中
					showToast("支付结果确认中");
				} else { // 支付失败
					showToast("支付失败");
				}
				break;
			case 2:
				showToast("检查结果为：" + msg.obj);
				break;
			case HttpConstant.URL_UPDATE_VIDEO_STATUS:
				BaseEntity baseEntity = (BaseEntity) msg.obj;
				if (baseEntity != null) {
					if (baseEntity.isSuccess()) {
						if ("testedcomplete".equals(flag)) { // testedcomplete：测试完成
							refresh();
						}
					} else {
						showToast(baseEntity.getMsg());
					}
				}
				break;
			case HttpConstant.URL_GET_SUBSCRIBE: // 我的订单
				orderListEntity = (OrderListEntity) msg.obj;
				// Starts out false so that a null entity or a failed response leaves pageNumber
				// unchanged on the next load-more.
				advancePage = false;
				if (orderListEntity != null) {
					if (orderListEntity.isSuccess()) {
						advancePage = true;
						view_num.setVisibility(View.GONE);
						List<AppOrder> appOrders = orderListEntity.getAppOrders();
						// rows holds only this page's orders, while orderLists keeps the running
						// total.
						List<Object> rows = new ArrayList<>();
						if (appOrders != null && appOrders.size() >  0) {
							for (AppOrder appOrder : appOrders) {
								rows.add(appOrder);
								orderLists.add(appOrder);
							}
						}
						mAdapter.setList(rows, true);
					} else {
						if (-100 == orderListEntity.getStates()) { // -100 没有内容
							view_num.setVisibility(View.VISIBLE);
						} else if (-104 == orderListEntity.getStates()) { // -104 没有更多内容
							advancePage = false;
							showToast(orderListEntity.getMsg());
						} else {
							showToast(orderListEntity.getMsg());
						}
					}
				}
				// Released on every outcome, including a null entity; otherwise refresh and
				// load-more would ignore all later pulls.
				isLoad = true;
				break;
			case 34: // 校验支付
				VerifyOrderPayEntity verifyOrderPayEntity = (VerifyOrderPayEntity) msg.obj;
				if (verifyOrderPayEntity != null) {
					if (verifyOrderPayEntity.isSuccess()) {
						BaseApplication.pay_place = 2;
						if ("1".equals(paymentMethodId)) { // 支付宝
							// PayUtil gets mHandler, so its result comes back to this handler as
							// message 1.
							PayUtil payUtil = new PayUtil(MySubscribeActivity.this, mHandler);
							payUtil.pay(orderSn, "有医靠 预约  x1", "有医靠 预约  x1", "0.01");
						} else if ("2".equals(paymentMethodId)) { // 微信
							startActivity(PayActivity.class, 
									new String[] { "prepay_id" }, 
									new String[] { 
											verifyOrderPayEntity.getPrepayId() });
						}
					} else {
						// A failed check reloads from page 1 and then shows the server's message.
						refresh();
						showToast(verifyOrderPayEntity.getMsg());
					}
				}
				break;
			case 10001: // 支付方式
				Bundle bundler = (Bundle) msg.obj;
				// The Bundle must carry both keys; the values are stored in fields so that the
				// verify response and the receiver use this order.
				paymentMethodId = bundler.getString("paymentMethodId");
				orderSn = bundler.getString("orderSn");
				verifyOrderPay(orderSn, paymentMethodId);
				break;
			case Constant.WHAT_TEST_VIDEO: // 更新状态
				String testOrderSn = (String) msg.obj;
				// Either branch sets flag before updateVideoStatus. Because of that, the status
				// response refreshes the list only after a successful camera check.
				if (BaseUtil.checkCameraDevice(MySubscribeActivity.this)) {
					startActivity(VideoTestActivity.class);
					showToast("视频测试成功");
					flag = "testedcomplete"; // testedcomplete：测试完成
				} else {
					DialogUtil.showDilogVideoTest(
							MySubscribeActivity.this, mHandler);
					flag = "testedfailure"; // testedfailure：测试失败
				}
				updateVideoStatus(testOrderSn, flag);
				break;
			case Constant.WHAT_PROMPTLY_VIDEO: // 视频呼叫
				// The "mysubscribe_callout" preference defaults to true when absent. It is set
				// false while the start-video broadcast is sent and restored to true afterwards.
				boolean isclick = (Boolean) SharedPreferencesUtil.getData(
						MySubscribeActivity.this, "mysubscribe_callout", true);
				if (isclick) {
					SharedPreferencesUtil.saveData(
							MySubscribeActivity.this, "mysubscribe_callout", false);
					AppDoctorList appDoctorList = (AppDoctorList) msg.obj;
					// The doctor's username and order number from the row are forwarded as extras
					// on the start-video broadcast.
					String receiveIdentifier = appDoctorList.getUsername();
					String videoOrderSn = appDoctorList.getOrdersn();
					sendBroadcast(new Intent(
							"mian_active")
							.putExtra("TYPE", "STARTVIDEO")
							.putExtra("orderSn", videoOrderSn)
							.putExtra("doctorUsername",
									receiveIdentifier));
					SharedPreferencesUtil
							.saveData(MySubscribeActivity.this,
									"mysubscribe_callout", true);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * @方法描述：onCreate
	 * @see com.zenralix.yykaoo.BaseActivity#onCreate(android.os.
	 *      Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		BaseApplication.getInstance().add(MySubscribeActivity.this); // 添加Activiy
		init();
		// Loads page 1 right after the views are set up, before the receiver is registered.
		getSubscribe(pageNumber + "");
		registerMyReceiver();
	}

	/**
	 * @方法描述：初始化
	 */
	private void init() {
		tv_hint.setText(getResources().getString(R.string.null_my_subscribe));
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("历史预约");
		tv_title.setText(getResources().getString(R.string.title_my_subscribe));
		lv_list.setPullRefreshEnable(true);
		lv_list.setPullLoadEnable(true);
		lv_list.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		lv_list.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mAdapter = new MySubscribeAdapter(MySubscribeActivity.this, 0, mHandler);
		lv_list.setAdapter(mAdapter);
		lv_list.setAbOnListViewListener(new AbOnListViewListener() {

			@Override
			public void onRefresh() {
				refresh();
				// The pull indicator is stopped as soon as the request is issued, not when the
				// response arrives.
				lv_list.stopRefresh();
			}

			@Override
			public void onLoadMore() {
				// Pulls made while a list request is outstanding are dropped, apart from stopping
				// the footer indicator.
				if (isLoad) {
					isLoad = false;
					if (advancePage) {
						pageNumber++;
					}
					getSubscribe(pageNumber + "");
				}
				lv_list.stopLoadMore();
			}
		});
	}

	/**
	 * @方法描述：刷新
	 */
	private void refresh() {
		// Ignored while a list request is outstanding. Otherwise it resets to page 1 and clears
		// both the adapter and orderLists before fetching, so new rows never append to old ones.
		if (isLoad) {
			isLoad = false;
			pageNumber = 1;
			mAdapter.clear();
			orderLists.clear();
			getSubscribe(pageNumber + "");
		}
	}
	
	/**
	 * @方法描述：点击监听
	 * @param v
	 */
	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left: // 返回
			finish();
			break;
		case R.id.tv_right: // 历史预约
			startActivity(HistorySubscribeActivity.class);
			break;
		case R.id.ll_refresh: // 刷新
			refresh();
			break;
		default:
			break;
		}
	}

	/**
	 * @方法描述：我的预约(正在进行)
	 */
	private void getSubscribe(String pageNumber) {
		// Reads the stored access token, or an empty string if none is saved.
		String access_token = (String) SharedPreferencesUtil.getData(
				MySubscribeActivity.this, "accessToken", "");
		HttpResult httpResult = new HttpResult(MySubscribeActivity.this, 
				mHandler, "加载中...");
		httpResult.getSubscribe(access_token, "0", pageNumber);
	}

	/**
	 * @方法描述：更新视频验证状态
	 * @param orderSn
	 * @param videoStatusSymbol
	 */
	private void updateVideoStatus(String orderSn, String videoStatusSymbol) {
		String access_token = (String) SharedPreferencesUtil.getData(
				MySubscribeActivity.this, "accessToken", "");
		HttpResult httpResult = new HttpResult(MySubscribeActivity.this, mHandler, "");
		httpResult.updateVideoStatus(access_token, orderSn, videoStatusSymbol);
	}
	
	/**
	 * @方法描述：校验订单支付
	 * @param orderSn
	 * @param paymentType
	 */
	private void verifyOrderPay(String orderSn, String paymentType) {
		String access_token = (String) SharedPreferencesUtil.getData(
				MySubscribeActivity.this, "accessToken", "");
		HttpResult httpResult = new HttpResult(MySubscribeActivity.this, 
				mHandler, "加载中...");
		// The response comes back to mHandler as message 34, which starts the payment route chosen
		// by paymentType.
		httpResult.verifyOrderPay(access_token, orderSn, paymentType);
	}
	
	/**
	 * @方法描述：注册广播
	 */
	public void registerMyReceiver() {
		mMyReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		// Registered at the highest filter priority and only for the "my_subscribe_active" action.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction("my_subscribe_active");
		registerReceiver(mMyReceiver, filter);
	}

	/**
	 * @类名： MySubscribeActivity.java
	 * @类描述：广播
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("my_subscribe_active".equals(intent.getAction())) {
				String flag = intent.getStringExtra("TYPE");
				// Only TYPE "PAY" together with FLAG "SUCCESS" opens MyCaseActivity, using the
				// orderSn field from the last message 10001. Every broadcast on this action still
				// refreshes the list below.
				if (!StringUtil.isEmpty(flag) && "PAY".equals(flag)) {
					String type = intent.getStringExtra("FLAG");
					if (!StringUtil.isEmpty(type) && "SUCCESS".equals(type)) {
						sendBroadcast(new Intent("mian_active").putExtra(
								"TYPE", "REFRESH"));
						startActivity(MyCaseActivity.class,
								new String[] { "TYPE", "SN" },
								new String[] { "PAY", orderSn });
					}
				} 
				refresh();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// Guards against onDestroy running before registerMyReceiver has created the receiver.
		if (mMyReceiver != null) {
			unregisterReceiver(mMyReceiver);
		}
		super.onDestroy();
	}
}
