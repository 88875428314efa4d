/*
 * Decodes a local file path at full size through BitmapFactory, with no downsampling.
 */
package com.lorlania.ayuanofindianas.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtil {

	/**
	 * 读取本地图片文件，读不到返回null
	 */
	public static Bitmap readBitMap(String path) {
		return BitmapFactory.decodeFile(path);
	}
}
