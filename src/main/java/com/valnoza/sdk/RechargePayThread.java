/*
 * Runs the recharge off the UI thread. It encodes the card number and password through DESCoder
 * with verifi's key, fills cardTable, calls conn.payment and posts RechargePayResultRunnable. If
 * either encoding throws, it posts a runnable that cancels pd and stops.
 */
package com.valnoza.sdk;

import com.valnoza.sdk.util.T;
import com.valnoza.sdk.util.encode.DESCoder;

final class RechargePayThread extends Thread {
    final RechargePayClickListener clickListener;

    RechargePayThread(RechargePayClickListener rechargePayClickListener) {
        super();
        clickListener = rechargePayClickListener;
    }

	public final void run() {
		String id = clickListener.recharge.idcard_et.getText().toString();
		try {
			id = DESCoder.encryptBASE64(DESCoder.desEncrypt(id.getBytes(),
					clickListener.recharge.verifi.getDeskey().getBytes()));
		} catch (Exception e) {
			e.printStackTrace();
			postEncryptFailure();
			return;
		}
		String psw = clickListener.recharge.psw__et.getText().toString();
		try {
			psw = DESCoder.encryptBASE64(DESCoder.desEncrypt(
					psw.getBytes(), clickListener.recharge.verifi.getDeskey()
							.getBytes()));
		} catch (Exception e) {
			e.printStackTrace();
			postEncryptFailure();
			return;
		}
		// Card and class are fixed values here, with no lookup by selected type.
		clickListener.recharge.cardTable.put("card", "100003");
		clickListener.recharge.cardTable.put("cardclass", "0001");
		clickListener.recharge.cardTable.put("cardid", id);
		clickListener.recharge.cardTable.put("cardpassword", psw);
		// The amount is whatever text bills_tv shows at this moment, for example the value the
		// denomination list last set.
		clickListener.recharge.cardTable.put("cardmoney", clickListener.recharge.bills_tv.getText().toString());
		super.run();
		// Blocks this worker on the network call. resutRe must be assigned before the post,
		// because the runnable reads it.
		clickListener.recharge.resutRe = clickListener.recharge.conn.payment(clickListener.recharge.verifi, clickListener.recharge.cardTable);
		clickListener.recharge.mHandler.post(new RechargePayResultRunnable(this));
	}

	private void postEncryptFailure() {
		clickListener.recharge.mHandler.post(new Runnable() {
			public void run() {
				clickListener.recharge.pd.cancel();
				T.showLong(clickListener.recharge.getActivity(), "支付失败");
			}
		});
	}
}
