/*
 * Checks how notification-opened push broadcasts and MainAct's push reminder choose the next
 * screen. deliver drains already started activities, broadcasts one intent, idles the main looper
 * and returns the activity then started. appOnTop fakes the running task list and logIn sets or
 * clears the app's user, and these two states decide whether a push opens its screen, the login
 * screen or the launcher. setUp clears the static Code.jpushData and marks the new-user guide as
 * seen.
 */
package com.lorlania.ayuanofindianas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.lorlania.ayuanofindianas.act.ext.ExtAct;
import com.lorlania.ayuanofindianas.act.goods.GoodsDetailAct;
import com.lorlania.ayuanofindianas.act.main.LoginingAct;
import com.lorlania.ayuanofindianas.act.main.MainAct;
import com.lorlania.ayuanofindianas.act.main.WebViewAct;
import com.lorlania.ayuanofindianas.act.main.activity.New_PrizeActivity;
import com.lorlania.ayuanofindianas.act.record.RecordAct;
import com.lorlania.ayuanofindianas.act.user.UserLoginAct;
import com.lorlania.ayuanofindianas.act.user.UserSettingNoticeAct;
import com.lorlania.ayuanofindianas.act.user.UserSettingsAct;
import com.lorlania.ayuanofindianas.act.user.UserSignInAct;
import com.lorlania.ayuanofindianas.bean.Code;
import com.lorlania.ayuanofindianas.bean.UserBean;

/**
 * Push messages handed over as the push service does it (the broadcasts MyJPushReceiver's manifest filter
 * declares), and the notice reminder MainAct posts when pushes are turned off.
 */
@RunWith(RobolectricTestRunner.class)
public class PushFlowTest {

	private MyApplication app;

	@Before
	public void setUp() {
		TestServer.get();
		app = (MyApplication) RuntimeEnvironment.getApplication();
		// Static state outlives a test, so it is cleared here.
		Code.jpushData = null;
		// Marks the guide as seen, so the launcher walk goes on to the main screen.
		app.getPreferences().edit().putBoolean("isfirstNew", false).commit();
	}

	/** What getRunningTasks(1) reports: the app's screen on top, or no task of it. */
	private void appOnTop(boolean onTop) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, MainAct.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(onTop ? Collections.singletonList(task) : Collections.emptyList());
	}

	private void logIn(boolean in) {
		UserBean user = null;
		if (in) {
			user = new UserBean();
			// This id must come back as current_user_id on the sign-in screen.
			user.setUserId("10077");
		}
		app.setUseInfoVo(user);
	}

	/** A notification the user opened, carrying the message's extra JSON (null: none). */
	private Intent opened(String extra) {
		// The category is the app's package, matching the receiver's filter.
		Intent i = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName());
		i.putExtra(JPushInterface.EXTRA_MSG_ID, "msg-1");
		if (extra != null) {
			i.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		}
		return i;
	}

	/** Broadcasts the intent and returns the screen it started (null: none). */
	private Intent deliver(Intent broadcast) {
		// Empty loop drains earlier started activities so only this broadcast's result is
		// returned.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		app.sendBroadcast(broadcast);
		// Idling runs the receiver and anything it posts before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	private static void assertScreen(Class<?> screen, Intent started) {
		assertNotNull(started);
		assertEquals(screen.getName(), started.getComponent().getClassName());
	}

	@After
	public void finish() {
		TestServer.finish();
	}

	@Test
	public void eachRoutedKindOpensItsScreenAskingForLoginWhereTheCodeDoes() {
		appOnTop(true);
		logIn(false);
		Intent web = deliver(opened("{\"webPage\":\"http://127.0.0.1/notice.html\"}"));
		assertScreen(WebViewAct.class, web);
		assertEquals("http://127.0.0.1/notice.html", web.getStringExtra("url"));
		// A web page push also carries the app's bar name.
		assertEquals("英雄夺宝", web.getStringExtra("barname"));
		assertScreen(UserSettingNoticeAct.class, deliver(opened("{\"LocalInterface\":\"notice\"}")));
		Intent goods = deliver(opened("{\"LocalInterface\":\"goodsDetail?goods_id=12&stage_id=3\"}"));
		assertScreen(GoodsDetailAct.class, goods);
		assertEquals("12", goods.getStringExtra("current_goods_id"));
		assertEquals("3", goods.getStringExtra("current_stage_id"));
		// Logged out, these four kinds open UserLoginAct with select "jPush" and the original
		// extra JSON unchanged.
		for (String kind : new String[] { "signIn", "share", "gift", "prize" }) {
			Intent login = deliver(opened("{\"LocalInterface\":\"" + kind + "\"}"));
			assertScreen(UserLoginAct.class, login);
			assertEquals("jPush", login.getStringExtra("select"));
			assertEquals("{\"LocalInterface\":\"" + kind + "\"}", login.getStringExtra(JPushInterface.EXTRA_EXTRA));
		}

		// Logged in, the same kinds open their own screens, with extras such as the user id or the
		// record "act".
		logIn(true);
		Intent sign = deliver(opened("{\"LocalInterface\":\"signIn\"}"));
		assertScreen(UserSignInAct.class, sign);
		assertEquals("10077", sign.getStringExtra("current_user_id"));
		Intent share = deliver(opened("{\"LocalInterface\":\"share\"}"));
		assertScreen(RecordAct.class, share);
		assertEquals("yg_share_order_record", share.getStringExtra("act"));
		Intent gift = deliver(opened("{\"LocalInterface\":\"gift\"}"));
		assertScreen(ExtAct.class, gift);
		assertEquals("ext_user_gift", gift.getStringExtra("act"));
		assertScreen(New_PrizeActivity.class, deliver(opened("{\"LocalInterface\":\"prize\"}")));
		// Clears the user so later tests start logged out.
		logIn(false);
	}

	@Test
	public void withTheAppNotRunningThePushGoesThroughTheLauncherAndMainActRoutesIt() throws Exception {
		// With no task of the app running, the push must start the launcher, LoginingAct.
		appOnTop(false);
		logIn(false);
		Intent launcher = deliver(opened("{\"LocalInterface\":\"goodsDetail?goods_id=5&stage_id=501\"}"));
		assertScreen(LoginingAct.class, launcher);

		// the app starts: launcher → guide (seen before) → main screen
		appOnTop(true);
		Activity a = Robolectric.buildActivity(LoginingAct.class, launcher).setup().get();
		// Follows each started screen for at most 20 steps of 500 ms, building it from its intent
		// until MainAct is reached.
		for (int i = 0; i < 20 && !(a instanceof MainAct); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Intent next = shadowOf(a).getNextStartedActivity();
			if (next != null) {
				a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
						.setup().get();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Skips other screens MainAct started until the goods detail for stage 501.
		Intent goods = shadowOf(a).getNextStartedActivity();
		while (goods != null && !goods.getComponent().getClassName().equals(GoodsDetailAct.class.getName())) {
			goods = shadowOf(a).getNextStartedActivity();
		}
		assertScreen(GoodsDetailAct.class, goods);
		assertEquals("501", goods.getStringExtra("current_stage_id"));
		assertNull(Code.jpushData); // routed once, not again by a later main screen
	}

	@Test
	public void kindsTheCodeIgnoresDoNothing() {
		appOnTop(true);
		logIn(false);
		// Each is ignored: no LocalInterface, goodsDetail without a query or without stage_id, an
		// unknown kind, an empty object, or no extra at all.
		assertNull(deliver(opened("{\"message\":\"hi\"}")));
		assertNull(deliver(opened("{\"LocalInterface\":\"goodsDetail\"}")));
		assertNull(deliver(opened("{\"LocalInterface\":\"goodsDetail?goods_id=12\"}")));
		assertNull(deliver(opened("{\"LocalInterface\":\"lottery\"}")));
		assertNull(deliver(opened("{\"other\":\"x\"}")));
		assertNull(deliver(opened("{}")));
		assertNull(deliver(opened(null)));
	}

	@Test
	public void withPushesOffTheStartPostsTheReminderWhoseTapOpensSettingsOrLogin() throws Exception {
		// Turns pushes off so MainAct's start posts the reminder under notification id 2.
		app.getPreferences().edit().putBoolean("is_push_state", false).commit();
		Robolectric.buildActivity(MainAct.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
		assertNotNull(n);
		assertEquals("英雄夺宝", n.tickerText.toString());

		appOnTop(true);
		logIn(false);
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		// Tapping the reminder opens login while logged out and the settings screen while logged
		// in.
		n.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertScreen(UserLoginAct.class, shadowOf(app).getNextStartedActivity());
		logIn(true);
		n.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertScreen(UserSettingsAct.class, shadowOf(app).getNextStartedActivity());
		logIn(false);
		// Removes the pref so later tests see its default again.
		app.getPreferences().edit().remove("is_push_state").commit();
	}
}
