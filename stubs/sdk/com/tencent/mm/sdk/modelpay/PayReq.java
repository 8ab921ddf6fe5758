/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelpay.PayReq (billing stand-in; see
 * openapi/WXAPIFactory): a WeChat Pay request for a prepay id from the server.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

	/** The SDK's command type of a payment (ConstantsAPI.COMMAND_PAY_BY_WX). */
	public static final int COMMAND_PAY_BY_WX = 5;

	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;

	@Override
	public int getType() {
		return COMMAND_PAY_BY_WX;
	}

	@Override
	public boolean checkArgs() {
		return appId != null && appId.length() > 0 && prepayId != null && prepayId.length() > 0;
	}
}
