/*
 * Shows toasts; the short and long helpers only fix the duration. Toast.makeText needs a thread
 * with a Looper, normally the main thread.
 */
package com.valnoza.sdk.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast
 */
public class T {

	public static void show(Context context, String message, int duration) {
		Toast.makeText(context, message, duration).show();
	}

	public static void showShort(Context context, String message) {
		show(context, message, Toast.LENGTH_SHORT);
	}

	public static void showLong(Context context, String message) {
		show(context, message, Toast.LENGTH_LONG);
	}
}
