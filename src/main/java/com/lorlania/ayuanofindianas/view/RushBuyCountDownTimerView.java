/*
 * Shows a countdown as digit pairs in separate TextViews, driven by a main-thread Handler that
 * keeps reposting the tick Runnable. setTime stores the remaining milliseconds and stops any
 * pending tick. run fixes an end time on the uptime clock, and each tick works out the remainder
 * from that end time, so late ticks do not add up into drift. Detaching removes pending ticks, and
 * attaching posts one again if running is still set.
 */
package com.lorlania.ayuanofindianas.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.R;

/**
 * 揭晓倒计时（布局 view_countdowntimer）。
 * setTime(时, 分, 秒) 后：start() 显示 时:分:秒，每秒走一次；
 * startMsec() 用于不足一小时，隐藏小时，显示 分:秒:百分秒，每 10 毫秒走一次。
 * 走到 0 时停下，调用一次 OnCountDownListener.isCountDownListener(true)。
 * 再次 start 会先停掉上一次的计时（列表里的格子会被复用）。
 */
public class RushBuyCountDownTimerView extends LinearLayout {
	private final TextView tv_hour_decade, tv_hour_unit, tv_min_decade, tv_min_unit,
			tv_sec_decade, tv_sec_unit, tv_msec_decade, tv_msec_unit;
	private final LinearLayout tv_hour_layout, tv_msec_layout;
	/**
	 * Bound to the main looper, so ticks run on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Milliseconds left; setTime sets it and each tick works it out again.
	 */
	private long remainMillis;
	/**
	 * Target moment on SystemClock.uptimeMillis, fixed when run starts.
	 */
	private long endTime;
	/**
	 * Delay between ticks in milliseconds: 1000 for start, 10 for startMsec.
	 */
	private long step;
	private OnCountDownListener onCountDownListener;
	/**
	 * True from run until zero is reached, so a view that is attached again knows to resume.
	 */
	private boolean running;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// Clamped at 0, so an overdue tick shows zeros rather than a negative time.
			remainMillis = Math.max(0, endTime - SystemClock.uptimeMillis());
			showTime();
			// The listener fires once, since no further tick is posted after zero.
			if (remainMillis == 0) {
				running = false;
				if (onCountDownListener != null) {
					onCountDownListener.isCountDownListener(true);
				}
			} else {
				handler.postDelayed(this, step);
			}
		}
	};

	public RushBuyCountDownTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_countdowntimer, this);
		tv_hour_layout = (LinearLayout) findViewById(R.id.tv_hour_layout);
		tv_msec_layout = (LinearLayout) findViewById(R.id.tv_msec_layout);
		tv_hour_decade = (TextView) findViewById(R.id.tv_hour_decade);
		tv_hour_unit = (TextView) findViewById(R.id.tv_hour_unit);
		tv_min_decade = (TextView) findViewById(R.id.tv_min_decade);
		tv_min_unit = (TextView) findViewById(R.id.tv_min_unit);
		tv_sec_decade = (TextView) findViewById(R.id.tv_sec_decade);
		tv_sec_unit = (TextView) findViewById(R.id.tv_sec_unit);
		tv_msec_decade = (TextView) findViewById(R.id.tv_msec_decade);
		tv_msec_unit = (TextView) findViewById(R.id.tv_msec_unit);
	}

	/**
	 * 所有数字和分隔符的字号（sp）
	 */
	public void setViewSize(int size) {
		// Walks this layout and any nested LinearLayouts, so every TextView, separators included,
		// gets the size.
		setTextSize(this, size);
	}

	private void setTextSize(LinearLayout layout, int size) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof TextView) {
				((TextView) layout.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
			} else if (layout.getChildAt(i) instanceof LinearLayout) {
				setTextSize((LinearLayout) layout.getChildAt(i), size);
			}
		}
	}

	public void setTime(int hour, int min, int sec) {
		// Cancelling first stops a tick from an earlier run from overwriting the new time.
		handler.removeCallbacks(tick);
		running = false;
		// Long arithmetic avoids int overflow; e.g. 1h 2m 3s gives 3723000 ms.
		remainMillis = ((hour * 60L + min) * 60L + sec) * 1000L;
		showTime();
	}

	public void start() {
		run(1000, false);
	}

	public void startMsec() {
		run(10, true);
	}

	private void run(long step, boolean msec) {
		handler.removeCallbacks(tick);
		this.step = step;
		running = true;
		// Visibility is set before showTime, which reads the msec layout's visibility to choose
		// how minutes are shown.
		tv_hour_layout.setVisibility(msec ? GONE : VISIBLE);
		tv_msec_layout.setVisibility(msec ? VISIBLE : GONE);
		endTime = SystemClock.uptimeMillis() + remainMillis;
		showTime();
		// The first delay is capped by the remainder, so a time shorter than one step ends on
		// schedule; with 0 left, the tick runs at once and fires the listener.
		handler.postDelayed(tick, Math.min(step, remainMillis));
	}

	private void showTime() {
		long seconds = remainMillis / 1000;
		// Example: 3723456 ms gives seconds 3723, hour 1, min 2, sec 3, centi 45.
		long hour = seconds / 3600;
		long min = seconds / 60 % 60;
		long sec = seconds % 60;
		long centi = remainMillis % 1000 / 10;
		// 有毫秒位时不显示小时，分钟里带上小时（不足一小时时就是原分钟数）
		if (tv_msec_layout.getVisibility() == VISIBLE) {
			min += hour * 60;
		}
		tv_hour_decade.setText(String.valueOf(hour / 10));
		tv_hour_unit.setText(String.valueOf(hour % 10));
		tv_min_decade.setText(String.valueOf(min / 10));
		tv_min_unit.setText(String.valueOf(min % 10));
		tv_sec_decade.setText(String.valueOf(sec / 10));
		tv_sec_unit.setText(String.valueOf(sec % 10));
		tv_msec_decade.setText(String.valueOf(centi / 10));
		tv_msec_unit.setText(String.valueOf(centi % 10));
	}

	public void setOnCountDownListener(OnCountDownListener onCountDownListener) {
		this.onCountDownListener = onCountDownListener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (running) {
			handler.removeCallbacks(tick);
			// The tick resumes from endTime, so time spent detached still counts and the display
			// jumps straight to the current value.
			handler.post(tick);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Pending ticks are removed so the Handler stops updating a detached view; running stays
		// set for when it is attached again.
		handler.removeCallbacks(tick);
		super.onDetachedFromWindow();
	}

	public interface OnCountDownListener {
		/**
		 * @param isCountDown true：倒计时已走完
		 */
		void isCountDownListener(boolean isCountDown);
	}
}
