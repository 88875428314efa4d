/*
 * Follows the app's start under Robolectric, chaining screens by hand. launch() builds the
 * manifest's launcher, LoginingAct, and advances the main looper's clock two seconds so its posted
 * work runs, then follows the intent it started to PilotAct. next() takes the next intent an
 * activity started, asserts its target class and builds that activity. The isfirstNew preference
 * decides whether PilotAct shows its guide pages or finishes at once, and a saved username and
 * password log the user in while MainAct starts. texts() gathers visible labels, and clickTab()
 * presses one tab of MainAct's tab strip.
 */
package com.lorlania.ayuanofindianas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.act.main.LoginingAct;
import com.lorlania.ayuanofindianas.act.main.MainAct;
import com.lorlania.ayuanofindianas.act.main.PilotAct;
import com.lorlania.ayuanofindianas.act.user.UserLoginAct;

import stubserver.AppServer;
import stubserver.Store;

/** The start: launcher, guide on the first start, main screen and its tabs, auto-login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private AppServer server;
	private MyApplication app;

	@Before
	public void setUp() {
		server = TestServer.get();
		app = (MyApplication) RuntimeEnvironment.getApplication();
	}

	/** Opens the manifest's launcher and follows it to the screen after the splash. */
	private Activity launch() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launcher must be LoginingAct.
		assertEquals(LoginingAct.class.getName(), launch.getComponent().getClassName());
		Activity splash = Robolectric.buildActivity(LoginingAct.class, launch).setup().get();
		// idleFor moves the looper's clock two seconds ahead and runs anything the splash posted
		// within that time, so it has started its next screen by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return next(splash, PilotAct.class);
	}

	static <T extends Activity> T next(Activity from, Class<T> expected) {
		// Takes the oldest queued intent. If nothing was started, it is null and getComponent
		// throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	static List<String> texts(View v, List<String> into) {
		// Only TextViews that are shown are collected, which leaves out hidden pages and invisible
		// views. Buttons and EditTexts count, since they are TextViews.
		if (v instanceof TextView && v.isShown()) into.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), into);
		}
		return into;
	}

	static void clickTab(MainAct main, int index) {
		// The strip's first child holds one view per tab, in tab order, so index 4 is the fifth
		// tab.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.slidingTabLayoutColor)).getChildAt(0);
		tabs.getChildAt(index).performClick();
		// Tab clicks post their work, so the looper is drained before the caller reads the pager.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void finish() {
		TestServer.finish();
	}

	@Test
	public void firstStartShowsGuideWhoseStartButtonOpensHomeWithServerGoods() {
		PilotAct pilot = (PilotAct) launch();
		ViewPager pages = pilot.findViewById(R.id.mviewpaper);
		View startButton = pilot.findViewById(R.id.guide_startbtn);
		// There are three guide pages. The start button stays invisible until the last page, index
		// 2, is current.
		assertEquals(3, pages.getAdapter().getCount());
		assertEquals(View.INVISIBLE, startButton.getVisibility());

		pages.setCurrentItem(2);
		assertEquals(View.VISIBLE, startButton.getVisibility());
		startButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("正在进入应用...", ShadowToast.getTextOfLatestToast());

		MainAct main = next(pilot, MainAct.class);
		View grid = main.findViewById(R.id.home_goods_list);
		// Waits for a goods label that starts with "(第". Every such label must end, after ")  ",
		// with a title from the store. The title is taken by skipping three characters from that
		// mark: a label ending ")  X" yields X.
		TestServer.await(() -> texts(grid, new ArrayList<>()).stream().anyMatch(t -> t.startsWith("(第")));
		List<String> titles = new ArrayList<>();
		for (Store.Goods g : server.store.goods) titles.add(g.title);
		for (String t : texts(grid, new ArrayList<>())) {
			if (t.startsWith("(第")) assertTrue(t, titles.contains(t.substring(t.indexOf(")  ") + 3)));
		}
	}

	@Test
	public void secondStartGoesToMainWhoseCartAndUserTabsAskForLogin() {
		// isfirstNew false marks a later start, so PilotAct finishes at once and hands over to
		// MainAct.
		app.getPreferences().edit().putBoolean("isfirstNew", false).commit();
		PilotAct pilot = (PilotAct) launch();
		assertTrue(pilot.isFinishing());
		MainAct main = next(pilot, MainAct.class);
		ViewPager pager = main.findViewById(R.id.pager);

		// Tabs 1, 2 and 0 open without a login. Tab 0 comes last so the pager is back on home.
		for (int tab : new int[] { 1, 2, 0 }) {
			clickTab(main, tab);
			assertEquals(tab, pager.getCurrentItem());
			assertNull(shadowOf(main).getNextStartedActivity());
		}
		String[] selects = { "cart", "user" };
		// Tabs 3 and 4 need a login. Each opens UserLoginAct with select set to cart or user, and
		// a cancelled result sends the pager back to tab 0.
		for (int tab = 3; tab <= 4; tab++) {
			clickTab(main, tab);
			assertEquals(tab, pager.getCurrentItem());
			Intent login = shadowOf(main).getNextStartedActivity();
			assertEquals(UserLoginAct.class.getName(), login.getComponent().getClassName());
			assertEquals(selects[tab - 3], login.getStringExtra("select"));
			// back from the login screen still logged out: home tab
			shadowOf(main).receiveResult(login, Activity.RESULT_CANCELED, null);
			assertEquals(0, pager.getCurrentItem());
		}
	}

	@Test
	public void savedCredentialsLogInAtStartAndUserTabShowsThatUser() {
		// The user is created on the server and its credentials are saved before launch, so the
		// start logs in as exactly this user.
		Store.User user = server.store.addUser("13955500501", "start5678", null);
		app.getPreferences().edit().putBoolean("isfirstNew", false).putString("username", user.mobile)
				.putString("password", "start5678").commit();
		MainAct main = next(launch(), MainAct.class);
		TestServer.await(() -> app.getUseInfoVo() != null);
		assertEquals(user.id, app.getUseInfoVo().getUserId());

		clickTab(main, 4);
		assertNull(shadowOf(main).getNextStartedActivity());
		TextView name = main.findViewById(R.id.user_nickName);
		// The nickname label is filled only after the user's data arrives, so it is awaited
		// together with its prefix.
		TestServer.await(() -> ("昵称：" + user.nickName).equals(name.getText().toString()));
		assertFalse(name.getText().toString().isEmpty());
	}
}
