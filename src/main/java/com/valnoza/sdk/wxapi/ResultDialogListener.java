/*
 * Handles the payment-result dialog's button. It shows a non-cancelable progress dialog, then
 * branches on the WeChat error code the activity saved. Code 0 starts an OrderQueryThread to
 * confirm the order with the server, and that outcome is handled later through the handler. -2 and
 * every other code report status 3 with the activity's message, show a toast and finish the
 * activity.
 */
package com.valnoza.sdk.wxapi;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.valnoza.sdk.ValnoZaInterface;
import com.valnoza.sdk.entities.Netable;
import com.valnoza.sdk.util.T;

final class ResultDialogListener implements DialogInterface.OnClickListener {
	final WXPayEntryActivity activity;

	ResultDialogListener(final WXPayEntryActivity paramWXPayEntryActivity) {
		this.activity = paramWXPayEntryActivity;
	}

	@Override
	@SuppressLint("NewApi")
	public final void onClick(final DialogInterface paramDialogInterface,
			final int paramInt) {
		this.activity.pd = new ProgressDialog(this.activity);
		activity.pd.setTitle("");
		activity.pd.setMessage("加载中,请稍候");
		activity.pd.setCancelable(false);
		activity.pd.setCanceledOnTouchOutside(false);
		
		activity.pd.show();
		if (activity.code == 0) {
			// The order is reread from the application store so the query thread sends the one
			// saved before payment.
			activity.verifi = (Netable) activity.app.getObject("org_order");
			Log.i("MicroMsg.SDKSample.WXPayEntryActivity", "原始订单信息:"
					+ activity.verifi);
			new OrderQueryThread(this).start();
		} else if (activity.code == -2) {
			activity.pd.cancel();
			ValnoZaInterface.response.responseData(3, activity.msg);
			Log.i("MicroMsg.SDKSample.WXPayEntryActivity", "result is null ----- 3");
			T.showShort(activity,
					"客官，你怎么可以残忍的拒绝我，爱我别走/(ㄒoㄒ/~~~");
			activity.finish();
		} else {
			activity.pd.cancel();
			ValnoZaInterface.response.responseData(3, activity.msg);
			Log.i("MicroMsg.SDKSample.WXPayEntryActivity", "result is null ----- 3");
			T.showShort(activity, "支付失败了，我们在试一次吧！");
			activity.finish();
		}
		paramDialogInterface.dismiss();
	}
}
