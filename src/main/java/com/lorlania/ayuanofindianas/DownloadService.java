/*
 * Downloads an update APK on a background thread while an ongoing notification shows progress,
 * then asks the system to open the APK for installing. download writes to update.apk in the app's
 * files directory; on any exception it deletes the partial file and returns null. The thread then
 * cancels the notification, starts the install screen with an ApkProvider uri if a file came back,
 * and stops the service for this start id.
 */
package com.lorlania.ayuanofindianas;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

/** 后台下载新版本安装包，通知栏显示进度，完成后经 ApkProvider 打开安装 */
public class DownloadService extends Service {

	private static final int NOTIFY_ID = 1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String apkUrl = intent == null ? null : intent.getStringExtra("apkUrl");
		if (apkUrl == null || apkUrl.length() == 0) {
			// A missing or empty url ends this start at once; START_NOT_STICKY keeps a killed
			// service from being restarted with a null intent.
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				File apk = download(apkUrl);
				NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				manager.cancel(NOTIFY_ID);
				if (apk != null) {
					Intent install = new Intent(Intent.ACTION_VIEW);
					// The new-task flag is needed because the activity is started from a service,
					// not an activity; the read grant lets the installer open the content uri.
					install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					install.setDataAndType(ApkProvider.uriFor(DownloadService.this, apk), "application/vnd.android.package-archive");
					startActivity(install);
				}
				// stopSelf with this start id stops the service only if no later start has
				// arrived, so an overlapping download keeps it alive.
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	/** 下载到应用文件目录，失败返回 null */
	private File download(String apkUrl) {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.download_notification);
		views.setImageViewResource(R.id.image, R.drawable.icon);
		views.setTextViewText(R.id.name, getString(R.string.app_name));
		Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.icon)
				.setContent(views).setOngoing(true).build();
		File apk = new File(getFilesDir(), "update.apk");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(apk);
			byte[] buf = new byte[8192];
			// shown starts at -1, so the first chunk always posts a notification, even at 0%.
			// After that the notification is posted again only when the whole percent changes, at
			// most about 101 times.
			int done = 0, shown = -1;
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
				done += n;
				// The product is taken as a long so done*100 cannot overflow: for 30,000,000 of
				// 60,000,000 bytes it gives 3,000,000,000 / 60,000,000 = 50. With an unknown
				// length (total <= 0) the bar stays at 0.
				int percent = total > 0 ? (int) (done * 100L / total) : 0;
				if (percent != shown) {
					shown = percent;
					views.setTextViewText(R.id.tv_progress, percent + "%");
					views.setProgressBar(R.id.progressbar, 100, percent, false);
					manager.notify(NOTIFY_ID, notification);
				}
			}
			out.close();
			in.close();
			return apk;
		} catch (Exception e) {
			apk.delete();
			return null;
		}
	}
}
