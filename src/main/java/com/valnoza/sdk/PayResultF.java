/*
 * Shows a result screen with a name, a number and a confirm button, using a layout and images
 * looked up by name in a resource APK. The values come from the constructor and are written into
 * the text views in init. The confirm click goes to PayResultConfirmListener, which receives this
 * fragment.
 */
package com.valnoza.sdk;

import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valnoza.sdk.core.GetOtherApkRes;
import com.valnoza.sdk.core.ReflectResource;
import com.valnoza.sdk.util.DataManager;

public class PayResultF extends Fragment{
	private Button confirm_btn;
	private TextView name_tv,num_tv;
	/**
	 * The empty defaults are overwritten by the constructor, the only place in this class that
	 * sets them.
	 */
	private String name = "",number = "";
	
	private ReflectResource resR;
	public PayResultF(String name,String number) {
		super();
		this.name = name;
		this.number = number;
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		Resources apkResources = null;
		apkResources = GetOtherApkRes.getResources(getActivity(), DataManager.ResAPK);// 返回需要读取的apk文件的resource对象
		resR = new ReflectResource(apkResources, "com.valnoza.libs");
		// "fragment_paysuccess" must contain confirm_btn as a Button and name_tv and num_tv as
		// TextViews, or the casts in init fail.
		View view = resR.getResApkLayoutView(getActivity(), "fragment_paysuccess");
		init(view);
		setListener();
		return view;
	}
	
	

	private void init(View view) {
		confirm_btn = (Button) resR.getResApkWidgetView(view, "confirm_btn");
		name_tv = (TextView) resR.getResApkWidgetView(view, "name_tv");
		num_tv = (TextView) resR.getResApkWidgetView(view, "num_tv");
		//确认按钮的背景图片
		StateListDrawable selector = new StateListDrawable();
		// Pressed-and-enabled comes before enabled-only because the first matching entry wins. The
		// disabled entry applies whenever the button is set not enabled.
		selector.addState(new int[]{android.R.attr.state_pressed,android.R.attr.state_enabled},
				resR.getResApkDrawable("zsht_btn_complete_pressed"));
		selector.addState(new int[]{android.R.attr.state_enabled},
				resR.getResApkDrawable("zsht_btn_complete_normal"));
		selector.addState(new int[]{-android.R.attr.state_enabled},
				resR.getResApkDrawable("zsht_btn_complete_disabled"));
		confirm_btn.setBackgroundDrawable(selector);
		
		
		
		// Whatever strings the constructor was given are shown unchanged; the defaults leave both
		// fields blank.
		name_tv.setText(name);
		num_tv.setText(number);
		
	}
	private void setListener() {
		confirm_btn.setOnClickListener(new PayResultConfirmListener(this));
	}
}
