/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp (billing stand-in; see
 * openapi/WXAPIFactory): WeChat's answer, handed to IWXAPIEventHandler.onResp.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * The SDK's BaseResp also has errStr, transaction and openId, and its ErrCode has more codes than
 * these two.
 */
public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;
}
