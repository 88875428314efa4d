/*
 * Activity that receives WeChat's callbacks after a payment and shows the result to the user.
 * onCreate reads the order saved under "org_order" to get the app id, builds the WeChat API and
 * hands it the launching intent, which calls back into onResp. onResp records the error code and
 * message and shows a dialog. That dialog's ResultDialogListener, OrderQueryThread and
 * ResultPostRunnable then read and write this activity's package-private fields to finish the
 * flow.
 */
package com.valnoza.sdk.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.valnoza.sdk.core.ReflectResource;
import com.valnoza.sdk.entities.Netable;
import com.valnoza.sdk.net.NetConnection;
import com.valnoza.sdk.util.GetResource;
import com.valnoza.sdk.util.MyApplication;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private String APP_ID;
    
    private IWXAPI api;
    
    NetConnection conn = new NetConnection(this, 10000, 10000);
    
    /**
     * Created along with the activity on the main thread, so work posted here from
     * OrderQueryThread runs on the main thread.
     */
    Handler mHandler = new Handler();
    
    Netable result;
	Netable verifi;
    MyApplication app;
    ProgressDialog pd;
    int code;
    String msg;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GetResource.initResource(this);
        app = (MyApplication) getApplication();
    	// The order must already be stored before launch, and its app id is what the WeChat API is
    	// registered with.
    	verifi = (Netable) app.getObject("org_order");
    	APP_ID = verifi.getAppid();
    	
    	api = WXAPIFactory.createWXAPI(this, APP_ID);

        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest callback intent before it is handled.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.i(TAG, "onPayFinish, errCode = " + resp.errCode);
		ReflectResource rf = GetResource.initResource(this);
		// 5 is the WeChat pay response type
		if (resp.getType() == 5) {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			code = resp.errCode;
			switch (code) {
			case 0:
				msg = "支付已完成！";
				break;
			case -2:
				msg = "你取消了支付！";
				break;

			default:
				msg = "支付失败！";
				break;
			}

			builder.setTitle(rf.getResApkString("app_tip"));
			builder.setCancelable(false);
			builder.setMessage("支付结果:" + msg);
			builder.setNegativeButton("确定", new ResultDialogListener(this));
			AlertDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}
}
