/*
 * Home-screen counterpart of AliPayRunnable: runs the blocking Alipay pay call away from the main
 * thread and posts the raw result to the fragment's mAliHandler as message 1.
 */
package com.valnoza.sdk;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

final class HomeAliPayRunnable implements Runnable {
	final HomeF fragment;
	private final String payInfo;

	HomeAliPayRunnable(HomeF fragment, String payInfo) {
		this.fragment = fragment;
		this.payInfo = payInfo;
	}

	@Override
	public final void run() {

		String result = new PayTask(this.fragment.getActivity())
				.pay(this.payInfo);

		Message msg = new Message();
		msg.what = 1;
		msg.obj = result;
		this.fragment.mAliHandler.sendMessage(msg);
	}
}
