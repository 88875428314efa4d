/*
 * Runs the card payment off the UI thread. It encodes the card number and password through
 * DESCoder with verifi's key, finds the business class of the selected card type, fills cardTable,
 * calls conn.payment and posts PlayCardPayResultRunnable. If either encoding throws, it posts a
 * runnable that cancels pd and stops.
 */
package com.valnoza.sdk;

import com.valnoza.sdk.util.L;
import com.valnoza.sdk.util.T;
import com.valnoza.sdk.util.encode.DESCoder;

final class PlayCardPayThread extends Thread {
    final PlayCardPayClickListener clickListener;

    PlayCardPayThread(PlayCardPayClickListener playCardPayClickListener) {
        super();
        clickListener = playCardPayClickListener;
    }

	public final void run() {
		String id = clickListener.playCard.idcard_et.getText().toString();
		try {
			id = DESCoder.encryptBASE64(DESCoder.desEncrypt(id.getBytes(), clickListener.playCard.verifi.getDeskey().getBytes()));
		} catch (Exception e) {
			e.printStackTrace();
			postEncryptFailure();
			return;
		}
		String psw = clickListener.playCard.psw_et.getText().toString();
		try {
			psw = DESCoder.encryptBASE64(DESCoder.desEncrypt(psw.getBytes(), clickListener.playCard.verifi.getDeskey().getBytes()));
		} catch (Exception e) {
			e.printStackTrace();
			postEncryptFailure();
			return;
		}
		// 根据所选卡类型查找对应的业务类别
		String classStr = "";
		// Linear search for the entry whose stock name equals the selected type label
		// typeResult[currIndex]; if none matches, cardclass is sent as the empty string.
		for(int i=0;i<clickListener.playCard.netableResult.length;i++){
			if(clickListener.playCard.netableResult[i].getStockname().equals(clickListener.playCard.typeResult.get(clickListener.playCard.currIndex))){
				classStr=clickListener.playCard.netableResult[i].getBizclass();
				L.D("class:"+clickListener.playCard.netableResult[i].getBizclass()+","+clickListener.playCard.netableResult[i].getStockname());
				break;
			}
		}
		clickListener.playCard.cardTable.put("card", "100004");
		clickListener.playCard.cardTable.put("cardclass", classStr);
		clickListener.playCard.cardTable.put("cardid", id);
		clickListener.playCard.cardTable.put("cardpassword", psw);
		// The amount is numberResult[currIndex][currIndexNumber]. For example, type index 1 and
		// amount index 2 send the third amount in the second type's list.
		clickListener.playCard.cardTable.put("cardmoney", clickListener.playCard.numberResult.get(clickListener.playCard.currIndex).get(clickListener.playCard.currIndexNumber));
		super.run();
		// Blocks this worker on the network call. resutRe is written here and read by the posted
		// runnable, so the post must follow the assignment.
		clickListener.playCard.resutRe = clickListener.playCard.conn.payment(clickListener.playCard.verifi, clickListener.playCard.cardTable);
		clickListener.playCard.mHandler.post(new PlayCardPayResultRunnable(this));
	}

	private void postEncryptFailure() {
		clickListener.playCard.mHandler.post(new Runnable() {
			public void run() {
				clickListener.playCard.pd.cancel();
				T.showLong(clickListener.playCard.getActivity(), "支付失败");
			}
		});
	}
}
