package com.zenralix.yykaoo.util;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

/**
 * 网页调用的本地方法，WebActivity 以 "yykaoo_android" 注入。
 */
public class JavaScriptInterface {
	private Context mContext;

	public JavaScriptInterface(Context context) {
		this.mContext = context;
	}

	/**
	 * 医生页面告知关注状态：1 已关注，0 未关注，-1 未登录。
	 * 以广播 "doctor_active"（int NUM）交给 WebActivity 切换关注按钮。
	 */
	@JavascriptInterface
	public void attention(int num) {
		mContext.sendBroadcast(new Intent("doctor_active").putExtra("NUM", num));
	}
}
