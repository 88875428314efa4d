/*
 * Debug logging through android.util.Log, using a fixed tag unless the caller passes one.
 */
package com.valnoza.sdk.util;

import android.util.Log;

/**
 * 日志
 */
public class L {

	private static final String TAG = "valnoza";

	public static void D(String msg) {
		Log.d(TAG, msg);
	}

	public static void D(String tag, String msg) {
		Log.d(tag, msg);
	}
}
