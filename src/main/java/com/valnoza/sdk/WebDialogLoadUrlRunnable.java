/*
 * Captures a WebView and a URL and loads the URL into that view when run, so the load can be
 * posted and run later.
 */
package com.valnoza.sdk;

import android.webkit.WebView;

final class WebDialogLoadUrlRunnable implements Runnable {
    private final WebView webView;
    private final String url;
    private final WebDialogF webDialog;

    WebDialogLoadUrlRunnable(WebDialogF webDialogf, WebView view, String urlStr) {
        super();
        webDialog=webDialogf;
        webView = view;
        url = urlStr;
    }

	public final void run() {
		webView.loadUrl(url);
	}
}
