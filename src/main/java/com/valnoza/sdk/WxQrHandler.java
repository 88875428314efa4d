/*
 * Shows the Bitmap carried in message.obj in wx.imageView, then sets the tip asking the user to
 * long-press the image for QR recognition.
 */
package com.valnoza.sdk;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class WxQrHandler extends Handler {
    final WxF wx;

    WxQrHandler(WxF wxF){
        super();
        wx=wxF;
    }

	@Override
	public final void handleMessage(final Message message) {
		wx.imageView.setImageBitmap((Bitmap) message.obj);
		wx.tv_tip.setText("请长按图片识别二维码");
	}
}
