/*
 * Lets the user pick an image from the gallery or the camera and shows a preview. On confirm it
 * crops the centred square, shrinks it to at most OUT_SIZE pixels a side, writes it as a JPEG into
 * the cache directory and returns the path. pick launches the chooser, and onActivityResult
 * decodes the result into bitmap and keeps the Intent in pickedData for save to use later.
 * onSaveInstanceState stores pickedData, so after recreation onCreate rebuilds the preview instead
 * of opening the chooser again.
 */
package com.lorlania.ayuanofindianas.photo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorlania.ayuanofindianas.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 选图（PickWay "PICK" 相册 / "TAKE" 拍照），预览后按取景框裁出中间的正方形，
 * 以 JPEG 存到缓存目录，结果 RESULT_OK + "CropperPhotoPath"；取消为 RESULT_CANCELED。
 */
public class CropperActivity extends Activity implements View.OnClickListener {
	/**
	 * Request code that pick passes to startActivityForResult.
	 */
	private static final int REQUEST_PHOTO = 1;
	/** 裁剪后的最大边长 */
	private static final int OUT_SIZE = 300;
	private ImageView civ_cropper_preview;
	/**
	 * The image in the preview; it stays null until a pick succeeds, and save crops it.
	 */
	private Bitmap bitmap;
	/** 当前预览图片的来源，重建界面时用来恢复预览 */
	private Intent pickedData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout._photo_activity_cropper);
		civ_cropper_preview = (ImageView) findViewById(R.id.civ_cropper_preview);
		findViewById(R.id.tv_retakephoto).setOnClickListener(this);
		findViewById(R.id.tv_use_this_cropper_photo).setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		// A fresh start goes straight to the chooser; with saved state a result already exists, so
		// the preview is rebuilt from the saved Intent.
		if (savedInstanceState == null) {
			pick();
			return;
		}
		pickedData = savedInstanceState.getParcelable("PickedData");
		if (pickedData != null) {
			// Same branching as onActivityResult: a content Uri is decoded through the resolver,
			// otherwise the camera thumbnail in the extras is used.
			if (pickedData.getData() != null) {
				bitmap = decode(pickedData);
			} else if (pickedData.getExtras() != null) {
				bitmap = (Bitmap) pickedData.getExtras().get("data");
			}
			civ_cropper_preview.setImageBitmap(bitmap);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (pickedData != null) {
			outState.putParcelable("PickedData", pickedData);
		}
	}

	private void pick() {
		Intent intent;
		// Any PickWay other than "TAKE", including a missing extra, opens the GET_CONTENT chooser
		// for images.
		if ("TAKE".equals(getIntent().getStringExtra("PickWay"))) {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		} else {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		}
		try {
			startActivityForResult(intent, REQUEST_PHOTO);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有找到照片", Toast.LENGTH_LONG).show();
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap picked = null;
		if (resultCode == RESULT_OK && data != null) {
			if (data.getData() != null) {
				picked = decode(data);
			} else if (data.getExtras() != null) {
				// 拍照未指定输出文件时，相机把照片放在 "data" 里
				picked = (Bitmap) data.getExtras().get("data");
			}
		}
		if (picked == null) {
			// 没选到图片：有上一张就留在预览，否则取消
			if (bitmap == null) {
				setResult(RESULT_CANCELED);
				finish();
			}
			return;
		}
		bitmap = picked;
		// The source is stored only after a successful pick, so a cancelled retake keeps the
		// earlier source for state restore.
		pickedData = data;
		civ_cropper_preview.setImageBitmap(bitmap);
	}

	/** 读取所选图片，缩小到边长约 1024 以内 */
	private Bitmap decode(Intent data) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the dimensions. inSampleSize then doubles until the
			// longest side divided by it is at most 1024; e.g. 4000x3000 goes 1, 2, 4 and stops,
			// since 4000/4 = 1000.
			opts.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(data.getData());
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			opts.inSampleSize = 1;
			while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > 1024) {
				opts.inSampleSize *= 2;
			}
			opts.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(data.getData());
			Bitmap bmp = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			return bmp;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_retakephoto) {
			pick();
		} else if (id == R.id.tv_use_this_cropper_photo) {
			// Ignored until an image has been picked.
			if (bitmap != null) {
				save();
			}
		} else if (id == R.id.tv_cancel) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	/** 裁出中间的正方形（取景框所示），存为 JPEG 并返回路径 */
	private void save() {
		// Example: a 1000x600 bitmap gives side 600 and crop origin (200, 0), then scales to
		// 300x300; a 250x400 bitmap gives origin (0, 75) and keeps its 250x250 square unscaled.
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
				(bitmap.getHeight() - side) / 2, side, side);
		Bitmap out = side > OUT_SIZE ? Bitmap.createScaledBitmap(square, OUT_SIZE, OUT_SIZE, true) : square;
		// The timestamp in the name gives each save its own file.
		File file = new File(getCacheDir(), "cropper_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(file);
			out.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent result = new Intent();
		result.putExtra("CropperPhotoPath", file.getAbsolutePath());
		setResult(RESULT_OK, result);
		finish();
	}
}
