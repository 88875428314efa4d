// Stand-in for the WeChat open SDK's WXAPIFactory. WeChat sign-in and pay are services that are
// not rebuilt: the API made here acts as on a device without WeChat. Nothing is sent, the
// supported API level is 0 and no answer ever arrives, so nothing signs in or pays.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new NoWeChatApi();
	}

	private static class NoWeChatApi implements IWXAPI {

		@Override
		public boolean registerApp(String appId) {
			Log.i("WXAPIFactory", "WeChat not installed, app " + appId + " not registered");
			return false;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			Log.i("WXAPIFactory", "WeChat not installed, request not sent");
			return false;
		}

		@Override
		public int getWXAppSupportAPI() {
			return 0;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			// Only WeChat puts an answer into the intent, and there is no WeChat.
			return false;
		}
	}
}
