/*
 * Custom View that reads its colours, ring width, text size, max and style from attributes. onDraw
 * paints a full background ring and a progress arc starting at the top, plus a centred percent
 * label in stroke style. setProgress clamps the value into 0..max and asks for a redraw through
 * postInvalidate.
 */
package com.lorlania.ayuanofindianas.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lorlania.ayuanofindianas.R;

/** 圆形进度条：圆环 + 进度弧 + 百分比文字 */
public class RoundProgressBar extends View {

	/**
	 * Style attribute value for an outlined arc; any other value draws a filled sector and no
	 * label.
	 */
	private static final int STROKE = 0;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int roundColor;
	private int roundProgressColor;
	private float roundWidth;
	private float textSize;
	private int max;
	private boolean textIsDisplayable;
	private int style;
	private int progress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.RED);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float center = getWidth() / 2f;
		// Centre and radius both come from the width alone; the radius is pulled in by half the
		// stroke so the ring stays inside, e.g. width 100 and stroke 5 give radius 47.5.
		float radius = center - roundWidth / 2;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(center, center, radius, paint);

		paint.setColor(roundProgressColor);
		paint.setStyle(style == STROKE ? Paint.Style.STROKE : Paint.Style.FILL_AND_STROKE);
		RectF oval = new RectF(center - radius, center - radius, center + radius, center + radius);
		// The sweep is proportional to progress, e.g. 30 of 100 gives 108 degrees clockwise from
		// -90, the top; in fill style useCenter makes it a pie slice.
		canvas.drawArc(oval, -90, 360f * progress / max, style != STROKE, paint);

		if (textIsDisplayable && style == STROKE) {
			// The percent is truncated, e.g. 2 of 3 shows 66%.
			String text = (int) (100f * progress / max) + "%";
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(textSize);
			// The text is centred horizontally by its measured width, and a baseline at center +
			// textSize/2 places it near the vertical middle.
			canvas.drawText(text, center - paint.measureText(text) / 2, center + textSize / 2, paint);
		}
	}

	/** 可在任意线程调用 */
	public synchronized void setProgress(int progress) {
		// Values out of range are clamped, e.g. 150 with max 100 stores 100.
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}
}
