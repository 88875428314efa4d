/*
 * Separate static helpers: app version lookup, external storage path, a countdown split into
 * hours, minutes and seconds, a connectivity check, a pass-through to KeyboardDialog, and
 * Base64-to-bitmap decoding. The lookups and the decoding return 0 or null instead of throwing.
 */
package com.lorlania.ayuanofindianas.Tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Base64;
import android.widget.EditText;

/** 常用工具 */
public class Tools {

	/** 当前应用的版本号 */
	public static int getAppVersionCode(Context context) {
		try {
			// Returns 0 when the package lookup fails.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/** 外部存储路径，没有挂载时返回 null */
	public static String getExternalSdCardPath() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 距开奖的剩余时间
	 *
	 * @return {时, 分, 秒}；已到开奖时间或时间未知时返回 null
	 */
	public static int[] getTimeDifference(Long systemTime, Long announceTime) {
		// Null inputs, or a system time at or past the announcement, return null; callers must
		// read null as finished or unknown.
		if (systemTime == null || announceTime == null || announceTime <= systemTime) {
			return null;
		}
		// Milliseconds are truncated to whole seconds, and hours are not wrapped at 24. Example: a
		// gap of 3,723,500 ms is 3723 s, giving {1, 2, 3}.
		long sec = (announceTime - systemTime) / 1000;
		return new int[] { (int) (sec / 3600), (int) (sec / 60 % 60), (int) (sec % 60) };
	}

	/** 网络是否可用 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A missing service or no active network gives false.
		return info != null && info.isConnected();
	}

	/** 输入框数值范围 */
	public static void setRegion(Context context, EditText et, int max, int min) {
		// The argument order is max before min.
		KeyboardDialog.setRegion(context, et, max, min);
	}

	/** Base64 字符串转图片 */
	public static Bitmap stringtoBitmap(String string) {
		try {
			// Invalid Base64 throws and the catch returns null; bytes that are not a decodable
			// image make decodeByteArray return null.
			byte[] bytes = Base64.decode(string, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			return null;
		}
	}
}
