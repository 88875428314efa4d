/*
 * Renders a countdown into this TextView as one spannable string, styling each number segment and
 * leaving the suffixes in the view's own text style. start records an end time on the uptime
 * clock; the tick runnable, posted on a main-looper Handler, recomputes the remainder from that
 * end time on each run, redraws through updateShow and reposts itself until zero. Attach and
 * detach remove and repost the tick, so ticking pauses while the view is off the window but the
 * end time keeps counting.
 */
package com.lorlania.ayuanofindianas.countdownview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.util.RoundedBackgroundSpan;

/**
 * 倒计时：start(毫秒) 后按 天/时/分/秒/毫秒（百分秒两位）显示剩余时间，哪几段显示由属性
 * isShowDay 等或 dynamicShow 决定；不显示的大单位折算进下一段（不显示小时则分钟里含小时）。
 * 显示毫秒时每 10 毫秒刷新一次，否则每秒一次。走到 0 时停下并调用一次 OnCountdownEndListener.onEnd。
 * 每段后面跟后缀：suffixDay 等单独设置的后缀优先，否则除最后一段外用 suffixs（默认 ":"）。
 */
public class CountdownView extends TextView {
	/**
	 * Indexes into show and suffix; updateShow relies on them running from the largest unit to the
	 * smallest.
	 */
	private static final int DAY = 0, HOUR = 1, MINUTE = 2, SECOND = 3, MILLISECOND = 4;
	private final boolean[] show = new boolean[5];
	/**
	 * A null entry means no per-segment suffix was set.
	 */
	private final String[] suffix = new String[5];
	private final String suffixDefault;
	private final boolean hideTimeBackground, timeTextBold;
	private final int timeBgColor, timeTextColor, timeTextSize;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * End time on the SystemClock.uptimeMillis clock; remainTime is derived from it rather than
	 * decremented, so late ticks add no drift.
	 */
	private long endTime;
	private long remainTime;
	private OnCountdownEndListener onCountdownEndListener;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// Clamped at 0 so a late tick never shows negative time; uptimeMillis does not advance
			// in deep sleep, so sleep time is not counted.
			remainTime = Math.max(0, endTime - SystemClock.uptimeMillis());
			updateShow();
			// Reaching zero ends the chain with no repost, so onEnd fires once per run to zero.
			if (remainTime == 0) {
				if (onCountdownEndListener != null) {
					onCountdownEndListener.onEnd(CountdownView.this);
				}
			} else {
				// The delay is capped by remainTime so the last tick lands on the end; for
				// example, 400 ms left with seconds only reposts after 400 ms, not 1000.
				handler.postDelayed(this, Math.min(interval(), remainTime));
			}
		}
	};

	public CountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CountdownView);
		hideTimeBackground = a.getBoolean(R.styleable.CountdownView_isHideTimeBackground, true);
		timeBgColor = a.getColor(R.styleable.CountdownView_timeBgColor, 0xFF444444);
		timeTextColor = a.getColor(R.styleable.CountdownView_timeTextColor, Color.BLACK);
		// The default time size is 12sp converted to pixels.
		timeTextSize = a.getDimensionPixelSize(R.styleable.CountdownView_timeTextSize, sp(12));
		timeTextBold = a.getBoolean(R.styleable.CountdownView_isTimeTextBold, false);
		show[DAY] = a.getBoolean(R.styleable.CountdownView_isShowDay, false);
		show[HOUR] = a.getBoolean(R.styleable.CountdownView_isShowHour, false);
		show[MINUTE] = a.getBoolean(R.styleable.CountdownView_isShowMinute, true);
		show[SECOND] = a.getBoolean(R.styleable.CountdownView_isShowSecond, true);
		show[MILLISECOND] = a.getBoolean(R.styleable.CountdownView_isShowMillisecond, false);
		String suffixs = a.getString(R.styleable.CountdownView_suffixs);
		suffixDefault = suffixs != null ? suffixs : ":";
		suffix[DAY] = a.getString(R.styleable.CountdownView_suffixDay);
		suffix[HOUR] = a.getString(R.styleable.CountdownView_suffixHour);
		suffix[MINUTE] = a.getString(R.styleable.CountdownView_suffixMinute);
		suffix[SECOND] = a.getString(R.styleable.CountdownView_suffixSecond);
		suffix[MILLISECOND] = a.getString(R.styleable.CountdownView_suffixMillisecond);
		// 后缀用控件本身的字号、颜色、粗细
		setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(R.styleable.CountdownView_suffixTextSize, sp(12)));
		setTextColor(a.getColor(R.styleable.CountdownView_suffixTextColor, Color.BLACK));
		if (a.getBoolean(R.styleable.CountdownView_isSuffixTextBold, false)) {
			setTypeface(getTypeface(), Typeface.BOLD);
		}
		a.recycle();
		// Draws the zero state, for example "00:00" with the default minute and second segments.
		updateShow();
	}

	private int sp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
	}

	/**
	 * 开始倒计时，重复调用时从新的时长重新开始
	 * @param millisecond 剩余毫秒数
	 */
	public void start(long millisecond) {
		// Removing first keeps a single tick chain when start is called again.
		handler.removeCallbacks(tick);
		remainTime = millisecond;
		endTime = SystemClock.uptimeMillis() + millisecond;
		updateShow();
		// For zero or negative input the delay is 0, so the tick runs at once, clamps to 0 and
		// calls onEnd.
		handler.postDelayed(tick, Math.max(0, Math.min(interval(), millisecond)));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		handler.removeCallbacks(tick);
		// Only unfinished countdowns resume; the tick recomputes from endTime, so time spent
		// detached is already subtracted.
		if (remainTime > 0) {
			handler.post(tick);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(tick);
		super.onDetachedFromWindow();
	}

	/**
	 * 改变显示的时间段，没设置的项不变
	 */
	public void dynamicShow(DynamicConfig config) {
		// Array order must match the DAY to MILLISECOND indexes; a changed millisecond flag alters
		// the tick interval from the next repost.
		Boolean[] values = {config.showDay, config.showHour, config.showMinute, config.showSecond, config.showMillisecond};
		for (int i = 0; i < values.length; i++) {
			if (values[i] != null) {
				show[i] = values[i];
			}
		}
		updateShow();
	}

	public void setOnCountdownEndListener(OnCountdownEndListener onCountdownEndListener) {
		this.onCountdownEndListener = onCountdownEndListener;
	}

	private long interval() {
		// 10 ms matches the two-digit hundredths segment.
		return show[MILLISECOND] ? 10 : 1000;
	}

	private void updateShow() {
		long[] units = {24 * 3600000L, 3600000L, 60000L, 1000L, 10L};
		long rest = remainTime;
		// Index of the last shown segment, which gets no default suffix; it stays -1 when nothing
		// is shown, leaving the text empty.
		int last = -1;
		for (int i = 0; i < show.length; i++) {
			if (show[i]) {
				last = i;
			}
		}
		SpannableStringBuilder text = new SpannableStringBuilder();
		for (int i = 0; i < show.length; i++) {
			if (!show[i]) {
				continue;
			}
			// Each segment takes whole units and passes the rest down, so a hidden larger unit
			// folds into the next: 3,725,000 ms with minute and second gives 62, then 5000 ms,
			// shown as "62:05".
			long value = rest / units[i];
			rest -= value * units[i];
			int start = text.length();
			// Pads single digits only; larger values such as 120 minutes are shown in full.
			text.append(value < 10 ? "0" + value : String.valueOf(value));
			int end = text.length();
			text.setSpan(new AbsoluteSizeSpan(timeTextSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// With backgrounds shown, the rounded span replaces the plain color span and takes
			// both colors.
			if (hideTimeBackground) {
				text.setSpan(new ForegroundColorSpan(timeTextColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				text.setSpan(new RoundedBackgroundSpan(timeBgColor, timeTextColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (timeTextBold) {
				text.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// A per-segment suffix wins even on the last segment; the default suffix goes only
			// between segments.
			if (suffix[i] != null) {
				text.append(suffix[i]);
			} else if (i != last) {
				text.append(suffixDefault);
			}
		}
		setText(text);
	}

	public interface OnCountdownEndListener {
		void onEnd(CountdownView cv);
	}
}
