/*
 * Turns background Alipay messages from the home screen into UI. Message 1 carries the raw pay
 * result, whose status becomes the fragment's code and resmsg. A dialog then offers a single
 * button, and its HomeQueryClickListener acts on those two fields. Message 2 shows an
 * account-check answer in a toast.
 */
package com.valnoza.sdk;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.valnoza.sdk.entities.PayResult;

final class HomePayResultHandler extends Handler {
	final HomeF fragment;

	HomePayResultHandler(HomeF fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			PayResult payResult = new PayResult((String) msg.obj);

			String resultInfo = payResult.getResultStatus();

			fragment.code=Integer.valueOf(resultInfo);
			
			Log.i("AliF2", "返回码："+fragment.code);
			switch(fragment.code){
			case 9000:
				fragment.resmsg="支付已完成！";
				break;
				
			case 6001:
				fragment.resmsg="你取消了支付！";
				break;
				
			case 4000:
				fragment.resmsg="支付失败！";
				break;
			
			default:
				fragment.resmsg="支付失败！";
				break;
			}
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment
					.getActivity());
			builder.setTitle("支付宝支付");
			builder.setMessage("支付结果:" + this.fragment.resmsg);
			// Back and outside touches cannot close the dialog, so the only way out is the button,
			// which makes sure the follow-up query or failure report runs.
			builder.setCancelable(false);
			builder.setNegativeButton("确定", new HomeQueryClickListener(this));
			AlertDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			
			break;
		case 2:
			Toast.makeText(this.fragment.getActivity(), "检查结果为：" + msg.obj,
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

}
