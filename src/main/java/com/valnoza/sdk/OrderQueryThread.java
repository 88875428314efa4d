/*
 * Queries the server for the order's payment status away from the main thread, keeps the answer in
 * the fragment's result field, and posts OrderQueryCallback to mHandler to act on it there.
 */
package com.valnoza.sdk;

final class OrderQueryThread extends Thread {
	final OrderQueryClickListener clickListener;

	OrderQueryThread(OrderQueryClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public final void run() {
		this.clickListener.resultHandler.payFragment.pd.cancel();
		// 查询订单的支付状态
		this.clickListener.resultHandler.payFragment.result = this.clickListener.resultHandler.payFragment.conn
				.getWxOrAliResult(this.clickListener.resultHandler.payFragment.verifi);
		this.clickListener.resultHandler.payFragment.mHandler
				.post(new OrderQueryCallback(this));
	}
}
