package com.lorlania.ayuanofindianas.util;

public class FileSizeUtil {

	/**
	 * 本地文件路径转成图片加载库使用的 file:// 地址
	 */
	public static String getFormatFilePath(String path) {
		return "file://" + path;
	}
}
