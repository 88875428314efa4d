/*
 * Acts on the order result that WaitingOrderThread stored. On code "0000" it starts PayActivity
 * with the whole result under the extra key "verifi" and finishes WaitingActivity. Another code
 * passes the server message to paramError, and a null result gives paramError a network-failure
 * text.
 */
package com.valnoza.sdk;

import android.content.Intent;
import android.os.Bundle;

final class WaitingOrderResultRunnable implements Runnable {
    private final WaitingOrderThread orderThread;

    WaitingOrderResultRunnable(WaitingOrderThread waitingOrderThread) {
        super();
        orderThread = waitingOrderThread;
    }

	public final void run() {
		if (orderThread.waitingActivity.result != null) {
			if ("0000".equals(orderThread.waitingActivity.result.getCode())) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// putSerializable requires the result's type to be Serializable in order to travel
				// in the Intent.
				bundle.putSerializable("verifi", orderThread.waitingActivity.result);
				intent.putExtras(bundle);
				intent.setClass(orderThread.waitingActivity, PayActivity.class);
				orderThread.waitingActivity.startActivity(intent);
				// Finishing after the start takes the waiting screen off the back stack, so Back
				// does not return to it.
				orderThread.waitingActivity.finish();
			} else {
				orderThread.waitingActivity.paramError(orderThread.waitingActivity.result
						.getMessage());
			}
		} else {
			orderThread.waitingActivity.paramError("网络不给力");
		}
	}
}
