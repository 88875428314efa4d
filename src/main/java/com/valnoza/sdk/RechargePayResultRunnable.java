/*
 * Posted to recharge.mHandler after RechargePayThread stores resutRe. It cancels the progress
 * dialog first. On code "0000" it switches PayActivity to fragment 8 with a PayResultF built from
 * the product name and amount. Any other code passes the server's message to T.showLong.
 */
package com.valnoza.sdk;

import com.valnoza.sdk.util.T;

final class RechargePayResultRunnable implements Runnable {
    private final RechargePayThread payThread;

    RechargePayResultRunnable(RechargePayThread rechargePayThread) {
        super();
        payThread = rechargePayThread;
    }

	public final void run() {
		payThread.clickListener.recharge.pd.cancel();
		if ("0000".equals(payThread.clickListener.recharge.resutRe.getCode())) {
			((PayActivity) payThread.clickListener.recharge.getActivity()).changeFrament(8, new PayResultF(
							payThread.clickListener.recharge.verifi.getMerinfo().getProductname(),
							payThread.clickListener.recharge.verifi.getPaymoney()));
		} else {
			T.showLong(payThread.clickListener.recharge.getActivity(), payThread.clickListener.recharge.resutRe.getMessage());
		}
	}
}
