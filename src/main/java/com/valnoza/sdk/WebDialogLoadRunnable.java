/*
 * Posted after WebDialogProtocolThread stores its result. When that result is non-null with code
 * "0000", it loads the returned URL into mywebview through webDialog.loadUrl; in any other case it
 * does nothing.
 */
package com.valnoza.sdk;

final class WebDialogLoadRunnable implements Runnable {
    private final WebDialogProtocolThread protocolThread;

	WebDialogLoadRunnable(WebDialogProtocolThread  webDialogProtocolThread) {
        super();
        protocolThread=webDialogProtocolThread;
    }

	public final void run() {
		if (protocolThread.webDialog.result != null && "0000".equals(protocolThread.webDialog.result.getCode())) {
			try {
				protocolThread.webDialog.loadUrl(protocolThread.webDialog.mywebview, protocolThread.webDialog.result.getUrl());

			} catch (Exception e) {
				protocolThread.webDialog.loadUrl(protocolThread.webDialog.mywebview, protocolThread.webDialog.result.getUrl());

			}
		}
	}
}
