/*
 * Shows a dialog with a titled WebView whose content is requested on a background thread. setData
 * must be called before the dialog is shown, since onCreateView reads protocol for the title and
 * starts the request thread right away. inits sets up the WebView and connection before that
 * thread starts, and loadUrl lets other threads hand a URL to the WebView on its own thread.
 */
package com.valnoza.sdk;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnoza.sdk.core.GetOtherApkRes;
import com.valnoza.sdk.core.ReflectResource;
import com.valnoza.sdk.entities.Netable;
import com.valnoza.sdk.net.NetConnection;
import com.valnoza.sdk.util.DataManager;

/**
 * 用来显示协议
 */
public class WebDialogF extends DialogFragment {
	WebView mywebview = null;
	ProgressBar center_progress = null;
	Netable result;
	Netable verifi;
	Handler mHandler = new Handler();
	Handler handler = new WebDialogHandler(this);
	String paychannel;
	NetConnection conn;
	private ReflectResource reflectResource;
	String protocol;
	private TextView title_tv;
	private ImageView close_iv;
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Resources res = GetOtherApkRes.getResources(getActivity(), DataManager.ResAPK);
		reflectResource = new ReflectResource(res, "com.valnoza.libs");
		View fragment_web = reflectResource.getResApkLayoutView(getActivity(), "fragment_web");
		center_progress = (ProgressBar) reflectResource.getResApkWidgetView(fragment_web, "center_progress");
		title_tv = (TextView) reflectResource.getResApkWidgetView(fragment_web, "title_tv");
		// "1" gives the payment-agreement title; any other value, including null when setData was
		// never called, gives the help-center title.
		if("1".equals(protocol)){
			title_tv.setText("支付协议");
		}else{
			title_tv.setText("帮助中心");
		}
		close_iv = (ImageView) reflectResource.getResApkWidgetView(fragment_web, "close_iv");
		close_iv.setImageDrawable(reflectResource.getResApkDrawable("zsht_close"));
		close_iv.setOnClickListener(new WebDialogDismissListener(this));
		mywebview = (WebView) reflectResource.getResApkWidgetView(fragment_web, "mywebview");
		// inits comes first so that conn and the WebView clients exist before the request thread
		// can use them.
		inits();
		sendRequest();
		return fragment_web;
	}

	
	/**
	 * The public no-argument constructor creates the fragment without data; verifi, paychannel and
	 * protocol stay null until setData.
	 */
	public WebDialogF() {

	}

	public void setData(Netable verifi, String paychannel, String protocol) {
		this.verifi = verifi;
		this.paychannel = paychannel;
		this.protocol = protocol;
	}

	/**
	 * 开启线程发送请求
	 */
	private void sendRequest() {
		Thread mthread = new WebDialogProtocolThread(this);
		mthread.start();
	}

	final void loadUrl(final WebView view, final String url) {
		// view.post queues the runnable on the WebView's UI thread, so worker threads such as the
		// protocol thread can call this.
		view.post(new WebDialogLoadUrlRunnable(this, view, url));
	}

	
	private void inits() {
		conn = new NetConnection(getActivity(), 5000, 5000);
		// JavaScript is turned on, and page and browser events go to this package's client
		// classes, each given this fragment.
		mywebview.getSettings().setJavaScriptEnabled(true);
		mywebview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mywebview.setWebViewClient(new WebDialogViewClient(this));
		mywebview.setWebChromeClient(new WebDialogChromeClient(this));
	}

}
