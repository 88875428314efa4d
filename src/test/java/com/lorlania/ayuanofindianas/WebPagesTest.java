/*
 * Robolectric tests of the three web screens. Each opens a screen with the extras it reads and
 * checks the title and what was loaded into its WebView. It then calls the page's script bridges
 * directly through script() and asserts how the screen reacts. A bridge method counts only if it
 * carries @JavascriptInterface, as a real page would require.
 */
package com.lorlania.ayuanofindianas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.act.main.MainAct;
import com.lorlania.ayuanofindianas.act.main.WebViewAct;
import com.lorlania.ayuanofindianas.act.main.WebViewTopicAct;
import com.lorlania.ayuanofindianas.act.main.WebViewVideoAct;
import com.lorlania.ayuanofindianas.act.user.UserLoginAct;

import stubserver.AppServer;

/** The web pages, their extras and the script bridges they offer the page. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	private AppServer server;
	private MyApplication app;

	@Before
	public void setUp() {
		server = TestServer.get();
		app = (MyApplication) RuntimeEnvironment.getApplication();
	}

	/** Calls what the page's script would call: a method of the object registered under name, marked for scripts. */
	private static void script(WebView web, String name, String method, Object... args) throws Exception {
		// Looks up the object the screen registered on the WebView under that script name.
		Object bridge = shadowOf(web).getJavascriptInterface(name);
		// The first public method with a matching name is invoked with the given arguments;
		// overloads are not told apart, and an unmarked method fails the test.
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(method)) {
				assertTrue(method, m.isAnnotationPresent(JavascriptInterface.class));
				m.setAccessible(true);
				m.invoke(bridge, args);
				return;
			}
		}
		// Reached only when the bridge has no method of that name.
		throw new AssertionError("no " + method);
	}

	private <T extends Activity> T open(Class<T> screen, Intent extras) {
		// setClass replaces any component on the extras intent, so callers pass only extras.
		return Robolectric.buildActivity(screen, extras.setClass(app, screen)).setup().get();
	}

	@After
	public void finish() {
		TestServer.finish();
	}

	@Test
	public void webPageShowsItsTitleAndContentAndWinTryLuckyOpensThatZone() throws Exception {
		// The main screen is built first, because winTryLucky finishes the page and switches the
		// main screen to the zone it names; tab 1's title shows the result.
		MainAct main = Robolectric.buildActivity(MainAct.class, new Intent(app, MainAct.class)).setup().get();
		WebViewAct page = open(WebViewAct.class, new Intent().putExtra("url", server.baseUrl() + "p.html").putExtra("barname", "活动详情"));
		WebView web = page.findViewById(R.id.detail_web);
		assertEquals("活动详情", ((TextView) page.findViewById(R.id.actionbar_tv_name)).getText().toString());
		assertEquals(server.baseUrl() + "p.html", shadowOf(web).getLastLoadedUrl());

		script(web, "webReturn", "winTryLucky", "1", "手机数码", "0", "0");
		assertTrue(page.isFinishing());
		TextView tab1Title = main.getExecutor().getItem(1).getView().findViewById(R.id.actionbar_tv_name);
		TestServer.await(() -> tab1Title.getText().toString().equals("手机数码"));

		WebViewAct content = open(WebViewAct.class, new Intent().putExtra("content", "<p>说明</p>"));
		WebView contentWeb = content.findViewById(R.id.detail_web);
		// Content without a URL is loaded as data with GlobalConfig.HOST as base URL, wrapped in a
		// body element.
		assertEquals(GlobalConfig.HOST, shadowOf(contentWeb).getLastLoadDataWithBaseURL().baseUrl);
		assertTrue(shadowOf(contentWeb).getLastLoadDataWithBaseURL().data.contains("<body><p>说明</p></body>"));
		script(contentWeb, "webReturn", "webReturn", "1", "ok");
		// Runs the posted main-thread work from the bridge call before checking that the page
		// finished.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertTrue(content.isFinishing());
	}

	@Test
	public void videoPageTitleAndLoginBridge() throws Exception {
		WebViewVideoAct named = open(WebViewVideoAct.class, new Intent().putExtra("url", server.baseUrl() + "v.html").putExtra("barname2", "视频专区"));
		WebView web = named.findViewById(R.id.video_webview);
		// The test calls the page-finished callback itself, because that is where the video screen
		// sets its title.
		shadowOf(web).getWebViewClient().onPageFinished(web, server.baseUrl() + "v.html");
		assertEquals("视频专区", ((TextView) named.findViewById(R.id.actionbar_tv_name)).getText().toString());

		WebViewVideoAct untitled = open(WebViewVideoAct.class, new Intent().putExtra("url", server.baseUrl() + "v.html"));
		WebView web2 = untitled.findViewById(R.id.video_webview);
		shadowOf(web2).getWebViewClient().onPageFinished(web2, server.baseUrl() + "v.html");
		// Without the barname2 extra, the title is the page title's first 10 characters plus
		// "..."; this needs a page title of at least 10 characters.
		assertEquals(web2.getTitle().substring(0, 10) + "...", ((TextView) untitled.findViewById(R.id.actionbar_tv_name)).getText().toString());

		// With no one signed in, the bridge starts the login screen with select set to "home".
		script(web2, "android", "brokerageOnAndroid"); // logged out: sign in first
		Intent login = shadowOf(untitled).getNextStartedActivity();
		assertEquals(UserLoginAct.class.getName(), login.getComponent().getClassName());
		assertEquals("home", login.getStringExtra("select"));
	}

	@Test
	public void maintenancePageStaysWhileTheServerIsUnderMaintenance() throws Exception {
		// While the store reports maintenance, a refresh leaves the page open; once maintenance
		// ends, the same call finishes it.
		server.store.maintaining = true;
		WebViewTopicAct page = open(WebViewTopicAct.class, new Intent().putExtra("url", server.baseUrl() + "maintain.html").putExtra("barname", "系统维护"));
		WebView web = page.findViewById(R.id.detail_web);
		script(web, "android", "refreshMaintain");
		Thread.sleep(1000); // the reply {"url":""} arrives meanwhile
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertFalse(page.isFinishing());

		server.store.maintaining = false;
		script(web, "android", "refreshMaintain");
		TestServer.await(page::isFinishing);

		WebViewTopicAct back = open(WebViewTopicAct.class, new Intent().putExtra("url", server.baseUrl() + "maintain.html"));
		// Without a barname extra, the back button still finishes the page.
		back.findViewById(R.id.actionbar_btn_left).performClick();
		assertTrue(back.isFinishing());
	}
}
