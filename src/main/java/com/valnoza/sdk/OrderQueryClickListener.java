/*
 * Acts on the confirm button of the pay-result dialog shown by AliPayResultHandler, using the code
 * and resmsg it left on the fragment. Code 9000 keeps a progress dialog up, loads the original
 * order saved under "org_order" in the application object, and starts OrderQueryThread to confirm
 * it with the server. Code 6001 reports 3 with resmsg, shows a toast and writes a tip on screen.
 * Any other code reports 3 and closes the activity.
 */
package com.valnoza.sdk;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.valnoza.sdk.entities.Netable;
import com.valnoza.sdk.util.MyApplication;

final class OrderQueryClickListener implements DialogInterface.OnClickListener {
	final AliPayResultHandler resultHandler;

	OrderQueryClickListener(AliPayResultHandler resultHandler) {
		this.resultHandler = resultHandler;
	}

	@Override
	@SuppressLint("NewApi")
	public final void onClick(DialogInterface dialog, int which) {
		// 弹出一个等待对话框，查询订单状态
		this.resultHandler.payFragment.pd = new ProgressDialog(
				this.resultHandler.payFragment.getActivity());
		this.resultHandler.payFragment.pd.setTitle("");
		this.resultHandler.payFragment.pd.setMessage("加载中,请稍候");
		this.resultHandler.payFragment.pd.setCancelable(false);
		this.resultHandler.payFragment.pd
				.setCanceledOnTouchOutside(false);
		this.resultHandler.payFragment.pd.show();
		if (this.resultHandler.payFragment.code == 9000) {
			this.resultHandler.payFragment.app = (MyApplication)this.resultHandler.payFragment.getActivity()
					.getApplication();
			// Must be set before the thread starts, because the thread queries with it and the
			// callback reads the product name and amount from it.
			this.resultHandler.payFragment.verifi = (Netable) this.resultHandler.payFragment.app.getObject("org_order");

			Log.i("AliF2",
					"原始订单信息:"
							+ this.resultHandler.payFragment.verifi);
			new OrderQueryThread(this).start();
		} else if (this.resultHandler.payFragment.code == 6001) {
			this.resultHandler.payFragment.pd.cancel();
			ValnoZaInterface.response.responseData(3,
					this.resultHandler.payFragment.resmsg);
			Log.i("AliF2", "result is null ----- 3");
			Toast.makeText(this.resultHandler.payFragment.getActivity(),
					"客官，你怎么可以残忍的拒绝我/(ㄒoㄒ/~~~",
					Toast.LENGTH_SHORT).show();
			this.resultHandler.payFragment.tv_tip
					.setText("客官，你怎么可以残忍的拒绝我，爱我别走");
		} else {
			this.resultHandler.payFragment.pd.cancel();
			ValnoZaInterface.response.responseData(3,
					this.resultHandler.payFragment.resmsg);
			Log.i("AliF2", "result is null ----- 3");
			this.resultHandler.payFragment.getActivity().finish();
		}
		dialog.dismiss();
	}
}
