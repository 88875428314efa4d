/*
 * Asks Alipay's PayTask, away from the main thread, whether an account exists, and hands the
 * boolean to the fragment's handler, which shows it in a toast.
 */
package com.valnoza.sdk;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

final class AccountCheckRunnable implements Runnable{
	final AliF2 fragment;
	
	AccountCheckRunnable(AliF2 fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void run(){
		PayTask payTask = new PayTask(this.fragment.getActivity());
		
		boolean isExist = payTask.checkAccountIfExist();
		
		Message msg = new Message();
		msg.what = 2;
		msg.obj = isExist;
		
		this.fragment.mHandler.sendMessage(msg);
	}
}
