/*
 * Shows a translucent, untitled loading window while a background thread handles the request
 * described by the intent's params map. onCreate builds the view from the external resource APK,
 * init reads the map and binds widgets, and sendRequest starts WaitingOrderThread only when the
 * map exists, otherwise reporting an error and closing. Back presses and touch-downs outside the
 * window are swallowed so the user cannot leave while it waits.
 */
package com.valnoza.sdk;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnoza.sdk.core.GetOtherApkRes;
import com.valnoza.sdk.core.ReflectResource;
import com.valnoza.sdk.entities.Netable;
import com.valnoza.sdk.net.NetConnection;
import com.valnoza.sdk.util.DataManager;

import java.util.HashMap;

/**
 * 载入界面
 */
public class WaitingActivity extends Activity {
	private RelativeLayout bg;
	private LinearLayout cir_ll;
	private ImageView valnoza_waiting_logo;
	private TextView w_version;
	Handler mHandler = new Handler();
	Netable result = new Netable();
	NetConnection conn;
	HashMap<String, String> table;
	private ReflectResource reflectResource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set and the theme before
		// super.onCreate, so both lines stay ahead of the super call and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(android.R.style.Theme_Translucent);
		Resources res = GetOtherApkRes.getResources(this, DataManager.ResAPK);
		reflectResource = new ReflectResource(res, "com.valnoza.libs");
		View w_layout = reflectResource.getResApkLayoutView(this, "valnoza_waiting_dialog");
		super.onCreate(savedInstanceState);
		setContentView(w_layout);
		init(w_layout);
		sendRequest();
	}

	/**
	 * 发送请求
	 */
	private void sendRequest() {
		// table is assigned in init, which onCreate runs first; it is null when the extras have no
		// params entry.
		if (table != null) {
			Thread thread = new WaitingOrderThread(this);
			thread.start();
		} else {
			// Reports the missing map and closes the screen instead of starting the thread.
			paramError("参数异常");
		}

	}

	@SuppressWarnings("unchecked")
	private void init(View w_layout) {
		// If the intent has no extras at all, getExtras() is null and this line throws instead of
		// reaching the null check in sendRequest.
		table = (HashMap<String, String>) this.getIntent().getExtras().getSerializable("params");
		conn = new NetConnection(this, 5000, 5000);
		w_version = (TextView) reflectResource.getResApkWidgetView(w_layout, "valnoza_waiting_version");
		cir_ll = (LinearLayout) reflectResource.getResApkWidgetView(w_layout, "cir_ll");
		valnoza_waiting_logo = (ImageView) reflectResource.getResApkWidgetView(w_layout, "valnoza_waiting_logo");
		bg = (RelativeLayout) reflectResource.getResApkWidgetView(w_layout, "bg");
		w_version.setText("V1.0");
		cir_ll.setBackgroundDrawable(reflectResource.getResApkDrawable("valnoza_conner"));
		valnoza_waiting_logo.setBackgroundDrawable(reflectResource.getResApkDrawable("valnoza_logo"));
		// Alpha 100 of 255 gives a black overlay at about 39 percent opacity.
		bg.setBackgroundColor(Color.argb(100, 0x00, 0x00, 0x00));

	}

	/**
	 * Reports to the shared static callback, so ValnoZaInterface.response must be set before this
	 * activity starts.
	 */
	final void paramError(String mes) {
		// Code 3 is what this path sends; finish then closes the waiting screen so it does not
		// stay open with nothing running.
		ValnoZaInterface.response.responseData(3, mes);
		this.finish();
	}

	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		// Allows a margin of the window touch slop: with a slop of 16 px and a 720 px wide decor
		// view, x = 730 counts as inside and x = 737 as outside.
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consuming back keeps the user here until other code calls finish.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)) {
			// Outside touch-downs are consumed, so the base handling never sees them and the
			// window stays open.
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
