/*
 * Activity with no layout that starts a WeChat payment for the prepay_id extra, reports the result
 * by broadcast and closes. The broadcast target depends on BaseApplication.pay_place, which the
 * calling screen sets before starting it.
 */
package com.zenralix.yykaoo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenralix.yykaoo.util.Constant;

/**
 * 微信支付（无界面）
 * 把 prepay_id 交给微信，再把结果以广播 TYPE=PAY、FLAG 发回：
 * pay_place 1（新订单，PaymentActivity）发 pay_active，否则（已有订单）发 my_subscribe_active。
 */
public class PayActivity extends Activity implements IWXAPIEventHandler {

	private static final String APP_ID = "WECHAT_APP_ID";

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String prepayId = getIntent().getStringExtra("prepay_id");

		api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp(APP_ID);

		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.prepayId = prepayId;
		// When sendReq refuses the request, FAIL is reported and setup stops there.
		if (!api.sendReq(req)) {	// 请求被拒（如没有 prepay_id）
			sendResult("FAIL");
			return;
		}
		if (!api.handleIntent(getIntent(), this)) {
			sendResult("FAIL");
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only ERR_OK counts as SUCCESS; cancellation and every other code report FAIL.
		sendResult(resp.errCode == BaseResp.ErrCode.ERR_OK ? "SUCCESS" : "FAIL");
	}

	/** 发出支付结果并关闭 */
	private void sendResult(String flag) {
		// Any pay_place other than 1, including the initial 0, reports to MY_SUBSCRIBE_ACTIVE.
		String action = BaseApplication.pay_place == 1 ? Constant.PAY_ACTIVE : Constant.MY_SUBSCRIBE_ACTIVE;
		sendBroadcast(new Intent(action).putExtra("TYPE", "PAY").putExtra("FLAG", flag));
		finish();
	}
}
