/*
 * An immutable pair of bitmaps, set once in the constructor and only read afterwards.
 */
package com.valnoza.sdk.entities;

import android.graphics.Bitmap;

/**
 * 下载得到的两张二维码图片
 */
public class Image {

	private Bitmap bitmap1;
	private Bitmap bitmap2;

	public Image(Bitmap bitmap1, Bitmap bitmap2) {
		this.bitmap1 = bitmap1;
		this.bitmap2 = bitmap2;
	}

	public Bitmap getBitmap1() {
		return bitmap1;
	}

	public Bitmap getBitmap2() {
		return bitmap2;
	}
}
