// Stand-in for the WeChat open SDK's BaseResp (an answer of the WeChat app, which is not rebuilt).
// The stand-in never produces one; only a test's own call hands one to a handler.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;

	/** Kind of request answered; 5 is pay. */
	public abstract int getType();
}
