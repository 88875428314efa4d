/*
 * Shows the WeChat-pay screen: the product name and amount from the Netable and an image fetched
 * from the given URL on a background thread. onCreateView loads the external resources, prepares a
 * focusable popup from the popupwindow layout, then calls init, which binds widgets and starts the
 * image download. The download runs while init goes on, and imageView, tv_tip, bitmap and mHandler
 * are package-visible, so the thread and handler classes can reach them.
 */
package com.valnoza.sdk;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnoza.sdk.core.GetOtherApkRes;
import com.valnoza.sdk.core.ReflectResource;
import com.valnoza.sdk.entities.Netable;
import com.valnoza.sdk.net.NetConnection;
import com.valnoza.sdk.util.DataManager;

/**
 * 微信支付界面
 */
public class WxF extends Fragment {
	ImageView imageView;
	TextView tv_tip;
	Bitmap bitmap;
	Handler mHandler = new WxQrHandler(this);
	private ProgressDialog progressDialog;
	private RelativeLayout bankcard_rel;
	private NetConnection conn;
	private PopupWindow mPopupWindow;
	private WebDialogF agree;
	private FragmentManager manager;
	private String url;
	private Netable verifi;
	private ReflectResource reflectResource;
	private TextView name_tv, tv_pay_money;
	/**
	 * Static and public, so every instance shares this value and it can be read without a WxF
	 * reference.
	 */
	public static String paychannel = "100005";
	public WxF(Netable verifi,String url) {
		this.verifi = verifi;
		this.url = url;
	}
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Resources res = GetOtherApkRes.getResources(getActivity(), DataManager.ResAPK);
		reflectResource = new ReflectResource(res, "com.valnoza.libs");
		View wx_layout = reflectResource.getResApkLayoutView(getActivity(), "wx");
		View sharedPopup = reflectResource.getResApkLayoutView(getActivity(), "popupwindow");
		// The last argument makes the popup focusable, so it takes focus while shown; with outside
		// touches enabled below, a tap outside the popup can close it.
		mPopupWindow = new PopupWindow(sharedPopup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));// 加了这个才能自动消失
		// The dismiss listener gets the main layout as well as this fragment, so it can act on the
		// screen behind the popup.
		mPopupWindow.setOnDismissListener(new WxPopupDismissListener(this,wx_layout));
		init(wx_layout);
		return wx_layout;
	}
	
	private void init(View wx_layout) {
		manager = this.getFragmentManager();
		agree = new WebDialogF();
		conn = new NetConnection(getActivity(), 60000, 60000);
		bankcard_rel = (RelativeLayout) reflectResource.getResApkWidgetView(wx_layout, "bankcard_rel");
		bankcard_rel.setBackgroundDrawable(reflectResource.getResApkDrawable("ni_background"));
		imageView = (ImageView) reflectResource.getResApkWidgetView(wx_layout, "imageView");
		tv_tip = (TextView) reflectResource.getResApkWidgetView(wx_layout, "tv_tip");
		// The download starts before tv_pay_money, name_tv and the progress dialog are set;
		// imageView and tv_tip are already assigned at this point.
		getBitmap(url);
		imageView.setOnLongClickListener(new WxLongClickListener(this));
		tv_pay_money = (TextView) reflectResource.getResApkWidgetView(wx_layout, "tv_pay_money");
		name_tv = (TextView) reflectResource.getResApkWidgetView(wx_layout, "name_tv");
		// verifi and its merchant info must be non-null here, or building the view fails.
		name_tv.setText("商品名称:" + verifi.getMerinfo().getProductname());
		tv_pay_money.setText(verifi.getPaymoney());
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setTitle("");
		progressDialog.setMessage("加载中,请稍候");
		// Back and outside touches cannot close this dialog, so code that shows it must dismiss
		// it.
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	// 获取网络图片
	private void getBitmap(final String urlpath) {
				// getBitmap returns at once; the thread gets this fragment and the URL, and the
				// image is handled after this call returns.
				Thread connect = new WxImageLoadThread(WxF.this,urlpath);
				connect.start();
	}
}
