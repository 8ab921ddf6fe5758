/*
 * Shows the payment screen for a doctor booking: on creation it asks the server for an order
 * preview, fills in the doctor and price when the reply arrives, and on the pay tap submits the
 * order and starts the chosen payment route. Two flows share the screen: a normal one keyed by
 * doctorAgreedTimeId, and a "PLUS_SIGN" one keyed by day that also needs a ticked agreement and
 * may carry a second doctor. Server replies and in-app payment results come back through mHandler.
 * Coupon choice, substitute doctor and the result of the separate pay screen arrive as
 * "pay_active" broadcasts to MyReceiver. A 30-minute countdown closes the screen when it runs out.
 */
package com.zenralix.yykaoo;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.alipay.sdk.pay.demo.PayResult;
import com.zenralix.yykaoo.bean.AppDoctorList;
import com.zenralix.yykaoo.bean.AppOrder;
import com.zenralix.yykaoo.bean.AppOrderItem;
import com.zenralix.yykaoo.entity.OrderEntity;
import com.zenralix.yykaoo.http.HttpResult;
import com.zenralix.yykaoo.util.ImageLoaderUtil;
import com.zenralix.yykaoo.util.PayUtil;
import com.zenralix.yykaoo.util.SharedPreferencesUtil;
import com.zenralix.yykaoo.util.StringUtil;
import com.zenralix.yykaoo.widget.RoundImageView;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * 支付界面
 */
public class PaymentActivity extends BaseActivity {
	
	@AbIocView(id = R.id.iv_img)
	private RoundImageView iv_img;
	@AbIocView(click = "mOnClick", id = R.id.iv_left)
	private ImageView iv_left;
	@AbIocView(id = R.id.tv_title)
	private TextView tv_title;
	@AbIocView(id = R.id.tv_name)
	private TextView tv_name;
	@AbIocView(id = R.id.tv_post)
	private TextView tv_post;
	@AbIocView(id = R.id.tv_hospital_name)
	private TextView tv_hospital_name;
	@AbIocView(id = R.id.tv_admini_office)
	private TextView tv_admini_office;
	@AbIocView(id = R.id.tv_be_adept)
	private TextView tv_be_adept;
	@AbIocView(id = R.id.tv_time)
	private TextView tv_time;
	@AbIocView(id = R.id.tv_pay_price)
	private TextView tv_pay_price;
	@AbIocView(click = "mOnClick", id = R.id.iv_alipay)
	private ImageView iv_alipay;
	@AbIocView(click = "mOnClick", id = R.id.iv_wachat)
	private ImageView iv_wachat;
	@AbIocView(click = "mOnClick", id = R.id.iv_pay)
	private ImageView iv_pay;
	@AbIocView(id = R.id.tv_warn_time)
	private TextView tv_warn_time;
	@AbIocView(click = "mOnClick", id = R.id.tv_agreement)
	private TextView tv_agreement;
	@AbIocView(id = R.id.tv_hint)
	private TextView tv_hint;
	@AbIocView(click = "mOnClick", id = R.id.iv_img1)
	private RoundImageView iv_img1;
	@AbIocView(id = R.id.tv_name1)
	private TextView tv_name1;
	@AbIocView(id = R.id.tv_post1)
	private TextView tv_post1;
	@AbIocView(id = R.id.tv_hospital_name1)
	private TextView tv_hospital_name1;
	@AbIocView(id = R.id.tv_admini_office1)
	private TextView tv_admini_office1;
	@AbIocView(id = R.id.tv_be_adept1)
	private TextView tv_be_adept1;
	@AbIocView(id = R.id.iv_checkbox)
	private ImageView iv_checkbox;
	@AbIocView(click = "mOnClick",id = R.id.ll_checkbox)
	private LinearLayout ll_checkbox;
	@AbIocView(id = R.id.tv_subscribe_price)
	private TextView tv_subscribe_price;
	@AbIocView(id = R.id.tv_warn)
	private TextView tv_warn;
	@AbIocView(id = R.id.tv_plussign_warn)
	private TextView tv_plussign_warn;
	@AbIocView(click = "mOnClick",id = R.id.rl_coupon)
	private RelativeLayout rl_coupon;
	@AbIocView(id = R.id.tv_coupon)
	private TextView tv_coupon;
	@AbIocView(id = R.id.ll_plus_sign)
	private LinearLayout ll_plus_sign;
	@AbIocView(id = R.id.ll_expert)
	private LinearLayout ll_expert;
	@AbIocView(id = R.id.ll_agreement)
	private LinearLayout ll_agreement;
	/**
	 * Always two decimals with at least one integer digit, so 50 shows as "50.00" and 0.5 as
	 * "0.50".
	 */
	private DecimalFormat df = new DecimalFormat("######0.00"); 
	// 广播接收器
	private MyReceiver mMyReceiver;
	/**
	 * Read from the "TYPE" extra; only "PLUS_SIGN" selects the plus-sign flow, and any other
	 * value, null included, selects the normal flow.
	 */
	private String type = "";
	private String doctorSn = "";
	private String doctorAgreedTimeId = "";
	/**
	 * "1" is the default and matches selectPayType(0) in init; "2" sends the handler down the
	 * PayActivity route instead of PayUtil; the value is also sent to the server when the order is
	 * created.
	 */
	private String paymentMethodId = "1";
	/**
	 * Coupon code taken from the "COUPON" broadcast; it stays empty until a coupon is chosen and
	 * is passed to both create-order calls.
	 */
	private String code = "";
	private String day = "";
	private String otherDoctorSn = "";			//协约医生Sn
	/**
	 * Whole-number order amount from intValue, which drops any fraction; payAmount is amount minus
	 * the coupon deduction and is only displayed, never sent.
	 */
	private int amount = 0;
	private int payAmount = 0;
	private boolean isAgreement = false;
	/**
	 * Blocks double submission: the pay tap sets it false before creating an order and handler
	 * cases 20 and 23 set it back to true.
	 */
	private boolean isLoading = true;
	private TimeCount time = null;
	/**
	 * Cleared once a substitute expert is chosen, so tapping iv_img1 no longer opens the expert
	 * list.
	 */
	private boolean isclick = true;
	/**
	 * Set only on the "2" payment route and read when the "PAY" broadcast reports success.
	 */
	private String orderSn = "";
	private OrderEntity orderEntity = null;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Cases 19 and 22 carry an order preview, 20 and 23 a created order, and 1 and 2
			// results passed back through this handler.
			switch (msg.what) {
			case 1: {
				
				@SuppressWarnings("unchecked")
				Map<String, String> data = (Map<String, String>) msg.obj;
				
				PayResult payResult = new PayResult(data.get("result"));

				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultStatus = payResult.getResultStatus();
				
				String sn = data.get("sn");
				
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					showToast("支付成功");
					sendBroadcast(new Intent("mian_active").putExtra("TYPE", "REFRESH"));
					startActivity(MyCaseActivity.class, new String[] { "TYPE", "SN"}, new String[] {"PAY", sn});
					PaymentActivity.this.finish();
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						 // Neither navigates nor finishes, so the user stays on this screen while
						 // the result is pending.
						 showToast("支付结果确认中");
					} else {
						 showToast("支付失败");
						sendBroadcast(new Intent("mian_active").putExtra("TYPE","REFRESH"));
						startActivity(MySubscribeActivity.class);
						PaymentActivity.this.finish();
					}
				}
				break;
			}
			case 2:
				 showToast("检查结果为：" + msg.obj);

				break;
			case 19:
				// Like case 22 this fills the screen through initDate, but on failure it also
				// closes the screen, so the page is never left without an order; a null entity is
				// ignored.
				orderEntity  = (OrderEntity)msg.obj;
				if(orderEntity != null){
					if (orderEntity.isSuccess()) {
						AppOrder appOrder = orderEntity.getAppOrder();
						initDate(appOrder);
					}else{
						showToast(orderEntity.getMsg());
						PaymentActivity.this.finish();
					}
				}
				break;
			case 20:
				orderEntity  = (OrderEntity)msg.obj;
				if(orderEntity != null){
					if (orderEntity.isSuccess()) {
						AppOrder appOrder = orderEntity.getAppOrder();
						if(appOrder != null){
							// Set before either payment route is taken.
							BaseApplication.pay_place = 1;
							if("2".equals(paymentMethodId)){
								// The outcome of this route comes back later as a "PAY" broadcast
								// rather than through the handler, so the order number is kept
								// here; the order's create date is passed as the "prepay_id"
								// extra.
								orderSn = appOrder.getSn();
								startActivity(PayActivity.class, new String[]{"prepay_id"}, 
										new String[]{appOrder.getCreateDate()});
							}else{
								// PayUtil is given mHandler, and case 1 handles a map with
								// "result" and "sn" keys.
								PayUtil payUtil = new PayUtil(PaymentActivity.this, mHandler);
								payUtil.pay(appOrder.getSn(), "有医靠 预约  x1", "有医靠 预约  x1", "0.01");
							}
						}
					}else{
						showToast(orderEntity.getMsg());
					}
				}
				// Reset whether the create succeeded, failed or returned null, so the user can tap
				// pay again.
				isLoading = true;
				break;
			case 22:
				orderEntity  = (OrderEntity)msg.obj;
				if(orderEntity != null){
					if (orderEntity.isSuccess()) {
						AppOrder appOrder = orderEntity.getAppOrder();
						initDate(appOrder);
					}else{
						showToast(orderEntity.getMsg());
					}
				}
				break;
			case 23:
				orderEntity  = (OrderEntity)msg.obj;
				if(orderEntity != null){
					if (orderEntity.isSuccess()) {
						AppOrder appOrder = orderEntity.getAppOrder();
						if(appOrder != null){
							BaseApplication.pay_place = 1;
							if("2".equals(paymentMethodId)){
								orderSn = appOrder.getSn();
								startActivity(PayActivity.class, new String[]{"prepay_id"}, 
										new String[]{appOrder.getCreateDate()});
							}else{
								PayUtil payUtil = new PayUtil(PaymentActivity.this, mHandler);
								payUtil.pay(appOrder.getSn(), "有医靠 预约  x1", "有医靠 预约  x1", "0.01");
							}
						}
					}else{
						showToast(orderEntity.getMsg());
					}
				}
				isLoading = true;
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		// The activity is registered in the application's list.
		BaseApplication.getInstance().add(this);
		// Extras are read before init because init branches on type and uses doctorSn.
		type = getIntent().getStringExtra("TYPE");
		doctorSn = getIntent().getStringExtra("doctorSn");
		init();
		registerMyReceiver();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if(!StringUtil.isEmpty(type) && "PLUS_SIGN".equals(type)){
			// Re-read each time the screen becomes visible, so the checkbox and pay button follow
			// the stored choice; the choice is kept in shared preferences, not per order, and
			// defaults to false.
			isAgreement = (Boolean)SharedPreferencesUtil.getData(this , "isAgree_plusSign", false);
			if(isAgreement){
				iv_checkbox.setImageResource(R.drawable.plussign_check_pressed);
				iv_pay.setImageResource(R.drawable.pay_btn);

			}else{
				iv_checkbox.setImageResource(R.drawable.plussign_check_normal);
				iv_pay.setImageResource(R.drawable.pay_btn_normal);
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	private void init(){
		//启动定时器
		time= new TimeCount(30*60*1000, 1000);
		time.start();
		tv_title.setText(getResources().getString(R.string.title_immediate_payment));
		// Highlights the first radio to match the default paymentMethodId "1".
		selectPayType(0);
		if(!StringUtil.isEmpty(type) && "PLUS_SIGN".equals(type)){		//加号界面
			ll_agreement.setVisibility(View.VISIBLE);
			ll_plus_sign.setVisibility(View.VISIBLE);
			tv_plussign_warn.setVisibility(View.GONE);
			tv_warn.setVisibility(View.GONE);
			tv_hint.setVisibility(View.VISIBLE);
			ll_expert.setVisibility(View.GONE);
			// Starts with the inactive pay image; onStart then applies the stored agreement state.
			iv_pay.setImageResource(R.drawable.pay_btn_normal);
			tv_time.setText(getResources().getString(R.string.hint_subscribe_time_content1));
			day = getIntent().getStringExtra("day");
			// The plus-sign preview is keyed by the "day" extra instead of doctorAgreedTimeId.
			buildPlusOrder(doctorSn ,day);
		}else{
			ll_agreement.setVisibility(View.GONE);
			ll_plus_sign.setVisibility(View.GONE);
			tv_plussign_warn.setVisibility(View.GONE);
			tv_warn.setVisibility(View.VISIBLE);
			iv_pay.setImageResource(R.drawable.pay_btn);
			tv_time.setText(getResources().getString(R.string.hint_subscribe_time_content));
			doctorAgreedTimeId = getIntent().getStringExtra("doctorAgreedTimeId");
			
			buildOrder(doctorSn, doctorAgreedTimeId);
		}
	}
	
	private void initDate(AppOrder appOrder){
		// A null order only shows a toast and leaves the fields untouched.
		if(appOrder == null){
			showToast("暂无医生信息");
		}else{
			// Both values start equal; a later "COUPON" broadcast lowers payAmount from this base.
			amount = appOrder.getAmount().intValue();
			payAmount = amount;
			
			tv_subscribe_price.setText(df.format(appOrder.getAmount().doubleValue()));
			tv_time.setText(appOrder.getAgreedTime());
			tv_pay_price.setText(df.format(appOrder.getAmount().doubleValue()) + "元");
			List<AppOrderItem> appOrderItems = appOrder.getAppOrderItems();
			// Only the first order item supplies the doctor details; an empty or null list leaves
			// them blank.
			if(appOrderItems != null && appOrderItems.size()>0){
				AppOrderItem appOrderItem = appOrderItems.get(0);
				AppDoctorList appDoctorList = appOrderItem.getAppDoctorList();
				if(appDoctorList != null){
					ImageLoaderUtil.display(appDoctorList.getWorkPhoto(), iv_img);
					tv_name.setText(appDoctorList.getRealName());
					tv_post.setText(appDoctorList.getJob());
					tv_hospital_name.setText(appDoctorList.getHospitalName());
					tv_admini_office.setText(appDoctorList.getDepartmentName().trim());
					tv_be_adept.setText(appDoctorList.getSpecialty());
				}
			}
		}
	}
	
	
	/**
	 * Bound by the click attribute of the AbIocView annotations on the fields above.
	 */
	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			this.finish();
			break;
		case R.id.ll_checkbox:
			// Toggles the agreement and saves it at once, so onStart restores it on later visits.
			if(isAgreement){
				iv_checkbox.setImageResource(R.drawable.plussign_check_normal);
				iv_pay.setImageResource(R.drawable.pay_btn_normal);
				SharedPreferencesUtil.saveData(this, "isAgree_plusSign", false);
				isAgreement = false;
			}else{
				iv_checkbox.setImageResource(R.drawable.plussign_check_pressed);
				iv_pay.setImageResource(R.drawable.pay_btn);
				SharedPreferencesUtil.saveData(this, "isAgree_plusSign", true);
				isAgreement = true;
			}
			break;
		case R.id.tv_agreement: // 跳转到协议详情
			startActivity(AgreementActivity.class,
					new String[] { "TITLE", "URL", "TYPE" },
					new String[] { "有医靠加号协议", "http://www.app.example/notice/content/6.html", "PLUS_SIGN" });
			break;
		case R.id.rl_coupon:
			startActivity(CouponActivity.class, new String[]{"TYPE"}, new String[]{"USING"});
			break;			
		case R.id.iv_alipay:		//选中支付宝
			paymentMethodId = "1";
			selectPayType(0);
			break;
		case R.id.iv_wachat:		//选中微信
			paymentMethodId = "2";
			selectPayType(1);
			break;
		case R.id.iv_pay:			//立即支付
			if(!StringUtil.isEmpty(type) && "PLUS_SIGN".equals(type)){
				// Without a ticked agreement the tap does nothing at all, not even a message.
				if(isAgreement){
					// The isLoading check ignores repeat taps until the handler reports back.
					if(isLoading){
						isLoading = false;
						createPlusOrder(doctorSn, day, paymentMethodId, code, otherDoctorSn);
					}
				}
				break;
			}else{
				if(isLoading){
					isLoading = false;
					createOrder(doctorSn, doctorAgreedTimeId, paymentMethodId, code);
				}
				break;
			}
		case R.id.iv_img1:				//跳转到其他专家界面
			// Once a substitute expert has been chosen, isclick is false and the tap is ignored.
			if (isclick) {
				startActivity(PlusSignExpertActivity.class, new String[]{ "doctorSn" }, new String[] { doctorSn });
			}
			break;
		}
	}
	
	
	/**
	 * 选择支付方式
	 * @param type 0 支付宝，1 微信
	 */
	private void selectPayType(int type){
		// The two checks are independent, so 0 or 1 presses exactly one radio and any other value
		// clears both.
		if(type == 0){
			iv_alipay.setImageResource(R.drawable.radio_pressed);
		}else{
			iv_alipay.setImageResource(R.drawable.radio_normal);
		}
		if(type == 1){
			iv_wachat.setImageResource(R.drawable.radio_pressed);
		}else{
			iv_wachat.setImageResource(R.drawable.radio_normal);
		}
	}


	/**
	 * 注册自定义广播接收器
	 */
	public void registerMyReceiver() {
		mMyReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		// Listens only for the "pay_active" action that other screens send back here.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction("pay_active");
		registerReceiver(mMyReceiver, filter);
	}

	/**
	 * 广播接收器
	 */
	public class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// The three TYPE checks are independent, and only the matching one runs for a given
			// broadcast.
			if ("pay_active".equals(intent.getAction())) {
				String type = intent.getStringExtra("TYPE");
				//优惠劵
				if(!StringUtil.isEmpty(type) && "COUPON".equals(type)){
					String name = intent.getStringExtra("name");
					// A missing deduction counts as 0, leaving payAmount equal to amount.
					int deductAmount = intent.getIntExtra("deductAmount", 0);
					code = intent.getStringExtra("code");
					tv_coupon.setText(name);
					tv_coupon.setTextColor(getResources().getColor(R.color.text_reds));
					// For example, amount 100 with deductAmount 30 gives 70, shown as "70元"
					// without the two-decimal formatting.
					payAmount = amount - deductAmount;
					tv_pay_price.setText(payAmount + "元");
				}
				//转到专家
				if(!StringUtil.isEmpty(type) && "EXPERT".equals(type)){
					// The layout switches to the expert view even when no doctor object is
					// attached; otherDoctorSn is only set when one is.
					AppDoctorList appDoctorList = (AppDoctorList)intent.getSerializableExtra("appDoctorList");
					tv_plussign_warn.setVisibility(View.VISIBLE);
					tv_hint.setVisibility(View.GONE);
					ll_expert.setVisibility(View.VISIBLE);
					iv_img1.setImageResource(R.drawable.head_img1);
					ll_plus_sign.setGravity(Gravity.CENTER_HORIZONTAL);
					isclick = false;
					if(appDoctorList != null){
						// This number is sent with createPlusOrder as the agreed substitute
						// doctor.
						otherDoctorSn = appDoctorList.getSn();
						ImageLoaderUtil.display(appDoctorList.getWorkPhoto(), iv_img1);
						tv_name1.setText(appDoctorList.getRealName());
						tv_post1.setText(appDoctorList.getJob());
						tv_hospital_name1.setText(appDoctorList.getHospitalName());
						tv_admini_office1.setText(appDoctorList.getDepartmentName().trim());
						tv_be_adept1.setText(appDoctorList.getSpecialty());
					}
				}
				//支付回调
				if(!StringUtil.isEmpty(type) && "PAY".equals(type)){
					// Reports the outcome of the "2" route; success opens the case screen for the
					// orderSn kept by the handler, failure opens the booking list, and both close
					// this screen.
					String flag = intent.getStringExtra("FLAG");
					if(!StringUtil.isEmpty(flag) && "SUCCESS".equals(flag)){
						sendBroadcast(new Intent("mian_active").putExtra("TYPE", "REFRESH"));
						startActivity(MyCaseActivity.class, new String[] { "TYPE", "SN"}, new String[] {"PAY", orderSn});
					}else{
						sendBroadcast(new Intent("mian_active").putExtra("TYPE", "REFRESH"));
						startActivity(MySubscribeActivity.class);
					}
					PaymentActivity.this.finish();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered, and the timer is cancelled so that onFinish cannot toast
		// or call finish after the activity is gone.
		if (mMyReceiver != null) {
			unregisterReceiver(mMyReceiver);
		}
		if(time != null){
			time.cancel();
			time =null;
		}
		super.onDestroy();
	}
	
	//下单前显示
	private void buildOrder(String doctorSn, String doctorAgreedTimeId){
		// The token is read fresh on every call and defaults to an empty string.
		String access_token = (String) SharedPreferencesUtil.getData(
				PaymentActivity.this, "accessToken", "");
		// The reply is posted back to mHandler while the "加载中..." text is shown.
		HttpResult httpResult = new HttpResult(PaymentActivity.this, mHandler, "加载中...");
		httpResult.buildOrder(access_token, doctorSn, doctorAgreedTimeId);
	}
	
	//创建订单
	private void createOrder(String doctorSn, String doctorAgreedTimeId, String paymentMethodId, String code){
		String access_token = (String) SharedPreferencesUtil.getData(
				PaymentActivity.this, "accessToken", "");
		HttpResult httpResult = new HttpResult(PaymentActivity.this, mHandler, "加载中...");
		httpResult.createOrder(access_token, doctorSn, doctorAgreedTimeId, paymentMethodId, code);
	}
	
	//下单前显示
	private void buildPlusOrder(String doctorSn, String day){
		// Same as buildOrder, but the preview is keyed by day.
		String access_token = (String) SharedPreferencesUtil.getData(
				PaymentActivity.this, "accessToken", "");
		HttpResult httpResult = new HttpResult(PaymentActivity.this, mHandler, "加载中...");
		httpResult.buildPlusOrder(access_token, doctorSn, day);
	}
	
	//创建加号订单
	private void createPlusOrder(String doctorSn, String day, String paymentMethodId, String code,
			String otherDoctorSn){
		String access_token = (String) SharedPreferencesUtil.getData(
				PaymentActivity.this, "accessToken", "");
		HttpResult httpResult = new HttpResult(PaymentActivity.this, mHandler, "加载中...");
		// otherDoctorSn is empty unless an "EXPERT" broadcast has set it.
		httpResult.createPlusOrder(access_token, doctorSn, day, paymentMethodId, code, otherDoctorSn);
	}
	
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			showToast("该订单已过期！");
			// Closes the screen after the toast once the 30 minutes run out.
			PaymentActivity.this.finish();
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// For example, 125,400 ms gives 125 seconds, so minute 2 and second 5, shown as
			// "2分5秒".
			long minute = millisUntilFinished / 1000 / 60;
			long second = (millisUntilFinished / 1000) % 60;
			tv_warn_time.setText(minute + "分" + second + "秒");
		}
	}
}
