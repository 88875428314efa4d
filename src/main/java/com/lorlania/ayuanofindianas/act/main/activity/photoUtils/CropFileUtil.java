/*
 * Writes a bitmap to disk as a JPEG file.
 */
package com.lorlania.ayuanofindianas.act.main.activity.photoUtils;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class CropFileUtil {

	/**
	 * 把图片以 JPEG 写到 path（已有文件被覆盖），返回 path；写不了时返回 null
	 * @param quality 0-100
	 */
	public static String writeImage(Bitmap bitmap, String path, int quality) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			} finally {
				// finally closes the stream even if compress throws. An IOException from opening,
				// writing or closing the stream makes the method return null.
				out.close();
			}
			return path;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
