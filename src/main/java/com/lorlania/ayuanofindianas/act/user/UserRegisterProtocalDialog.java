/*
 * Dialog that shows the page at the url given to its constructor: onCreate inflates the layout,
 * loads the url into the WebView and dismisses itself when the exit icon is tapped.
 */
package com.lorlania.ayuanofindianas.act.user;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorlania.ayuanofindianas.R;

/**
 * 注册协议、关于、保障、服务协议等说明页，底部弹出，网页显示 url。
 */
public class UserRegisterProtocalDialog extends Dialog {
	private final String url;

	public UserRegisterProtocalDialog(Context context, int theme, String url) {
		super(context, theme);
		this.url = url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_register_protocal);
		WebView webView = (WebView) findViewById(R.id.register_web_view);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		findViewById(R.id.register_iv_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
