/*
 * Takes an Image message and draws a copy of its first bitmap, scaled to 10%, onto the centre of
 * its second bitmap over a white rectangle. It then shows the result in the fragment's imageView.
 * The second bitmap is drawn on in place, so it must be mutable for Canvas to accept it.
 */
package com.valnoza.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;

import com.valnoza.sdk.entities.Image;

final class ImageMergeHandler extends Handler {
    final JhpF fragment;

     ImageMergeHandler(JhpF jhpF) {
        super();
        fragment = jhpF;
    }

    @Override
    public final void handleMessage(Message msg) {
        Image image = (Image) msg.obj;
        Bitmap bitmap1 = image.getBitmap1();
        Matrix matrix = new Matrix();
        matrix.postScale(0.1f, 0.1f);
        Bitmap bitmap3 = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), matrix, true);
        Bitmap bitmap2 = image.getBitmap2();
        Canvas canvas = new Canvas(bitmap2);
        canvas.drawBitmap(bitmap2, 0.0f, 0.0f, null);
        Paint whitePaint = new Paint();
        whitePaint.setColor(-1);
        whitePaint.setStyle(Paint.Style.FILL);
        // For example, a 400x400 bitmap2 and a 600x600 bitmap1 scaled to 60x60 give a white square
        // from 170 to 230 on both axes, which the next line covers with the scaled image.
        canvas.drawRect((float) ((bitmap2.getWidth() / 2) - (bitmap3.getWidth() / 2)), (float) ((bitmap2.getHeight() / 2) - (bitmap3.getHeight() / 2)), (float) ((bitmap2.getWidth() / 2) + (bitmap3.getWidth() / 2)), (float) ((bitmap2.getHeight() / 2) + (bitmap3.getHeight() / 2)), whitePaint);
        canvas.drawBitmap(bitmap3, (float) ((bitmap2.getWidth() / 2) - (bitmap3.getWidth() / 2)), (float) ((bitmap2.getHeight() / 2) - (bitmap3.getHeight() / 2)), null);
        fragment.imageView.setImageBitmap(bitmap2);
    }
}
