/*
 * Shows a payment page and runs one payment through the Alipay SDK. onCreateView loads the layout
 * by name from a separate resource APK, copies the merchant credentials out of the Netable it was
 * built with, and wires the pay button. A pay call builds a quoted key=value order string, signs
 * it with the private key, appends the URL-encoded signature and the sign type, and hands the
 * result to AliPayRunnable on a new thread. Results come back through mHandler, which is built
 * with this fragment.
 */
package com.valnoza.sdk;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.valnoza.sdk.core.GetOtherApkRes;
import com.valnoza.sdk.core.ReflectResource;
import com.valnoza.sdk.entities.Netable;
import com.valnoza.sdk.net.NetConnection;
import com.valnoza.sdk.util.DataManager;
import com.valnoza.sdk.util.MyApplication;
import com.valnoza.sdk.util.encode.SignUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class AliF2 extends Fragment {
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	private FragmentManager manager;
	private WebDialogF agree;
	// 商品名称
	private TextView name_tv;
	// 商品金额
	private TextView tv_pay_money;
	
	/**
	 * Matches the channel code that HomeF turns into the ali_logo card.
	 */
	public static String paychannel = "100006";

	Netable verifi;
	private Button button;
	private RelativeLayout bankcard_rel;
	TextView tv_tip;

	NetConnection conn;

	// 读取资源
	private ReflectResource resR;
	private View view;
	ProgressDialog pd;
	// 商户PID
	private String PARTNER;
	// 商户收款账号
	public String SELLER;
	// 商户私钥
	public String RSA_PRIVATE;
	
	MyApplication app;
	Netable result;
	private ImageView imageView;

	int code = 0;
	private final String TAG = "AliF2";
	String resmsg = "";
	// 处理支付结果
	Handler mHandler = new AliPayResultHandler(this);
	
	private String url;
	public AliF2(){
	}

	/**
	 * This is the only constructor that sets verifi. A fragment made with the no-argument
	 * constructor returns no view from onCreateView.
	 */
	public AliF2(Netable verifi , String url){
		this.verifi = verifi;
		this.url = url;
	}
	
	@SuppressLint("NewApi")
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (verifi == null) {
			return null;
		}
		// The layout and every widget are looked up by name through resR, so init can only run
		// after resR exists.
		Resources res = GetOtherApkRes.getResources(getActivity(),
				DataManager.ResAPK);
		resR = new ReflectResource(res, "com.valnoza.libs");
		view = resR.getResApkLayoutView(getActivity(), "ali_pay");
		// The credentials are checked in pay, not here, so an empty value only shows up when the
		// user presses pay.
		PARTNER = verifi.getMchId();
		SELLER = verifi.getAppid();
		RSA_PRIVATE = verifi.getApikey();

		init(view);
		return view;
	}

	private void init(View view) {
		manager = getFragmentManager();
		agree = new WebDialogF();
		conn = new NetConnection(getActivity(),
				60000, 60000);
		
		bankcard_rel = (RelativeLayout) resR.getResApkWidgetView(view,
				"bankcard_rel");
		bankcard_rel.setBackgroundDrawable(resR
				.getResApkDrawable("ni_background"));

		tv_tip = (TextView) resR.getResApkWidgetView(view, "tv_tip");

		button = (Button) resR.getResApkWidgetView(view, "pay_btn");
		
		tv_pay_money = (TextView) resR
				.getResApkWidgetView(view, "tv_pay_money");
		name_tv = (TextView) resR.getResApkWidgetView(view, "name_tv");

		name_tv.setText("商品名称:" + verifi.getMerinfo().getProductname());
		tv_pay_money.setText(verifi.getPaymoney());
		pd = new ProgressDialog(getActivity());
		pd.setTitle("");
		pd.setMessage("加载中,请稍候");
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(false);

		button.setOnClickListener(new PayClickListener(this, view));

	}
	
	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	public void pay(View v) {
		// If any credential is empty, an alert is shown whose OK button goes to
		// FinishClickListener, and no order is built or sent.
		if (TextUtils.isEmpty(PARTNER) || TextUtils.isEmpty(RSA_PRIVATE)
				|| TextUtils.isEmpty(SELLER)) {
			new AlertDialog.Builder(getActivity())
					.setTitle("警告")
					.setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER")
					.setPositiveButton("确定", new FinishClickListener(this)).show();
			return;
		}
		
		String productname = verifi.getMerinfo().getProductname();
		String productdesc = verifi.getMerinfo().getProductdesc();
		String paymoney = verifi.getPaymoney();
		String notifyurl = verifi.getNotifyurl();
		// The trade number comes from verifi's order id; getOutTradeNo is not called here.
		String orderInfo = getOrderInfo(productname, productdesc, paymoney, verifi.getOrderid(), notifyurl);

		// 对订单做RSA 签名
		String sign = sign(orderInfo);
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ getSignType();
		
		Runnable payRunnable = new AliPayRunnable(this, payInfo);

		// 启动支付线程
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	
	/**
	 * check whether the device has authentication alipay account.
	 * 查询终端设备是否存在支付宝认证账户
	 * 
	 */
	public void check(View v) {
		Runnable checkRunnable = new AccountCheckRunnable(this);
		// 启动检查线程
		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();

	}

	/**
	 * get the sdk version. 获取SDK版本号
	 * 
	 */
	public void getSDKVersion() {
		// Builds a PayTask on the host activity only to read and toast its version.
		PayTask payTask = new PayTask(getActivity());
		String version = payTask.getVersion();
		Toast.makeText(getActivity(), version, Toast.LENGTH_SHORT).show();
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public String getOrderInfo(String subject, String body, String price,String outTradeNo,String notifyurl) {

		// 合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";

		// 卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + outTradeNo + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + notifyurl + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"45m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";  

		return orderInfo;
	}

	/**
	 * get the out_trade_no for an order. 获取外部订单号
	 * 
	 */
	public String getOutTradeNo() {
		 //生成时间戳
	    String datestr=new SimpleDateFormat("MMddHHmmss", Locale.getDefault()).format(new Date());  
		
	    //拼接随机数
	    Random rd=new Random();
	    
	    // datestr is always 10 characters (month, day, hour, minute, second), so the 15-character
	    // result keeps the first 5 characters of the random int's text, including a leading '-'
	    // when the int is negative.
	    String strRd=datestr + rd.nextInt();
	    
	    //截取前15位
	   
	    String strRdTime =strRd.substring(0, 15);
		return strRdTime;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {
		// The signature covers the exact orderInfo string, so any change to its order or quoting
		// changes the signature.
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		// This value is appended as the last parameter, after the signature.
		return "sign_type=\"RSA\"";
	}

}
