/*
 * Shows the app's QR code image on a screen whose action-bar left button closes it. onCreate sets
 * the layout, wires the bar, then starts the image load, taking the URL from the app's user info
 * object.
 */
package com.lorlania.ayuanofindianas.act.user;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class UserQrcode  extends MyActivity{
	
	String qrcode = null;
	private ImageView  imageView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_app_qrcode);
		
		
		initBarView();
		initView();
	}
	
	private void initBarView() {
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		
		TextView barView = (TextView) findViewById(R.id.actionbar_tv_name);
		barView.setText("关注公众号");
		
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public void initView(){
		// getUseInfoVo() may be null when this screen opens; the URL then stays null.
		if (myApp.getUseInfoVo() != null) {
			qrcode =  myApp.getUseInfoVo().getApp_qrcode();
		}
		 
		imageView = (ImageView) findViewById(R.id.qrcode_image);
		// loadImage is not bound to any view, so the listener sets the bitmap on imageView itself
		// when loading completes. initView must run after setContentView, or findViewById can't
		// find qrcode_image.
		ImageLoader.getInstance().loadImage(qrcode, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				imageView.setImageBitmap(loadedImage);
			}
		});
	}

}
