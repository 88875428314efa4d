/*
 * Shows one picked image full screen and lets the user either close the preview or delete the
 * image. The image is loaded through Universal Image Loader from the path formatted by
 * FileSizeUtil. The right button returns result -1 with the caller's "id" extra, which tells
 * RecordShareEditAct to remove that thumbnail and its list entry.
 */
package com.lorlania.ayuanofindianas.act.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.util.FileSizeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RecordShareImage extends MyActivity implements View.OnClickListener{
	private ImageView new_image,actionbar_btn_left,actionbar_btn_right;
	/**
	 * Thumbnail index received from the caller, or -1 if the extra is absent; it is returned
	 * unchanged.
	 */
	private int id;
	private String path;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions mOptions=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_record_share_image);
		initView();
		initData();
	}

	private void initData() {
		id=getIntent().getIntExtra("id", -1);
		path=getIntent().getStringExtra("path");
		// defaultpic is shown while loading, for an empty uri and on failure; loaded images are
		// cached in memory and on disk.
		mOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.defaultpic)
		.showImageForEmptyUri(R.drawable.defaultpic)
		.showImageOnFail(R.drawable.defaultpic)
		.cacheInMemory(true).cacheOnDisc(true)
		.build();
		mImageLoader.displayImage(FileSizeUtil.getFormatFilePath(path), new_image, mOptions,null);
		actionbar_btn_left.setOnClickListener(RecordShareImage.this);
		actionbar_btn_right.setOnClickListener(RecordShareImage.this);
	}

	private void initView() {
		actionbar_btn_left=(ImageView) findViewById(R.id.actionbar_btn_left);
		actionbar_btn_right=(ImageView) findViewById(R.id.actionbar_btn_right);
		new_image=(ImageView) findViewById(R.id.new_image);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_btn_left:
			// Finishing without setResult returns RESULT_CANCELED (0), which the caller ignores.
			finish();
			break;
		case R.id.actionbar_btn_right:
			Intent data=new Intent();
			data.putExtra("id", id);
			// -1 equals Activity.RESULT_OK, so the caller reads "id" and deletes that image.
			setResult(-1, data);
			finish();
			break;
		default:
			break;
		}
	}

}
