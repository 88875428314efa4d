/*
 * Builds a Resources object over a separate apk file, so its layouts, drawables and strings can be
 * read without installing that apk.
 */
package com.valnoza.sdk.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * 读取另一个apk文件中的资源
 */
public class GetOtherApkRes {

	/**
	 * 返回apk文件的Resources对象
	 * 
	 * @param context
	 * @param apkPath apk文件的路径
	 */
	public static Resources getResources(Context context, String apkPath) {
		try {
			// addAssetPath is not public API, so it is reached by reflection on a fresh
			// AssetManager.
			AssetManager assetManager = AssetManager.class.newInstance();
			AssetManager.class.getMethod("addAssetPath", String.class).invoke(assetManager, apkPath);
			Resources superRes = context.getResources();
			// Reusing the host's display metrics and configuration makes density and locale
			// qualifiers pick the same variants as the host. Any failure is rethrown as an
			// unchecked exception.
			return new Resources(assetManager, superRes.getDisplayMetrics(), superRes.getConfiguration());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
