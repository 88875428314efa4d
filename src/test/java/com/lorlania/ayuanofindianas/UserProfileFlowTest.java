/*
 * Robolectric tests that drive the profile screens against a stub server. Each test first creates
 * and signs in a new account through the app's protocol, then opens the main screen's user tab.
 * From there it moves from screen to screen by replaying the intents each screen starts, and it
 * checks both the views and the server's stored User. signedInUser, userTab and tabs are static so
 * UserSettingsFlowTest can reuse them. The main field must be set, by profile() or by the test
 * itself, before assertLoggedOut reads it.
 */
package com.lorlania.ayuanofindianas;

import static com.lorlania.ayuanofindianas.UserLoginFlowTest.click;
import static com.lorlania.ayuanofindianas.UserLoginFlowTest.clickExpectToast;
import static com.lorlania.ayuanofindianas.UserLoginFlowTest.start;
import static com.lorlania.ayuanofindianas.UserLoginFlowTest.text;
import static com.lorlania.ayuanofindianas.UserLoginFlowTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorlania.ayuanofindianas.act.main.MainAct;
import com.lorlania.ayuanofindianas.act.user.UserInfoAct;
import com.lorlania.ayuanofindianas.act.user.UserInfoNickNameAct;
import com.lorlania.ayuanofindianas.act.user.UserInfoTelEmailOldAct;
import com.lorlania.ayuanofindianas.act.user.UserLoginAct;
import com.lorlania.ayuanofindianas.act.user.UserOperationFinishAct;
import com.lorlania.ayuanofindianas.act.user.UserSettingsAct;
import com.lorlania.ayuanofindianas.photo.CropperActivity;

import stubserver.AppServer;
import stubserver.Store.User;

/** The profile (avatar, nickname, change of phone) and logging out, from the main screen's user tab. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileFlowTest {

	/**
	 * Every account signedInUser creates gets this password, so the login request right after can
	 * use the same value.
	 */
	private static final String PASSWORD = "abc12345";
	/**
	 * Shared by all tests of this class and only ever incremented, so each call to newPhone yields
	 * a number no earlier test in the run has used.
	 */
	private static int nextPhone = 0;

	private AppServer server;
	private MyApplication app;
	/**
	 * Read by assertLoggedOut for its pager and tab strip; a test that calls assertLoggedOut
	 * without having set it would fail with a NullPointerException.
	 */
	private MainAct main;

	@Before
	public void setUp() {
		server = TestServer.get();
		app = (MyApplication) RuntimeEnvironment.getApplication();
	}

	private static String newPhone() {
		// Appends the counter, zero-padded to four digits: the first call gives "13707020000", the
		// next "13707020001". The prefix differs from the one UserSettingsFlowTest uses, so the
		// two classes never make the same account.
		return String.format("1370702%04d", nextPhone++);
	}

	/** A new account of this class, signed in through the app. */
	static User signedInUser(AppServer server, MyApplication app, String phone) {
		// The account is put straight into the stub store; only the login goes through the app, so
		// the app holds a real session afterwards.
		User u = server.store.addUser(phone, PASSWORD, null);
		// Stays null until the callback runs, which lets the wait below tell "no answer yet" apart
		// from a failed login.
		AtomicReference<Boolean> done = new AtomicReference<>();
		app.getProtocol().requestUserInfoLogin(app, true, "login", u.mobile, PASSWORD, (ok, code) -> {
			done.set(ok);
			return true;
		});
		TestServer.await(() -> done.get() != null);
		assertTrue(done.get());
		return u;
	}

	/** The main screen as the guide opens it, on its user tab. */
	static MainAct userTab(MyApplication app) {
		// The extra is what the test reproduces from the normal opening of the main screen; the
		// activity is fully set up before its tabs are used.
		MainAct main = Robolectric.buildActivity(MainAct.class, new Intent(app, MainAct.class).putExtra("mainAct", ""))
				.setup().get();
		// The fifth child of the tab strip is the user tab.
		tabs(main).getChildAt(4).performClick();
		// The tab switch is not synchronous, so the method waits until the user scroll view is
		// shown before handing the screen back.
		TestServer.await(() -> main.findViewById(R.id.user_scrollView).getVisibility() == View.VISIBLE);
		return main;
	}

	static ViewGroup tabs(MainAct main) {
		// The sliding tab layout wraps its tab views in a single first child, and that inner group
		// is what callers index into.
		return (ViewGroup) ((ViewGroup) main.findViewById(R.id.slidingTabLayoutColor)).getChildAt(0);
	}

	/** The profile screen opened from the user tab's avatar, with its refresh answered. */
	private ActivityController<UserInfoAct> profile() {
		main = userTab(app);
		main.findViewById(R.id.user_icon).performClick();
		// The shadow only records the intent; the profile activity is then built from that intent,
		// which is how every screen in these tests is reached.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(UserInfoAct.class.getName(), intent.getComponent().getClassName());
		ActivityController<UserInfoAct> c = Robolectric.buildActivity(UserInfoAct.class, intent).setup();
		// A new account has no bank card, so this label turns to the "not bound" text only once
		// the profile refresh has come back; before that the other fields may still be stale.
		TestServer.await(() -> "未绑定".equals(text(c.get(), R.id.user_info_bankcard_tv)));
		return c;
	}

	private static File photo(Activity a) throws Exception {
		// A 200 by 120 solid blue image, written as a PNG, serves as the picture the gallery hands
		// back.
		Bitmap bmp = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.BLUE);
		File f = new File(a.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	@After
	public void finish() {
		TestServer.finish();
	}

	@Test
	public void profileShowsTheUserAndTheCroppedAvatarIsUploaded() throws Exception {
		User u = signedInUser(server, app, newPhone());
		UserInfoAct info = profile().get();
		assertEquals(u.nickName, text(info, R.id.user_info_nickname_tv));
		assertEquals(u.mobile, text(info, R.id.user_info_telephone_tv));
		assertEquals("未添加", text(info, R.id.user_info_address_tv));

		// 相册 → the cropper; cancelling it sends nothing
		click(info, R.id.user_info_image);
		// The dialog that offers the ways to pick a picture; item 0 is the album route, which
		// starts the cropper for a result with PickWay set to "PICK".
		Dialog pick = ShadowDialog.getLatestDialog();
		ListView ways = (ListView) pick.findViewById(R.id.repayment_list);
		ways.performItemClick(null, 0, 0);
		Intent cropIntent = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals("PICK", cropIntent.getStringExtra("PickWay"));
		// Answering the cropper request with a cancel must send no upload, so the server's user
		// still has no icon.
		shadowOf(info).receiveResult(cropIntent, Activity.RESULT_CANCELED, null);
		assertNull(u.icon);

		click(info, R.id.user_info_image);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.repayment_list)).performItemClick(null, 0, 0);
		cropIntent = shadowOf(info).getNextStartedActivityForResult().intent;
		// The second time round the cropper is really started from the captured intent, so its own
		// gallery request can be answered.
		CropperActivity cropper = start(CropperActivity.class, cropIntent);
		Intent gallery = shadowOf(cropper).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// The gallery is asked with ACTION_GET_CONTENT; the answer points at the PNG file in the
		// cropper's cache.
		shadowOf(cropper).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(cropper))));
		click(cropper, R.id.tv_use_this_cropper_photo);
		assertTrue(cropper.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
		// The profile screen only sees the crop through this result, handed on here as the system
		// would do.
		shadowOf(info).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

		// Waits until the server has stored an icon name and the app's cached user info points at
		// it. The stored name ends in .jpg although a PNG was picked.
		TestServer.await(() -> u.icon != null && app.getUseInfoVo().getUser_icon().endsWith(u.icon));
		assertTrue(u.icon.endsWith(".jpg"));
	}

	@Test
	public void nicknameIsCheckedSavedAndShown() {
		signedInUser(server, app, newPhone());
		ActivityController<UserInfoAct> c = profile();
		click(c.get(), R.id.user_info_nickname);
		// The nickname screen is started from the intent the profile screen recorded.
		UserInfoNickNameAct nick = start(UserInfoNickNameAct.class, shadowOf(c.get()).getNextStartedActivity());

		// An empty name is refused with the hint string; the sixteen characters next are refused
		// as too long, and markup is refused for its characters.
		clickExpectToast(nick, R.id.user_update_name_next, app.getString(R.string.user_nickname));
		type(nick, R.id.user_update_name, "一二三四五六七八九十一二三四五六");
		clickExpectToast(nick, R.id.user_update_name_next, "昵称太长了！");
		type(nick, R.id.user_update_name, "<b>x</b>");
		clickExpectToast(nick, R.id.user_update_name_next, "昵称中不能包含非法字符");
		type(nick, R.id.user_update_name, "小明");
		click(nick, R.id.user_update_name_next);
		// Only a valid name sends the request; the screen finishes when the reply arrives and then
		// starts the shared success screen.
		TestServer.await(() -> nick.isFinishing());
		UserOperationFinishAct done = start(UserOperationFinishAct.class, shadowOf(nick).getNextStartedActivity());
		assertEquals("修改昵称", text(done, R.id.actionbar_tv_name));
		assertEquals("修改昵称成功", text(done, R.id.finish_tv));

		// Pausing and resuming makes the profile screen fetch the user again, and the new name
		// appears once that reply lands.
		c.pause().resume();
		TestServer.await(() -> "小明".equals(text(c.get(), R.id.user_info_nickname_tv)));
	}

	@Test
	public void phoneIsChangedAfterOldAndNewCodes() {
		User u = signedInUser(server, app, newPhone());
		// fresh comes from the same counter, so it differs from the old number and from every
		// other account.
		String old = u.mobile, fresh = newPhone();
		UserInfoAct info = profile().get();
		click(info, R.id.user_info_telephone);
		UserInfoTelEmailOldAct tel = start(UserInfoTelEmailOldAct.class, shadowOf(info).getNextStartedActivity());
		assertEquals(old, text(tel, R.id.update_tel_email_old));

		click(tel, R.id.update_tel_email_getcode_old);
		// smsOutbox is keyed by phone number and holds the code the stub server sent; the test
		// types it back as a user would.
		TestServer.await(() -> server.smsOutbox.get(old) != null);
		type(tel, R.id.update_tel_email_code_old, server.smsOutbox.get(old));
		click(tel, R.id.update_tel_email_next_old);
		// The new-number fields appear in the same activity once the old code is accepted, so the
		// test waits for that view rather than for a new screen.
		TestServer.await(() -> tel.findViewById(R.id.new_tel_email) != null);

		type(tel, R.id.new_tel_email, fresh);
		click(tel, R.id.get_code_new);
		TestServer.await(() -> server.smsOutbox.get(fresh) != null);
		type(tel, R.id.code_sms_email_new, server.smsOutbox.get(fresh));
		click(tel, R.id.btn_validate);
		TestServer.await(() -> tel.isFinishing());

		// Both the server's record and the app's cached user info must carry the new number.
		assertEquals(fresh, u.mobile);
		assertEquals(fresh, app.getUseInfoVo().getMobilePhone());
		assertEquals(UserOperationFinishAct.class.getName(),
				shadowOf(tel).getNextStartedActivity().getComponent().getClassName());
	}

	/** Confirms the hint dialog's question, or cancels it. */
	private void answerLogout(boolean confirm) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Both logout routes show the same hint dialog with the same question.
		assertEquals("您确定退出系统?", ((android.widget.TextView) d.findViewById(R.id.dialog_tv_hint)).getText().toString());
		d.findViewById(confirm ? R.id.dialog_btn_ensure : R.id.dialog_btn_cancel).performClick();
	}

	private void assertLoggedOut() {
		assertNull(app.getUseInfoVo());
		// Logout leaves the username key set to an empty string and the cart to an empty JSON
		// array rather than removing them, so the assertions read them with a null default.
		assertEquals("", app.getPreferences().getString("username", null));
		assertEquals("[]", app.getPreferences().getString("cart_json", null));
		// The main screen's pager is sent back to its first page.
		assertEquals(0, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
		// the session is gone: the server no longer knows who asks
		AtomicReference<Boolean> ok = new AtomicReference<>();
		// A refresh sent after logout must fail, which shows the server session ended and not only
		// the app's cache.
		app.getProtocol().requestUserInfoLogout(app, true, "refresh", null, null, (isSucc, code) -> {
			ok.set(isSucc);
			return true;
		});
		TestServer.await(() -> ok.get() != null);
		assertFalse(ok.get());
		// "我的" asks for a login again
		tabs(main).getChildAt(4).performClick();
		assertEquals(UserLoginAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logoutFromTheProfileClearsUserAndSession() {
		signedInUser(server, app, newPhone());
		UserInfoAct info = profile().get();
		TestServer.settle(); // the main screen's start-up login is answered before the user logs out
		click(info, R.id.user_info_quit);
		// Cancelling keeps the user and the screen.
		answerLogout(false);
		assertNotNull(app.getUseInfoVo());
		assertFalse(info.isFinishing());

		click(info, R.id.user_info_quit);
		answerLogout(true);
		// Runs the work posted to the main thread by the logout before checking that the screen
		// finished.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(info.isFinishing());
		assertLoggedOut();
	}

	@Test
	public void logoutFromTheSettings() {
		signedInUser(server, app, newPhone());
		main = userTab(app);
		main.findViewById(R.id.user_settings).performClick();
		UserSettingsAct settings = start(UserSettingsAct.class, shadowOf(main).getNextStartedActivity());
		TestServer.settle(); // the main screen's start-up login is answered before the user logs out
		click(settings, R.id.user_quit);
		answerLogout(true);
		// Runs the posted logout work before the checks, as in the profile route.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(settings.isFinishing());
		assertLoggedOut();
	}
}
