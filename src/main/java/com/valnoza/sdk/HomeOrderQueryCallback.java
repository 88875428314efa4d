/*
 * Runs on the handler's thread after HomeOrderQueryThread has stored the server's order status on
 * the fragment, and decides what the user sees. A state of "4" counts as success: it swaps in the
 * result page with the product name and amount and drops the saved original order. Any other
 * state, or a null result, reports code 3 to the merchant callback and shows a toast.
 */
package com.valnoza.sdk;

import android.util.Log;

import com.valnoza.sdk.util.T;

final class HomeOrderQueryCallback implements Runnable {
	final HomeOrderQueryThread queryThread;
	
	HomeOrderQueryCallback(HomeOrderQueryThread queryThread) {
		this.queryThread = queryThread;
	}
	
	@Override
	public final void run() {
		// 隐藏等待对话框，回调商家界面
		this.queryThread.clickListener.resultHandler.fragment.pd.cancel();
		if (this.queryThread.clickListener.resultHandler.fragment.result != null) {
			if (this.queryThread.clickListener.resultHandler.fragment.result.getState().equals("4")) {
				Log.d("AliF2", "支付成功，跳转成功页面");
				
				T.showShort(this.queryThread.clickListener.resultHandler.fragment.getActivity(), "支付成功");
				
				PayActivity pAct = (PayActivity) this.queryThread.clickListener.resultHandler.fragment
						.getActivity();
				pAct.changeFrament(8, new PayResultF(this.queryThread.clickListener.resultHandler.fragment.verifi
						.getMerinfo().getProductname(), this.queryThread.clickListener.resultHandler.fragment.verifi
						.getPaymoney()));
				// Cleared only on success; both failure branches leave the stored original order
				// in place.
				this.queryThread.clickListener.resultHandler.fragment.app.clearObject("org_order");
			} else {
				ValnoZaInterface.response.responseData(3, "支付失败");
				
				Log.d("AliF2", this.queryThread.clickListener.resultHandler.fragment.result.getState() + "支付失败，3");
				T.showShort(this.queryThread.clickListener.resultHandler.fragment.getActivity(), "支付失败，请您重新尝试或选取其他支付方式！");
			}
		} else {
			ValnoZaInterface.response.responseData(3, "网络不给力,请查询支付状态");
			Log.d("AliF2", "result is null ，网络不给力，支付状态未知 3");
			T.showShort(this.queryThread.clickListener.resultHandler.fragment.getActivity(), "网络不给力，您受累了，请重试！");
		}
	}
}
