/*
 * Turns background Alipay messages into UI on the handler's thread. Message 1 carries the raw pay
 * result string and message 2 carries an account-check answer. For a pay result, it stores the
 * numeric status and a matching text on the fragment. It then shows a dialog whose button hands
 * control to OrderQueryClickListener, which branches on those two fields.
 */
package com.valnoza.sdk;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.valnoza.sdk.entities.PayResult;

final class AliPayResultHandler extends Handler {
	final AliF2 payFragment;

	AliPayResultHandler(AliF2 f) {
		this.payFragment = f;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			PayResult payResult = new PayResult((String) msg.obj);

			String resultInfo = payResult.getResultStatus();
			
			// Kept on the fragment because OrderQueryClickListener reads it when the dialog button
			// is pressed, after this method has returned.
			this.payFragment.code=Integer.valueOf(resultInfo);
			
			Log.i("AliF2", "返回码："+this.payFragment.code);
			switch(this.payFragment.code){
			case 9000:
				this.payFragment.resmsg="支付已完成！";
				break;
				
			case 6001:
				this.payFragment.resmsg="你取消了支付！";
				break;
				
			case 4000:
				this.payFragment.resmsg="支付失败！";
				break;
			
			default:
				this.payFragment.resmsg="支付失败！";
				break;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this.payFragment.getActivity());
			builder.setTitle("支付宝支付");
			builder.setMessage("支付结果:" + this.payFragment.resmsg);
			builder.setNegativeButton("确定", new OrderQueryClickListener(this));
			builder.show();
			break;
		case 2:
			Toast.makeText(this.payFragment.getActivity(), "检查结果为：" + msg.obj,
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

}
