// Stand-in for the Alipay SDK's PayTask (pay through the Alipay app, a service that is not rebuilt).
// There is no Alipay here: every payment ends as cancelled by the user (status 6001), no account
// is found, and nothing is ever paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/** Pays the signed order; answers "resultStatus={N};memo={text};result={order}". */
	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={支付宝不可用，支付已取消};result={}";
	}

	/** Whether an Alipay account is signed in on this device. */
	public boolean checkAccountIfExist() {
		return false;
	}

	public String getVersion() {
		// The Alipay SDK returns its real version string here.
		return "stand-in";
	}
}
