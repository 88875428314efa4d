/*
 * Runs on the handler's thread after RechargeThread has stored the server's reply on the fragment,
 * and decides where the user goes next. A code of "0000" with at least one phone card amount opens
 * the recharge page with those amounts and the original order. Otherwise it shows a notice that
 * the amount is too large, the server's message, or a network notice.
 */
package com.valnoza.sdk;

import com.valnoza.sdk.util.T;

final class RechargeCallback implements Runnable {
	final RechargeThread rechargeThread;

	RechargeCallback(RechargeThread rechargeThread) {
		this.rechargeThread = rechargeThread;
	}

	@Override
	public final void run() {
		// 隐藏等待对话框
		this.rechargeThread.itemClickListener.fragment.pd.cancel();
		// The fragment may have been detached while the request ran; with no activity there is
		// nothing to show, so it stops here.
		if (this.rechargeThread.itemClickListener.fragment.getActivity() == null) {
			return;
		}
		if (this.rechargeThread.itemClickListener.fragment.result != null) {
			if ("0000".equals(this.rechargeThread.itemClickListener.fragment.result
					.getCode())) {
				if (this.rechargeThread.itemClickListener.fragment.result
						.getPhonecardmoney().length > 0) {
					PayActivity pAct = (PayActivity) this.rechargeThread.itemClickListener.fragment
							.getActivity();
					pAct.changeFrament(
							4,
							new RechargeF(
									this.rechargeThread.itemClickListener.fragment.result
											.getPhonecardmoney(),
									this.rechargeThread.itemClickListener.fragment.verifi));
				} else {
					T
							.show(this.rechargeThread.itemClickListener.fragment
									.getActivity(), "金额太大,不适合此类支付方式", 1);
				}
			} else {
				T.show(
						this.rechargeThread.itemClickListener.fragment
								.getActivity(),
						this.rechargeThread.itemClickListener.fragment.result
								.getMessage(), 1);
			}
		} else {
			T.show(
					this.rechargeThread.itemClickListener.fragment
							.getActivity(), "网络不给力", 1);
		}
	}
}
