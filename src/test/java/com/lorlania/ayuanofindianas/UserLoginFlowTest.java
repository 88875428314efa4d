/*
 * Runs the sign-in flows against the shared stub server. Each test starts from the main screen's
 * user tab or calls the app's protocol directly, then checks the screens, the app's stored user
 * info and the server store. Each screen is built with Robolectric from the intent the previous
 * screen started. The static helpers for typing, reading, clicking and waiting for toasts are
 * shared with the other user flow tests. SMS and picture codes are read back from the server's
 * smsOutbox and lastCaptcha, and each test uses a fresh phone number because the server keeps its
 * users for the whole JVM.
 */
package com.lorlania.ayuanofindianas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.Tools.SharedPreferencesUtil;
import com.lorlania.ayuanofindianas.act.main.MainAct;
import com.lorlania.ayuanofindianas.act.user.UserForgetPasswordAct;
import com.lorlania.ayuanofindianas.act.user.UserLoginAct;
import com.lorlania.ayuanofindianas.act.user.UserLoginBindTelephoneAct;
import com.lorlania.ayuanofindianas.act.user.UserRegisterAct;
import com.lorlania.ayuanofindianas.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import stubserver.AppServer;
import stubserver.Store.User;

/**
 * Login, WeChat login with the bind-telephone screen, register and the forgotten password, each from
 * the main screen's user tab, which opens the login screen while nobody is signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLoginFlowTest {

	/**
	 * Eight characters, which meets the server's rule that passwords are 8 to 20 long.
	 */
	private static final String PASSWORD = "abc12345";
	/**
	 * Static, so numbers stay unique across this class's tests sharing one server.
	 */
	private static int nextPhone = 0;

	private AppServer server;
	private MyApplication app;

	@Before
	public void setUp() {
		server = TestServer.get();
		app = (MyApplication) RuntimeEnvironment.getApplication();
	}

	/** A phone number of this class (1370701xxxx), not registered yet. */
	private static String newPhone() {
		return String.format("1370701%04d", nextPhone++);
	}

	/** The main screen as the guide opens it; a tap on the user tab starts the login screen. */
	static Intent loginFromUserTab(MyApplication app) {
		MainAct main = Robolectric.buildActivity(MainAct.class, new Intent(app, MainAct.class).putExtra("mainAct", ""))
				.setup().get();
		// The tab strip's first child holds the tabs, and index 4 is the user tab.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.slidingTabLayoutColor)).getChildAt(0);
		tabs.getChildAt(4).performClick();
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(UserLoginAct.class.getName(), login.getComponent().getClassName());
		// The select extra tells the login screen which tab to go back to.
		assertEquals("user", login.getStringExtra("select"));
		return login;
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// Checking the component first makes a wrong screen fail here, not later on a missing
		// view.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Clicks and waits for the toast the click leads to. */
	static void clickExpectToast(Activity a, int id, String toast) {
		// Reset first so a toast from an earlier step with the same text cannot end the wait.
		ShadowToast.reset();
		click(a, id);
		try {
			TestServer.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		} catch (AssertionError e) {
			// Rethrown with the last toast's text, so a failure shows what actually appeared.
			throw new AssertionError("toast: " + ShadowToast.getTextOfLatestToast(), e);
		}
	}

	private boolean protocolLogin(String phone, String password) {
		// Stays null until the callback runs; the wait ends on that, and the result is then
		// unboxed.
		AtomicReference<Boolean> ok = new AtomicReference<>();
		app.getProtocol().requestUserInfoLogin(app, true, "login", phone, password, (isSucc, code) -> {
			ok.set(isSucc);
			return true;
		});
		TestServer.await(() -> ok.get() != null);
		return ok.get();
	}

	@After
	public void finish() {
		TestServer.finish();
	}

	@Test
	public void passwordLoginReturnsToTheUserTab() {
		// Registered straight in the server store, so only the login itself goes through the app.
		User u = server.store.addUser(newPhone(), PASSWORD, null);
		UserLoginAct login = start(UserLoginAct.class, loginFromUserTab(app));

		type(login, R.id.login_et_usename, u.mobile);
		type(login, R.id.login_et_pwd, PASSWORD);
		click(login, R.id.login_btn);
		TestServer.await(() -> login.isFinishing());

		// The toast is shown on success, before the screen finishes.
		assertEquals("正在进入应用...", ShadowToast.getTextOfLatestToast());
		assertEquals(u.id, app.getUseInfoVo().getUserId());
		Intent back = shadowOf(login).getNextStartedActivity();
		assertEquals(MainAct.class.getName(), back.getComponent().getClassName());
		// The login screen sends the user back to MainAct on the user fragment.
		assertEquals("user", back.getStringExtra("fragment"));
	}

	@Test
	public void loginChecksNameThenServerPassword() {
		User u = server.store.addUser(newPhone(), PASSWORD, null);
		UserLoginAct login = start(UserLoginAct.class, loginFromUserTab(app));

		// An empty username is refused locally, before any request.
		clickExpectToast(login, R.id.login_btn, app.getString(R.string.login_et_err_usename));
		type(login, R.id.login_et_usename, u.mobile);
		type(login, R.id.login_et_pwd, "wrong-pass");
		// This message comes from the server's reply; afterwards nobody is signed in and the
		// screen stays open.
		clickExpectToast(login, R.id.login_btn, "用户名或密码错误");
		assertNull(app.getUseInfoVo());
		assertFalse(login.isFinishing());
	}

	@Test
	public void weChatLoginBindsTheTelephoneThenSignsIn() {
		User u = server.store.addUser(newPhone(), PASSWORD, null);
		Intent intent = loginFromUserTab(app);
		ActivityController<UserLoginAct> controller = Robolectric.buildActivity(UserLoginAct.class, intent).setup();
		UserLoginAct login = controller.get();
		// the stand-in has no WeChat to hand the request to
		click(login, R.id.login_way_wechat);
		assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

		// what WXEntryActivity sets when WeChat answers with a code, then the login screen resumes
		String openId = "wx-openid-" + u.mobile;
		// Sets what WXEntryActivity sets on a WeChat code, then pauses and resumes so the login
		// screen reads it on resume and asks the server.
		UserLoginAct.isWXLogin = true;
		UserLoginAct.WX_CODE = openId;
		controller.pause().resume();
		// Peek leaves the intent in place so the next line can take it.
		TestServer.await(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent bindIntent = shadowOf(login).getNextStartedActivity();
		assertEquals(openId, bindIntent.getStringExtra("openId"));
		UserLoginBindTelephoneAct bind = start(UserLoginBindTelephoneAct.class, bindIntent);

		type(bind, R.id.bind_tel, u.mobile);
		// Cleared so the wait below only sees the code this click sends.
		server.smsOutbox.remove(u.mobile);
		click(bind, R.id.bind_tel_code_tv);
		TestServer.await(() -> server.smsOutbox.get(u.mobile) != null);
		type(bind, R.id.bind_tel_code, server.smsOutbox.get(u.mobile));
		click(bind, R.id.bind_tel_but);
		TestServer.await(() -> bind.isFinishing());

		assertEquals(u.id, app.getUseInfoVo().getUserId());
		// Binding signs the user in, marks WeChat as bound, stores the openId with a wx: prefix
		// and closes the login screen as well.
		assertEquals("1", app.getUseInfoVo().getBindWx());
		assertEquals("wx:" + openId, SharedPreferencesUtil.getString(GlobalConfig.APP, "openId_type", "", app));
		assertTrue(login.isFinishing());
	}

	@Test
	public void weChatAnswerCancelledIsToldAndSetsNoCode() {
		UserLoginAct.isWXLogin = true;
		UserLoginAct.WX_CODE = "";
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
		SendAuth.Resp resp = new SendAuth.Resp();
		// -2 is the user-cancel error code in WeChat's SDK.
		resp.errCode = -2;
		entry.onResp(resp);

		assertEquals("取消!", ShadowToast.getTextOfLatestToast());
		assertEquals("", UserLoginAct.WX_CODE);
		assertTrue(entry.isFinishing());
		// Cleared so the static flag does not reach later tests.
		UserLoginAct.isWXLogin = false;
	}

	/** The register screen reached from the login screen, with its picture code loaded. */
	private UserRegisterAct registerScreen() {
		UserLoginAct login = start(UserLoginAct.class, loginFromUserTab(app));
		click(login, R.id.login_toregiest);
		UserRegisterAct reg = start(UserRegisterAct.class, shadowOf(login).getNextStartedActivity());
		// The no-argument fetchRegCaptcha is non-null once the picture code has loaded.
		TestServer.await(() -> app.getProtocol().fetchRegCaptcha() != null);
		return reg;
	}

	@Test
	public void registerWithPictureAndSmsCodeSignsTheNewUserIn() {
		String phone = newPhone();
		UserRegisterAct reg = registerScreen();
		assertEquals(View.VISIBLE, reg.findViewById(R.id.register_ll_input_codeImg).getVisibility());

		type(reg, R.id.register_et_phone, phone);
		// lastCaptcha is the code of the picture the server served most recently.
		type(reg, R.id.register_et_identifyingcodeImg, server.lastCaptcha);
		click(reg, R.id.register_tv_getCode);
		// The phone field is disabled once the code has been sent, and the countdown then starts
		// from 60.
		TestServer.await(() -> !reg.findViewById(R.id.register_et_phone).isEnabled());
		assertEquals("60" + app.getString(R.string.register_codeagain), text(reg, R.id.register_tv_getCode));

		type(reg, R.id.register_et_identifyingcode, server.smsOutbox.get(phone));
		type(reg, R.id.register_et_pwd, PASSWORD);
		click(reg, R.id.register_bnt);
		TestServer.await(() -> reg.isFinishing());

		assertEquals("正在进入应用...", ShadowToast.getTextOfLatestToast());
		assertEquals(phone, app.getUseInfoVo().getMobilePhone());
		// After registering, the app returns to the main screen's user fragment.
		assertEquals("user", shadowOf(reg).getNextStartedActivity().getStringExtra("fragment"));
	}

	@Test
	public void registerChecksPasswordAgreementCodeAndPictureCode() {
		String phone = newPhone();
		UserRegisterAct reg = registerScreen();
		type(reg, R.id.register_et_phone, phone);
		// The local checks come in order: SMS code, password rule, then agreement.
		clickExpectToast(reg, R.id.register_bnt, "验证码不能为空");
		type(reg, R.id.register_et_identifyingcode, "123456");
		type(reg, R.id.register_et_pwd, "abc");
		clickExpectToast(reg, R.id.register_bnt, app.getString(R.string.register_pwd));
		type(reg, R.id.register_et_pwd, PASSWORD);
		// Tapping the agreement image unticks it, and tapping it again further down ticks it back.
		click(reg, R.id.user_register_protocal_image);
		clickExpectToast(reg, R.id.register_bnt, "请勾选同意《英雄夺宝用户协议》");

		// a wrong picture code gets the server's message and a new picture
		String before = server.lastCaptcha;
		// The x prefix makes the picture code differ from the served one.
		type(reg, R.id.register_et_identifyingcodeImg, "x" + before);
		clickExpectToast(reg, R.id.register_tv_getCode, "图形验证码错误，请重新输入");
		// A refused picture code makes the server serve a new one.
		assertNotEquals(before, server.lastCaptcha);
		// No SMS was sent, so the phone stays editable.
		assertTrue(reg.findViewById(R.id.register_et_phone).isEnabled());
		// the server registers no number that got no code, whatever code is typed
		click(reg, R.id.user_register_protocal_image);
		type(reg, R.id.register_et_identifyingcode, "123456");
		// No code was ever sent to this number, so the server refuses it and creates no user.
		clickExpectToast(reg, R.id.register_bnt, "请先获取短信验证码");
		assertNull(server.store.userByMobile(phone));
	}

	@Test
	public void forgottenPasswordSetsANewOne() {
		User u = server.store.addUser(newPhone(), PASSWORD, null);
		UserLoginAct login = start(UserLoginAct.class, loginFromUserTab(app));
		type(login, R.id.login_et_usename, u.mobile);
		click(login, R.id.login_forgetpwd);
		UserForgetPasswordAct forget = start(UserForgetPasswordAct.class, shadowOf(login).getNextStartedActivity());
		// The number typed on the login screen is carried over to the forgotten-password screen.
		assertEquals(u.mobile, text(forget, R.id.forgetpwd_et_tel));
		TestServer.await(() -> app.getProtocol().fetchRegCaptcha() != null);

		type(forget, R.id.forgetpwd_et_identifyingcodeImg, server.lastCaptcha);
		click(forget, R.id.forgetpwd_tv_getCode);
		TestServer.await(() -> !forget.findViewById(R.id.forgetpwd_et_tel).isEnabled());
		type(forget, R.id.forgetpwd_et_identifyingcode, server.smsOutbox.get(u.mobile));
		type(forget, R.id.confirmpwd_et_pwd, "newpass88");
		click(forget, R.id.confirmpwd_btn_confirm);
		TestServer.await(() -> forget.isFinishing());

		assertFalse(protocolLogin(u.mobile, PASSWORD));
		// Only the new password works afterwards.
		assertTrue(protocolLogin(u.mobile, "newpass88"));
	}

	/**
	 * Calls the reset protocol directly and waits for the callback's success flag.
	 */
	private boolean reset(String phone, String code, String password) {
		AtomicReference<Boolean> ok = new AtomicReference<>();
		app.getProtocol().refreshResetPassword(app, true, phone, code, password, (isSucc, c) -> {
			ok.set(isSucc);
			return true;
		});
		TestServer.await(() -> ok.get() != null);
		return ok.get();
	}

	@Test
	public void serverResetsOnlyWithTheSentCodeAndARulePassword() {
		User u = server.store.addUser(newPhone(), PASSWORD, null);
		// No reset code was sent yet, so any code is refused.
		assertFalse(reset(u.mobile, "123456", "newpass88"));
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		AtomicReference<Boolean> sent = new AtomicReference<>();
		// The picture code is fetched first, so lastCaptcha is current when the reset_password
		// code request uses it; nesting the call keeps that order.
		app.getProtocol().fetchRegCaptcha(app, true, (ok, c) -> {
			app.getProtocol().fetchCodeRegMobileCode(app, true, u.mobile, server.lastCaptcha, "reset_password", (ok2, c2) -> {
				sent.set(ok2);
				return true;
			});
			return true;
		});
		TestServer.await(() -> sent.get() != null);
		String code = server.smsOutbox.get(u.mobile);
		// The password rule is checked even when the code is right.
		assertFalse(reset(u.mobile, code, "short"));
		assertEquals("密码须为8-20位", ShadowToast.getTextOfLatestToast());
		assertTrue(reset(u.mobile, code, "newpass88"));
		// A code works once: a second reset with it fails, and the stored password stays
		// newpass88.
		assertFalse(reset(u.mobile, code, "again1234"));
		assertEquals("newpass88", u.password);
	}

	@Test
	public void forgottenPasswordChecksPhoneAndCode() {
		UserLoginAct login = start(UserLoginAct.class, loginFromUserTab(app));
		click(login, R.id.login_forgetpwd);
		UserForgetPasswordAct forget = start(UserForgetPasswordAct.class, shadowOf(login).getNextStartedActivity());
		type(forget, R.id.forgetpwd_et_tel, "12345");
		// Local checks: first a phone number of the wrong form, then a missing code.
		clickExpectToast(forget, R.id.confirmpwd_btn_confirm, app.getString(R.string.user_add_address_phone));
		type(forget, R.id.forgetpwd_et_tel, newPhone());
		clickExpectToast(forget, R.id.confirmpwd_btn_confirm, app.getString(R.string.modifytelphone_identifyingcode));
		// the server sends no reset code to a number nobody registered
		TestServer.await(() -> app.getProtocol().fetchRegCaptcha() != null);
		type(forget, R.id.forgetpwd_et_identifyingcodeImg, server.lastCaptcha);
		// The server refuses to send a reset code to a number that is not registered.
		clickExpectToast(forget, R.id.forgetpwd_tv_getCode, "该手机号未注册");
	}
}
