/*
 * Fetches the order's payment status from the server away from the main thread and stores it in
 * the fragment's result field. It then posts HomeOrderQueryCallback to mAliHandler, so the outcome
 * is handled on that handler's thread.
 */
package com.valnoza.sdk;

final class HomeOrderQueryThread extends Thread {
	final HomeQueryClickListener clickListener;
	
	HomeOrderQueryThread(HomeQueryClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	@Override
	public final void run() {
		this.clickListener.resultHandler.fragment.pd.cancel();
		// 查询订单的支付状态
		this.clickListener.resultHandler.fragment.result = this.clickListener.resultHandler.fragment.conn
				.getWxOrAliResult(this.clickListener.resultHandler.fragment.verifi);
		this.clickListener.resultHandler.fragment.mAliHandler.post(new HomeOrderQueryCallback(this));
	}
}
