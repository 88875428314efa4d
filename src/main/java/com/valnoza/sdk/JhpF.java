/*
 * Shows a QR-code payment page for one order. onCreateView loads the "jhp" and "popupwindow"
 * layouts from the resource APK and builds a popup over the second one. init fills the product
 * name and amount and starts ImageDownloadThread on the two URLs. The downloaded images return
 * through mHandler, an ImageMergeHandler built with this fragment. A long press on the image goes
 * to LongClickPopupListener, and closing the popup goes to DismissAlphaListener; both are given
 * the fragment and root view.
 */
package com.valnoza.sdk;

import android.annotation.SuppressLint;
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

public class JhpF extends Fragment {

    private FragmentManager manager;
    private WebDialogF agree;
    // 商品名称
    private TextView name_tv;
    // 商品金额
    private TextView tv_pay_money;
    
    /**
     * Matches the channel code that HomeF turns into the valnoza_logo card.
     */
    public static String paychannel = "100022";

    private Netable verifi;
    private RelativeLayout bankcard_rel;
    private TextView tv_tip;

    private NetConnection conn;

    // 读取资源
    private ReflectResource resR;
    private ProgressDialog pd;

    ImageView imageView;
    
    private String url1;
    private String url2;

	PopupWindow mPopupWindow;
	
	/**
	 * This is the only constructor, so verifi and both URLs are always supplied at creation.
	 */
	public JhpF(Netable verifi,String url1,String url2) {
		this.verifi = verifi;
		this.url1 = url1;
		this.url2 = url2;
	}

    @SuppressLint("NewApi")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Resources res = GetOtherApkRes.getResources(getActivity(),
                DataManager.ResAPK);
        resR = new ReflectResource(res, "com.valnoza.libs");
        View view = resR.getResApkLayoutView(getActivity(), "jhp");
        View view1 = resR.getResApkLayoutView(getActivity(), "popupwindow");
		// The popup is focusable and outside-touchable, and it has a non-null background drawable
		// even though the drawable wraps no bitmap.
		mPopupWindow = new PopupWindow(view1,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		
		mPopupWindow.setOnDismissListener(new DismissAlphaListener(this, view));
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
        imageView = (ImageView) resR.getResApkWidgetView(view, "imageView");

        tv_tip = (TextView) resR.getResApkWidgetView(view, "tv_tip");
        // The download starts before the text views and progress dialog are set up. Its result can
        // still be delivered because mHandler is a field initializer, so it already exists when
        // the fragment is constructed.
        getBitmap(url1, url2);
        tv_tip.setText("请长按图片识别二维码");
        imageView.setOnLongClickListener(new LongClickPopupListener(this, view));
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
    }
    
    // 处理二维码图片下载结果
	Handler mHandler = new ImageMergeHandler(this);
    
    private void getBitmap(String url1,String url2) {
        // Both URLs are fetched on a single background thread.
        new ImageDownloadThread(this, url1,url2).start();
    }

}
