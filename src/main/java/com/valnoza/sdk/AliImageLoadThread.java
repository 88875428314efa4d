/*
 * Fetches an image URL on a background thread, decodes it into aliF.bitmap and sends the bitmap to
 * aliF.mHandler in a Message. An exception at any step before the send is only printed, so no
 * message goes out.
 */
package com.valnoza.sdk;

import android.graphics.BitmapFactory;
import android.os.Message;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class AliImageLoadThread extends Thread {
    final AliF aliF;
    private final String url;

	AliImageLoadThread(AliF aliF2,String urlStr) {
		aliF=aliF2;
        url = urlStr;
    }

	public final void run() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			// decodeStream returns null for data it cannot decode, and that null is still sent as
			// msg.obj.
			aliF.bitmap = BitmapFactory.decodeStream(is);
			is.close();
			Message msg = new Message();
			msg.obj = aliF.bitmap;
			aliF.mHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
