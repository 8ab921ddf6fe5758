/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (billing stand-in, no
 * WeChat app, no network). The IWXAPI it makes never takes money: every accepted payment
 * request is answered as cancelled by the user (errCode ERR_USER_CANCEL, i.e. unpaid), and
 * handleIntent hands that answer to the caller's IWXAPIEventHandler, where WeChat would start
 * the app's entry activity with it. Only a test's own call to setTestAnswer may make the next
 * payment answer otherwise; no start, setting or date changes this.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.concurrent.atomic.AtomicReference;

public class WXAPIFactory {

	private static final AtomicReference<Integer> testAnswer = new AtomicReference<Integer>();

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		// Context and appId are ignored, and no WeChat app is reached, unlike the SDK's factory.
		return new StandInApi();
	}

	/**
	 * For tests only: the errCode (e.g. BaseResp.ErrCode.ERR_OK, paid) of the next payment. It is
	 * used once; later payments are answered unpaid again. null clears it.
	 */
	public static void setTestAnswer(Integer errCode) {
		testAnswer.set(errCode);
	}

	private static class StandInApi implements IWXAPI {

		private BaseResp answer;

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof PayReq) || !req.checkArgs()) {
				return false;
			}
			Integer errCode = testAnswer.getAndSet(null);
			PayResp resp = new PayResp();
			resp.errCode = errCode == null ? BaseResp.ErrCode.ERR_USER_CANCEL : errCode;
			answer = resp;
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			// The intent is ignored: the answer stored by the last sendReq is delivered, where the
			// SDK reads the answer from the intent's extras.
			BaseResp resp = answer;
			answer = null;
			if (resp == null) {
				return false;
			}
			handler.onResp(resp);
			return true;
		}
	}
}
