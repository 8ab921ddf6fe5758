/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI (billing stand-in; see
 * WXAPIFactory).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * The SDK's IWXAPI has more methods, such as isWXAppInstalled and unregisterApp; this stub
 * declares only three.
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	/** Hands a request to WeChat; false when it is refused (see BaseReq.checkArgs). */
	boolean sendReq(BaseReq req);

	/** Delivers WeChat's answer to the last request to handler; false when there is none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
