/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPIEventHandler (billing
 * stand-in; see WXAPIFactory): receives WeChat's answers through IWXAPI.handleIntent.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * The SDK's handler also has onReq for requests coming from WeChat; this stub has only onResp.
 */
public interface IWXAPIEventHandler {

	void onResp(BaseResp resp);
}
