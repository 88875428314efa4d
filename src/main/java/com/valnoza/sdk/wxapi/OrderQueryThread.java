/*
 * Background thread that cancels the progress dialog, asks the server for the saved order's
 * payment result, stores it on the activity, and posts ResultPostRunnable to the activity's
 * handler to act on it.
 */
package com.valnoza.sdk.wxapi;

final class OrderQueryThread extends Thread {
  final ResultDialogListener listener;

  OrderQueryThread(final ResultDialogListener paramResultDialogListener) {
    this.listener = paramResultDialogListener;
  }

  @Override
  public final void run() {
	  this.listener.activity.pd.cancel();
    this.listener.activity.result = this.listener.activity.conn.getWxOrAliResult(this.listener.activity.verifi);
    this.listener.activity.mHandler.post(new ResultPostRunnable(this));
  }
}
