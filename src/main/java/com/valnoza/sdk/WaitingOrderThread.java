/*
 * Places the order off the UI thread. It calls conn.orderVerifi with the activity's table, stores
 * the result in waitingActivity.result, then posts WaitingOrderResultRunnable to mHandler.
 */
package com.valnoza.sdk;

final class WaitingOrderThread extends Thread {
    final WaitingActivity waitingActivity;

	/*
	 * 下单
	 */
	WaitingOrderThread(WaitingActivity waitingActivity2) {
        super();
        waitingActivity=waitingActivity2;
    }

	/*
	 * 获取返回数据
	 */
	public final void run() {
		waitingActivity.result = waitingActivity.conn.orderVerifi(waitingActivity.table);
		waitingActivity.mHandler.post(new WaitingOrderResultRunnable(this));
	}
}
