/*
 * Stand-in for the Alipay client SDK's com.alipay.sdk.app.PayTask (billing stand-in, no
 * Alipay app, no network). It never takes money: every payment is answered as cancelled by
 * the user (resultStatus 6001, i.e. unpaid). Only a test's own call to setTestAnswer may make
 * the next payment answer otherwise; no start, setting or date changes this.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicReference;

public class PayTask {

	/** resultStatus for "user cancelled": the answer of every payment. */
	public static final String UNPAID = "6001";

	private static final AtomicReference<String> testAnswer = new AtomicReference<String>();

	public PayTask(Activity activity) {
	}

	/**
	 * For tests only: the resultStatus (e.g. "9000" paid, "8000" pending) of the next payment.
	 * It is used once; later payments are answered unpaid again. null clears it.
	 */
	public static void setTestAnswer(String resultStatus) {
		testAnswer.set(resultStatus);
	}

	/**
	 * Pays the order; blocks like the SDK, so call it off the main thread. Returns the raw result
	 * in the SDK's form, of which PayResult reads the status: resultStatus={..};memo={};result={}
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		String status = testAnswer.getAndSet(null);
		if (status == null) {
			status = UNPAID;
		}
		return "resultStatus={" + status + "};memo={};result={}";
	}
}
