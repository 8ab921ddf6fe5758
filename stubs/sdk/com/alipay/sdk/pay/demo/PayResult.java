/*
 * Stand-in for the Alipay demo's com.alipay.sdk.pay.demo.PayResult (its old form, built from
 * the raw result String that PayTask.pay returns: resultStatus={..};memo={..};result={..}).
 */
package com.alipay.sdk.pay.demo;

public class PayResult {

	private String resultStatus;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus={") && part.endsWith("}")) {
				resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
