/*
 * Posted to playCard.mHandler after PlayCardPayThread stores resutRe. It cancels the progress
 * dialog first. On code "0000" it switches PayActivity to fragment 8 with a PayResultF built from
 * the product name and amount. Any other code passes the server's message to T.showLong.
 */
package com.valnoza.sdk;

import com.valnoza.sdk.util.T;

final class PlayCardPayResultRunnable implements Runnable {
    private final PlayCardPayThread payThread;

    PlayCardPayResultRunnable(PlayCardPayThread playCardPayThread) {
        super();
        payThread = playCardPayThread;
    }

	public final void run() {
		payThread.clickListener.playCard.pd.cancel();
		if ("0000".equals(payThread.clickListener.playCard.resutRe.getCode())) {
			((PayActivity) payThread.clickListener.playCard.getActivity()).changeFrament(8, new PayResultF(
							payThread.clickListener.playCard.verifi.getMerinfo().getProductname(),
							payThread.clickListener.playCard.verifi.getPaymoney()));
		} else {
			T.showLong(payThread.clickListener.playCard.getActivity(), payThread.clickListener.playCard.resutRe.getMessage());
		}
	}
}
