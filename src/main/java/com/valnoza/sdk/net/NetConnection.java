/*
 * Sends the SDK's payment requests to the server as HTTPS form posts and turns each JSON reply
 * into a Netable. Every public method follows the same path: it builds a fresh list of name/value
 * pairs from the caller's data (a HashMap, plain arguments, or the MerInfo held by a Netable),
 * posts the list through the shared HttpsGetAndSent to WEB_IP plus an endpoint path, and parses
 * the reply with the shared NetAnalytic. Five methods sign their own fields: debit, credit, bank
 * confirm, protocol and status query. Each joins its fields in a fixed order, appends the
 * Netable's md5key and hashes the result with CryptTool.md5Digest; the other methods forward an
 * md5 value they are given. Verification, lookup and status-query calls try up to three times,
 * while order-submitting calls try once. Fields are assigned only in the constructor, so one
 * instance can serve successive calls.
 */
package com.valnoza.sdk.net;

import android.content.Context;

import com.valnoza.sdk.entities.MerInfo;
import com.valnoza.sdk.entities.Netable;
import com.valnoza.sdk.util.L;
import com.valnoza.sdk.util.encode.CryptTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * @category 与网络交互
 */
public class NetConnection {
	/**
	 * Log tag used only by getWxOrAliResult; every other method logs through L.D with a numeric
	 * prefix instead.
	 */
	final String TAG = "NetConnection";

	/**
	 * Kept from the constructor, where it is handed to HttpGetAndSent.
	 */
	Context context = null;

	/**
	 * Shared reply parser used by every request method. An exception from its jsonObj is what
	 * counts as a failed attempt in the retry loops.
	 */
	NetAnalytic mInfoAnalysis = null;

	HttpGetAndSent mHttpGetAndSent = null;

	/**
	 * HTTPS client that carries the connect and read timeouts given to the constructor; all twelve
	 * request methods post through it.
	 */
	HttpsGetAndSent mHttps = null;

	String parameters = null;

	/**
	 * 服务端公共地址前缀（服务器地址取系统属性valnoza.host，默认本机）
	 */
	private final String WEB_IP = System.getProperty("valnoza.host", "http://127.0.0.1:8089") + "/service/";

	/**
	 * 构造
	 * 
	 * @param context
	 * @param connectTimeout
	 * @param readOutTime
	 */
	public NetConnection(Context context, int connectTimeout, int readOutTime) {
		this.context = context;
		// The helpers are built once here, so the timeouts cannot change for the lifetime of this
		// instance.
		this.mInfoAnalysis = new NetAnalytic();
		this.mHttpGetAndSent = new HttpGetAndSent(context);
		this.mHttps = new HttpsGetAndSent(connectTimeout, readOutTime);

	}

	/***
	 * 订单类验证接口(此接口用于商家信息的加密验证，验证加密信息是否匹配)
	 * 
	 * @param map
	 * @return
	 */
	public Netable orderVerifi(HashMap<String, String> map) {
		// Starts as an empty Netable and is replaced only when a reply parses, so the caller gets
		// an empty object rather than null if all three attempts fail.
		Netable mNetable = new Netable();

		// Makes up to three attempts, with no delay between them. For example, if reply 1 fails to
		// parse and reply 2 parses, two posts are made and reply 2's result is returned.
		for (int i = 0; i < 3; i++) {
			// The list is rebuilt on each attempt from the map. A key missing from the map becomes
			// a pair with a null value.
			List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
			postParameters.add(new BasicNameValuePair("version",
					"1.0"));
			postParameters.add(new BasicNameValuePair("merid", map
					.get("merid")));
			postParameters.add(new BasicNameValuePair("mername", map
					.get("mername")));
			postParameters.add(new BasicNameValuePair("policyid", map
					.get("policyid")));
			postParameters.add(new BasicNameValuePair("merorderid", map
					.get("merorderid")));
			postParameters.add(new BasicNameValuePair("paymoney", map
					.get("paymoney")));
			postParameters.add(new BasicNameValuePair("productname",
					map.get("productname")));
			postParameters.add(new BasicNameValuePair("productdesc",
					map.get("productdesc")));
			postParameters.add(new BasicNameValuePair("userid", map
					.get("userid")));
			postParameters.add(new BasicNameValuePair("username", map
					.get("username")));
			postParameters.add(new BasicNameValuePair("email", map
					.get("email")));
			postParameters.add(new BasicNameValuePair("phone", map
					.get("phone")));
			postParameters.add(new BasicNameValuePair("extra", map
					.get("extra")));
			postParameters.add(new BasicNameValuePair("custom", map
					.get("custom")));
			// The md5 value is taken from the caller's map unchanged; this method computes no
			// signature of its own.
			postParameters.add(new BasicNameValuePair("md5", map
					.get("md5")));

			// Each endpoint is WEB_IP joined with a path under app/, so the server location is
			// controlled only by WEB_IP.
			String netBackJson = mHttps.requestHttpsPost(postParameters, WEB_IP + "app/orderDataCheck.jsp");
			// The raw reply is logged before parsing, so a failed parse can be matched to the text
			// that caused it.
			L.D("4" + "网络返回::" + netBackJson);
			try {
				// Only a parse failure here is retried. The post call sits outside the try, so an
				// exception thrown by requestHttpsPost leaves the method instead of being retried.
				mNetable = mInfoAnalysis.jsonObj(netBackJson);
				// 跳出某次循环
				i = 3;
			} catch (Exception e) {
				e.printStackTrace();
				L.D("4"+"单次错误:", "..");
				continue;
			}
		}

		L.D("4"+" :", "ok");
		return mNetable;
	}

	/**
	 * 话费充值卡面额信息
	 * 
	 * @param netable
	 * @param md5
	 * @return
	 */
	public Netable rechargeNumber(Netable netable, String md5) {

		// getMerinfo() is dereferenced before anything else, so netable and its MerInfo must be
		// non-null.
		L.D("MERID:" + netable.getMerinfo().getMerid() + ",mac:" + md5
				+ ",PAYMONEY:" + netable.getPaymoney());
		// Stays null if none of the three replies parses.
		Netable mNetable = null;
		// Uses the same three-attempt loop as orderVerifi, but sends only the merchant id, the
		// amount and the md5 supplied by the caller.
		for (int i = 0; i < 3; i++) {
			List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
			postParameters.add(new BasicNameValuePair("merid", netable
					.getMerinfo().getMerid()));
			postParameters.add(new BasicNameValuePair("paymoney",
					netable.getPaymoney()));
			postParameters.add(new BasicNameValuePair("md5", md5));

			String netBackJson = mHttps.requestHttpsPost(postParameters, WEB_IP + "app/phoneCardMoney.jsp");
			L.D("5" + "网络返回::" + netBackJson);
			try {
				mNetable = mInfoAnalysis.jsonObj(netBackJson);
				// 跳出某次循环
				i = 3;
			} catch (Exception e) {
				e.printStackTrace();
				L.D("5"+"单次错误:", "..");
				continue;
			}
		}

		L.D("5"+" :", "ok");
		return mNetable;
	}

	/**
	 * 游戏点卡金额判断面信息
	 * 
	 * @param netable
	 * @param md5
	 * @return
	 */
	public Netable playNumber(Netable netable, String md5) {

		L.D("MERID:" + netable.getMerinfo().getMerid() + ",mac:" + md5
				+ ",PAYMONEY:" + netable.getPaymoney());
		// Stays null if none of the three replies parses.
		Netable mNetable = null;
		for (int i = 0; i < 3; i++) {
			List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
			postParameters.add(new BasicNameValuePair("merid", netable
					.getMerinfo().getMerid()));
			postParameters.add(new BasicNameValuePair("paymoney",
					netable.getPaymoney()));
			postParameters.add(new BasicNameValuePair("md5", md5));

			// Differs from rechargeNumber only in this endpoint and the log prefix.
			String netBackJson = mHttps.requestHttpsPost(postParameters, WEB_IP + "app/gameCardType.jsp");
			L.D("6" + "网络返回::" + netBackJson);
			try {
				mNetable = mInfoAnalysis.jsonObj(netBackJson);
				// 跳出某次循环
				i = 3;
			} catch (Exception e) {
				e.printStackTrace();
				L.D("6"+"单次错误:", "..");
				continue;
			}
		}

		L.D("6"+" :", "ok");
		return mNetable;
	}

	/**
	 * 提交卡类支付订单
	 * 
	 * @param mNetable
	 * @param map
	 * @return
	 */
	public Netable payment(Netable mNetable, HashMap<String, String> map) {

		// Starts as an empty Netable, so a reply that fails to parse leads to an empty object, not
		// null.
		Netable mNetableTemp = new Netable();

		// The order fields come from the stored MerInfo rather than the map; the map supplies only
		// the card fields further down.
		MerInfo mMerInfo = mNetable.getMerinfo();

		// Runs exactly once: a parse failure is not retried and falls through to the return.
		for (int i = 0; i <= 0; i++) {
			List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
			postParameters.add(new BasicNameValuePair("version",
					"1.0"));
			postParameters.add(new BasicNameValuePair("merid",
					mMerInfo.getMerid()));
			postParameters.add(new BasicNameValuePair("mername",
					mMerInfo.getMername()));
			postParameters.add(new BasicNameValuePair("policyid",
					mMerInfo.getPolicyid()));
			postParameters.add(new BasicNameValuePair("merorderid",
					mMerInfo.getMerorderid()));
			postParameters.add(new BasicNameValuePair("paymoney",
					mMerInfo.getPaymoney()));
			postParameters.add(new BasicNameValuePair("productname",
					mMerInfo.getProductname()));
			postParameters.add(new BasicNameValuePair("productdesc",
					mMerInfo.getProductdesc()));
			postParameters.add(new BasicNameValuePair("userid",
					mMerInfo.getUserid()));
			postParameters.add(new BasicNameValuePair("username",
					mMerInfo.getUsername()));
			postParameters.add(new BasicNameValuePair("email",
					mMerInfo.getEmail()));
			postParameters.add(new BasicNameValuePair("phone",
					mMerInfo.getPhone()));
			postParameters.add(new BasicNameValuePair("extra",
					mMerInfo.getExtra()));
			postParameters.add(new BasicNameValuePair("custom",
					mMerInfo.getCustom()));

			postParameters.add(new BasicNameValuePair("md5", mMerInfo
					.getMd5()));
			// The card fields are read from the map keys card, cardclass, cardid, cardpassword and
			// cardmoney, and any missing key is sent with a null value.
			postParameters.add(new BasicNameValuePair("card", map
					.get("card")));
			postParameters.add(new BasicNameValuePair("cardclass", map
					.get("cardclass")));
			postParameters.add(new BasicNameValuePair("cardid", map
					.get("cardid")));
			postParameters.add(new BasicNameValuePair("cardpassword",
					map.get("cardpassword")));
			postParameters.add(new BasicNameValuePair("cardmoney", map
					.get("cardmoney")));

			L.D("参数::" + mMerInfo.getPaymoney());

			String netBackJson = mHttps.requestHttpsPost(postParameters, WEB_IP + "app/orderPayment.jsp");
			L.D("7"+"网络返回::" + netBackJson);
			try {
				mNetableTemp = mInfoAnalysis.jsonObj(netBackJson);
				// 跳出某次循环
				i = 1;
			} catch (Exception e) {
				e.printStackTrace();
				L.D("7"+"单次错误:", "..");
				continue;
			}
		}

		L.D("7"+" :", "ok");
		return mNetableTemp;
	}

	/**
	 * 快捷验证接口(该接口用于信用卡和借记卡的信息获取)
	 * 
	 * @return
	 */
	public Netable quickPayment(Netable mNetable, String cardtype) {

		// Stays null if the single reply fails to parse.
		Netable mNetableTemp = null;

		MerInfo mMerInfo = mNetable.getMerinfo();

		// Single attempt, as in payment.
		for (int i = 0; i <= 0; i++) {
			List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
			postParameters.add(new BasicNameValuePair("version",
					"1.0"));
			postParameters.add(new BasicNameValuePair("merid",
					mMerInfo.getMerid()));
			postParameters.add(new BasicNameValuePair("mername",
					mMerInfo.getMername()));
			postParameters.add(new BasicNameValuePair("policyid",
					mMerInfo.getPolicyid()));
			postParameters.add(new BasicNameValuePair("merorderid",
					mMerInfo.getMerorderid()));
			postParameters.add(new BasicNameValuePair("paymoney",
					mMerInfo.getPaymoney()));
			postParameters.add(new BasicNameValuePair("productname",
					mMerInfo.getProductname()));
			postParameters.add(new BasicNameValuePair("productdesc",
					mMerInfo.getProductdesc()));
			postParameters.add(new BasicNameValuePair("userid",
					mMerInfo.getUserid()));
			postParameters.add(new BasicNameValuePair("username",
					mMerInfo.getUsername()));
			postParameters.add(new BasicNameValuePair("email",
					mMerInfo.getEmail()));
			postParameters.add(new BasicNameValuePair("phone",
					mMerInfo.getPhone()));
			postParameters.add(new BasicNameValuePair("extra",
					mMerInfo.getExtra()));
			postParameters.add(new BasicNameValuePair("custom",
					mMerInfo.getCustom()));

			postParameters.add(new BasicNameValuePair("md5", mMerInfo
					.getMd5()));
			// Sends the same order fields as payment, but replaces the card details with cardtype.
			postParameters.add(new BasicNameValuePair("cardtype",
					cardtype));

			String netBackJson = mHttps.requestHttpsPost(postParameters, WEB_IP + "app/paymentOrders.jsp");
			L.D("8"+"网络返回::" + netBackJson);
			try {
				mNetableTemp = mInfoAnalysis.jsonObj(netBackJson);
				// 跳出某次循环
				i = 1;
			} catch (Exception e) {
				e.printStackTrace();
				L.D("8"+"单次错误:", "..");
				continue;
			}
		}

		L.D("8"+" :", "ok");
		return mNetableTemp;
	}
	
	/**
	 * 快捷验证接口(该接口用于扫码支付)
	 * 
	 * @return
	 */
	public Netable scanCodePayment(Netable mNetable, String cardtype) {

		Netable mNetableTemp = null;

		MerInfo mMerInfo = mNetable.getMerinfo();

		// Single attempt. The request body is the same as in quickPayment; only the endpoint
		// differs, and the log prefix 8 is reused.
		for (int i = 0; i <= 0; i++) {
			List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
			postParameters.add(new BasicNameValuePair("version",
					"1.0"));
			postParameters.add(new BasicNameValuePair("merid",
					mMerInfo.getMerid()));
			postParameters.add(new BasicNameValuePair("mername",
					mMerInfo.getMername()));
			postParameters.add(new BasicNameValuePair("policyid",
					mMerInfo.getPolicyid()));
			postParameters.add(new BasicNameValuePair("merorderid",
					mMerInfo.getMerorderid()));
			postParameters.add(new BasicNameValuePair("paymoney",
					mMerInfo.getPaymoney()));
			postParameters.add(new BasicNameValuePair("productname",
					mMerInfo.getProductname()));
			postParameters.add(new BasicNameValuePair("productdesc",
					mMerInfo.getProductdesc()));
			postParameters.add(new BasicNameValuePair("userid",
					mMerInfo.getUserid()));
			postParameters.add(new BasicNameValuePair("username",
					mMerInfo.getUsername()));
			postParameters.add(new BasicNameValuePair("email",
					mMerInfo.getEmail()));
			postParameters.add(new BasicNameValuePair("phone",
					mMerInfo.getPhone()));
			postParameters.add(new BasicNameValuePair("extra",
					mMerInfo.getExtra()));
			postParameters.add(new BasicNameValuePair("custom",
					mMerInfo.getCustom()));

			postParameters.add(new BasicNameValuePair("md5", mMerInfo
					.getMd5()));
			postParameters.add(new BasicNameValuePair("cardtype",
					cardtype));

			String netBackJson = mHttps.requestHttpsPost(postParameters, WEB_IP + "app/scanCodeOrders.jsp");
			L.D("8"+"网络返回::" + netBackJson);
			try {
				mNetableTemp = mInfoAnalysis.jsonObj(netBackJson);
				// 跳出某次循环
				i = 1;
			} catch (Exception e) {
				e.printStackTrace();
				L.D("8"+"单次错误:", "..");
				continue;
			}
		}

		L.D("8"+" :", "ok");
		return mNetableTemp;
	}
	
	/**
	 * 快捷验证接口(该接口用于微信和支付宝支付)
	 * 
	 * @return
	 */
	public Netable thirdPartyPayOrders(Netable mNetable, String cardtype) {

		Netable mNetableTemp = null;

		MerInfo mMerInfo = mNetable.getMerinfo();

		// Single attempt, with the same request body as quickPayment posted to its own endpoint.
		for (int i = 0; i <= 0; i++) {
			List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
			postParameters.add(new BasicNameValuePair("version",
					"1.0"));
			postParameters.add(new BasicNameValuePair("merid",
					mMerInfo.getMerid()));
			postParameters.add(new BasicNameValuePair("mername",
					mMerInfo.getMername()));
			postParameters.add(new BasicNameValuePair("policyid",
					mMerInfo.getPolicyid()));
			postParameters.add(new BasicNameValuePair("merorderid",
					mMerInfo.getMerorderid()));
			postParameters.add(new BasicNameValuePair("paymoney",
					mMerInfo.getPaymoney()));
			postParameters.add(new BasicNameValuePair("productname",
					mMerInfo.getProductname()));
			postParameters.add(new BasicNameValuePair("productdesc",
					mMerInfo.getProductdesc()));
			postParameters.add(new BasicNameValuePair("userid",
					mMerInfo.getUserid()));
			postParameters.add(new BasicNameValuePair("username",
					mMerInfo.getUsername()));
			postParameters.add(new BasicNameValuePair("email",
					mMerInfo.getEmail()));
			postParameters.add(new BasicNameValuePair("phone",
					mMerInfo.getPhone()));
			postParameters.add(new BasicNameValuePair("extra",
					mMerInfo.getExtra()));
			postParameters.add(new BasicNameValuePair("custom",
					mMerInfo.getCustom()));

			postParameters.add(new BasicNameValuePair("md5", mMerInfo
					.getMd5()));
			postParameters.add(new BasicNameValuePair("cardtype",
					cardtype));

			String netBackJson = mHttps.requestHttpsPost(postParameters, WEB_IP + "app/thirdPartyPayOrders.jsp");
			L.D("8"+"网络返回::" + netBackJson);
			try {
				mNetableTemp = mInfoAnalysis.jsonObj(netBackJson);
				// 跳出某次循环
				i = 1;
			} catch (Exception e) {
				e.printStackTrace();
				L.D("8"+"单次错误:", "..");
				continue;
			}
		}

		L.D("8"+" :", "ok");
		return mNetableTemp;
	}

	/**
	 * 9.借记卡支付接收短信接口
	 * 
	 * @param netable
	 * @param orderid
	 * @param cardno
	 * @param certno
	 * @param owner
	 * @param bankphone
	 * @return
	 */
	public Netable debitPhonecode(Netable netable, String orderid,
			String cardno, String certno, String owner, String bankphone) {
		// cardno, owner, certno and bankphone pass through mask, so their values never reach the
		// log; the other fields are logged as given.
		MerInfo mMerInfo = netable.getMerinfo();
		L.D("Constants.MERID:" + mMerInfo.getMerid());
		L.D("Constants.CARDNO:" + mask(cardno));
		L.D("Constants.OWNER:" + mask(owner));
		L.D("Constants.CERTNO:" + mask(certno));
		L.D("Constants.BANKPHONE:" + mask(bankphone));
		L.D("Constants.ORDERID:" + orderid);
		L.D("Constants.PAYMONEY:" + netable.getPaymoney());
		L.D("Constants.PRODUCTNAME:" + mMerInfo.getProductname());
		L.D("Constants.PRODUCTDESC:" + mMerInfo.getProductdesc());
		L.D("Constants.MD5:" + mMerInfo.getMd5());
		// 固定拼接方式：（merid=…&cardno=…&owner=..&certno=..&bankphone=..&orderid=..&paymoney=..&
		// productname =..&productdesc=..）再拼接MD5KEY，md5算法加密
		String mac = "merid=" + mMerInfo.getMerid() + "&cardno=" + cardno
				+ "&owner=" + owner + "&certno=" + certno + "&bankphone="
				+ bankphone + "&orderid=" + orderid + "&paymoney="
				+ netable.getPaymoney() + "&productname="
				+ mMerInfo.getProductname() + "&productdesc="
				+ mMerInfo.getProductdesc() + netable.getMd5key();

		// The digest replaces the joined string. Because the hash is taken over that exact text,
		// any change to field order, names or separators changes the result.
		try {
			mac = CryptTool.md5Digest(mac);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Netable mNetable = null;

		// Single attempt; returns null if the reply fails to parse.
		for (int i = 0; i <= 0; i++) {
			List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
			postParameters.add(new BasicNameValuePair("merid", mMerInfo
					.getMerid()));
			postParameters.add(new BasicNameValuePair("cardno", cardno));
			postParameters.add(new BasicNameValuePair("owner", owner));
			postParameters.add(new BasicNameValuePair("certno", certno));
			postParameters.add(new BasicNameValuePair("bankphone",
					bankphone));
			postParameters.add(new BasicNameValuePair("orderid", orderid));
			postParameters.add(new BasicNameValuePair("paymoney", netable
					.getPaymoney()));
			postParameters.add(new BasicNameValuePair("productname",
					mMerInfo.getProductname()));
			postParameters.add(new BasicNameValuePair("productdesc",
					mMerInfo.getProductdesc()));
			// This md5 parameter carries the digest computed above, not MerInfo's md5.
			postParameters.add(new BasicNameValuePair("md5", mac));

			String netBackJson = mHttps.requestHttpsPost(postParameters, WEB_IP + "app/debitphonecode.jsp");
			L.D("9"+"网络返回::" + netBackJson);
			try {
				mNetable = mInfoAnalysis.jsonObj(netBackJson);
				// 跳出某次循环
				i = 1;
			} catch (Exception e) {
				e.printStackTrace();
				L.D("9"+"单次错误:", "..");
				continue;
			}
		}

		L.D("9"+" :", "ok");
		return mNetable;
	}

	/**
	 * 10.信用卡支付接收短信接口
	 * 
	 * @param netable
	 * @param orderid
	 * @param cardno
	 * @param certno
	 * @param owner
	 * @param bankphone
	 * @param validthru
	 * @param cvv2
	 * @return
	 */
	public Netable creditPhonecode(Netable netable, String orderid,
			String cardno, String certno, String owner, String bankphone,
			String validthru, String cvv2) {
		// Logs the same masked and unmasked fields as debitPhonecode, except that MerInfo's md5 is
		// not logged.
		MerInfo mMerInfo = netable.getMerinfo();
		L.D("Constants.MERID:" + mMerInfo.getMerid());
		L.D("Constants.CARDNO:" + mask(cardno));
		L.D("Constants.OWNER:" + mask(owner));
		L.D("Constants.CERTNO:" + mask(certno));
		L.D("Constants.BANKPHONE:" + mask(bankphone));
		L.D("Constants.ORDERID:" + orderid);
		L.D("Constants.PAYMONEY:" + netable.getPaymoney());
		L.D("Constants.PRODUCTNAME:" + mMerInfo.getProductname());
		L.D("Constants.PRODUCTDESC:" + mMerInfo.getProductdesc());

		// 固定拼接方式：merid=…&cardno=…&validthru=…&cvv2=…&owner=..
		// &certno=..&bankphone=..&orderid=..&paymoney=..&productname =..&productdesc=..）再拼接MD5KEY，md5算法加密
		String mac = "merid=" + mMerInfo.getMerid() + "&cardno=" + cardno
				+ "&validthru=" + validthru + "&cvv2=" + cvv2 + "&owner="
				+ owner + "&certno=" + certno + "&bankphone=" + bankphone
				+ "&orderid=" + orderid + "&paymoney=" + netable.getPaymoney()
				+ "&productname=" + mMerInfo.getProductname() + "&productdesc="
				+ mMerInfo.getProductdesc() + netable.getMd5key();

		// In the signed string, validthru and cvv2 sit right after cardno, but they are added last
		// to the post list. Only the signed string's order affects the digest.
		try {
			mac = CryptTool.md5Digest(mac);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Netable mNetable = null;

		// Single attempt; returns null if the reply fails to parse.
		for (int i = 0; i <= 0; i++) {
			List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
			postParameters.add(new BasicNameValuePair("merid", mMerInfo
					.getMerid()));
			postParameters.add(new BasicNameValuePair("cardno", cardno));
			postParameters.add(new BasicNameValuePair("owner", owner));
			postParameters.add(new BasicNameValuePair("certno", certno));
			postParameters.add(new BasicNameValuePair("bankphone",
					bankphone));
			postParameters.add(new BasicNameValuePair("orderid", orderid));
			postParameters.add(new BasicNameValuePair("paymoney", netable
					.getPaymoney()));
			postParameters.add(new BasicNameValuePair("productname",
					mMerInfo.getProductname()));
			postParameters.add(new BasicNameValuePair("productdesc",
					mMerInfo.getProductdesc()));
			postParameters
					.add(new BasicNameValuePair("validthru", validthru));
			postParameters.add(new BasicNameValuePair("cvv2", cvv2));
			postParameters.add(new BasicNameValuePair("md5", mac));

			String netBackJson = mHttps.requestHttpsPost(postParameters, WEB_IP + "app/creditphonecode.jsp");
			L.D("10"+"网络返回::" + netBackJson);
			try {
				mNetable = mInfoAnalysis.jsonObj(netBackJson);
				// 跳出某次循环
				i = 1;
			} catch (Exception e) {
				e.printStackTrace();
				L.D("10"+"单次错误:", "..");
				continue;
			}
		}

		L.D("10"+" :", "ok");
		return mNetable;
	}

	/**
	 * 11.银行卡支付接收提交参数接口
	 * 
	 * @param netable
	 * @param orderid
	 * @param checkcode
	 * @return
	 */

	public Netable bankPayment(Netable netable, String orderid, String checkcode) {
		MerInfo mMerInfo = netable.getMerinfo();

		// 固定拼接方式：（merid=…&orderid=..&checkcode=..）再拼接MD5KEY，md5算法加密
		String mac = "merid=" + mMerInfo.getMerid() + "&orderid=" + orderid
				+ "&checkcode=" + checkcode + netable.getMd5key();
		// Worked example: with merid M1, orderid O1 and checkcode 123, the hashed input is
		// merid=M1&orderid=O1&checkcode=123 followed directly by the md5key text. A null argument
		// would appear in it as the text null.
		try {
			mac = CryptTool.md5Digest(mac);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		Netable mnetable = null;

		// Single attempt; returns null if the reply fails to parse.
		for (int i = 0; i <= 0; i++) {
			List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
			postParameters.add(new BasicNameValuePair("merid", mMerInfo
					.getMerid()));
			postParameters.add(new BasicNameValuePair("orderid", orderid));
			postParameters.add(new BasicNameValuePair("checkcode", checkcode));
			postParameters.add(new BasicNameValuePair("md5", mac));

			String netBackJson = mHttps.requestHttpsPost(postParameters, WEB_IP + "app/confirmsubmit.jsp");
			L.D("11"+"网络返回::" + netBackJson);
			try {
				mnetable = mInfoAnalysis.jsonObj(netBackJson);
				// 跳出某次循环
				i = 1;
			} catch (Exception e) {
				e.printStackTrace();
				L.D("11"+"单次错误:", "..");
				continue;
			}
		}

		L.D("11"+" :", "ok");
		return mnetable;
	}

	/**
	 * 12.该函数用于服务协议动态展示
	 * @param netable
	 * @param paychannel
	 * @param protocol
	 * @return
	 */
	public Netable serviceProtocol(Netable netable, String paychannel, String protocol) {
		
		MerInfo mMerInfo = netable.getMerinfo();
		// 固定拼接方式：（merid=..&paychannel=..&protocol=..）再拼接MD5KEY，md5算法加密
		String mac = "merid=" + mMerInfo.getMerid() + "&paychannel=" + paychannel
				+ "&protocol=" + protocol + netable.getMd5key();
		// The digest is computed once, before the loop, because its inputs do not change between
		// attempts.
		try {
			mac = CryptTool.md5Digest(mac);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	
		Netable mnetable = null;
		
		// Makes up to three attempts with the same signed body, and returns null if none parses.
		for (int i = 0; i < 3; i++) {
			List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
			postParameters.add(new BasicNameValuePair("merid", mMerInfo.getMerid()));
			postParameters.add(new BasicNameValuePair("paychannel", paychannel));
			postParameters.add(new BasicNameValuePair("protocol", protocol));
			postParameters.add(new BasicNameValuePair("md5", mac));

			String netBackJson = mHttps.requestHttpsPost(postParameters, WEB_IP + "app/serviceProtocol.jsp");
			L.D("12"+"网络返回::" + netBackJson);
			try {
				mnetable = mInfoAnalysis.jsonObj(netBackJson);
				// 跳出某次循环
				i = 3;
			} catch (Exception e) {
				e.printStackTrace();
				L.D("12"+"单次错误:", "..");
				continue;
			}
		}

		L.D("12"+" :", "ok");
		return mnetable;
	}
	
	/**
	 * 查询微信，支付宝是否支付成功
	 * @param netable
	 */
	public Netable getWxOrAliResult(Netable netable){
		MerInfo mMerInfo = netable.getMerinfo();
		// merorderid is read from MerInfo and orderid from the Netable itself; both go into the
		// signature and the post.
		String merorderid = netable.getMerinfo().getMerorderid();
		String orderid = netable.getOrderid();
		// 固定拼接方式：（merid=..&merorderid=..&orderid=..）再拼接MD5KEY，md5算法加密
		String md5 = "merid=" + mMerInfo.getMerid() + "&merorderid="
				+ merorderid + "&orderid=" + orderid + netable.getMd5key();
		// The hashed input is merid, merorderid and orderid in that order, followed directly by
		// md5key.
		try {
			md5 = CryptTool.md5Digest(md5);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		Netable mnetable = null;

		// Makes up to three attempts; unlike the other retrying methods, this one waits after each
		// failure.
		for (int i = 0; i < 3; i++) {
			List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
			postParameters.add(new BasicNameValuePair("merid", mMerInfo
					.getMerid()));
			postParameters
					.add(new BasicNameValuePair("merorderid", merorderid));
			postParameters.add(new BasicNameValuePair("orderid", orderid));
			postParameters.add(new BasicNameValuePair("md5", md5));

			String netBackJson = mHttps.requestHttpsPost(postParameters, WEB_IP + "app/queryOrderState.jsp");
			L.D(TAG, "网络返回"+netBackJson);
			try {
				mnetable = mInfoAnalysis.jsonObj(netBackJson);
				// 跳出某次循环
				i = 3;
			} catch (Exception e) {
				e.printStackTrace();
				// 重试前按已失败次数递增等待
				long time = i*1000;
				// The wait follows the index of the failed attempt: 0 ms after the first failure,
				// 1000 ms after the second and 2000 ms after the third. Three failures therefore
				// spend about 3 seconds sleeping, including a wait just before the loop ends.
				try {
					Thread.sleep(time);
				} catch (InterruptedException e2) {
					// An interrupt cuts the wait short, and the next attempt still runs.
					e2.printStackTrace();
				}
				L.D(TAG, "单次错误"+e);
				continue;
			}
		}
		// Logs the result, which is null when all three attempts failed.
		L.D(TAG, "查询订单结束"+mnetable);
		return mnetable;
	}

	/**
	 * Reveals only whether the value is null. A null becomes the text null, and any other value,
	 * even an empty one, becomes four asterisks, so the log shows neither the content nor the
	 * length.
	 */
	private static String mask(String s) {
		return s == null ? "null" : "****";
	}

}
