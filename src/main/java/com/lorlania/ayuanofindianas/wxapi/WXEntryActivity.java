/*
 * Receives WeChat SDK callbacks. onCreate passes the launching intent to the API with this
 * activity as handler, which dispatches to onReq or onResp. onResp turns the error code into a
 * toast or, on success, hands the auth code to a login screen through that screen's static field.
 * The activity finishes after either callback.
 */
package com.lorlania.ayuanofindianas.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.lorlania.ayuanofindianas.act.user.UserLoginAct;
import com.lorlania.ayuanofindianas.act.user.UserSettingsAct;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
		api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq arg0) {
		this.finish();
	}

	@Override
	public void onResp(BaseResp resq) {
		switch (resq.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Toast.makeText(this, "被拒绝", Toast.LENGTH_LONG).show();
			break;

		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Toast.makeText(this, "取消!", Toast.LENGTH_LONG).show();
			break;
		case BaseResp.ErrCode.ERR_OK:
			// 请求成功，登录时保存授权码
			if(UserLoginAct.isWXLogin){
				// The cast to SendAuth.Resp holds only for auth responses. The login screen's flag
				// is tested first, so if both flags are set, only UserLoginAct receives the code.
				UserLoginAct.WX_CODE = ((SendAuth.Resp)resq).code;
				this.finish();
			}else if(UserSettingsAct.isWXLogin){
				UserSettingsAct.WX_CODE = ((SendAuth.Resp)resq).code;
				this.finish();
			}else{
				// On success with neither flag set, the code is not stored anywhere and only a
				// toast is shown.
				Toast.makeText(this, "成功!", Toast.LENGTH_LONG).show();
			}

			break;
		default:
			Toast.makeText(this, "失败!", Toast.LENGTH_LONG).show();
			break;
		}
		finish();
	}

}
