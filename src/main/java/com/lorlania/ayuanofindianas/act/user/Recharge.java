/*
 * Creates a recharge order on the server and hands the reply to a payment SDK or a web page.
 * `recharge` validates the amount, and `refreshData` asks the protocol layer for an order. Its
 * callback then picks a launcher by recharge type: `genPayReq`/`sendPayReq` for both WeChat types,
 * `startJHFPay`, `alipayPay` or `jdPay`, and any other type opens `WebViewAct`. `from`, `msgApi`
 * and `req` are static and are replaced by each constructor, so the most recently built instance
 * decides what the WeChat path sends and reports. Alipay runs on a worker thread and posts its
 * result back through `alipayHandler`.
 */
package com.lorlania.ayuanofindianas.act.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.MyApplication;
import com.lorlania.ayuanofindianas.MyHttpCache;
import com.lorlania.ayuanofindianas.act.main.WebViewAct;
import com.lorlania.ayuanofindianas.bean.AlipayBean;
import com.lorlania.ayuanofindianas.bean.JDRechargeBean;
import com.lorlania.ayuanofindianas.bean.JHFBean;
import com.lorlania.ayuanofindianas.bean.WXRechargeBean;
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;
import com.lorlania.ayuanofindianas.wxapi.WXPayEntryActivity;
import com.valnoza.sdk.ValnoZaInterface;
import com.valnoza.sdk.entities.PayResult;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.wangyin.wepay.TradeInfo;
import com.wangyin.wepay.WePay;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class Recharge {
	/**
	 * Static and overwritten by every constructor; `sendPayReq` and the web-view intent read
	 * whichever value was set last.
	 */
	public static String from;
	private MyApplication myApp;
	private Context context;
	/**
	 * Static handles shared by all instances; `genPayReq` fills this single request in place, so
	 * the constructor must have run before any WeChat payment.
	 */
	private static IWXAPI msgApi;// 用于注册app到微信
	static PayReq req;// 微信支付请求参数

	static Map<String, String> resultunifiedorder;
	/**
	 * Message `what` value that tags the Alipay result posted from the payment thread to
	 * `alipayHandler`.
	 */
	private static final int SDK_PAY_FLAG = 1;

	/**
	 * Host activity handed to the Alipay, WePay and JHF SDKs when they start their payment
	 * screens.
	 */
	public Activity fromActivity;

	/**
	 * Builds the WeChat API object and a fresh empty request each time, replacing those of any
	 * earlier instance.
	 */
	public Recharge(MyApplication myApp, Context context,
			String from, Activity fromActivity) {
		this.context = context;
		this.myApp = myApp;
		Recharge.from = from;
		this.fromActivity = fromActivity;
		msgApi = WXAPIFactory.createWXAPI(context, null);

		req = new PayReq();
		msgApi.registerApp("YOUR_WX_APP_ID");
	}

	// recharge_money 充值金额,recharge_type 充值类型 ZWX_WX_APP JHF_APP WX_APP ZFB_APP JD_APP，其他类型打开网页支付
	public void recharge(String recharge_money, String recharge_type) {

		// Only the empty string and the exact text "0" are rejected here; "00" or "0.0" is not
		// equal to "0" and goes on to the server.
		if (recharge_money.length() == 0) {
			myApp.showToastInfo("充值金额必须大于0");
		} else {
			if (recharge_money.equals("0")) {
				myApp.showToastInfo("充值金额必须大于0");
			} else {
				System.out.println("recharge_money   " + recharge_money
						+ "--------" + recharge_type);
				refreshData(recharge_money, recharge_type);
			}
		}

	}

	/**
	 * Requires `context` to be a `MyActivity`, because it is cast to show and hide the progress
	 * dialog; the dialog is hidden at the start of the callback whatever the outcome.
	 */
	private void refreshData(final String recharge_money, final String recharge_type) {
		
		((MyActivity) context).showProgressDialog();

		myApp.getProtocol().requestUserInfoRecharge(context, true,
				recharge_money, recharge_type, null, null,
				new MyHttpCache.ResultListener() {

					@Override
					public boolean OnResult(boolean isSucc,
							ResultListenerCodeEnum code) {
						((MyActivity) context).hideProgressDialog();
						try {
							// A failed request returns false without a toast; the listener's
							// return value goes back to `MyHttpCache`.
							if (isSucc) {
								JSONObject rootJson = myApp.getProtocol()
										.fetchUserInfoRecharge();
								if (rootJson != null) {
									// Any `res_code` other than 1 counts as a server refusal, and
									// `res_msg` is shown instead of starting a payment.
									if (1 != rootJson.optInt("res_code")) {
										myApp.showToastInfo(rootJson
												.optString("res_msg"));
									} else {
										// This type reads camelCase keys (`partnerId`, `prepayId`,
										// `nonceStr`, `timeStamp`), while `WX_APP` reads lowercase
										// ones. The `package` value stored here is later replaced
										// by `genPayReq`.
										if (recharge_type
												.equals("ZWX_WX_APP")) {
											String result_json = rootJson.getString("result_json");
											JSONObject jsonObject = new JSONObject(result_json);
											WXRechargeBean wxRechargeBean;
											wxRechargeBean = new WXRechargeBean();
											wxRechargeBean.setAppId(jsonObject
													.optString("appId"));
											wxRechargeBean.setPartnerid(jsonObject
													.optString("partnerId"));
											wxRechargeBean.setPrepayid(jsonObject
													.optString("prepayId"));
											wxRechargeBean.setNoncestr(jsonObject
													.optString("nonceStr"));
											wxRechargeBean.setTimestamp(jsonObject
													.optString("timeStamp"));
											wxRechargeBean.setSign(jsonObject
													.optString("sign"));
											wxRechargeBean.setPackageValue(jsonObject.optString("package"));
											genPayReq(wxRechargeBean);
											
										} else if(recharge_type
												.equals("JHF_APP")){
											String result_json = rootJson
													.getString("result_json");
											// fastjson maps the nested JSON string straight onto
											// `JHFBean`.
											JHFBean jhfBean = JSON.parseObject(result_json, JHFBean.class);
											startJHFPay(jhfBean);
										}
										else if (recharge_type
												.equals("WX_APP")) {
											String result_json = rootJson.getString("result_json");
											JSONObject jsonObject = new JSONObject(result_json);
											WXRechargeBean rechargeBean = new WXRechargeBean();
		
											rechargeBean.setAppId(jsonObject.optString("appId"));
											rechargeBean.setPartnerid(jsonObject.optString("partnerid"));
											rechargeBean.setPrepayid(jsonObject.optString("prepayid"));
											rechargeBean.setNoncestr(jsonObject.optString("noncestr"));
											rechargeBean.setTimestamp(jsonObject.optString("timestamp"));
											rechargeBean.setSign(jsonObject.optString("sign"));
											genPayReq(rechargeBean);
										} else if (recharge_type
												.equals("ZFB_APP")) {
											String result_json = rootJson.getString("result_json");
											// The Alipay bean supplies the order message and its
											// signature, which `alipayPay` joins into one string.
											AlipayBean alipayBean = JSON.parseObject(result_json, AlipayBean.class);
											alipayPay(alipayBean);
										} else if(recharge_type.equals("JD_APP")){//走京东支付
											String result_json = rootJson.getString("result_json");
											JDRechargeBean jdRechargeBean = JSON.parseObject(result_json, JDRechargeBean.class);
											jdPay(jdRechargeBean);
										}
										else {
											// Every unrecognised type uses the top-level
											// `recharge_url` rather than `result_json`, and opens
											// it in `WebViewAct`.
											String url = rootJson
													.getString("recharge_url");
											Intent intent = new Intent(context,
													WebViewAct.class);
											intent.putExtra("url", url);
											intent.putExtra("from", from);
											intent.putExtra("barname", "第三方支付");
											context.startActivity(intent);
										}
									}
								} else {

									// A success flag with no cached reply body is reported to the
									// cache layer as a failure.
									return false;
								}
							} else {
								return false;
							}
						} catch (Exception e) {
							// A missing `result_json` or `recharge_url` makes `getString` throw,
							// which ends up here; the listener still returns true after the toast.
							myApp.showToastInfo("跳转第三方支付页面失败 "
									+ e.getMessage());
						}
						return true;
					}
				});
	}

	/**
	 * Copies the server's signed fields into the shared static request and sends it at once.
	 */
	private static void genPayReq(WXRechargeBean rechargeBean) {
		req.appId = rechargeBean.getAppId(); // 应用ID
		req.partnerId = rechargeBean.getPartnerid(); // 商户号
		req.prepayId = rechargeBean.getPrepayid(); // 预付款ID
		// Always the fixed value, whatever the bean's `packageValue` holds.
		req.packageValue = "Sign=WXPay"; // 扩展字段
		req.nonceStr = rechargeBean.getNoncestr(); // 随机字符串
		req.timeStamp = rechargeBean.getTimestamp(); // 时间戳
		req.sign = rechargeBean.getSign(); // 签名

		sendPayReq();
	}

	/**
	 * The app is registered again before sending. `isSeed` becomes true only when WeChat accepts
	 * the request and `from` is "pay", and it is reset to false in every other case.
	 */
	private static void sendPayReq() {
		msgApi.registerApp("YOUR_WX_APP_ID");
		if (msgApi.sendReq(req) && from.equals("pay")) {
			WXPayEntryActivity.isSeed = true;
		} else {
			WXPayEntryActivity.isSeed = false;
		}
	}
	
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that created
	 * this object, which is where the toasts are shown.
	 */
	@SuppressLint("HandlerLeak")
	private Handler alipayHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// `PayResult` splits the raw result string returned by `PayTask.pay` to get the
				// status code.
				PayResult payResult = new PayResult((String) msg.obj);

				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT)
							.show();
				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(context, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值判断为支付失败
						Toast.makeText(context, "支付失败",
								Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			default:
				break;
			}
		};
	};
	
	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	private void alipayPay(AlipayBean orderInfo) {
		
		/**
		 * 订单信息加上签名
		 */
		final String payInfo = orderInfo.getMsg() + "&sign=\"" + orderInfo.getSign()
				+ "\"&sign_type=\"" + "RSA\"";

		// `PayTask.pay` blocks until the user finishes, so it runs on its own thread and sends the
		// raw result back through the handler.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(fromActivity);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				alipayHandler.sendMessage(msg);
			}
		};

		// 在子线程中调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Copies the signed trade fields from the server reply into a `TradeInfo`. `WePay.pay` returns
	 * a message string, which is shown only when it is non-empty.
	 */
	public void jdPay(JDRechargeBean jdRechargeBean){
		TradeInfo tradeInfo = new TradeInfo();
		tradeInfo.token = jdRechargeBean.getToken();
		
		/** 
		 * 订单的自定义信息
		 */
		tradeInfo.merchantRemark = jdRechargeBean.getMerchantRemark();
		
		/** 
		 * 自定义商户JD PIN
		 */
		tradeInfo.merchantJdPin = jdRechargeBean.getMerchantJdPin();
		
		/** 
		 * 商户用户的唯一标识
		 */
		tradeInfo.merchantUserId = jdRechargeBean.getMerchantUserId();
		
		/** 
		 * 商户手机号
		 */
		tradeInfo.merchantMobile = jdRechargeBean.getMerchantMobile();
		
		/** 
		 * 商户号
		 */
		tradeInfo.merchantNum = jdRechargeBean.getMerchantNum();
		
		/** 
		 * 商户订单号
		 */
		tradeInfo.tradeNum = jdRechargeBean.getTradeNum();
		
		/** 
		 * 商品名称
		 */
		tradeInfo.tradeName = jdRechargeBean.getTradeName();
		
		/** 
		 * 商品描述
		 */
		tradeInfo.tradeDescription = jdRechargeBean.getTradeDescription();
		
		/** 
		 * 交易时间
		 */
		tradeInfo.tradeTime = jdRechargeBean.getTradeTime();
		
		/** 
		 * 交易金额
		 */
		tradeInfo.tradeAmount = jdRechargeBean.getTradeAmount();
		
		/** 
		 * 币种
		 */
		tradeInfo.currency = jdRechargeBean.getCurrency();
		
		/** 
		 * 异步通知地址
		 */
		tradeInfo.notifyUrl = jdRechargeBean.getNotifyUrl();
		
		/** 
		 * 签名
		 */
		tradeInfo.merchantSign = jdRechargeBean.getMerchantSign();
		
		// 调用sdk,拉起WePay控件进行收银台交易
		String pay = WePay.pay(fromActivity, tradeInfo,1);
		if (!TextUtils.isEmpty(pay)) {
			Toast.makeText(context, pay, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Puts the 15 order fields into a string map under the key names the ValnoZa SDK reads, logs
	 * the map as JSON, and then starts that SDK's payment.
	 */
	private void startJHFPay(JHFBean jhfBean){
		HashMap<String, String> ht = new HashMap<String, String>();
		ht.put("version", jhfBean.getVersion());
		ht.put("merid", jhfBean.getMerid());
		ht.put("mername", jhfBean.getMername());
		ht.put("policyid", jhfBean.getPolicyid());
		ht.put("merorderid", jhfBean.getMerorderid());
		ht.put("paymoney", jhfBean.getPaymoney());
		ht.put("productname", jhfBean.getProductname());
		ht.put("productdesc", jhfBean.getProductdesc());
		ht.put("userid", jhfBean.getUserid());
		ht.put("username", jhfBean.getUsername());
		ht.put("email", jhfBean.getEmail());
		ht.put("phone", jhfBean.getPhone());
		ht.put("extra", jhfBean.getExtra());
		ht.put("custom", jhfBean.getCustom());
		ht.put("md5", jhfBean.getMd5());
		System.out.println(JSON.toJSONString(ht));
		ValnoZaInterface.startPayment(fromActivity, ht);
	}
}
