/*
 * Robolectric tests of the settings screen and the pages reached from the main screen's user tab,
 * against the same stub server. Each test signs in a new account through user() and opens screens
 * by replaying the intents they start. It then checks views, toasts, preferences, the push state
 * and the server's store. Tests that change shared store fields, such as versionCode or notices,
 * put them back in a finally block so later tests see the seeded values even when a wait fails.
 */
package com.lorlania.ayuanofindianas;

import static com.lorlania.ayuanofindianas.UserLoginFlowTest.click;
import static com.lorlania.ayuanofindianas.UserLoginFlowTest.clickExpectToast;
import static com.lorlania.ayuanofindianas.UserLoginFlowTest.start;
import static com.lorlania.ayuanofindianas.UserLoginFlowTest.text;
import static com.lorlania.ayuanofindianas.UserLoginFlowTest.type;
import static com.lorlania.ayuanofindianas.UserProfileFlowTest.signedInUser;
import static com.lorlania.ayuanofindianas.UserProfileFlowTest.userTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.lorlania.ayuanofindianas.act.main.MainAct;
import com.lorlania.ayuanofindianas.act.user.UserLoginBindTelephoneAct;
import com.lorlania.ayuanofindianas.act.user.UserQrcode;
import com.lorlania.ayuanofindianas.act.user.UserSettingNoticeAct;
import com.lorlania.ayuanofindianas.act.user.UserSettingsAct;
import com.lorlania.ayuanofindianas.act.user.UserSettingsSuggestionAct;
import com.lorlania.ayuanofindianas.act.user.UserSignInAct;

import stubserver.AppServer;
import stubserver.Store.User;

/** Settings (push, update, WeChat binding), daily sign-in, feedback, notices and the QR code page. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingsFlowTest {

	/**
	 * Counts across this class only; its prefix keeps these accounts apart from
	 * UserProfileFlowTest's.
	 */
	private static int nextPhone = 0;

	private AppServer server;
	private MyApplication app;
	private MainAct main;

	@Before
	public void setUp() {
		server = TestServer.get();
		app = (MyApplication) RuntimeEnvironment.getApplication();
	}

	private User user() {
		// The first call signs in "13707050000", the next "13707050001".
		return signedInUser(server, app, String.format("1370705%04d", nextPhone++));
	}

	/** The settings screen from the user tab's settings icon. */
	private ActivityController<UserSettingsAct> settings() {
		// Reuses a main screen a test already built, so settings() can be called twice in one test
		// without a second start-up.
		if (main == null) main = userTab(app);
		main.findViewById(R.id.user_settings).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(UserSettingsAct.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(UserSettingsAct.class, intent).setup();
	}

	@After
	public void finish() {
		TestServer.finish();
	}

	@Test
	public void pushSwitchIsStoredForTheMainScreenAndUpdateIsChecked() {
		user();
		// Raising the server's version above the seeded one makes the main screen's start-up check
		// offer an update dialog. The finally block restores the value even if the wait times out.
		int seeded = server.store.versionCode;
		server.store.versionCode = seeded + 1;
		try {
			main = userTab(app);
			TestServer.await(() -> TestServer.dialogWith(R.id.btn_cancel) != null);
		} finally {
			server.store.versionCode = seeded;
		}
		TestServer.dialogWith(R.id.btn_cancel).findViewById(R.id.btn_cancel).performClick(); // 以后再说
		UserSettingsAct s = settings().get();
		assertEquals(app.getString(R.string.more_update), text(s, R.id.more_tv_update));
		// The first click turns push off: it stores false, stops the push service and changes the
		// icon description. The second click turns it back on. Each getBoolean default is the
		// opposite of the expected value, so a missing key fails the check.
		click(s, R.id.more_ll_push);
		assertFalse(app.getPreferences().getBoolean("is_push_state", true));
		assertTrue(JPushInterface.isPushStopped(app));
		assertEquals(app.getString(R.string.more_pushStateOFF), s.findViewById(R.id.more_iv_push).getContentDescription());
		click(s, R.id.more_ll_push);
		assertTrue(app.getPreferences().getBoolean("is_push_state", false));
		assertFalse(JPushInterface.isPushStopped(app));

		// The version was restored, so a manual check finds nothing and a newly opened settings
		// screen shows the no-update label.
		clickExpectToast(s, R.id.more_ll_update, "暂无更新");
		assertEquals(app.getString(R.string.more_update_no), text(settings().get(), R.id.more_tv_update));
	}

	@Test
	public void weChatIsBoundThroughTheBindScreenAndUnbound() {
		User u = user();
		ActivityController<UserSettingsAct> c = settings();
		UserSettingsAct s = c.get();
		assertEquals("未绑定", text(s, R.id.more_tv_weixin));
		click(s, R.id.more_ll_weixin);
		// The test device has no WeChat installed, so the bind attempt stops with this toast.
		assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

		// what WXEntryActivity sets when WeChat answers, then the settings screen resumes
		UserSettingsAct.isWXLogin = true;
		// The code includes the account's number, so each test run binds a different open id.
		UserSettingsAct.WX_CODE = "wx-openid-set-" + u.mobile;
		c.pause().resume();
		// On resume with the flag set, the screen starts the phone-binding screen, and the test
		// waits for that intent.
		TestServer.await(() -> shadowOf(s).peekNextStartedActivity() != null);
		UserLoginBindTelephoneAct bind = start(UserLoginBindTelephoneAct.class, shadowOf(s).getNextStartedActivity());
		assertEquals(u.mobile, text(bind, R.id.bind_tel));
		click(bind, R.id.bind_tel_code_tv);
		TestServer.await(() -> server.smsOutbox.get(u.mobile) != null);
		type(bind, R.id.bind_tel_code, server.smsOutbox.get(u.mobile));
		click(bind, R.id.bind_tel_but);
		TestServer.await(() -> bind.isFinishing());
		// The settings screen reads the binding state again on resume.
		c.pause().resume();
		assertEquals("已绑定", text(s, R.id.more_tv_weixin));

		click(s, R.id.more_ll_weixin);
		// Unbinding asks for confirmation first; once confirmed, the server drops the "wx" open id
		// and the label goes back to not bound.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ensure).performClick();
		TestServer.await(() -> "未绑定".equals(text(s, R.id.more_tv_weixin)));
		assertFalse(u.openIds.containsKey("wx"));
	}

	@Test
	public void dailySignInCountsOncePerDay() {
		User u = user();
		main = userTab(app);
		((AbsListView) main.findViewById(R.id.gridview)).performItemClick(null, 3, 3);
		UserSignInAct sign = start(UserSignInAct.class, shadowOf(main).getNextStartedActivity());
		assertEquals(View.INVISIBLE, sign.findViewById(R.id.sign_in_days).getVisibility());

		click(sign, R.id.sign_in_image);
		TestServer.await(() -> sign.findViewById(R.id.sign_in_days).getVisibility() == View.VISIBLE);
		assertEquals("您已连续签到 1 天", text(sign, R.id.sign_in_days));
		// One sign-in earns 10 points. A second tap the same day only shows a toast and leaves the
		// score at 10.
		assertEquals(10, u.score);
		clickExpectToast(sign, R.id.sign_in_image, "今日已签到");
		assertEquals(10, u.score);
	}

	@Test
	public void feedbackIsCheckedAndSent() {
		User u = user();
		UserSettingsAct s = settings().get();
		click(s, R.id.more_ll_suggess);
		UserSettingsSuggestionAct fb = start(UserSettingsSuggestionAct.class, shadowOf(s).getNextStartedActivity());
		assertEquals("意见反馈", text(fb, R.id.actionbar_tv_name));
		clickExpectToast(fb, R.id.user_suggess_button, app.getString(R.string.user_suggess));
		// new char[201] is 201 null characters, and replace turns them into 201 copies of one
		// character, one more than the 200 allowed.
		type(fb, R.id.user_suggess_edit, new String(new char[201]).replace('\0', '好'));
		clickExpectToast(fb, R.id.user_suggess_button, "意见反馈最多可输入200字");
		type(fb, R.id.user_suggess_edit, "希望增加夜间模式");
		click(fb, R.id.user_suggess_button);
		// The feedback screen finishes as soon as it sends, before the reply; the thank-you toast
		// comes later, so it is awaited after this check.
		assertTrue(fb.isFinishing());
		TestServer.await(() -> "感谢您的反馈，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("希望增加夜间模式", u.advices.get(0));
	}

	private static boolean open(ListView list, int pos) {
		// Asks the adapter for a new row with no view to reuse, so the visibility reflects the
		// adapter's open row and not whatever happens to be on screen.
		View row = list.getAdapter().getView(pos, null, list);
		return row.findViewById(R.id.notice_tv_desc).getVisibility() == View.VISIBLE;
	}

	@Test
	public void noticesOpenOneRowAtATime() {
		user();
		UserSettingsAct s = settings().get();
		click(s, R.id.more_ll_notice);
		UserSettingNoticeAct notices = start(UserSettingNoticeAct.class, shadowOf(s).getNextStartedActivity());
		ListView list = (ListView) notices.findViewById(R.id.notice_list);
		// The list fills when the server's answer arrives; the count must then match the store's
		// notices exactly.
		TestServer.await(() -> list.getAdapter().getCount() == server.store.notices.size());
		assertEquals(server.store.notices.get(0).get("title"),
				((android.widget.TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.notice_tv_title)).getText().toString());
		// The first notice starts open. Clicking row 1 opens it and closes row 0, so only one row
		// is open at a time.
		assertTrue(open(list, 0));
		assertFalse(open(list, 1));

		list.performItemClick(null, 1, 1);
		assertTrue(open(list, 1));
		assertFalse(open(list, 0));
	}

	@Test
	public void noNoticesSaysNoData() {
		user();
		// The notices are copied before clearing so the finally block can put them back for later
		// tests.
		List<Map<String, Object>> kept = new ArrayList<>(server.store.notices);
		server.store.notices.clear();
		try {
			UserSettingsAct s = settings().get();
			// Clears toasts shown earlier, so only a toast from the empty notice list can satisfy
			// the wait.
			ShadowToast.reset();
			click(s, R.id.more_ll_notice);
			start(UserSettingNoticeAct.class, shadowOf(s).getNextStartedActivity());
			TestServer.await(() -> app.getString(R.string.no_data).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			server.store.notices.addAll(kept);
		}
	}

	@Test
	public void qrCodePageShowsTheImage() {
		user();
		UserSettingsAct s = settings().get();
		click(s, R.id.more_ll_service_center);
		UserQrcode qr = start(UserQrcode.class, shadowOf(s).getNextStartedActivity());
		assertEquals("关注公众号", text(qr, R.id.actionbar_tv_name));
		// The image is set only after it loads, so the page is checked by waiting for a drawable.
		TestServer.await(() -> ((ImageView) qr.findViewById(R.id.qrcode_image)).getDrawable() != null);
	}
}
