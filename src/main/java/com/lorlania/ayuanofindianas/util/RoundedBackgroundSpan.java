/*
 * Replaces a text range with the same text drawn over a rounded rectangle in the span's own
 * colours, widening the range by PADDING on each side.
 */
package com.lorlania.ayuanofindianas.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * 圆角背景的文字标签（如标题前的“进行中”）
 */
public class RoundedBackgroundSpan extends ReplacementSpan {

	private static final int PADDING = 8;
	private static final int RADIUS = 8;
	private final int backgroundColor;
	private final int textColor;

	public RoundedBackgroundSpan(int backgroundColor, int textColor) {
		this.backgroundColor = backgroundColor;
		this.textColor = textColor;
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		// The reported width is the text width plus PADDING on both sides, e.g. 40px of text takes
		// 56px; draw uses the same width, so the background fills exactly the space reserved.
		return Math.round(paint.measureText(text, start, end)) + PADDING * 2;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
			int bottom, Paint paint) {
		// The shared Paint's colour is restored afterwards, so text after the span keeps its own
		// colour.
		int oldColor = paint.getColor();
		RectF rect = new RectF(x, top, x + paint.measureText(text, start, end) + PADDING * 2, bottom);
		paint.setColor(backgroundColor);
		canvas.drawRoundRect(rect, RADIUS, RADIUS, paint);
		paint.setColor(textColor);
		canvas.drawText(text, start, end, x + PADDING, y, paint);
		paint.setColor(oldColor);
	}
}
