/*
 * Fetches an image URL on a background thread, decodes it into wx.bitmap and sends the bitmap to
 * wx.mHandler in a Message. An exception at any step before the send is only printed, so no
 * message goes out.
 */
package com.valnoza.sdk;

import android.graphics.BitmapFactory;
import android.os.Message;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class WxImageLoadThread extends Thread {
    final WxF wx;
    private final String url;

	WxImageLoadThread(WxF wxF,String urlStr) {
		 wx=wxF;
        url=urlStr;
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
			wx.bitmap = BitmapFactory.decodeStream(is);
			is.close();
			Message msg = new Message();
			msg.obj = wx.bitmap;
			wx.mHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
