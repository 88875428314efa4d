/*
 * Fetches the service protocol off the UI thread using verifi, paychannel and protocol. It stores
 * the reply in webDialog.result, then posts WebDialogLoadRunnable to show it.
 */
package com.valnoza.sdk;

final class WebDialogProtocolThread extends Thread {
    final WebDialogF webDialog;

    WebDialogProtocolThread(WebDialogF webDialogf) {
        super();
        webDialog=webDialogf;
    }

	public final void run() {
		super.run();
		webDialog.result = webDialog.conn.serviceProtocol(webDialog.verifi, webDialog.paychannel, webDialog.protocol);
		webDialog.mHandler.post(new WebDialogLoadRunnable(this));
	}
}
