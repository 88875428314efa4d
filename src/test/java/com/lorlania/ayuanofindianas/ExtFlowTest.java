/*
 * Robolectric tests that drive the app's extension screens end to end against a stub HTTP server.
 * Each test creates a user in the server's store and signs in through the app's own protocol. It
 * then opens the main screen's user tab, taps a grid item or label, and builds the activity that
 * tap would start. Responses arrive asynchronously, so waits go through TestServer.await and
 * settle. Assertions then read list rows through their adapters and compare the shown text with
 * what the store was given. Client acts as a second device posting forms to the same server.
 */
package com.lorlania.ayuanofindianas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.LinkedHashMap;
import java.util.Map;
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
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorlania.ayuanofindianas.act.ext.ExtAct;
import com.lorlania.ayuanofindianas.act.ext.ExtPartnerAct;
import com.lorlania.ayuanofindianas.act.ext.ExtRechargeAct;
import com.lorlania.ayuanofindianas.act.ext.ExtWithdrawAct;
import com.lorlania.ayuanofindianas.act.main.MainAct;
import com.lorlania.ayuanofindianas.act.user.UserBankCardBindAct;

import stubserver.AppServer;
import stubserver.Store;
import stubserver.Store.User;

/**
 * Red packets, points and their exchange, invitations, commission, withdrawal and recharge records,
 * each opened from the main screen's user tab as the app opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtFlowTest {

	private static final String PASSWORD = "abc12345";
	/**
	 * Shared by every test in the class, so each created account gets a distinct phone: a counter
	 * of 7 gives 13909000007.
	 */
	private static int nextPhone = 0;

	private AppServer server;
	private MyApplication app;

	@Before
	public void setUp() {
		server = TestServer.get();
		app = (MyApplication) RuntimeEnvironment.getApplication();
	}

	/** A new account (phones 1390900xxxx belong to this class), signed in through the app. */
	private User signedInUser(String invitedBy) {
		User u = server.store.addUser(String.format("1390900%04d", nextPhone++), PASSWORD, invitedBy);
		// Null until the login callback runs, so the wait ends on either answer, and the assert
		// then requires success.
		AtomicReference<Boolean> done = new AtomicReference<>();
		app.getProtocol().requestUserInfoLogin(app, true, "login", u.mobile, PASSWORD, (ok, code) -> {
			done.set(ok);
			return true;
		});
		TestServer.await(() -> done.get() != null);
		assertTrue(done.get());
		return u;
	}

	/** Opens the main screen, its user tab, and returns what a tap on the user tab's grid item starts. */
	private MainAct userTab() {
		MainAct main = Robolectric.buildActivity(MainAct.class, new Intent(app, MainAct.class).putExtra("mainAct", ""))
				.setup().get();
		// Child 4 of the sliding tab strip's first child is the user tab. The wait ends once its
		// scroll view is visible.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.slidingTabLayoutColor)).getChildAt(0);
		tabs.getChildAt(4).performClick();
		TestServer.await(() -> main.findViewById(R.id.user_scrollView).getVisibility() == View.VISIBLE);
		return main;
	}

	private Intent gridItem(MainAct main, int position) {
		AbsListView grid = (AbsListView) main.findViewById(R.id.gridview);
		// Taps grid cell position and returns the intent the tap passed to startActivity. The
		// tests below use position 0 for recharge records, 4 for invitations, 5 for points and 6
		// for red packets.
		grid.performItemClick(null, position, position);
		return shadowOf(main).getNextStartedActivity();
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// Fails early when the tap led to a different screen than expected, then runs the activity
		// through create, start and resume.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The view of page `i` in a screen's pager. */
	private static View page(Activity a, int i) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
	}

	/** The rows a list page shows (the list's own header row left out). */
	private static ListAdapter rows(View page) {
		// The list carries a header row, so its adapter is a HeaderViewListAdapter. Unwrapping it
		// gives the rows alone, and getCount leaves the header out.
		return ((HeaderViewListAdapter) ((PullToRefreshListView) page.findViewById(R.id.ext_list)).getRefreshableView()
				.getAdapter()).getWrappedAdapter();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static View row(View page, int position) {
		ListAdapter a = rows(page);
		// Builds the row straight from the adapter with no view to reuse, so its text is whatever
		// getView sets now.
		return a.getView(position, null, ((PullToRefreshListView) page.findViewById(R.id.ext_list)).getRefreshableView());
	}

	private static Map<String, Object> gift(String title, int amount, long end, String usageState) {
		Map<String, Object> g = new LinkedHashMap<>();
		g.put("id", title);
		g.put("title", title);
		g.put("amount", amount);
		g.put("balance", amount);
		// The start date is 30 days back (86400000 ms a day). An end of 0 shows as no expiry, a
		// past end moves the packet to the used-or-expired tab, and usageState Y marks it used.
		g.put("time_begin", System.currentTimeMillis() - 86400000L * 30);
		g.put("time_end", end);
		g.put("desc", "全场通用");
		g.put("usageState", usageState);
		return g;
	}

	@After
	public void finish() {
		TestServer.finish();
	}

	@Test
	public void redPacketsShowUsableAndUsedOrExpiredTabs() {
		User u = signedInUser(null);
		u.gifts.add(gift("新人红包", 5, 0, ""));
		u.gifts.add(gift("周末红包", 3, System.currentTimeMillis() - 1000, ""));
		u.gifts.add(gift("首充红包", 2, 0, "Y"));

		ExtAct ext = start(ExtAct.class, gridItem(userTab(), 6));
		assertEquals("我的红包", ((TextView) ext.findViewById(R.id.actionbar_tv_name)).getText().toString());
		View ready = page(ext, 0), over = page(ext, 1);
		// Expected split: the open packet on the first tab, and the expired and used ones on the
		// second, expired first.
		TestServer.await(() -> rows(ready).getCount() == 1 && rows(over).getCount() == 2);

		View r = row(ready, 0);
		assertEquals("新人红包", text(r, R.id.gift_name));
		assertEquals("截止日期：永久有效", text(r, R.id.gift_time_end));
		assertEquals("金额：5夺宝币", text(r, R.id.gift_money));
		assertEquals("已过期", text(row(over, 0), R.id.used_gift));
		assertEquals("已使用", text(row(over, 1), R.id.used_gift));
	}

	@Test
	public void redPacketsShowAgainWhenTheScreenIsRecreated() {
		User u = signedInUser(null);
		u.gifts.add(gift("新人红包", 5, 0, ""));
		Intent intent = gridItem(userTab(), 6);
		ActivityController<ExtAct> c = Robolectric.buildActivity(ExtAct.class, intent).setup();
		TestServer.await(() -> rows(page(c.get(), 0)).getCount() == 1);
		// Lets pending work finish before the screen is torn down.
		TestServer.settle();

		// the system saves the screen, ends it, and builds it again from what it saved
		Bundle saved = new Bundle();
		// Runs the lifecycle the system runs before ending a screen, keeping the bundle it saved.
		c.pause().saveInstanceState(saved).stop().destroy();
		ExtAct again = Robolectric.buildActivity(ExtAct.class, intent).create(saved).start().postCreate(saved).resume()
				.visible().get();
		// The fragment is looked up by the tag FragmentPagerAdapter gives page 0 of this pager,
		// because the restored fragment owns the shown view.
		View ready = again.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView();
		TestServer.await(() -> rows(ready).getCount() == 1);
		assertEquals("新人红包", text(row(ready, 0), R.id.gift_name));
	}

	/** The user's pull-up at the end of a list page (loads the next page). */
	private static void pullUp(View page) {
		PullToRefreshListView pull = (PullToRefreshListView) page.findViewById(R.id.ext_list);
		// Scrolls to the end and idles the main looper so the list sits at its bottom when the
		// drag starts. The drag goes from y 400 to y 10, an upward pull of 390 pixels.
		pull.getRefreshableView().setSelection(rows(page).getCount());
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	@Test
	public void aFailedPullUpEndsThePullAndTheNextOneLoadsTheSecondPage() {
		User u = signedInUser(null);
		// 15 packets make a first page of 10 and a second page of 5.
		for (int i = 1; i <= 15; i++) {
			u.gifts.add(gift("红包" + i, 1, 0, ""));
		}
		View ready = page(start(ExtAct.class, gridItem(userTab(), 6)), 0);
		TestServer.await(() -> rows(ready).getCount() == 10);
		TestServer.settle();

		GlobalConfig.HOST = server.baseUrl() + "offline/"; // every call is refused (404)
		pullUp(ready);
		TestServer.settle();
		// The pull must end even though the request failed.
		assertFalse(((PullToRefreshListView) ready.findViewById(R.id.ext_list)).isRefreshing());

		GlobalConfig.HOST = server.baseUrl();
		pullUp(ready);
		// 15 rows, with 红包11 at index 10, show that the second pull loaded page 2, so the failed
		// pull did not leave the page number advanced.
		TestServer.await(() -> rows(ready).getCount() == 15);
		assertEquals("红包11", text(row(ready, 10), R.id.gift_name));
	}

	/** A call made by the app and answered through MyHttpCache; returns isSucc. */
	private static boolean call(java.util.function.Consumer<MyHttpCache.ResultListener> request) {
		// Null until answered, as in signedInUser; the wait then returns the success flag.
		AtomicReference<Boolean> done = new AtomicReference<>();
		request.accept((ok, code) -> {
			done.set(ok);
			return true;
		});
		TestServer.await(() -> done.get() != null);
		return done.get();
	}

	/** The user pays `amount` (what pay.do reports to the store); returns the payment's number. */
	private String pays(User v, double amount) {
		// nanoTime keeps the serials distinct when one user pays twice; the commission row is
		// later compared with this serial.
		String sn = "P" + v.id + "-" + System.nanoTime();
		server.store.onPaid(v, amount, sn);
		return sn;
	}

	@Test
	public void pointsHistoryAndExchangeForCoins() {
		User u = signedInUser(null);
		server.store.addScore(u, 240, "晒单奖励");
		// Sign-in adds 10 points, so the store holds 240 + 10 = 250 points and two history rows.
		assertTrue(call(l -> app.getProtocol().requestUserInfoSingIn(app, l)));

		ExtAct ext = start(ExtAct.class, gridItem(userTab(), 5));
		View in = page(ext, 0);
		TestServer.await(() -> rows(in).getCount() == 2 && in.findViewById(R.id.ext_title_btn).getVisibility() == View.VISIBLE);
		assertEquals("可用积分: 250", text(in, R.id.ext_title_tip));
		assertEquals("签到", text(row(in, 0), R.id.common_item_2));
		assertEquals("10", text(row(in, 0), R.id.common_item_3));

		in.findViewById(R.id.ext_title_btn).performClick();
		TestServer.await(() -> TestServer.dialogWith(R.id.dialog_exchange_number) != null);
		Dialog dialog = TestServer.dialogWith(R.id.dialog_exchange_number);
		assertEquals("可兑换积分：250", text(dialog.getWindow().getDecorView(), R.id.dialog_exchange_number));
		EditText number = (EditText) dialog.findViewById(R.id.exchange_number);
		// 0 is refused as not positive and 3 as more than the points cover. 2 coins cost 200
		// points, 100 per coin, as 250 - 200 = 50 below shows, and 250 covers that.
		String[][] refused = { { "0", "请输入大于零的值" }, { "3", "积分不足" } };
		for (String[] c : refused) {
			number.setText(c[0]);
			dialog.findViewById(R.id.dialg_exchange_btn).performClick();
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		number.setText("2");
		dialog.findViewById(R.id.dialg_exchange_btn).performClick();
		TestServer.await(() -> !dialog.isShowing());
		assertEquals(50, u.score);
		assertEquals(2.0, u.balance, 0);
		// The app's cached user info is updated too, not only the server's store.
		assertEquals(50, app.getUseInfoVo().getScore_cnt());

		((ViewGroup) ((ViewGroup) ext.findViewById(R.id.slidingTabLayoutColor)).getChildAt(0)).getChildAt(1).performClick();
		View out = page(ext, 1);
		TestServer.await(() -> rows(out).getCount() == 1);
		assertEquals("兑换夺宝币", text(row(out, 0), R.id.common_item_2));
		assertEquals("200", text(row(out, 0), R.id.common_item_3));
	}

	@Test
	public void pointsEarnedAfterSignInShowOnBothPointsTabs() {
		User u = signedInUser(null);
		Intent points = gridItem(userTab(), 5);
		// The intent is taken before the score exists, so the total shown must come from requests
		// made when the screen opens.
		TestServer.settle();
		server.store.addScore(u, 240, "晒单奖励");

		ExtAct ext = start(ExtAct.class, points);
		View in = page(ext, 0);
		TestServer.await(() -> rows(in).getCount() == 1 && in.findViewById(R.id.ext_title_btn).getVisibility() == View.VISIBLE);
		TestServer.settle();
		assertEquals("可用积分: 240", text(in, R.id.ext_title_tip));

		// Added after the first tab has loaded. The second tab showing 250 proves it fetches the
		// total again instead of reusing the 240 seen before.
		server.store.addScore(u, 10, "签到");
		((ViewGroup) ((ViewGroup) ext.findViewById(R.id.slidingTabLayoutColor)).getChildAt(0)).getChildAt(1).performClick();
		View out = page(ext, 1);
		TestServer.await(() -> out.findViewById(R.id.ext_title_btn).getVisibility() == View.VISIBLE);
		TestServer.settle();
		assertEquals("可用积分: 250", text(out, R.id.ext_title_tip));
	}

	@Test
	public void inviteFriendsSharesLinkAndListsWhoRegistered() throws Exception {
		User u = signedInUser(null);
		String phone = String.format("1390900%04d", nextPhone++);
		Client v = new Client(server);
		// A second device registers with the user's invite code: first a captcha, then an SMS code
		// requested with the captcha the stub server recorded, then registration.
		v.post("get_captcha.do");
		v.post("get_mobile_code.do", "sms_phone", phone, "captcha", server.lastCaptcha, "sms_purpose", "register");
		assertEquals(1L, v.post("user_info.do", "operation", "register", "mobile", phone, "password", PASSWORD,
				"registerCode", u.inviteCode).get("res_code"));

		ExtAct ext = start(ExtAct.class, gridItem(userTab(), 4));
		page(ext, 0).findViewById(R.id.inviteTv).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		clickText((ViewGroup) share.getWindow().getDecorView(), "更多分享");
		// The share tap starts a chooser; its EXTRA_INTENT is the send intent carrying the subject
		// and text.
		Intent send = shadowOf(ext).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("英雄夺宝", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(app.getUseInfoVo().getInvite_link()));

		View result = page(ext, 1);
		TestServer.await(() -> rows(result).getCount() == 1);
		View r = row(result, 0);
		assertEquals(server.store.userByMobile(phone).nickName, text(r, R.id.common_item_1));
		assertTrue(text(r, R.id.common_item_2).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// The inviter earns 10 points for the registration, shown in the row and held in the
		// store.
		assertEquals("10", text(r, R.id.common_item_3));
		assertEquals(10, u.score);
	}

	private static void clickText(ViewGroup root, String label) {
		// Searches depth-first. A direct child whose text matches is clicked and ends this level.
		// Matches inside nested groups are clicked as they are reached, and the scan then goes on
		// among later siblings.
		for (int i = 0; i < root.getChildCount(); i++) {
			View c = root.getChildAt(i);
			if (c instanceof TextView && label.contentEquals(((TextView) c).getText())) {
				c.performClick();
				return;
			} else if (c instanceof ViewGroup) {
				clickText((ViewGroup) c, label);
			}
		}
	}

	@Test
	public void commissionFromInvitedUsersPurchases() {
		User u = signedInUser(null);
		// Only the invited user's 70 earns commission: 5% of 70 = 3.50. The 50 paid by an
		// uninvited user adds nothing.
		String paid = pays(server.store.addUser(String.format("1390900%04d", nextPhone++), PASSWORD, u.id), 70);
		pays(server.store.addUser(String.format("1390900%04d", nextPhone++), PASSWORD, null), 50);

		MainAct main = userTab();
		TextView commission = (TextView) main.findViewById(R.id.user_commision);
		assertEquals("可用佣金：3.50", commission.getText().toString());
		commission.performClick();
		ExtPartnerAct partner = start(ExtPartnerAct.class, shadowOf(main).getNextStartedActivity());
		View in = page(partner, 0);
		TestServer.await(() -> rows(in).getCount() == 1);
		assertEquals("3.50", text(row(in, 0), R.id.common_item_3));
		assertEquals(paid, text(row(in, 0), R.id.common_item_2));
		assertEquals(View.VISIBLE, in.findViewById(R.id.operation_btn).getVisibility());
	}

	@Test
	public void withdrawCommissionToBankCardBindingOneFirst() {
		User u = signedInUser(null);
		// 5% of 200 gives the 10.00 usable commission checked below.
		pays(server.store.addUser(String.format("1390900%04d", nextPhone++), PASSWORD, u.id), 200);

		MainAct main = userTab();
		main.findViewById(R.id.user_commision).performClick();
		org.robolectric.android.controller.ActivityController<ExtPartnerAct> pc = Robolectric
				.buildActivity(ExtPartnerAct.class, shadowOf(main).getNextStartedActivity()).setup();
		ExtPartnerAct partner = pc.get();
		View in = page(partner, 0);
		TestServer.await(() -> rows(in).getCount() == 1);

		// no card yet: the overlay leads to binding one
		in.findViewById(R.id.withdraw_btn).performClick();
		TestServer.await(() -> partner.findViewById(R.id.translucent).getVisibility() == View.VISIBLE);
		partner.findViewById(R.id.translucent_bt1).performClick();
		Intent bind = shadowOf(partner).getNextStartedActivity();
		assertEquals(UserBankCardBindAct.class.getName(), bind.getComponent().getClassName());
		assertEquals("yes", bind.getStringExtra("isAdd"));
		// Binds a card through the protocol directly instead of the bind screen, then taps
		// withdraw again.
		assertTrue(call(l -> app.getProtocol().requestBankAdd(app, true, "张三", "招商银行", "深圳分行",
				"6222020200112233445", "广东省", "深圳市", "南山区", u.id, l)));

		in.findViewById(R.id.withdraw_btn).performClick();
		TestServer.await(() -> shadowOf(partner).peekNextStartedActivity() != null);
		Intent next = shadowOf(partner).getNextStartedActivity();
		assertEquals(10.0, next.getDoubleExtra("brokerage_usable", 0), 0);
		ExtWithdrawAct withdraw = start(ExtWithdrawAct.class, next);
		TestServer.await(() -> text(withdraw.getWindow().getDecorView(), R.id.addBank_tv_bank).startsWith("招商银行"));
		((EditText) withdraw.findViewById(R.id.withdraw_et_money)).setText("5");
		withdraw.findViewById(R.id.withdraw_button).performClick();
		// The wait ends when the withdraw screen is finishing after the submit.
		TestServer.await(withdraw::isFinishing);
		assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
		// Withdrawing 5 of 10 leaves 5.00 commission.
		assertEquals("5.00", app.getUseInfoVo().getCommision_amount());

		// Pauses and resumes the partner screen, as a return from the withdraw screen would,
		// before its second tab is read.
		pc.pause().resume();
		View out = page(partner, 1);
		TestServer.await(() -> rows(out).getCount() == 1);
		View r = row(out, 0);
		assertEquals("5.00", text(r, R.id.common_partner_item_2));
		assertEquals("提现", text(r, R.id.common_partner_item_3));
		assertEquals("审核中", text(r, R.id.common_partner_item_4));
	}

	@Test
	public void rechargeRecordsListOrders() {
		signedInUser(null);
		// Creates an unpaid order of 10 through the ZFB_APP channel, which the row shows as 支付宝.
		assertTrue(call(l -> app.getProtocol().requestUserInfoRecharge(app, true, "10", "ZFB_APP", "", "", l)));

		ExtRechargeAct records = start(ExtRechargeAct.class, gridItem(userTab(), 0));
		// This screen's list page is read as the pager's first child view, not through page().
		View list = ((ViewGroup) records.findViewById(R.id.pager)).getChildAt(0);
		TestServer.await(() -> rows(list).getCount() == 1);
		View r = row(list, 0);
		assertEquals("10", text(r, R.id.common_item_recharge1));
		assertEquals("支付宝", text(r, R.id.common_item_recharge2));
		assertEquals("未支付", text(r, R.id.common_item_recharge3));
	}

	/** Another device: form posts to the server with its own session cookie. */
	static final class Client {
		private final AppServer server;
		/**
		 * The name=value part of the last Set-Cookie the server sent. It is sent back on later
		 * posts so they share one session.
		 */
		private String cookie;

		Client(AppServer server) {
			this.server = server;
		}

		/**
		 * kv holds alternating names and values. Values are URL-encoded as UTF-8, names are sent
		 * as given, and an odd count throws ArrayIndexOutOfBoundsException.
		 */
		@SuppressWarnings("unchecked")
		Map<String, Object> post(String path, String... kv) throws Exception {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < kv.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(kv[i]).append('=')
						.append(java.net.URLEncoder.encode(kv[i + 1], "UTF-8"));
			}
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + path).openConnection();
			// Enabling output makes HttpURLConnection send a POST carrying the body written below.
			c.setDoOutput(true);
			if (cookie != null) c.setRequestProperty("Cookie", cookie);
			c.getOutputStream().write(body.toString().getBytes("UTF-8"));
			// Reading a header sends the request. Only the part before the first ';' is kept,
			// which drops attributes such as Path.
			String set = c.getHeaderField("Set-Cookie");
			if (set != null) cookie = set.split(";")[0];
			try (java.io.InputStream in = c.getInputStream()) {
				// The response body is decoded as UTF-8 and parsed into a map.
				return (Map<String, Object>) stubserver.Json.read(new String(in.readAllBytes(), "UTF-8"));
			}
		}
	}
}
