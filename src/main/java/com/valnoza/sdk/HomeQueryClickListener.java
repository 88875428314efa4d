/*
 * Handles the confirm button of the home pay-result dialog by branching on the status code left on
 * the fragment. For 9000 it loads the original order saved in the application under "org_order"
 * and starts HomeOrderQueryThread to confirm it with the server. Any other code reports 3 with
 * resmsg to the merchant callback and shows a toast; codes other than 6001 also close the
 * activity.
 */
package com.valnoza.sdk;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.valnoza.sdk.entities.Netable;
import com.valnoza.sdk.util.MyApplication;
import com.valnoza.sdk.util.T;

final class HomeQueryClickListener implements DialogInterface.OnClickListener {
	final HomePayResultHandler resultHandler;

	HomeQueryClickListener(HomePayResultHandler resultHandler) {
		this.resultHandler = resultHandler;
	}

	@Override
	@SuppressLint("NewApi")
	public final void onClick(DialogInterface dialog, int which) {
		// 弹出一个等待对话框，查询订单状态
		this.resultHandler.fragment.pd = new ProgressDialog(
				this.resultHandler.fragment.getActivity());
		this.resultHandler.fragment.pd.setTitle("");
		this.resultHandler.fragment.pd.setMessage("加载中,请稍候");
		this.resultHandler.fragment.pd.setCancelable(false);
		this.resultHandler.fragment.pd.setCanceledOnTouchOutside(false);
		this.resultHandler.fragment.pd.show();

		// Only this branch leaves the progress dialog open; the others cancel it at once.
		if (this.resultHandler.fragment.code == 9000) {
			this.resultHandler.fragment.app = (MyApplication) this.resultHandler.fragment
					.getActivity().getApplication();
			this.resultHandler.fragment.verifi = (Netable) this.resultHandler.fragment.app
					.getObject("org_order");
			Log.i("AliF2", "原始订单信息:" + this.resultHandler.fragment.verifi);
			// verifi has to be set before the thread starts, because the thread queries with it
			// and the callback reads the product name and amount from it.
			new HomeOrderQueryThread(this).start();
		} else if (this.resultHandler.fragment.code == 6001) {
			this.resultHandler.fragment.pd.cancel();
			ValnoZaInterface.response.responseData(3, this.resultHandler.fragment.resmsg);
			Log.i("AliF2", "result is null ----- 3");
			
			T.showShort(this.resultHandler.fragment.getActivity(), "客官，你怎么可以残忍的拒绝我/(ㄒoㄒ)/~~~，爱我别走");
		} else {
			this.resultHandler.fragment.pd.cancel();
			ValnoZaInterface.response.responseData(3, this.resultHandler.fragment.resmsg);
			Log.i("AliF2", "result is null ----- 3");
			
			T.showShort(this.resultHandler.fragment.getActivity(),
					"支付异常啦。。。。");
			this.resultHandler.fragment.getActivity().finish();

		}
		dialog.dismiss();
	}
}
