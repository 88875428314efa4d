/*
 * Each test starts a request through MyApplication's protocol object with a listener that writes
 * into AtomicReferences. TestServer.await then blocks until such a reference is set, and only then
 * does the test assert. The listener can read the protocol's cached reply and the looper it runs
 * on. A login is followed by refresh calls before and after reinitialize. A host on a port with no
 * listener is used to observe the failure path. setUp starts or gets the stub server; finish ends
 * it.
 */
package com.lorlania.ayuanofindianas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.os.Looper;

import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;

/** MyHttpCache.request: store before listener, main thread, cookie session, reinitialize, no reply. */
@RunWith(RobolectricTestRunner.class)
public class RequestContractTest {

	private MyApplication app;

	@Before
	public void setUp() {
		TestServer.get();
		app = (MyApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void finish() {
		TestServer.finish();
	}

	@Test
	public void replyIsStoredBeforeListenerWhichRunsOnMainThread() {
		AtomicReference<JSONObject> seen = new AtomicReference<>();
		AtomicReference<Looper> looper = new AtomicReference<>();
		// Captures the looper and the cached basic info from inside the listener. This shows the
		// listener runs on the main looper and that the reply was stored before it was called.
		app.getProtocol().requestBasicInfo(app, true, "new", (isSucc, code) -> {
			looper.set(Looper.myLooper());
			seen.set(app.getProtocol().fetchBasicInfo());
			return true;
		});
		TestServer.await(() -> looper.get() != null);

		assertSame(Looper.getMainLooper(), looper.get());
		// The stub server's basic info holds two entries under intro_goods_array_new.
		assertEquals(2, seen.get().optJSONArray("intro_goods_array_new").length());
	}

	/**
	 * Returns isSucc of a refresh request made without credentials. The test expects true while
	 * the login session lasts and false after reinitialize.
	 */
	private Boolean refresh() {
		AtomicReference<Boolean> result = new AtomicReference<>();
		app.getProtocol().requestUserInfoLogout(app, false, "refresh", null, null, (isSucc, code) -> {
			result.set(isSucc);
			return true;
		});
		TestServer.await(() -> result.get() != null);
		return result.get();
	}

	@Test
	public void sessionIsKeptAcrossCallsAndDroppedByReinitialize() {
		AtomicReference<Boolean> login = new AtomicReference<>();
		app.getProtocol().requestUserInfoLogin(app, true, "login", "13800000001", "abc12345", (isSucc, code) -> {
			login.set(isSucc);
			return true;
		});
		TestServer.await(() -> login.get() != null);

		assertTrue(refresh());
		// The refreshed user info carries the logged-in mobile, so the later call went out with
		// the login's session.
		assertEquals("13800000001", app.getProtocol().fetchUserInfoLogout().optString("mobilePhone"));

		// reinitialize clears the cached user_info.do content, and the next refresh then fails.
		app.getProtocol().reinitialize();
		assertNull(app.getProtocolContent("user_info.do"));
		assertFalse(refresh());
	}

	@Test
	public void noReplyFailsWithNetworkMessage() throws Exception {
		int closedPort;
		// Binding port 0 gets a free port. Closing the socket at once leaves a port with nothing
		// listening, so connecting to it is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			closedPort = s.getLocalPort();
		}
		// The request below goes to this host instead of the stub server.
		GlobalConfig.HOST = "http://127.0.0.1:" + closedPort + "/";
		AtomicReference<Boolean> succ = new AtomicReference<>();
		AtomicReference<ResultListenerCodeEnum> code = new AtomicReference<>();
		app.getProtocol().requestBasicInfo(app, true, "new", (isSucc, c) -> {
			succ.set(isSucc);
			code.set(c);
			return true;
		});
		TestServer.await(() -> code.get() != null);

		assertFalse(succ.get());
		assertEquals(ResultListenerCodeEnum.RESULT_LISTENER_CODE_FAILED, code.get());
		assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
		// A failed request leaves nothing cached for basic_info.do.
		assertNull(app.getProtocolContent("basic_info.do"));
	}
}
