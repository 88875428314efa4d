/*
 * Only stores the Context it is given and offers no request method of its own.
 */
package com.valnoza.sdk.net;

import android.content.Context;

/**
 * http请求（当前请求都经由HttpsGetAndSent发出）
 */
public class HttpGetAndSent {

	Context context;

	public HttpGetAndSent(Context context) {
		this.context = context;
	}
}
