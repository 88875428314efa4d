package com.lorlania.ayuanofindianas;

import java.io.File;
import java.io.FileNotFoundException;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

/** 把下载好的安装包以 content:// 地址只读交给系统安装程序；只给出应用自己文件目录里的文件 */
public class ApkProvider extends ContentProvider {

	/** 安装界面用的地址，路径即文件的绝对路径 */
	public static Uri uriFor(Context context, File apk) {
		return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".apk").path(apk.getAbsolutePath())
				.build();
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File apk = new File(uri.getPath());
		File dir = apk.getParentFile();
		// Only the direct parent is compared, so a file in a subfolder of either directory is
		// refused. The mode argument is ignored and the descriptor is read-only.
		if (!dir.equals(getContext().getFilesDir()) && !dir.equals(getContext().getExternalFilesDir(null))) {
			throw new FileNotFoundException(uri.toString());
		}
		return ParcelFileDescriptor.open(apk, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return "application/vnd.android.package-archive";
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
