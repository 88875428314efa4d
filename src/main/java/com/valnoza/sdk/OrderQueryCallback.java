/*
 * Runs on the handler's thread after OrderQueryThread has stored the server's order status on the
 * fragment. A state of "4" reports success code 2 to the merchant callback, opens the result page
 * with the product name and amount from the original order, and clears the saved "org_order". Any
 * other state reports code 3. A null result is treated as a network failure, also code 3. In both
 * failure cases the reason goes into tv_tip rather than a toast.
 */
package com.valnoza.sdk;

import android.util.Log;

final class OrderQueryCallback implements Runnable {
	final OrderQueryThread queryThread;

	OrderQueryCallback(OrderQueryThread queryThread) {
		this.queryThread = queryThread;
	}

	@Override
	public final void run() {
		// 隐藏等待对话框，回调商家界面
		this.queryThread.clickListener.resultHandler.payFragment.pd
				.cancel();
		if (this.queryThread.clickListener.resultHandler.payFragment.result != null) {
			if (this.queryThread.clickListener.resultHandler.payFragment.result
					.getState().equals("4")) {
				ValnoZaInterface.response.responseData(2, "支付成功");
				Log.i("AliF2", "支付成功，跳转成功页面");
				PayActivity pAct = (PayActivity) this.queryThread.clickListener.resultHandler.payFragment
						.getActivity();
				pAct.changeFrament(8, new PayResultF(
						this.queryThread.clickListener.resultHandler.payFragment.verifi
								.getMerinfo().getProductname(),
						this.queryThread.clickListener.resultHandler.payFragment.verifi
								.getPaymoney()));
				this.queryThread.clickListener.resultHandler.payFragment.app
						.clearObject("org_order");
			} else {
				ValnoZaInterface.response.responseData(3, "支付失败");
				Log.i("AliF2", this.queryThread.clickListener.resultHandler.payFragment.result
						.getState() + "支付失败，3");
				this.queryThread.clickListener.resultHandler.payFragment.tv_tip
						.setText("支付失败，请您重新尝试或选取其他支付方式！");
			}
		} else {
			ValnoZaInterface.response.responseData(3, "网络不给力,请查询支付状态");
			Log.i("AliF2", "result is null ，网络不给力，支付状态未知 3");
			this.queryThread.clickListener.resultHandler.payFragment.tv_tip
					.setText("网络不给力，您受累了，请重试！");
		}
	}
}
