/*
 * On click, compares msgApi.getWXAppSupportAPI() with 0x22000001. At or above that value it shows
 * a "supported" toast and runs WxPayTask2; below it, it only shows a toast saying the app is
 * missing or too old.
 */
package com.valnoza.sdk;

import android.view.View;
import android.widget.Toast;

/*
 * 微信支付
 */
final class WxPayClickListener implements View.OnClickListener {
    final WxF2 wx2;

    WxPayClickListener(WxF2 wxF){
        super();
        wx2=wxF;
    }

	public final void onClick(View arg0) {
		boolean isPaySupported = wx2.msgApi.getWXAppSupportAPI() >= 0x22000001;
		if (isPaySupported) {
			Toast.makeText(wx2.getActivity(), "当前手机支持微信支付", Toast.LENGTH_SHORT)
					.show();
			new WxPayTask2(wx2).execute();
		} else {
			Toast.makeText(wx2.getActivity(),
					"当前手机未安装微信或版本太低", Toast.LENGTH_SHORT).show();
		}
	}
}
