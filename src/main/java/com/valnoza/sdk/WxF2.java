/*
 * Drives a WeChat app payment screen whose layout and widgets come by name from a separate
 * resource APK. init reads the app id, merchant id and API key from verifi and registers msgApi.
 * genProductArgs builds the signed order XML. genPayReq fills req from the prepay_id in
 * resultunifiedorder and signs it, and sendPayReq hands req to WeChat. Both signing helpers append
 * the API key to the name=value string before hashing, and sb collects the signed strings for
 * debugging.
 */
package com.valnoza.sdk;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnoza.sdk.core.GetOtherApkRes;
import com.valnoza.sdk.core.ReflectResource;
import com.valnoza.sdk.entities.Netable;
import com.valnoza.sdk.util.DataManager;
import com.valnoza.sdk.util.Tools;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.StringReader;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.security.SecureRandom;

import net.sourceforge.simcpux.DigestUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

/**
 * 用于微信支付
 */
public class WxF2 extends Fragment {
	public static String paychannel="100005";

	private static final String TAG = "WxF2";

	/**
	 * Random source for the bytes behind both the nonce and the trade number.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Prepay reply fields, and genPayReq reads "prepay_id" from it, so this must be set before
	 * that call.
	 */
	Map<String, String> resultunifiedorder;
	PayReq req;
	/**
	 * Debug text that genAppSign and genPayReq append the signed string and signature to.
	 */
	StringBuffer sb;
	IWXAPI msgApi;

	TextView show;

	TextView tv_tip;
	private TextView tv_pay_money;
	private String APP_ID;
	private String MCH_ID;
	private String API_KEY;
	private TextView name_tv;
	private RelativeLayout bankcard_rel;
	private Button button;
	private WebDialogF agree;
	private FragmentManager manager;
	private ReflectResource resR;
	private Netable verifi;
	private String url;

	/**
	 * verifi supplies the app id, merchant id, API key, product name and amount that init reads.
	 */
	public WxF2(Netable verifi, String url) {
		this.verifi = verifi;
		this.url = url;
	}

	@Override
	@Nullable
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// 通过资源apk获取视图
		Resources res = GetOtherApkRes
				.getResources(getActivity(), DataManager.ResAPK);
		// Layout and widget lookups go through ReflectResource by name in the resource APK.
		resR = new ReflectResource(res, "com.valnoza.libs");
		View view = resR.getResApkLayoutView(getActivity(), "wx_pay");

		Log.i(TAG, "初始化微信支付:" + verifi);
		init(view);
		return view;
	}

	private void init(View view) {
		manager = getFragmentManager();
		agree = new WebDialogF();
		bankcard_rel = (RelativeLayout) resR.getResApkWidgetView(view,
				"bankcard_rel");
		bankcard_rel.setBackgroundDrawable(resR
				.getResApkDrawable("ni_background"));
		button = (Button) resR.getResApkWidgetView(view, "pay_btn");
		tv_tip = (TextView) resR.getResApkWidgetView(view, "tv_tip");
		// req and sb are created here, so genPayReq and sendPayReq only work after onCreateView
		// has run.
		req = new PayReq();
		sb = new StringBuffer();
		APP_ID = verifi.getAppid();
		MCH_ID = verifi.getMchId();
		API_KEY = verifi.getApikey();
		msgApi = WXAPIFactory.createWXAPI(getActivity(), APP_ID);
		msgApi.registerApp(APP_ID);

		// 支付按钮点击监听
		button.setOnClickListener(new WxPayClickListener(this));
		tv_pay_money = (TextView) resR.getResApkWidgetView(view,
				"tv_pay_money");
		name_tv = (TextView) resR.getResApkWidgetView(view, "name_tv");
		name_tv.setText("商品名称:"
				+ verifi.getMerinfo().getProductname());
		tv_pay_money.setText(verifi.getPaymoney());
	}

	/**
	 * Joins params in list order as "name=value&" pairs, adds "key=" and API_KEY, and upper-cases
	 * the hex digest. For example, appid=a and body=b give "appid=a&body=b&key=K". Callers must
	 * pass params already in the order the signature expects.
	 */
	private String genPackageSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append(API_KEY);

		String packageSign = DigestUtil.hexDigest(sb.toString().getBytes())
				.toUpperCase();
		Log.i(TAG, packageSign);
		return packageSign;
	}

	/**
	 * Same signing scheme as genPackageSign, but the signed string is also recorded in sb.
	 */
	private String genAppSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append(API_KEY);

		this.sb.append("sign str\n" + sb.toString() + "\n\n");
		String appSign = DigestUtil.hexDigest(sb.toString().getBytes())
				.toUpperCase();
		Log.i(TAG, appSign);
		return appSign;
	}

	/**
	 * Wraps each param as <name>value</name> inside <xml> with values inserted as they are, so
	 * appid=a gives "<xml><appid>a</appid></xml>".
	 */
	private String toXml(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		sb.append("<xml>");
		for (int i = 0; i < params.size(); i++) {
			sb.append("<" + params.get(i).getName() + ">");

			sb.append(params.get(i).getValue());
			sb.append("</" + params.get(i).getName() + ">");
		}
		sb.append("</xml>");

		Log.i(TAG, sb.toString());
		return sb.toString();
	}

	/**
	 * Flattens a one-level XML reply into a map from child element name to text, skipping the root
	 * "xml" tag. Duplicate names keep the last value. Any parse error, including a child that has
	 * its own children, returns null.
	 */
	public Map<String, String> decodeXml(String content) {

		try {
			Map<String, String> xml = new HashMap<String, String>();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {

				String nodeName = parser.getName();
				switch (event) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:

					if (!"xml".equals(nodeName)) {
						// nextText leaves the parser on the END_TAG, so the following next() moves
						// on to the next element.
						String nodeValue = parser.nextText();
						xml.put(nodeName, nodeValue);
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				event = parser.next();
			}

			return xml;
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return null;

	}

	private String genNonceStr() {
		return randomHexDigest();
	}

	/**
	 * Sixteen random bytes passed through DigestUtil.hexDigest, used for both the nonce and the
	 * trade number.
	 */
	private String randomHexDigest() {
		byte[] bytes = new byte[16];
		RANDOM.nextBytes(bytes);
		return DigestUtil.hexDigest(bytes);
	}

	/**
	 * Unix time in seconds.
	 */
	private long genTimeStamp() {
		return System.currentTimeMillis() / 1000;
	}

	private String genOutTradNo() {
		return randomHexDigest();
	}

	// 生成带签名的下单参数xml
	final String genProductArgs() {
		// Parameters are added in alphabetical name order, and the sign is computed over them and
		// appended last, so it is not part of its own input. Anything that throws, such as a
		// non-numeric amount, makes the method return null.
		StringBuffer xml = new StringBuffer();

		try {
			String nonceStr = genNonceStr();

			xml.append("</xml>");
			List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
			packageParams
					.add(new BasicNameValuePair("appid", APP_ID));
			packageParams.add(new BasicNameValuePair("body", verifi.getMerinfo()
					.getProductname()));
			packageParams
					.add(new BasicNameValuePair("mch_id", MCH_ID));
			packageParams.add(new BasicNameValuePair("nonce_str", nonceStr));
			packageParams.add(new BasicNameValuePair("notify_url", verifi
					.getNotifyurl()));
			packageParams.add(new BasicNameValuePair("out_trade_no", verifi
					.getOrderid()));
			packageParams.add(new BasicNameValuePair("spbill_create_ip", Tools
					.getLocalIpAddress()));
			// paymoney times 100, truncated by intValue: "12.34" gives 1234, and "0.015" gives
			// 1.5, which becomes 1.
			BigDecimal price = new BigDecimal(verifi.getPaymoney());
			// 单位为分
			price = price.multiply(new BigDecimal("100"));
			int payMoney = price.intValue();
			packageParams.add(new BasicNameValuePair("total_fee", String
					.valueOf(payMoney)));
			packageParams.add(new BasicNameValuePair("trade_type", "APP"));

			String sign = genPackageSign(packageParams);
			packageParams.add(new BasicNameValuePair("sign", sign));

			String xmlstring = toXml(packageParams);

			// Bytes in the platform default charset are read back as ISO-8859-1 at one char per
			// byte, so ASCII-only XML comes out unchanged.
			String result = new String(xmlstring.toString().getBytes(),
					"ISO8859-1");
			return result;

		} catch (Exception e) {
			Log.e(TAG, "genProductArgs fail, ex = " + e.getMessage());
			return null;
		}

	}

	// 生成微信支付请求并签名
	final void genPayReq() {
		// Needs resultunifiedorder and the req built in init, and uses a fresh nonce and the
		// current timestamp on each call.
		req.appId = APP_ID;
		req.partnerId = MCH_ID;
		req.prepayId = resultunifiedorder.get("prepay_id");
		req.packageValue = "Sign=WXPay";
		req.nonceStr = genNonceStr();
		req.timeStamp = String.valueOf(genTimeStamp());

		// Keys are added in alphabetical order because genAppSign signs the list in the order
		// given.
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

		req.sign = genAppSign(signParams);

		sb.append("sign\n" + req.sign + "\n\n");

		Log.i(TAG, signParams.toString());

	}

	// 发送支付请求到微信
	final void sendPayReq() {
		// Sends req as genPayReq last built it, registering the same app id again first.
		msgApi.registerApp(APP_ID);
		msgApi.sendReq(req);
	}

}
