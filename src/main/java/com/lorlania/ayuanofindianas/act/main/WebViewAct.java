/*
 * Shows a URL, a POSTed form, or an HTML fragment in a WebView, chosen from intent extras: content
 * wins over url, and a non-empty post sends url as POST. Console messages are watched: one from
 * the first checked script source sets UNION and extracts transNumber. Once UNION is set, a
 * message from the second checked source finishes the activity. When from is "pay" and transNumber
 * is "1", it first sends 2440 to MainCartFragment3's recharge handler. The back button and the
 * script-callable webReturn run the same check before finishing. The script-callable winTryLucky
 * forwards category data to MainAct as message 999.
 */
package com.lorlania.ayuanofindianas.act.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.GlobalConfig;
import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.R;

import org.apache.http.util.EncodingUtils;

@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class WebViewAct extends MyActivity {

	private Intent intent;
	private WebView webView;
	private String url, from = "", bar_name;
	private String post, content, content_style;
	// Parsed from a console message; "1" together with from "pay" triggers message 2440.
	String transNumber = "";
	private boolean autoSize = true;
	private Handler mHandler = new Handler();

	// Set once the matching console message is seen; gates the recharge message and the finish on
	// the second source.
	private boolean UNION = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_web_webview);

		// 获取传参
		intent = getIntent();
		url = intent.getStringExtra("url");
		from = intent.getStringExtra("from");
		post = intent.getStringExtra("post");
		if (post != null && !"".equals(post) && post.startsWith("?")) {
			// A leading "?" is dropped, so "?a=1&b=2" becomes "a=1&b=2".
			post = post.substring(1, post.length());
		}
		// The extra defaults to false, overriding the field's true initializer.
		autoSize = intent.getBooleanExtra("autosize", false);
		content = intent.getStringExtra("content");
		content_style = intent.getStringExtra("content_style");
		bar_name = intent.getStringExtra("barname");
		initBarView();
		// 显示WebView
		webView = (WebView) findViewById(R.id.detail_web);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (post == null || "".equals(post)) {
					webView.loadUrl(url);
				} else {
					webView.postUrl(url, EncodingUtils.getBytes(post, "BASE64"));
				}
				return true;
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				if (consoleMessage.sourceId().contains(
						"https://static.95516.com/gw/mobile//resources/upop_m/")) {
					if (consoleMessage.message().contains(
							"instalmentResult.feeType")) {
						int start = consoleMessage.message().indexOf(
								"{instalmentResult.feeType} == \"");
						// start + 31 skips the 31-character marker {instalmentResult.feeType} ==
						// ", and the end drops the last character, so a message ending == "1"
						// yields "1".
						transNumber = consoleMessage.message().substring(
								start + 31,
								consoleMessage.message().length() - 1);
						UNION = true;
					}
				}
				if (UNION) {
					if (consoleMessage.sourceId().contains(
							"http://app.shop.example/data/phone/recharge")) {
						if (from.equals("pay")) {
							if (transNumber.equals("1")) {
								MainCartFragment3.recharge_handler
										.sendEmptyMessage(2440);
							}
						}
						// Finishes whatever transNumber holds; only the 2440 message depends on
						// it.
						finish();
					}
				}
				System.out.println("consoleMessage==" + consoleMessage.toString());
				System.out.println("consoleMessage=2=" + consoleMessage.message());
				System.out
						.println("consoleMessage=source="
								+ consoleMessage.sourceId());
				return super.onConsoleMessage(consoleMessage);
			}
		});

		// webView首次加载页面
		if (autoSize) {
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setDisplayZoomControls(false);
			webView.getSettings().setLoadsImagesAutomatically(true);
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		if (content != null && !"".equals(content)) {
			// Fragments get an html/head wrapper with a utf-8 meta, a fixed viewport and optional
			// content_style; content starting with "<html" or "<HTML" is used as-is.
			if (!content.startsWith("<HTML") && !content.startsWith("<html")) {

				String htmlHead = "<html><head>"
						+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">"
						+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"/>"
						+ (content_style == null ? "" : content_style)
						+ "</head><body>";
				String htmlEnd = "</body></html>";
				content = htmlHead + content + htmlEnd;
			}
			webView.getSettings().setDefaultTextEncodingName("utf-8");
			// GlobalConfig.HOST is the base URL, so relative links in the content resolve against
			// it.
			webView.loadDataWithBaseURL(GlobalConfig.HOST, content, "text/html",
					"utf-8", "");
		} else if (post == null || "".equals(post)) {
			// [非POST方式]
			webView.loadUrl(url);
		} else {
			// [POST方式]
			webView.postUrl(url, EncodingUtils.getBytes(post, "BASE64"));
		}
		// Exposes WebReturn's annotated methods to page scripts as the object webReturn.
		webView.addJavascriptInterface(new WebReturn(), "webReturn");
	}

	// 返回支付结果
	private void payResultListener(boolean bool) {
		Intent _intent = new Intent();
		_intent.putExtra("result", bool);
		setResult(2438, _intent);
		finish();
	}

	private void initBarView() {
		final Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Applies the same recharge check as the console watcher and webReturn before
				// closing.
				if (UNION) {
					if (from.equals("pay")) {
						if (transNumber.equals("1")) {
							MainCartFragment3.recharge_handler
									.sendEmptyMessage(2440);
						}
					}
				}

				finish();
			}
		});

		final TextView tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_barname.setText(bar_name);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any webReturn runnable still queued.
		mHandler.removeCallbacksAndMessages(null);
	}

	class WebReturn {

		/**
		 * Script calls arrive off the main thread, so the work is posted to mHandler; status and
		 * remsg are not used.
		 */
		@JavascriptInterface
		public void webReturn(String status, String remsg) {
			// [状态,提示消息]
			mHandler.post(new Runnable() {
				public void run() {
					if (UNION) {
						if (from.equals("pay")) {
							if (transNumber.equals("1")) {
								MainCartFragment3.recharge_handler
										.sendEmptyMessage(2440);
							}
						}
					}

					(WebViewAct.this).finish();
				}
			});
		}

		/**
		 * Sends the selected class, brand and plate ids to MainAct as message 999, then closes
		 * this screen.
		 */
		@JavascriptInterface
		public void winTryLucky(String class_id, String plate_name,
				String brand_id, String plate_id) {

			Message msg = MainAct.myHandler.obtainMessage();

			msg.what = 999;
			msg.obj = 1;

			Bundle bundle = new Bundle();
			bundle.putString("act", "class_intro");
			bundle.putString("actionbar", plate_name);
			bundle.putString("current_class_id", class_id);
			bundle.putString("current_brand_id", brand_id);
			bundle.putString("current_plate_id", plate_id);
			msg.setData(bundle);
			MainAct.myHandler.sendMessage(msg);
			finish();
		}
	}
}
