/*
 * Lets the user get a photo from the camera or the gallery, crop it to a 300 by 300 square, save
 * it under the shared image directory and send its path to another screen. onClick starts either
 * the camera (CAMERA_WITH_DATA) or a gallery pick (PHOTO_PICKED_WITH_DATA). onActivityResult sends
 * both results to startPhotoZoom, and its crop result (request code 3) comes back with the bitmap,
 * which is written to disk. The "photoname" intent extra names both the camera's output file and
 * the saved crop.
 */
package com.lorlania.ayuanofindianas.act.main.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.act.main.activity.photoUtils.AbFileUtil;
import com.lorlania.ayuanofindianas.act.main.activity.photoUtils.CropFileUtil;

import java.io.File;

public class UserPhotoSelsect_Activity extends Activity implements View.OnClickListener{
	/**
	 * The crop step uses request code 3, so these two codes must stay different from it for
	 * onActivityResult to route each result.
	 */
	private final static int PHOTO_PICKED_WITH_DATA = 3021;// 从图库中选择图片
	private final static int CAMERA_WITH_DATA = 3023;// 照相机拍照得到图片
	private Button camerabtn;
	private Button gallerybtn;
	private Button delbtn;
	private Button cancelbtn;
	private View top_view;
	/**
	 * Set by setPhotoDir the first time a photo is taken, then reused.
	 */
	private  File PHOTO_DIR = null;
	private Activity activity_this;
	private String photoname;
	private File mCurrentPhotoFile;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userphotoselect);
		activity_this=this;
		// The camera writes to this name, and onActivityResult rebuilds the same path to find the
		// photo again.
		photoname=getIntent().getStringExtra("photoname");
		top_view=(View) this.findViewById(R.id.userphotoselect_top_view);
		camerabtn=(Button) this.findViewById(R.id.mypersonalhome_userbgselect_camera);
		gallerybtn=(Button) this.findViewById(R.id.mypersonalhome_userbgselect_gallery);
		delbtn=(Button) this.findViewById(R.id.mypersonalhome_userbgselect_delphoto);
		cancelbtn=(Button) this.findViewById(R.id.mypersonalhome_userbgselect_cancel);
		camerabtn.setOnClickListener(this);
		gallerybtn.setOnClickListener(this);
		delbtn.setOnClickListener(this);
		cancelbtn.setOnClickListener(this);
		top_view.setOnClickListener(this);
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results from any of the three steps are dropped, and the screen
		// stays open.
		if (resultCode != RESULT_OK) {
			return;
		}
		// The camera returns no data here, so the photo is read back from the image directory plus
		// photoname, the file doTakePhoto asked the camera to write.
		if (requestCode == CAMERA_WITH_DATA) {
			// 照相机程序返回的,再次调用图片剪辑程序去修剪图片
			startPhotoZoom(Uri.fromFile(new File(AbFileUtil.getImageDownFullDir()+File.separator+photoname)));
		}else if (requestCode == PHOTO_PICKED_WITH_DATA) {// 调用图库返回
			// 调用图片剪辑程序
			if (data != null) {startPhotoZoom(data.getData());}
		}else if (requestCode == 3) {
			// 图片剪辑程序返回,显示图片
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// The crop intent's return-data extra makes the cropped bitmap arrive inside
					// the result under "data" rather than as a file.
					Bitmap mBitmap = extras.getParcelable("data");
					String photoRoute_str=CropFileUtil.writeImage(mBitmap, AbFileUtil.getImageDownFullDir()+File.separator+photoname, 75);
					Message message=new Message();
					message.what=2437;
					message.obj=photoRoute_str;
					// Message 2437 carries the saved path to the other screen's static handler,
					// which must already exist when this runs.
					New_RecordShareEditAct.myHandler.sendMessage(message);
				}
			}
			// This runs even when data or extras are null, so a crop with no bitmap closes the
			// screen without sending a message.
			activity_this.finish();
		}
	}

	/*
	 * 修剪图片
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks for a 1:1 crop scaled to 300 by 300 pixels, returned with request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}


	@Override
	public void onClick(View v) {
		// A tap outside the buttons, delete and cancel all just close the screen.
		if (v.getId() == R.id.userphotoselect_top_view) {
			finish();
		}
		if (v.getId() == R.id.mypersonalhome_userbgselect_camera) {
			doTakePhoto(photoname);
		}
		if (v.getId() == R.id.mypersonalhome_userbgselect_gallery) {
			try{
				Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
				}catch(ActivityNotFoundException ex){
					Toast.makeText(activity_this, "没有找到照片", Toast.LENGTH_LONG).show();
				}
		}
		if (v.getId() == R.id.mypersonalhome_userbgselect_delphoto) {
			finish();
		}
		if (v.getId() == R.id.mypersonalhome_userbgselect_cancel) {
			finish();
		}
	}
	
	/* 
	 * 设置目录
	 */
	private void setPhotoDir() {
		String photo_dir=AbFileUtil.getImageDownFullDir();
		// A null or blank directory only shows a toast and leaves PHOTO_DIR null.
		if(photo_dir==null||photo_dir.trim().length()==0){
			Toast.makeText(activity_this, "存储卡不存在", Toast.LENGTH_LONG).show();
		}else{
			PHOTO_DIR = new File(photo_dir);
		}
	}
	
	/*
	 * 照相
	 */
	protected void doTakePhoto(String mFileName) {
		if(PHOTO_DIR == null){
			setPhotoDir();
		}
		try {
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera write the full image to this file instead of returning
			// it in the result intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			// Any exception thrown while building or launching the capture intent ends in this
			// toast.
			Toast.makeText(activity_this, "未找到系统相机程序",	Toast.LENGTH_LONG).show();
		}
	}
}
