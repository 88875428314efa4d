package com.lorlania.ayuanofindianas;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import android.os.Looper;

import stubserver.AppServer;

/**
 * Shared by the tests: {@code TestServer.get()} starts stubs/server once (per test class loader, i.e. once
 * per JVM under one Robolectric SDK) on a free loopback port and points GlobalConfig.HOST (and the
 * {@code app.host} property) at it; {@code TestServer.await(() -> cond)} idles the main looper until a
 * reply handled on a worker thread has reached its listener (fails after 10 s).
 */
public final class TestServer {

	private static AppServer server;

	private TestServer() {
	}

	public static synchronized AppServer get() {
		if (server == null) {
			try {
				server = AppServer.start(0);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("app.host", server.baseUrl());
		}
		GlobalConfig.HOST = server.baseUrl();
		return server;
	}

	public static void await(BooleanSupplier done) {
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
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
