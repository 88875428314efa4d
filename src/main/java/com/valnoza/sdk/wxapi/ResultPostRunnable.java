/*
 * Runs on the activity's handler after OrderQueryThread has stored the server result, and turns
 * that result into the final outcome for the caller.
 */
package com.valnoza.sdk.wxapi;

import android.util.Log;

import com.valnoza.sdk.ValnoZaInterface;
import com.valnoza.sdk.PayActivity;
import com.valnoza.sdk.PayResultF;
import com.valnoza.sdk.util.L;
import com.valnoza.sdk.util.T;

final class ResultPostRunnable  implements Runnable {
	final OrderQueryThread queryThread;
	
	ResultPostRunnable(OrderQueryThread queryThread) {
		this.queryThread = queryThread;
	}
	
	@Override
	public final void run() {
		queryThread.listener.activity.pd.cancel();
		// A null result is treated as a network failure, and any state other than "4" reports
		// status 3 with a failure message.
		if (queryThread.listener.activity.result != null) {
			if (queryThread.listener.activity.result.getState().equals("4") ) {
				L.D("MicroMsg.SDKSample.WXPayEntryActivity", "home_f:"+ queryThread.listener.activity.app.getObject("home_f"));
			        
				// On state "4" the PayActivity stored under "home_f" switches to screen 8 with the
				// product name and amount, and the saved order is cleared; on the other branches
				// "org_order" stays in the store.
				Log.i("MicroMsg.SDKSample.WXPayEntryActivity", "支付成功，跳转成功页面");
				((PayActivity)queryThread.listener.activity.app.getObject("home_f")).changeFrament(8, new PayResultF(
			        		  queryThread.listener.activity.verifi.getMerinfo().getProductname(), queryThread.listener.activity.verifi.getPaymoney()));
				T.showShort(queryThread.listener.activity, "支付成功啦！");
				queryThread.listener.activity.app.clearObject("org_order");
				queryThread.listener.activity.finish();
			} else {
				ValnoZaInterface.response.responseData(3, "支付失败");
				Log.i("MicroMsg.SDKSample.WXPayEntryActivity",
						queryThread.listener.activity.result.getState() + "支付失败，3");
				queryThread.listener.activity.finish();
			}
		 } else {
			ValnoZaInterface.response.responseData(3, "网络不给力");
			Log.i("MicroMsg.SDKSample.WXPayEntryActivity", "result is null ，支付失败 3");
			queryThread.listener.activity.finish();
		}
	}
}
