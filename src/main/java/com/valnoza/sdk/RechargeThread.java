/*
 * Signs the order's merchant id and amount, submits them away from the main thread, stores the
 * reply on the fragment, and posts RechargeCallback to handle it on the handler's thread.
 */
package com.valnoza.sdk;

import com.valnoza.sdk.util.encode.CryptTool;

/**
 * 充话费数据提交
 * 
 */
final class RechargeThread extends Thread {
	final CardItemClickListener itemClickListener;

	RechargeThread(CardItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public final void run() {
		// 充话费 MD5签名
		String md5str = "merid="
				+ itemClickListener.fragment.verifi.getMerinfo().getMerid()
				+ "&paymoney="
				+ itemClickListener.fragment.verifi.getPaymoney()
				+ itemClickListener.fragment.verifi.getMd5key();
		// If hashing throws, md5str keeps the plain joined string and is sent as is.
		try {
			md5str = CryptTool.md5Digest(md5str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		itemClickListener.fragment.result = itemClickListener.fragment.conn
				.rechargeNumber(itemClickListener.fragment.verifi, md5str);
		itemClickListener.fragment.mHandler.post(new RechargeCallback(this));
	}
}
