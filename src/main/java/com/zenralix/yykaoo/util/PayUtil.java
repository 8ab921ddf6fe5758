package com.zenralix.yykaoo.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝支付
 * pay 在子线程调用 PayTask，结果以 what 1 发给 handler，obj 为 Map：
 * "result" 支付宝返回的原始结果（交给 PayResult 解析），"sn" 订单号。
 */
public class PayUtil {

	/** 支付结果的 what */
	public static final int SDK_PAY_FLAG = 1;

	private Activity mActivity;
	private Handler mHandler;

	public PayUtil(Activity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;
	}

	/**
	 * 调用支付宝支付
	 * @param sn 订单号
	 * @param subject 商品名称
	 * @param body 商品详情
	 * @param price 金额（元）
	 */
	public void pay(final String sn, String subject, String body, String price) {
		final String orderInfo = getOrderInfo(sn, subject, body, price);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 调用支付接口，获取支付结果（阻塞，须在子线程）
				PayTask payTask = new PayTask(mActivity);
				String result = payTask.pay(orderInfo, true);

				Map<String, String> data = new HashMap<String, String>();
				data.put("result", result);
				data.put("sn", sn);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = data;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/** 订单信息 */
	private String getOrderInfo(String sn, String subject, String body, String price) {
		return "out_trade_no=\"" + sn + "\"" + "&subject=\"" + subject + "\"" + "&body=\"" + body + "\""
				+ "&total_fee=\"" + price + "\"" + "&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\"" + "&_input_charset=\"utf-8\"";
	}
}
