// Stand-in for the JD pay (WePay) SDK's entry point, which opens JD's cashier. JD pay is a service
// that is not rebuilt: no cashier opens, nothing is paid, and the answer says so.
package com.wangyin.wepay;

import android.app.Activity;

public class WePay {

	/**
	 * Opens the cashier for the order; the cashier's result would come back to the activity's
	 * onActivityResult with this request code. Returns a message when it cannot open.
	 */
	public static String pay(Activity activity, TradeInfo tradeInfo, int requestCode) {
		return "京东支付不可用";
	}
}
