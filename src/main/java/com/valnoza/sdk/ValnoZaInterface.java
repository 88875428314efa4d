/*
 * Static entry points for a host app: start the payment activity with parameters, open the local
 * database, and register one global result listener. A later refreshCallBack call replaces the
 * previous listener.
 */
package com.valnoza.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valnoza.sdk.util.DataManager;

import java.util.HashMap;

public class ValnoZaInterface {

	public static ResponseListener response;

	// 传递参数
	public static void startPayment(Activity activity, HashMap<String, String> params) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("params", params);
		intent.putExtras(bundle);
		// setClassName with a Context resolves the class in the caller's own package, so
		// WaitingActivity must be declared in the host app. The params map travels as a
		// Serializable under "params".
		intent.setClassName(activity, "com.valnoza.sdk.WaitingActivity");
		activity.startActivity(intent);
	}

	// 初始化需要传递的安全参数
	public static void startSafe(Context context) {
		DataManager dataManager = new DataManager(context);
		dataManager.openDatabase();
	};

	public static void refreshCallBack(ResponseListener responseListener) {
		response = responseListener;
	}
}
