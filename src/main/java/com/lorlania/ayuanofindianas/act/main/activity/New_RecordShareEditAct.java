/*
 * Lets a user write a share post with a title, a body and three to five photos, then sends it for
 * the user, goods and stage ids passed in the intent. Photos are chosen in a separate activity
 * opened from the last grid cell. The chosen path comes back as message 2437 on the static
 * myHandler, which scales and rewrites the image and adds it to mPhotoList and the grid adapter.
 * mPhotoList keeps an add-image placeholder as its last entry, and that placeholder is never
 * uploaded. Publishing checks the text, encodes each photo through AppTools and calls refreshData.
 * refreshData sends the request and, once it succeeds, reads the stored reply to report it and
 * close.
 */
package com.lorlania.ayuanofindianas.act.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlania.ayuanofindianas.AppTools;
import com.lorlania.ayuanofindianas.GlobalConfig;
import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.MyHttpCache;
import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.act.main.activity.photoUtils.AbFileUtil;
import com.lorlania.ayuanofindianas.act.main.activity.photoUtils.CropFileUtil;
import com.lorlania.ayuanofindianas.act.main.activity.photoUtils.ListViewUtility;
import com.lorlania.ayuanofindianas.act.main.activity.photoUtils.VolleyImageUtils;
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class New_RecordShareEditAct extends MyActivity implements View.OnClickListener{

	private Context context = this;
	private EditText order_name,order_dec;
	private GridView mGridView;
	/**
	 * Photo paths in upload order. Inserts always go at size() - 1, which keeps the placeholder
	 * added in onCreate at the end.
	 */
	private ArrayList<String> mPhotoList = new ArrayList<String>();
	private ImageAdapter imageAdapter;
	private String CropperPhotoPath;
	private BitmapUtils bitmapUtils;
	private File mCurrentPhotoFile; 
	private Dialog infoImageDlg;
	private final static int CAMERA_WITH_DATA = 3023;	
	
	private String current_user_id,current_goods_id,current_stage_id;	
	private Button order_publish;
	private int screenWidth;
	private float item_W, item_H;
	/**
	 * Public and static so that code outside this activity can post the picked image path to it;
	 * it is replaced every time onCreate runs.
	 */
	public static Handler myHandler;
	private Bitmap mBitmap;

	private String share_content,share_title;
	private File PHOTO_DIR = null;
	private String current_id;
	/**
	 * Grid position whose cell the user tapped. The handler uses it to decide whether a returned
	 * photo adds a new cell or replaces an existing one.
	 */
	private int selectIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_record_share_edit_new);
		screenWidth = GlobalConfig.mWinwidth;
		Intent intent = getIntent();
	    current_user_id = intent.getStringExtra("current_user_id");		
		current_goods_id = intent.getStringExtra("current_goods_id");		
		current_stage_id = intent.getStringExtra("current_stage_id");
		myHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				
				case 2437:				
					String info = (String) msg.obj;
					try {
						// The picked path is scaled to fit 500 by 500 and written back through
						// CropFileUtil. Any exception, or a null bitmap, only shows the "no image
						// found" toast.
						mBitmap = VolleyImageUtils.getScaledBitmap(info,500, 500);
						if(null != mBitmap){
							String photoRoute_str = CropFileUtil.writeImage(mBitmap,info,80);
							mPhotoList.add(mPhotoList.size() - 1, photoRoute_str);
							LogUtils.e("裁剪后图片的路径是 = " + photoRoute_str);
							// Clears any cached copy of this path, so the grid shows the rewritten
							// file rather than an older bitmap.
							bitmapUtils.clearCache(photoRoute_str);
							// A tap on the last cell (index 2 of 3, say) inserts a new cell before
							// the placeholder. Any other index overwrites that cell's path in the
							// adapter's list.
							if(selectIndex<6&&selectIndex==(imageAdapter.getCount()-1)){
								imageAdapter.addItem(imageAdapter.getCount()-1, photoRoute_str);
				  	  	  	}else{
				  	  	  		imageAdapter.getDatas().set(selectIndex, photoRoute_str);
				  	  	  		imageAdapter.notifyDataSetChanged();
				  	  	  	}
			  	  	      ListViewUtility.setGridViewHeightBasedOnChildren(mGridView, item_H);
						}else{
							Toast.makeText(New_RecordShareEditAct.this,"没有找到图片",Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {						
						Toast.makeText(New_RecordShareEditAct.this,"没有找到图片",Toast.LENGTH_SHORT).show();
					}
					break;
				}				
			}	
						
		};

		initBarView();
		initView();
		bitmapUtils = new BitmapUtils(this);
		mPhotoList.add("assets/yg_order_add_image.png");
		mGridView = (GridView) findViewById(R.id.imageGroup);
		// screenWidth is an int, so the division truncates before the float store. For example,
		// 1080 gives (1030)/4 = 257, and item_H = 257 * 96 / 142 ≈ 173.75.
		item_W = (screenWidth-50)/4;
		item_H = (item_W * 96) / 142 ;
		imageAdapter = new ImageAdapter(this, mPhotoList, bitmapUtils, item_W, item_H);
		mGridView.setAdapter(imageAdapter);
		ListViewUtility.setGridViewHeightBasedOnChildren(mGridView, item_H);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With five photos plus the placeholder, position 5 is the placeholder, so a
				// further tap only shows the five-photo limit.
				if (position == 5) {
					myApp.showToastInfo("最多可上传5张");
				} else {
					if (mGridView.getCount() <= 5) {																					
						// Only the last cell starts a pick; tapping an existing photo does
						// nothing. The file name carries the position, e.g. "share2.jpg".
						if (position == mGridView.getCount() - 1) {	
							selectIndex = position;							
							doTakePhoto("share"+position);
						} 					
					}
				}
			}
		});		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_publish:
			share_title=order_name.getText().toString();
			share_content=order_dec.getText().toString();
									
			if(!AppTools.checkStringNoNull(share_title)||share_title==null||share_title.equals("")){
				myApp.showToastInfo("晒单标题不能为空");
				return;
			}else{
				if(!AppTools.checkStringWithHtmlTag(share_title)){
					myApp.showToastInfo("晒单标题中包含非法字符");
					return;
				}
				if(share_title.length()<5){
					myApp.showToastInfo("晒单标题最少5个字");
					return;
				}
				if(share_title.length()>20){
					myApp.showToastInfo("晒单标题最多20个字");
					return;
				}
			}
			if(!AppTools.checkStringNoNull(share_content)||share_content==null||share_content.equals("")){
				Toast.makeText(context, "晒单内容不能为空", Toast.LENGTH_SHORT).show();
				return;
			}else{					
				if(share_content.length()<15){
						myApp.showToastInfo("晒单内容最少为15个字符");						
						return;
				}else if(share_content.length()>200){
						myApp.showToastInfo("晒单内容最多为200个字符");						
						return;
				}else{
					if(!AppTools.checkStringWithHtmlTag(share_content)){
						myApp.showToastInfo("晒单内容中包含非法字符");
						return;
					}}
			}
			
			// The size includes the placeholder, so 4 entries means 3 photos, the required
			// minimum.
			if(mPhotoList.size()<4){
			    myApp.showToastInfo("最少上传三张图片");
			    return;
			}else{
				StringBuilder sb=new StringBuilder();
				// Stops before the last entry so the placeholder is never encoded. The trailing
				// comma is removed below, giving for example "a,b,c" for three photos.
				for(int i=0;i<mPhotoList.size()-1;i++){
					sb.append(AppTools.GetImageStr(mPhotoList.get(i)));
					sb.append(",");				
				
				}					
				String share_image_list;
				if(sb.toString().endsWith(",")){					
					share_image_list=sb.deleteCharAt(sb.length()-1).toString();					
				}else{
					share_image_list=sb.toString();
				}
				// The break sits in this branch; every failed check above returns early instead.
				refreshData(true,current_user_id,share_image_list,current_goods_id,current_stage_id,share_content,share_title);
				break;
			}			
		default:
			break;
		}
	}
	
		
	public void initBarView() {
		TextView bar_name=(TextView)findViewById(R.id.actionbar_tv_name);
		bar_name.setText("我要晒单");
		Button btn_left=(Button)findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();				
			}			
		});
	}
	
	public void initView() {
		order_name=(EditText)findViewById(R.id.order_name);
	    order_dec=(EditText)findViewById(R.id.order_dec);
		
		order_publish=(Button)findViewById(R.id.order_publish);
		order_publish.setOnClickListener(this);
	
	}
	
	public void refreshData(boolean update,String user_id,String share_image_list,String share_goods_id,String share_goods_stage,String share_content, String share_title) {
		
		// Called with update false only from the success callback, to read the reply stored by the
		// request. If that reply is null, the request is sent again through the else branch.
		if (!update&&(myApp.getProtocol().fetchUserShare() != null)) {
			JSONObject jsonObject = myApp.getProtocol().fetchUserShare();					
			if(null != jsonObject){				
				// A res_code other than 1 shows the server message and keeps the screen open. Code
				// 1 shows it, sets result 10011 for the caller and closes.
				if (1 != jsonObject.optInt("res_code")) {
					myApp.showToastInfo(jsonObject.optString("res_msg"));
					return;
				}
				myApp.showToastInfo(jsonObject.optString("res_msg"));	
				New_RecordShareEditAct.this.setResult(10011);
				finish();
			}					
		} else {
			((MyActivity) context).showProgressDialog();
			myApp.getProtocol().requestUserShare(context, true,
					"share_order",user_id,share_image_list,share_goods_id,share_goods_stage,share_content,share_title,
					new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc,
								ResultListenerCodeEnum moreInfo) {
							((MyActivity) context).hideProgressDialog();
							if (isSucc) {
								refreshData(false,user_id,share_image_list,share_goods_stage,share_goods_stage,share_content,share_title);
								return true;
							}else{
								return false;
							}							
						}
					});

		}		
	}
	
	
	private void setPhotoDir() {
		String photo_dir = AbFileUtil.getImageDownFullDir();       
        // A null or blank directory path shows the no-storage toast and leaves PHOTO_DIR null.
        if (photo_dir == null || photo_dir.trim().length() == 0) {
            Toast.makeText(this, "存储卡不存在", Toast.LENGTH_LONG).show();
        } else {
            PHOTO_DIR = new File(photo_dir);
        }
	}
	
	
	protected void doTakePhoto(String mFileName) {
		Intent intent=new Intent(this,UserPhotoSelsect_Activity.class);
		intent.putExtra("photoname", mFileName+".jpg");
		// Uses startActivity, so no result comes back through onActivityResult; the handler
		// message is the way back.
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The last scaled bitmap is recycled only if it still exists and has not been recycled.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		bitmapUtils.clearCache();
		System.gc();
		// Drops any pending message for this screen. The static field still points at this handler
		// until the next onCreate.
		myHandler.removeCallbacksAndMessages(null);
	}

	
}
