/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq (billing stand-in; see
 * openapi/WXAPIFactory): a request handed to IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * The SDK's BaseReq also carries transaction and openId and declares getType; this stub keeps only
 * checkArgs.
 */
public abstract class BaseReq {

	/** Whether the request carries what WeChat needs; sendReq refuses it otherwise. */
	public abstract boolean checkArgs();
}
