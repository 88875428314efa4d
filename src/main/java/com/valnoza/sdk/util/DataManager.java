/*
 * On first use, copies the resource apk out of the host's raw resources into the app's files
 * directory and records its absolute path in ResAPK. GetResource reads that path, so openDatabase
 * must run before any screen loads resources.
 */
package com.valnoza.sdk.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 把宿主raw目录中的资源apk(jhpaylibs_1_42)复制到私有目录，界面从那里读取布局和图片
 */
public class DataManager {

	/**
	 * 资源apk的路径
	 */
	public static String ResAPK;

	private static final String APK_NAME = "jhpaylibs_1_42";

	private Context context;

	public DataManager(Context context) {
		this.context = context;
	}

	public void openDatabase() {
		File apk = new File(context.getFilesDir(), APK_NAME + ".apk");
		// An existing file is reused as it is and never copied again.
		if (!apk.exists()) {
			// A missing raw resource gives id 0, which makes openRawResource throw and lands in
			// the catch block.
			int id = context.getResources().getIdentifier(APK_NAME, "raw", context.getPackageName());
			try {
				InputStream is = context.getResources().openRawResource(id);
				FileOutputStream fos = new FileOutputStream(apk);
				byte[] buffer = new byte[8192];
				int count;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
				// The partial file is removed so the next call retries the copy. ResAPK keeps its
				// previous value, which is null if it was never set.
				apk.delete();
				return;
			}
		}
		ResAPK = apk.getAbsolutePath();
	}
}
