package com.lorlania.ayuanofindianas.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lorlania.ayuanofindianas.countdownview.CountdownView;
import com.lorlania.ayuanofindianas.countdownview.DynamicConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The announce countdowns end the "揭晓中" state: each must call its end callback exactly once, when
 * (and not before) the time runs out, also when the listener is set after start (as the screens do),
 * and a restarted cell must not end on its old time.
 */
@RunWith(RobolectricTestRunner.class)
public class CountdownEndTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private static void advance(long ms) {
		// idleFor moves the main looper's clock and runs what falls due, so the timers fire
		// without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void rushBuyTimerEndsOnceAtZeroAndRestartDropsTheOldTime() {
		RushBuyCountDownTimerView timer = new RushBuyCountDownTimerView(context, null);
		final List<Boolean> ends = new ArrayList<>();
		timer.setTime(0, 0, 5);
		timer.start();
		// the recycled cell gets a new, shorter time
		timer.setTime(0, 0, 2);
		timer.startMsec();
		// The listener is set after start, as the screens do; the end must still reach it.
		timer.setOnCountDownListener(ends::add);

		// 1990 ms is 10 ms before the end; the next 20 ms cross it.
		advance(1990);
		assertEquals(0, ends.size());
		advance(20);
		assertEquals(List.of(true), ends);
		// 5000 more ms also pass the old 5 s, yet no second end may come.
		advance(5000);
		assertEquals(1, ends.size());
	}

	@Test
	public void countdownViewEndsOnceWithItself() {
		CountdownView view = new CountdownView(context, null);
		final List<CountdownView> ends = new ArrayList<>();
		view.start(1500);
		view.dynamicShow(new DynamicConfig.Builder().setShowDay(false).setShowHour(false)
				.setShowMinute(true).setShowSecond(true).setShowMillisecond(true).build());
		view.setOnCountdownEndListener(ends::add);

		// 1490 ms is 10 ms short of 1500.
		advance(1490);
		assertEquals(0, ends.size());
		advance(20);
		assertEquals(1, ends.size());
		assertSame(view, ends.get(0));
		assertEquals("00:00:00", view.getText().toString());
		advance(3000);
		assertEquals(1, ends.size());
	}
}
