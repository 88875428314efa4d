/*
 * Runs one unified-order request as an AsyncTask. onPreExecute shows a progress dialog, and
 * doInBackground posts the XML from genProductArgs and parses the reply with decodeXml.
 * onPostExecute stores the map, shows return_msg, closes the dialog and, unless return_code is
 * FAIL, builds and sends the pay request when a prepay_id is present.
 */
package com.valnoza.sdk;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.util.Map;

/**
 * 
 * 微信支付
 * 
 */
final class WxPayTask2 extends AsyncTask<Object, Object, Map<String, String>> {
	private ProgressDialog progressDialog;
	final WxF2 wx2;

	WxPayTask2(WxF2 wxF) {
		super();
		wx2 = wxF;
	}

	/*
	 * 显示正在加载
	 * 
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected final void onPreExecute() {
		progressDialog = android.app.ProgressDialog.show(wx2.getActivity(), "提示:",
				"调起微信支付开始");
	}

	/*
	 * 发起请求
	 * 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected final Map<String, String> doInBackground(Object... params) {
		String url = String
				.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
		// 生成xml参数文档
		String entity = wx2.genProductArgs();
		Log.i("WxF2", entity);
		byte[] buf = net.sourceforge.simcpux.Util.httpPost(url, entity);
		// Decodes the reply bytes with the platform default charset, UTF-8 on Android, before
		// decodeXml parses them.
		String content = new String(buf);
		Log.i("WxF2", content);
		return wx2.decodeXml(content);
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
	}

	/*
	 * 加载完请求
	 * 
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected final void onPostExecute(Map<String, String> result) {
		wx2.resultunifiedorder = result;
		wx2.tv_tip.setText("欢迎您体验微信支付:" + result.get("return_msg"));
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// A return_code of FAIL stops here, after the tip text and dialog are already handled; any
		// other value goes on to the prepay_id check.
		if (result.get("return_code").equalsIgnoreCase("FAIL")) {

			return;
		}

		if (result.get("prepay_id") != null) {
			wx2.genPayReq();
			wx2.sendPayReq();
		}
	}
}
