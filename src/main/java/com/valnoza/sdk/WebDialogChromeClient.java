/*
 * Sends what=1 to webDialog.handler when the page reports 100 progress, then keeps the default
 * progress handling.
 */
package com.valnoza.sdk;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebDialogChromeClient extends WebChromeClient {
    private final WebDialogF webDialog;

    WebDialogChromeClient(WebDialogF webDialogf) {
        super();
        webDialog=webDialogf;
    }

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		if (newProgress == 100) {
			webDialog.handler.sendEmptyMessage(1);
		}
		super.onProgressChanged(view, newProgress);
	}

}
