/*
 * Drives the web dialog's center_progress view from messages. A what of 0 shows it, 1 hides it
 * with GONE, and any other value is ignored.
 */
package com.valnoza.sdk;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class WebDialogHandler extends Handler {
    private final WebDialogF webDialog;

    WebDialogHandler(WebDialogF webDialogf) {
        super();
        webDialog = webDialogf;
    }

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 0:
			webDialog.center_progress.setVisibility(View.VISIBLE);
			break;
		case 1:
			webDialog.center_progress.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
