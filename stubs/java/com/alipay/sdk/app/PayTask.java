// A small stand-in for the Alipay SDK (com.alipay.sdk.app), written for this project; it is not the Alipay SDK.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Takes no money: pay answers "cancelled by the user" (unpaid), unless a test has called
 * setAnswerPaid(true). Keeps the last order info it was handed.
 */
public class PayTask {
	// Only a test's own call to setAnswerPaid may set this; the app never does.
	private static volatile boolean sAnswerPaid = false;
	private static volatile String sLastOrderInfo;

	public PayTask(Activity activity) {
	}

	/**
	 * Answers at once with no payment screen; the Alipay SDK's pay shows one and blocks until the
	 * user finishes.
	 */
	public String pay(String orderInfo) {
		sLastOrderInfo = orderInfo;
		if (sAnswerPaid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}

	/** Test-facing: makes pay answer paid (true) or unpaid (false, the default). */
	public static void setAnswerPaid(boolean paid) {
		sAnswerPaid = paid;
	}

	/** Test-facing: the order info last handed to pay. */
	public static String getLastOrderInfo() {
		return sLastOrderInfo;
	}
}
