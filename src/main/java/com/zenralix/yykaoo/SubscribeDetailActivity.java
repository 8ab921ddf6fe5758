/*
 * Shows the user's pending order and lets them continue it. onCreate asks HttpResult for the
 * unpaid order; mHandler's case 36 takes the reply and hands the order to initDate. initDate fills
 * in the price, time, number, doctor cards and status views from the order type and from the
 * order, payment, record and video status codes, then wires the click listeners. Tapping the
 * status icon while payment is pending opens a payment dialog. The handler stores the choice from
 * case 10001 in fields, verifies it through verifyOrderPay, and in case 34 starts either PayUtil
 * or PayActivity; case 1 reports the PayUtil result.
 */
package com.zenralix.yykaoo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.alipay.sdk.pay.demo.PayResult;
import com.zenralix.yykaoo.adapter.DoctorAdapter;
import com.zenralix.yykaoo.bean.AppDoctorList;
import com.zenralix.yykaoo.bean.AppOrder;
import com.zenralix.yykaoo.bean.AppOrderItem;
import com.zenralix.yykaoo.entity.AppOrderEntity;
import com.zenralix.yykaoo.entity.VerifyOrderPayEntity;
import com.zenralix.yykaoo.http.HttpResult;
import com.zenralix.yykaoo.util.DialogUtil;
import com.zenralix.yykaoo.util.EnumUtil;
import com.zenralix.yykaoo.util.ImageLoaderUtil;
import com.zenralix.yykaoo.util.PayUtil;
import com.zenralix.yykaoo.util.SharedPreferencesUtil;
import com.zenralix.yykaoo.widget.ListViewForScrollView;
import com.zenralix.yykaoo.widget.RoundImageView;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * 预约详情（继续完成预约）
 */
public class SubscribeDetailActivity extends BaseActivity{
	
	/**
	 * The annotation binds the view by id and names mOnClick as its click handler.
	 */
	@AbIocView(id = R.id.iv_left,click = "mOnClick")
	private ImageView  iv_left;//返回
	
	@AbIocView(id = R.id.tv_title)
	private TextView tv_title;//标题
	
	@AbIocView(id = R.id.list_subscribe)
	private ListViewForScrollView list_subscribe;
	
	@AbIocView(id = R.id.iv_img)
	private RoundImageView iv_img;
	
	@AbIocView(id = R.id.ll_update_case)
	private LinearLayout ll_update_case;//待完善病历
	
	@AbIocView(id = R.id.ll_plus_sign)
	private LinearLayout ll_plus_sign;//加号预约
	
	@AbIocView(id = R.id.ll_plus_sign1)
	private LinearLayout ll_plus_sign1;//加号预约1
	
	@AbIocView(id = R.id.ll_plus_sign2)
	private LinearLayout ll_plus_sign2;//加号预约2
	
	@AbIocView(id = R.id.ll_more)
	private LinearLayout ll_more;//更多
	
	@AbIocView(id = R.id.ll_more_btn)
	private LinearLayout ll_more_btn;//更多（按钮）
	
	@AbIocView(id = R.id.ll_listview)
	private LinearLayout ll_listview;//listview
	
	@AbIocView(id = R.id.iv_img1)
	private RoundImageView iv_img1;
	
	@AbIocView(id = R.id.tv_name1)
	private TextView tv_name1;//姓名1
	
	@AbIocView(id = R.id.tv_post1)
	private TextView tv_post1;//职务1
	
	@AbIocView(id = R.id.tv_hospital_name1)
	private TextView tv_hospital_name1;
	
	@AbIocView(id = R.id.tv_admini_office1)
	private TextView tv_admini_office1;//科室1
	
	@AbIocView(id = R.id.tv_be_adept1)
	private TextView tv_be_adept1;//擅长1
	
	@AbIocView(id = R.id.iv_img2)
	private RoundImageView iv_img2;
	
	@AbIocView(id = R.id.tv_name2)
	private TextView tv_name2;//姓名2
	
	@AbIocView(id = R.id.tv_post2)
	private TextView tv_post2;//职务2
	
	@AbIocView(id = R.id.tv_hospital_name2)
	private TextView tv_hospital_name2;
	
	@AbIocView(id = R.id.tv_admini_office2)
	private TextView tv_admini_office2; //科室2
	
	@AbIocView(id = R.id.tv_be_adept2)
	private TextView tv_be_adept2;//擅长2
			
	@AbIocView(id = R.id.tv_hint)
	private TextView tv_hint;//加号提示
	
	@AbIocView(id = R.id.tv_status)
	private TextView tv_status;//预约状态
	
	@AbIocView(id = R.id.tv_time)
	private TextView tv_time;//预约日期
	
	@AbIocView(id = R.id.iv_status)
	private ImageView iv_status;//预约状态图标
	
	@AbIocView(id = R.id.tv_type)
	private TextView tv_type;//预约类型
	
	@AbIocView(id = R.id.tv_subscribe_num)
	private TextView tv_subscribe_num;
	
	@AbIocView(id = R.id.tv_subscribe_price)
	private TextView tv_subscribe_price;
	
	@AbIocView(id = R.id.tv_order_warn)
	private TextView tv_order_warn;//订单警告
	
	@AbIocView(id = R.id.iv_status1)
	private ImageView iv_status1;//订单状态图标1(上传病历后)
	
	@AbIocView(id = R.id.iv_img_status1)
	private RoundImageView iv_img_status1;//订单状态图标2(视频预约)
	
	@AbIocView(id = R.id.iv_img_status2)
	private RoundImageView iv_img_status2;//订单状态图标3(加号预约)
	
	@AbIocView(id = R.id.tv_count_down)
	private TextView tv_count_down;
	
	@AbIocView(id = R.id.tv_plussign_order_warn)
	private TextView tv_plussign_order_warn;//订单警告（加号预约）
	
	/**
	 * Always two decimals with at least one integer digit, e.g. 35.5 becomes "35.50" and 0.2
	 * becomes "0.20".
	 */
	private DecimalFormat df = new DecimalFormat("######0.00");
	
	/**
	 * Written in case 10001 and read again in case 34, so the chosen method carries across the two
	 * asynchronous steps; it keeps "1" until a dialog result arrives.
	 */
	private String paymentMethodId = "1";//支付方式ID
	/**
	 * Field set in case 10001 and used by PayUtil in case 34; initDate has a local of the same
	 * name that shadows it.
	 */
	private String orderSn = "";//订单编号
	private String amount = "";//金额

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscribe_detail);
		BaseApplication.getInstance().add(this);
		tv_title.setText("继续完成订单");
		
		// The request is asynchronous, so the views keep their layout defaults until message 36
		// arrives and initDate runs.
		viewUnpayOrder();
	}
	
	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:// 返回
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Expects a non-null order with a non-null amount and doctor department names, since it calls
	 * doubleValue and trim on them. flag records the booking mode and later decides which doctor
	 * cards and confirmed badges are filled.
	 */
	private void initDate(AppOrder appOrder) {
		
		// Both views start hidden, so only the record-status checks further down can show them
		// again.
		ll_update_case.setVisibility(View.GONE);
		iv_status1.setVisibility(View.GONE);
		
		List<AppOrderItem> appOrderItems = appOrder.getAppOrderItems();
		// The adapter gets every item, but in plus-sign mode the list stays hidden until
		// ll_more_btn is tapped.
		list_subscribe.setAdapter(new DoctorAdapter(SubscribeDetailActivity.this,appOrderItems));
		
		//查找已确定的医生
		if(appOrderItems != null && appOrderItems.size()>0){
			for(AppOrderItem appOrderItem:appOrderItems){
				if("confirmed".equals(appOrderItem.getOrderItemStatus())){
					appOrderItem.getAppDoctorList();
					break;
				}
			}
		}
		
		// e.g. an amount of 120 shows as "120.00".
		tv_subscribe_price.setText(df.format(appOrder.getAmount().doubleValue()));
		tv_time.setText(appOrder.getAgreedTime());
		tv_subscribe_num.setText("预约号："+appOrder.getSn());
		
		//判断是否为加号预约
		int orderType = EnumUtil.getOrderItemType(appOrder.getOrderItemType());
		
		//0：视频预约, 1：加号预约且可继续加号, 2：加号预约且不可再加号
		int flag;
		// Order type 2 takes the plus-sign path; any other value is treated as a video booking.
		if(orderType==2){
			tv_type.setText("加号预约");
			
			ll_plus_sign1.setVisibility(View.VISIBLE);
			ll_plus_sign2.setVisibility(View.VISIBLE);
			ll_more_btn.setVisibility(View.VISIBLE);
			ll_listview.setVisibility(View.GONE);
			tv_plussign_order_warn.setVisibility(View.GONE);
			
			//加号预约加一个加号
			int plus_num = appOrder.getCanPlusDoctorNum();
			// With slots left, the add-doctor entry is shown and the second card is hidden, e.g.
			// plus_num 1 gives flag 1 and a hint offering one more expert.
			if(plus_num>0){
				//获取医生的id和订单的id（用于申请加号）
				final String doctorSn = appOrderItems.get(0).getAppDoctorList().getSn();
				final String orderSn = appOrder.getSn();
				flag = 1;
				ll_plus_sign.setVisibility(View.VISIBLE);
				ll_plus_sign2.setVisibility(View.GONE);
				tv_hint.setText("您还可以申请"+plus_num+"位专家加号！以提高您的预约成功率。");
				
				//跳转到续约页面
				iv_img.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// TYPE "ADD" is passed along with the first doctor's sn and the order sn.
						Intent it = new Intent(SubscribeDetailActivity.this, PlusSignExpertActivity.class)
										.putExtra("doctorSn", doctorSn)
										.putExtra("orderSn", orderSn)
										.putExtra("TYPE", "ADD");
						startActivity(it);
					}
				});
			}else{
				flag = 2;
				ll_plus_sign.setVisibility(View.GONE);
			}
			
		}else{
			// The video path hides the plus-sign views, but it leaves ll_plus_sign1 and
			// ll_more_btn in their layout state.
			tv_type.setText("视频预约");
			flag = 0;
			
			ll_plus_sign.setVisibility(View.GONE);
			ll_plus_sign2.setVisibility(View.GONE);
			ll_more.setVisibility(View.GONE);
		}
		
		final int paymentStatus =  EnumUtil.getPaymentStatus(appOrder.getPaymentStatus());
		// The countdown view appears only when the payment code is 3 and time remains; its text is
		// not set here.
		if(paymentStatus==3 &&  appOrder.getCountdownTime()>0){
			tv_count_down.setVisibility(View.VISIBLE);
		}else{
			tv_count_down.setVisibility(View.GONE);
		}
		
		//设置加号预约列表项
		if(appOrderItems != null && appOrderItems.size()>0){
			//医生1
			AppOrderItem appOrderItem1 = appOrderItems.get(0);
			
			// Card one is filled for every mode, including video bookings.
			AppDoctorList appDoctorList1 = appOrderItem1.getAppDoctorList();
			ImageLoaderUtil.display(appDoctorList1.getWorkPhoto(), iv_img1);
			tv_name1.setText(appDoctorList1.getRealName());
			tv_post1.setText(appDoctorList1.getJob());
			tv_hospital_name1.setText(appDoctorList1.getHospitalName());
			tv_admini_office1.setText(appDoctorList1.getDepartmentName().trim());
			tv_be_adept1.setText(appDoctorList1.getSpecialty());
			
			// The confirmed badge on card one is managed only for plus-sign orders (flag 1 or 2).
			if(flag!=0){//不是视频预约
				if("confirmed".equals(appOrderItem1.getOrderItemStatus())){//已确定
					iv_img_status1.setVisibility(View.VISIBLE);
				}else{
					iv_img_status1.setVisibility(View.GONE);
				}
			}
			
			// Card two is filled only when flag is 2; with flag 1 it was already hidden above, and
			// with a single item it is hidden here.
			if(flag==2){//加号预约
				//医生2
				if(appOrderItems.size()==1){
					ll_plus_sign2.setVisibility(View.GONE);
				}else{
					AppOrderItem appOrderItem2 = appOrderItems.get(1);
					
					AppDoctorList appDoctorList2 = appOrderItem2.getAppDoctorList();
					ImageLoaderUtil.display(appDoctorList2.getWorkPhoto(), iv_img2);
					tv_name2.setText(appDoctorList2.getRealName());
					tv_post2.setText(appDoctorList2.getJob());
					tv_hospital_name2.setText(appDoctorList2.getHospitalName());
					tv_admini_office2.setText(appDoctorList2.getDepartmentName().trim());
					tv_be_adept2.setText(appDoctorList2.getSpecialty());
					
					if("confirmed".equals(appOrderItem2.getOrderItemStatus())){//已确定
						iv_img_status2.setVisibility(View.VISIBLE);
					}else{
						iv_img_status2.setVisibility(View.GONE);
					}
				}
			}
		}
		
		// These are finals because the click listeners created below read them after initDate
		// returns.
		final String sn = appOrder.getSn();
		final int orderStatus = EnumUtil.getOrderStatus(appOrder.getOrderStatus());
		final int medicalRecordStatus = EnumUtil.getMedicalRecordStatus(appOrder.getMedicalRecordStatus());
		final int videoStatus = EnumUtil.getVideoStatus(appOrder.getVideoStatus());
		
		if(medicalRecordStatus==2){//临床资料
			ll_update_case.setVisibility(View.VISIBLE);
		}
		
		Log.i("TAG", orderStatus+"**********************");
		
		// The status views depend on order codes 1 to 6; any other code leaves tv_status and
		// iv_status as the layout set them.
		if(orderStatus==1){ //待确定
			tv_plussign_order_warn.setVisibility(View.GONE);
			
			// Pending payment takes priority over a missing medical record when choosing the icon.
			if(paymentStatus==1){//待支付
				iv_status.setVisibility(View.VISIBLE);
				tv_status.setVisibility(View.GONE);
				iv_status.setImageResource(R.drawable.status_pay_logo);
			}else if(medicalRecordStatus==1){//待完善病历/未上传病历
				iv_status.setVisibility(View.VISIBLE);
				tv_status.setVisibility(View.GONE);
				iv_status.setImageResource(R.drawable.status_add_case_logo);
			}else{
				iv_status.setVisibility(View.GONE);
				tv_status.setVisibility(View.VISIBLE);
				tv_status.setText("待确定");
			}
		}else if(orderStatus==2){//预约中
			tv_plussign_order_warn.setVisibility(View.GONE);
			
			// For code 2 the icon is always shown; if the payment code is neither 1 nor 3, it
			// keeps whatever image it already had.
			iv_status.setVisibility(View.VISIBLE);
			tv_status.setVisibility(View.GONE);
			
			if(paymentStatus==1){//待支付
				iv_status.setImageResource(R.drawable.status_pay_logo);
			}else if(paymentStatus==3){//已支付
				// The video flag wins over the record checks; the case link iv_status1 is shown
				// alongside it only when the record is still missing.
				if(appOrder.getIsImVideo()){
					iv_status.setImageResource(R.drawable.status_video_logo);
					if(medicalRecordStatus==1){
						iv_status1.setVisibility(View.VISIBLE);
					}
					
				}else if(medicalRecordStatus==1){//待完善病历
					iv_status.setImageResource(R.drawable.status_add_case_logo);
				}else if(medicalRecordStatus==2){//已上传资料
					// Video status 1 gets the test icon; every other value counts as already
					// videoed and also shows the order warning.
					if(videoStatus==1){
						iv_status.setImageResource(R.drawable.status_video_test_logo);
					}else{//已视频
						iv_status.setImageResource(R.drawable.status_videoed_logo);
						tv_order_warn.setVisibility(View.VISIBLE);
					}
				}
			}
		}else if(orderStatus==3){//已完成
			iv_status.setVisibility(View.GONE);
			tv_status.setVisibility(View.VISIBLE);
			tv_plussign_order_warn.setVisibility(View.VISIBLE);
			tv_status.setText("已完成");
		}else if(orderStatus==4){//已取消
			iv_status.setVisibility(View.GONE);
			tv_status.setVisibility(View.VISIBLE);
			tv_plussign_order_warn.setVisibility(View.VISIBLE);
			tv_status.setText("已取消");
		}else if(orderStatus==5){//未完成
			iv_status.setVisibility(View.GONE);
			tv_status.setVisibility(View.VISIBLE);
			tv_plussign_order_warn.setVisibility(View.VISIBLE);
			tv_status.setText("未完成");
		}else if(orderStatus==6){//已失效
			iv_status.setVisibility(View.GONE);
			tv_status.setVisibility(View.VISIBLE);
			tv_plussign_order_warn.setVisibility(View.VISIBLE);
			tv_status.setText("已失效");
		}
		
		// This is the raw double as text, e.g. 120.0 gives "120.0", not the two-decimal display
		// string; it is what the payment dialog receives.
		final String amount = appOrder.getAmount().doubleValue()+"";
		
		// Both branches do the same thing: a tap acts only while the payment code is 1. The dialog
		// gets mHandler, so its result can come back as a message.
		iv_status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(orderStatus==1){
					if(paymentStatus==1){//待支付
						DialogUtil.showDailogByPayType(SubscribeDetailActivity.this, mHandler, sn, amount);
					}
				}else{
					if(paymentStatus==1){//待支付
						DialogUtil.showDailogByPayType(SubscribeDetailActivity.this, mHandler, sn, amount);
					}
				}
			}
		});
		
		// Switches from the two summary cards to the full list; nothing switches it back.
		ll_more_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_plus_sign1.setVisibility(View.GONE);
				ll_plus_sign2.setVisibility(View.GONE);
				ll_more_btn.setVisibility(View.GONE);
				ll_listview.setVisibility(View.VISIBLE);
			}
		});
		
		//查看病例
		iv_status1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same TYPE and SN extras as the payment-success path in case 1.
				startActivity(new Intent(SubscribeDetailActivity.this, MyCaseActivity.class)
				.putExtra("TYPE", "PAY")
				.putExtra("SN", sn));
			}
		});
	}
	
	/**
	 * Reads the stored token, defaulting to "" if it is absent; mHandler's case 36 handles the
	 * reply.
	 */
	private void viewUnpayOrder() {
		/**
		 *	YKApiService
		 *  查询所有未支付状态的订单
		 */
		String access_token = (String) SharedPreferencesUtil.getData(this, "accessToken", "");
		HttpResult httpResult = new HttpResult(SubscribeDetailActivity.this,mHandler, null);
		httpResult.viewUnpayOrder(access_token);
	}
	
	private void verifyOrderPay(String orderSn,String paymentMethodId){
		/**
		 *	YKApiService
		 *  校验订单支付状态
		 */
		String access_token = (String) SharedPreferencesUtil.getData(this, "accessToken", "");
		// Unlike viewUnpayOrder, a loading text is passed here; case 34 of mHandler handles the
		// reply.
		HttpResult httpResult = new HttpResult(SubscribeDetailActivity.this,mHandler, "加载中...");
		httpResult.verifyOrderPay(access_token, orderSn,paymentMethodId);
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs on that thread and can touch views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			//未支付订单
			case 36:
				// A null entity is ignored; an unsuccessful reply shows a toast and closes the
				// screen.
				AppOrderEntity appOrderEntity = (AppOrderEntity)msg.obj;
				if (appOrderEntity != null) {
					if (appOrderEntity.isSuccess()) {
						initDate(appOrderEntity.getAppOrder());
					} else {
						showToast("订单已过期!");
						finish();
					}
				}
				break;
				
			//选择支付方式
			case 10001:
				// Expects a Bundle with the keys paymentMethodId, orderSn and amount; they are
				// kept in fields because case 34 needs them after verification.
				final Bundle bundler = (Bundle) msg.obj;//获取数据
				paymentMethodId = bundler.getString("paymentMethodId");
				orderSn = bundler.getString("orderSn");
				amount = bundler.getString("amount");
				verifyOrderPay(orderSn,paymentMethodId);
				break;
				
			//校验是否有支付权限
			case 34:
				VerifyOrderPayEntity verifyOrderPayEntity = (VerifyOrderPayEntity)msg.obj;
				if (verifyOrderPayEntity != null) {
					if (verifyOrderPayEntity.isSuccess()) {
						//设置支付来源 1:预约购买  2:加号购买
						BaseApplication.pay_place = 2;
						// Method "1" goes through PayUtil using the stored orderSn and amount, and
						// "2" opens PayActivity with the prepay id from the verify reply; any
						// other value does nothing.
						if("1".equals(paymentMethodId)){//选择支付宝
							PayUtil payUtil = new PayUtil(SubscribeDetailActivity.this, mHandler);
							payUtil.pay(orderSn,"有医靠 预约  x1", "有医靠 预约  x1",amount);
						}else if("2".equals(paymentMethodId)){//选择微信
							startActivity(PayActivity.class, new String[]{"prepay_id"}, new String[]{verifyOrderPayEntity.getPrepayId()});
						}
					} else {
						showToast("订单已过期!");
						finish();
					}
				}
				break;
				
			case 2: {
				// Shows whatever object came with the message, converted to text by string
				// concatenation.
				showToast("检查结果为：" + msg.obj);
				break;
			}
			/**
			 * 支付宝支付结果
			 */
			case 1: {
				@SuppressWarnings("unchecked")
				Map<String, String> stringMap = (Map<String, String>)msg.obj;
				// Expects a Map holding "result", which PayResult parses for the status, and "sn",
				// the order number used on success.
				PayResult payResult = new PayResult(stringMap.get("result"));

				String resultStatus = payResult.getResultStatus();
				
				String sn = stringMap.get("sn");
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					showToast("支付成功");
					// The sn comes from the result map, not the orderSn field, and the screen
					// closes after the case page opens.
					startActivity(MyCaseActivity.class, new String[]{"TYPE","SN"}, new String[]{"PAY",sn});
					finish();
					
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// “8000”代表支付结果还在等待确认
					showToast("支付结果确认中");

				} else {
					// 其他值判断为支付失败
					showToast("支付失败");

				}
				break;
		     }
			default:
				break;
			}
		}
	};
}
