/*
 * Checks the app's login protocol call against the seeded user: login() waits until the callback
 * has stored the outcome and returns it. A right password must set the user info and save both
 * credentials in preferences; a wrong one must toast the server's message and leave both unset.
 */
package com.lorlania.ayuanofindianas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.SharedPreferences;

/** Login through MyHttpProtocol.requestUserInfoLogin against the seeded user 13800000001 / abc12345. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private MyApplication app;

	@Before
	public void setUp() {
		TestServer.get();
		app = (MyApplication) RuntimeEnvironment.getApplication();
	}

	private Boolean login(String username, String password) {
		// Null means no answer yet; the await polls for the callback to set it.
		AtomicReference<Boolean> result = new AtomicReference<>();
		app.getProtocol().requestUserInfoLogin(app, true, "login", username, password, (isSucc, code) -> {
			result.set(isSucc);
			return true;
		});
		TestServer.await(() -> result.get() != null);
		return result.get();
	}

	@After
	public void finish() {
		TestServer.finish();
	}

	@Test
	public void rightPasswordSetsUserAndSavesCredentials() {
		assertTrue(login("13800000001", "abc12345"));

		assertEquals("13800000001", app.getUseInfoVo().getMobilePhone());
		// The seeded user has no delivery addresses, and the list must be empty rather than null.
		assertEquals(0, app.getUseInfoVo().getDeliver_address_array().size());
		SharedPreferences prefs = app.getPreferences();
		assertEquals("13800000001", prefs.getString("username", null));
		assertEquals("abc12345", prefs.getString("password", null));
	}

	@Test
	public void wrongPasswordShowsServerMessageAndSavesNothing() {
		assertFalse(login("13800000001", "wrong-pass"));

		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(app.getUseInfoVo());
		assertNull(app.getPreferences().getString("username", null));
		assertNull(app.getPreferences().getString("password", null));
	}
}
