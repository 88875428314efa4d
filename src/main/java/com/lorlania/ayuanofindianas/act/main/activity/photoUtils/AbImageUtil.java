/*
 * Bitmap helpers. Each decodes a file at full size through originalImg, then either crops it to
 * fill an exact size or shrinks it to fit within a box. Both return null when the file cannot be
 * decoded.
 */
package com.lorlania.ayuanofindianas.act.main.activity.photoUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class AbImageUtil {

	/**
	 * 裁剪：等比缩放到刚好盖住 width × height，再取中间部分
	 */
	public static Bitmap cutImg(File file, int width, int height) {
		Bitmap src = originalImg(file);
		if (src == null) {
			return null;
		}
		// The larger of the two ratios makes the image cover both sides. For example, 400×200 into
		// 100×100 gives scale 0.5, a scaled size of 200×100 and a crop offset of (50, 0). The max
		// with width and height keeps rounding from leaving the image one pixel short.
		float scale = Math.max((float) width / src.getWidth(), (float) height / src.getHeight());
		int w = Math.max(width, Math.round(src.getWidth() * scale));
		int h = Math.max(height, Math.round(src.getHeight() * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(src, w, h, true);
		return Bitmap.createBitmap(scaled, (w - width) / 2, (h - height) / 2, width, height);
	}

	/**
	 * 缩放：等比缩放到 width × height 以内
	 */
	public static Bitmap scaleImg(File file, int width, int height) {
		Bitmap src = originalImg(file);
		if (src == null) {
			return null;
		}
		// The smaller of the two ratios makes the image fit both sides. Math.max(1, …) stops a
		// very thin image from scaling to zero pixels.
		float scale = Math.min((float) width / src.getWidth(), (float) height / src.getHeight());
		return Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * scale)),
				Math.max(1, Math.round(src.getHeight() * scale)), true);
	}

	/**
	 * 原图
	 */
	public static Bitmap originalImg(File file) {
		return BitmapFactory.decodeFile(file.getPath());
	}
}
