/*
 * Decodes a local image at reduced memory cost and scales it down to fit a maximum box.
 */
package com.lorlania.ayuanofindianas.act.main.activity.photoUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class VolleyImageUtils {

	/**
	 * 读取本地图片并缩到 maxWidth × maxHeight 以内（保持宽高比，不放大）；读不出时返回 null
	 */
	public static Bitmap getScaledBitmap(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This bounds-only pass reads the size without allocating pixels. A missing or unreadable
		// file leaves the size at zero or below, so the method returns null.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int width = options.outWidth;
		int height = options.outHeight;
		if (width <= 0 || height <= 0) {
			return null;
		}
		// 先按 2 的幂抽样解码，省内存，再精确缩放
		int sample = 1;
		// Keeps doubling the sample while both halved sides stay at least the target, so the
		// decoded image is never smaller than the box. For example, 4000×3000 into 1000×1000 stops
		// at sample 2 (2000×1500), which is then scaled by 0.5 to 1000×750.
		while (width / (sample * 2) >= maxWidth && height / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
		if (scale >= 1f) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}
}
