/*
 * Drives the recharge screen under Robolectric against TestServer's store. Each test logs in
 * through the protocol, builds MainAct, opens the user tab and follows the recharge button's
 * intent to UserRechargeAct. recharge() picks a channel, taps the submit button and waits until
 * the store holds one more order for this user and the progress dialog has closed, then returns
 * that order. The tests check each order's trade type and amount, what each channel starts or
 * toasts, and that every order keeps state "0" while the user's balance stays 0. tearDown ends the
 * server and clears the valnoza.host property that one test sets.
 */
package com.lorlania.ayuanofindianas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.act.main.MainAct;
import com.lorlania.ayuanofindianas.act.main.WebViewAct;
import com.lorlania.ayuanofindianas.act.user.UserRechargeAct;
import com.lorlania.ayuanofindianas.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.valnoza.sdk.PayActivity;
import com.valnoza.sdk.WaitingActivity;
import com.valnoza.sdk.util.GetResource;

import payserver.PaymentServer;
import stubserver.AppServer;
import stubserver.RechargeApi;
import stubserver.Store;

/**
 * Balance recharge from the app's start (main screen, user tab, 充值) through each channel the screen
 * offers, against stubs/server and the pay stand-ins: nothing is ever paid and the balance stays.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeFlowTest {

	/**
	 * All tests share one mobile number. setUp looks the user up before adding one, so a store
	 * that already knows the number gets no duplicate.
	 */
	private static final String MOBILE = "13900001010";

	private AppServer server;
	/**
	 * This is the store's own record for MOBILE. orders() filters by its id, and the balance
	 * checks read it directly.
	 */
	private Store.User user;
	private MyApplication app;

	@Before
	public void setUp() {
		server = TestServer.get();
		app = (MyApplication) RuntimeEnvironment.getApplication();
		user = server.store.userByMobile(MOBILE);
		// userByMobile gives null for an unknown number. Only then is the user added, with the
		// same password the preferences receive below.
		if (user == null) {
			user = server.store.addUser(MOBILE, "recharge88", null);
		}
		// MainAct uses the saved username and password to log in when it starts. commit writes
		// synchronously, so the values are in place before any activity is built.
		app.getPreferences().edit().putString("username", MOBILE).putString("password", "recharge88").commit();
	}

	@After
	public void tearDown() {
		TestServer.finish();
		// One test points the payment module at its own server through this property. Clearing it
		// here keeps the setting out of later tests, even when that test fails.
		System.clearProperty("valnoza.host");
	}

	/**
	 * Logged in (the session cookie is kept before the main screen's own start calls go out), then main
	 * screen (auto-login from the saved account), user tab, 充值 → the recharge screen.
	 */
	private UserRechargeAct openRecharge() {
		// The listener ignores the result. The await below blocks on app.getUseInfoVo() instead.
		app.getProtocol().requestUserInfoLogin(app, true, "login", MOBILE, "recharge88", (isSucc, code) -> true);
		TestServer.await(() -> app.getUseInfoVo() != null);
		MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
		main.onTabSelected(4);
		main.findViewById(R.id.rechargeBtn).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		// MainAct may start other activities before the recharge screen, so queued intents are
		// skipped until UserRechargeAct's appears. If the queue runs dry, getNextStartedActivity
		// returns null and the loop throws NullPointerException.
		while (!next.getComponent().getClassName().equals(UserRechargeAct.class.getName())) {
			next = shadowOf(main).getNextStartedActivity();
		}
		// The intent is used as started, so any extras the main screen added reach the recharge
		// screen.
		return Robolectric.buildActivity(UserRechargeAct.class, next).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The store lists every user's recharges. This keeps only the ones with this user's id, in
	 * store order, which recharge() relies on when it picks the new order by index.
	 */
	private List<Store.Recharge> orders() {
		List<Store.Recharge> mine = new ArrayList<>();
		for (Store.Recharge r : server.store.recharges) {
			if (r.userId.equals(user.id)) {
				mine.add(r);
			}
		}
		return mine;
	}

	/** Picks a channel and taps 去充值; waits until the server has made the order. */
	private Store.Recharge recharge(UserRechargeAct act, int channel) {
		// The count is taken before the click. The new order is then at index before: with two
		// earlier orders it is orders().get(2).
		int before = orders().size();
		act.findViewById(channel).performClick();
		act.findViewById(R.id.recharge_btn).performClick();
		// The submit button shows a progress dialog straight away, before any reply. It is
		// captured here so the code can wait for it to close.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// Blocks until the server has stored exactly one more order for this user.
		TestServer.await(() -> orders().size() == before + 1);
		// the reply's listener closes the progress dialog before it acts on the reply
		TestServer.await(() -> !progress.isShowing());
		settle();
		return orders().get(before);
	}

	/** Lets the reply's listener, posted to the main thread, run. */
	private static void settle() {
		TestServer.settle();
	}

	@Test
	public void amountsCustomAmountAndZeroAmount() {
		UserRechargeAct act = openRecharge();
		assertEquals("充值", text(act, R.id.actionbar_tv_name));
		// The screen opens with 10 preselected, and chongzhi_3 changes the label to 50.
		assertEquals("充值金额: 10夺宝币", text(act, R.id.recharge_money_amount));
		act.findViewById(R.id.chongzhi_3).performClick();
		assertEquals("充值金额: 50夺宝币", text(act, R.id.recharge_money_amount));

		// chongzhi_6 opens a dialog for a custom amount, which getLatestDialog returns.
		act.findViewById(R.id.chongzhi_6).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_btn_ensure).performClick(); // empty: stays open
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.dialog_cz_je)).setText("35");
		dialog.findViewById(R.id.dialog_btn_ensure).performClick();
		settle(); // the dismiss listener runs from the main looper
		assertFalse(dialog.isShowing());
		assertEquals("充值金额: 35夺宝币", text(act, R.id.recharge_money_amount));

		// Once a preset is chosen, chongzhi_6 shows its default label again instead of the custom
		// 35.
		act.findViewById(R.id.chongzhi_1).performClick();
		assertEquals("其他金额", text(act, R.id.chongzhi_6));
		act.findViewById(R.id.chongzhi_6).performClick();
		// Cancelling the custom dialog leaves the amount at 0, not at the 10 picked just before.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_cancel).performClick();
		settle();
		assertEquals("充值金额: 0夺宝币", text(act, R.id.recharge_money_amount));
		// This counts every user's orders. A zero amount is refused on the device with a toast, so
		// no request reaches the store and the count is unchanged.
		int before = server.store.recharges.size();
		act.findViewById(R.id.recharge_btn).performClick();
		assertEquals("充值金额必须大于0", ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.store.recharges.size());
	}

	@Test
	public void weChatJdAndAlipayReachTheirStandInsAndEndUnpaid() {
		UserRechargeAct act = openRecharge();

		// WeChat, then JD: each call adds one order to this user's list.
		Store.Recharge wx = recharge(act, R.id.recharge_weixin_check);
		assertEquals("WX_APP", wx.tradeType);
		assertFalse(WXPayEntryActivity.isSeed); // WeChat took no request

		Store.Recharge jd = recharge(act, R.id.recharge_jingdong_check);
		assertEquals("JD_APP", jd.tradeType);
		assertEquals("京东支付不可用", ShadowToast.getTextOfLatestToast());

		// chongzhi_4 sets 100 before the Alipay order, as that order's amount confirms.
		act.findViewById(R.id.chongzhi_4).performClick();
		Store.Recharge ali = recharge(act, R.id.recharge_alipay_check);
		assertEquals("ZFB_APP", ali.tradeType);
		assertEquals("100", ali.amount);
		// The Alipay failure toast comes after the order reply has been handled, so it is awaited
		// rather than read at once.
		TestServer.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

		// No channel completed a payment, so all three orders keep state "0".
		for (Store.Recharge r : orders()) {
			assertEquals("0", r.state);
		}
		assertEquals(0.0, user.balance, 0);
	}

	@Test
	public void webChannelOpensTheServersPageAndInAppModuleEndsUnpaid() throws Exception {
		// Local payment server built with RechargeApi's merchant id and key, plus the three
		// further strings as given.
		PaymentServer pay = new PaymentServer(RechargeApi.JHF_MERID, RechargeApi.JHF_MERKEY, "100002", "100003", "100006");
		// Set before the recharge screen opens, so the payment module started later can read it.
		System.setProperty("valnoza.host", pay.base());
		// finally stops the payment server even when an assertion fails.
		try {
			UserRechargeAct act = openRecharge();

			Store.Recharge wap = recharge(act, R.id.recharge_yinlian_check);
			assertEquals("UP_WAP", wap.tradeType);
			// The web channel starts WebViewAct on the server's recharge_wap.do page for this
			// order's number, with "recharge" as its from extra.
			Intent web = shadowOf(act).getNextStartedActivity();
			assertEquals(WebViewAct.class.getName(), web.getComponent().getClassName());
			assertEquals(server.baseUrl() + "recharge_wap.do?order_no=" + wap.orderNo, web.getStringExtra("url"));
			assertEquals("recharge", web.getStringExtra("from"));
			assertEquals("第三方支付", web.getStringExtra("barname"));

			// chongzhi_2 selects 20, which the module later receives as paymoney.
			act.findViewById(R.id.chongzhi_2).performClick();
			Store.Recharge jhf = recharge(act, R.id.recharge_jhf_check);
			// This channel starts the payment module's WaitingActivity, with the order fields in a
			// HashMap under params.
			Intent waitingIntent = shadowOf(act).getNextStartedActivity();
			assertEquals(WaitingActivity.class.getName(), waitingIntent.getComponent().getClassName());
			@SuppressWarnings("unchecked")
			HashMap<String, String> params = (HashMap<String, String>) waitingIntent.getSerializableExtra("params");
			assertEquals(jhf.orderNo, params.get("merorderid"));
			assertEquals("20", params.get("paymoney"));
			// md5 must equal the signature PaymentServer computes from the same params and key, so
			// the app and the payment server sign alike.
			assertEquals(PaymentServer.merchantSign(params, RechargeApi.JHF_MERKEY), params.get("md5"));

			WaitingActivity waiting = Robolectric.buildActivity(WaitingActivity.class, waitingIntent).setup().get();
			// WaitingActivity finishes itself after its exchange with the payment server. The
			// await polls isFinishing until then, and its successor is PayActivity.
			TestServer.await(waiting::isFinishing);
			Intent home = shadowOf(waiting).getNextStartedActivity();
			assertEquals(PayActivity.class.getName(), home.getComponent().getClassName());
			PayActivity payAct = Robolectric.buildActivity(PayActivity.class, home).setup().get();
			settle();
			// leave the payment home unpaid: the module reports code 3 to UserRechargeAct
			GetResource.initResource(payAct).getResApkWidgetView(payAct.getWindow().getDecorView(), "zsht_head_back")
					.performClick();
			// UserRechargeAct logs the module's result under this tag as the code followed by the
			// message. Only an exact match counts, and |= stays true once any entry has matched.
			assertTrue(payAct.isFinishing());
			boolean reported = false;
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UserRechargeAct.this")) {
				reported |= item.msg.equals("3商户未支付成功放弃支付");
			}
			assertTrue(reported);

			// Neither the web order nor the module order changed state, and the balance is
			// untouched.
			assertEquals("0", wap.state);
			assertEquals("0", jhf.state);
			assertEquals(0.0, user.balance, 0);
		} finally {
			pay.stop();
		}
	}

	@Test
	public void weChatPayEntryWithTheStandInsAnswerReportsNotPaid() {
		// WeChat hands its answer over by starting the app's wxapi.WXPayEntryActivity; the stand-in finds
		// no WeChat answer in the intent, so the screen closes at once
		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)).setup().get();
		assertTrue(entry.isFinishing());
		// With no WeChat answer to report, no toast appears either.
		assertNull(ShadowToast.getTextOfLatestToast());

		// a pay answer the user cancelled (the only kind a WeChat without payment can give)
		WXPayEntryActivity.isSeed = true;
		// Anonymous BaseResp whose getType returns 5. With errCode ERR_USER_CANCEL, onResp shows
		// the cancelled toast, clears isSeed and finishes the screen.
		BaseResp cancelled = new BaseResp() {
			@Override
			public int getType() {
				return 5;
			}
		};
		cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		entry.onResp(cancelled);
		assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
		assertFalse(WXPayEntryActivity.isSeed);
		assertTrue(entry.isFinishing());
	}
}
