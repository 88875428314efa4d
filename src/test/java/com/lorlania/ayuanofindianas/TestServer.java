package com.lorlania.ayuanofindianas;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.WindowManagerGlobal;

import com.lorlania.ayuanofindianas.bean.Code;

import stubserver.AppServer;

/**
 * Shared by the tests: {@code TestServer.get()} starts stubs/server once (per test class loader, i.e. once
 * per JVM under one Robolectric SDK) on a free loopback port and points GlobalConfig.HOST (and the
 * {@code app.host} property) at it; {@code TestServer.await(() -> cond)} idles the main looper until a
 * reply handled on a worker thread has reached its listener (fails after 10 s); {@code TestServer.settle()}
 * idles it until every request the app has queued is answered and handled; {@code TestServer.finish()}, after
 * each test, also ends the screens the test started.
 */
public final class TestServer {

	/**
	 * Lives as long as the class loader, so one server serves every test class.
	 */
	private static AppServer server;
	/** The test's application, and the activities created in it and not yet destroyed. */
	private static Application watched;
	private static final List<Activity> open = new ArrayList<>();

	private TestServer() {
	}

	public static synchronized AppServer get() {
		if (server == null) {
			try {
				// Port 0 lets the system pick a free port.
				server = AppServer.start(0);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("app.host", server.baseUrl());
		}
		// Assigned on every call so each test starts with HOST at the stub server, whatever an
		// earlier test left in it.
		GlobalConfig.HOST = server.baseUrl();
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric gives each test a new Application; the old one's activities are not this
		// test's, so the list starts empty.
		if (watched != app) {
			watched = app;
			open.clear();
			app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
				@Override
				public void onActivityCreated(Activity a, Bundle state) {
					if (!open.contains(a)) { // a screen may call super.onCreate twice
						open.add(a);
					}
				}

				@Override
				public void onActivityDestroyed(Activity a) {
					open.remove(a);
				}

				@Override
				public void onActivityStarted(Activity a) {
				}

				@Override
				public void onActivityResumed(Activity a) {
				}

				@Override
				public void onActivityPaused(Activity a) {
				}

				@Override
				public void onActivityStopped(Activity a) {
				}

				@Override
				public void onActivitySaveInstanceState(Activity a, Bundle state) {
				}
			});
		}
		return server;
	}

	public static void await(BooleanSupplier done) {
		// The condition is checked after each idle, so one that already holds returns after a
		// single idle.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("no reply within 10 s");
			}
			try {
				// Gives worker threads time to post their replies between idles.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Idles the main looper until MyHttpCache's one worker has sent every queued request and each reply
	 * has reached its listener, the calls those replies make included (fails after 10 s). Before acting
	 * on a screen whose requests may still be out, and after each test of a class that starts screens, so
	 * that no reply lands in the next test.
	 */
	public static void settle() {
		long end = System.currentTimeMillis() + 10000;
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		try {
			// Reads MyHttpCache's private static "executor" by name; renaming that field breaks
			// settle.
			Field f = MyHttpCache.class.getDeclaredField("executor");
			f.setAccessible(true);
			ExecutorService worker = (ExecutorService) f.get(null);
			while (true) {
				// the worker runs in order: once this runs, the earlier replies are posted to the main looper
				worker.submit(() -> {
				}).get(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
				// An idle main looper after the worker has drained means no reply is pending;
				// otherwise the replies run, may queue new requests, and the loop goes round
				// again.
				if (main.isIdle()) {
					return;
				}
				main.idle();
				if (System.currentTimeMillis() > end) {
					fail("requests still coming after 10 s");
				}
			}
		} catch (TimeoutException e) {
			fail("no reply within 10 s");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The shown dialog holding view {@code id} (null: none): a screen may show a progress dialog after it. */
	public static Dialog dialogWith(int id) {
		// Returns the first match in the order the dialogs were shown.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(id) != null) {
				return d;
			}
		}
		return null;
	}

	/**
	 * After each test: settles, then ends the screens the test started as the system does when they
	 * close (destroyed, window removed), so that their timers stop and nothing of theirs reaches the
	 * main looper after the test, where the next test's set-up would run it.
	 */
	public static void finish() {
		settle();
		// Newest first, so a screen is ended before the one that started it.
		for (int i = open.size() - 1; i >= 0; i--) {
			Activity a = open.get(i);
			ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(a);
			// Only a window still attached is removed.
			if (a.getWindow().getDecorView().isAttachedToWindow()) {
				a.getWindowManager().removeViewImmediate(a.getWindow().getDecorView());
			}
		}
		open.clear();
		// dialogs and popups the screens left open: their windows would be laid out in the next test's set-up
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		for (String name : windows.getViewRootNames()) {
			windows.removeView(windows.getRootView(name), true);
		}
		// Destroying screens and removing windows can post work or send requests, so settle again.
		settle();
		// the app's mutable statics start as in a new process (an unrouted push, a pending search)
		Code.jpushData = null;
		Code.goodsIsRefresh = true;
		Code.SELECT_KEYWORKS = "";
	}
}
