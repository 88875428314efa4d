/*
 * Draws a crop overlay: a square whose side is the view width minus a margin on each side, centred
 * vertically, with the area around it darkened and its edges outlined in white. Each onDraw reuses
 * one Paint, filling the four dark bands first and then drawing the outline over them.
 */
package com.lorlania.ayuanofindianas.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ClipView extends View {

    public final static int BORDERDISTANCE = 10;	// 边框距离

    private Paint mPaint = new Paint();

    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The square's side is width minus two margins. For example, with width 720 and height
        // 1280 the side is 700. The top band ends at y 290, the bottom band starts at y 990, and
        // the side bands are x 0..10 and x 710..720. Integer division rounds odd differences down.
        int borderlength = width - 2 * BORDERDISTANCE;

        mPaint.setColor(0xAA000000);
        // 上截取框
        canvas.drawRect(0,0, width, (height-borderlength)/2 , mPaint);
        // 下截取框
        canvas.drawRect(0, (height+borderlength)/2, width, height, mPaint);
        // 左截取框
        canvas.drawRect(0, (height-borderlength)/2, BORDERDISTANCE, (height+borderlength)/2,mPaint);
        // 右截取框
        canvas.drawRect(BORDERDISTANCE + borderlength, (height-borderlength)/2, width, (height+borderlength)/2, mPaint);

        // The colour and stroke width are set only after the fills, so they affect just the four
        // outline lines.
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(2);


        // 上边
        canvas.drawLine( BORDERDISTANCE, (height-borderlength)/2 ,
                width - BORDERDISTANCE, (height-borderlength)/2 , mPaint);
        // 下边
        canvas.drawLine(BORDERDISTANCE, (height+borderlength)/2 ,
                width - BORDERDISTANCE, (height+borderlength)/2 , mPaint);
        // 左边
        canvas.drawLine(BORDERDISTANCE, (height-borderlength)/2 ,
                BORDERDISTANCE, (height+borderlength)/2 , mPaint);
        // 右边
        canvas.drawLine(width-BORDERDISTANCE, (height-borderlength)/2 ,
                width-BORDERDISTANCE, (height+borderlength)/2 , mPaint);
    }

}
