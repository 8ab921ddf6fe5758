/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelpay.PayReq (billing stand-in; see
 * openapi/WXAPIFactory): a WeChat Pay request for a prepay id from the server.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

	public String appId;
	public String prepayId;

	@Override
	public boolean checkArgs() {
		// The SDK's PayReq also has partnerId, nonceStr, timeStamp, packageValue and sign and
		// checks them too; this stub checks only two.
		return appId != null && appId.length() > 0 && prepayId != null && prepayId.length() > 0;
	}
}
