// Stand-in for the WeChat open SDK's IWXAPI (sign-in and pay through the WeChat app), which is not
// rebuilt here. The only implementation (WXAPIFactory) behaves as if WeChat is not installed.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	/** Hands the request to WeChat; false when it could not be handed over. */
	boolean sendReq(BaseReq req);

	/** API level of the installed WeChat, 0 when there is none. */
	int getWXAppSupportAPI();

	/** Passes WeChat's answer carried by an intent to the handler; false when the intent carries none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
