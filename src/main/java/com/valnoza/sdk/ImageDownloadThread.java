/*
 * Downloads two images for JhpF on a background thread, one URL after the other. It sends both
 * bitmaps to JhpF's handler as one Image in a Message's obj field. A failure in either download
 * prints a stack trace and sends nothing, so the handler only receives messages that carry both
 * bitmaps.
 */
package com.valnoza.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.valnoza.sdk.entities.Image;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class ImageDownloadThread extends Thread {
    final JhpF host;
    private final String firstUrl;
    private final String secondUrl;

    ImageDownloadThread(JhpF host, String firstUrl, String secondUrl) {
        super();
        this.host = host;
        this.firstUrl = firstUrl;
        this.secondUrl = secondUrl;
    }

    public final void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(this.firstUrl).openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            // copy yields a mutable ARGB_8888 bitmap. If BitmapFactory cannot decode the stream it
            // returns null, and the resulting exception lands in the catch below.
            Bitmap bitmap = BitmapFactory.decodeStream(input).copy(Bitmap.Config.ARGB_8888, true);
            input.close();
            connection = (HttpURLConnection) new URL(this.secondUrl).openConnection();
            connection.setDoInput(true);
            connection.connect();
            input = connection.getInputStream();
            Bitmap secBitmap = BitmapFactory.decodeStream(input).copy(Bitmap.Config.ARGB_8888, true);
            input.close();
            Message msg = new Message();
            msg.obj = new Image(bitmap, secBitmap);
            this.host.mHandler.sendMessage(msg);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        return;
    }
}
