/*
 * Receives the payment results that the WeChat SDK delivers to this activity, shows a toast for
 * success, cancellation or failure, and then closes. A result can arrive when the activity is
 * created or, while it is still alive, through onNewIntent. Both paths pass the intent to the same
 * IWXAPI, which calls onReq or onResp. The static isSeed flag, set elsewhere before a payment
 * starts, decides whether a success is forwarded to the cart fragment's handler.
 */
package com.lorlania.ayuanofindianas.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.lorlania.ayuanofindianas.act.main.MainCartFragment3;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页（微信把支付结果交给 <包名>.wxapi.WXPayEntryActivity）。
 * isSeed：支付请求来自购物车结算（Recharge 设置），支付成功后通知购物车下单。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * Static so the code that starts a payment can set it without an instance. It is cleared after
	 * every type-5 response, whatever its error code, so one setting covers one payment.
	 */
	public static boolean isSeed = false;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		// 没有微信带来的结果就直接关闭
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaced so that later getIntent calls see this result instead of the one the activity
		// was created with.
		setIntent(intent);
		if (!api.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only type 5 responses get a toast and reset isSeed. Any other type leaves isSeed as it
		// was and just finishes.
		if (resp.getType() == 5) {
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				Toast.makeText(this, "支付成功", Toast.LENGTH_LONG).show();
				if (isSeed && MainCartFragment3.recharge_handler != null) {
					// Sent only when isSeed is set and the static handler is non-null. With a null
					// handler, a success only shows the toast.
					MainCartFragment3.recharge_handler.sendEmptyMessage(2440);
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Toast.makeText(this, "支付已取消", Toast.LENGTH_LONG).show();
				break;
			default:
				Toast.makeText(this, "支付失败", Toast.LENGTH_LONG).show();
				break;
			}
			isSeed = false;
		}
		finish();
	}
}
