// Stand-in for the WeChat open SDK's SendAuth (WeChat sign-in, a service that is not rebuilt).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

	private SendAuth() {
	}

	/** Sign-in request: the permissions asked for and a value WeChat hands back unchanged. */
	public static class Req extends BaseReq {

		public String scope;
		public String state;
	}

	/** Answer to a sign-in request; code is the authorization code on success. */
	public static class Resp extends BaseResp {

		public String code;

		@Override
		public int getType() {
			return 1;
		}
	}
}
