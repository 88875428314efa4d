/*
 * Sends each link the dialog's WebView navigates to through webDialog.loadUrl.
 */
package com.valnoza.sdk;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebDialogViewClient extends WebViewClient {
    private final WebDialogF webDialog;

    WebDialogViewClient(WebDialogF webDialogf) {
        super();
        webDialog=webDialogf;
    }

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true stops the WebView from loading the URL itself, so the load done by
		// webDialog.loadUrl is the only one.
		webDialog.loadUrl(view, url);
		return true;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}
}
