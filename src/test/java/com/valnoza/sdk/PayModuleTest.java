/*
 * Drives the payment module end to end under Robolectric against a local PaymentServer. setUp
 * starts the server, passes its base address through the "valnoza.host" system property, starts
 * the module from a plain host activity and registers a callback that appends each result as "code
 * message" to answers. The helpers build on each other: startWaiting turns startPayment's intent
 * into a WaitingActivity, openHome waits for that screen to finish and builds the PayActivity it
 * starts, and view, text and type find widgets by resource name through ReflectResource. Results
 * arrive asynchronously, so waitUntil idles the main looper and polls a condition until it holds
 * or 15 seconds pass. Tests then check cards, the static PayActivity.actionFlag, toasts and the
 * recorded answers.
 */
package com.valnoza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnoza.sdk.core.ReflectResource;
import com.valnoza.sdk.util.GetResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import payserver.PaymentServer;

/**
 * The payment module started as the app starts it (ValnoZaInterface.startSafe in MainAct, then
 * refreshCallBack and startPayment with the JHF map Recharge builds), against the payment-server
 * stand-in. The app's own screens do not compile yet, so a plain Activity hosts the start and the
 * module's base application class stands in for the app's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.valnoza.sdk.util.MyApplication.class)
public class PayModuleTest {

	/**
	 * The server is built with the same merchant id and key that jhfParams signs with, so a
	 * default signature passes the server's check.
	 */
	private static final String MERID = "M100001";
	private static final String MERKEY = "merchant-key-1";

	/**
	 * Created fresh in setUp and stopped in tearDown, so no state carries between tests.
	 */
	private PaymentServer server;
	private Activity host;
	/**
	 * Stays empty while no final result is reported; a leave or cancel adds an entry such as "3
	 * 放弃支付".
	 */
	private final List<String> answers = new ArrayList<String>();
	/**
	 * Kept so a test can recreate the payment screen; pay and res must then be fetched again.
	 */
	private ActivityController<PayActivity> payScreen;
	private PayActivity pay;
	/**
	 * Bound to pay's resources, so it is rebuilt whenever pay is.
	 */
	private ReflectResource res;

	@Before
	public void setUp() throws Exception {
		server = new PaymentServer(MERID, MERKEY, "100002", "100003", "100004", "100005", "100006", "100022");
		// Cleared in tearDown so the next test's server address is the one used.
		System.setProperty("valnoza.host", server.base());
		// setup() takes the host through create, start and resume so it can start activities.
		host = Robolectric.buildActivity(Activity.class).setup().get();
		ValnoZaInterface.startSafe(host);
		ValnoZaInterface.refreshCallBack((code, msg) -> answers.add(code + " " + msg));
	}

	@After
	public void tearDown() {
		// Stopped before the property is cleared.
		server.stop();
		System.clearProperty("valnoza.host");
	}

	/** The 15 keys Recharge.startJHFPay copies from the app server's JHFBean. */
	private HashMap<String, String> jhfParams(String md5) {
		// All values are strings; email, extra and custom stay present even though empty.
		HashMap<String, String> ht = new HashMap<String, String>();
		ht.put("version", "1.0");
		ht.put("merid", MERID);
		ht.put("mername", "夺宝商城");
		ht.put("policyid", "1");
		ht.put("merorderid", "R20240001");
		ht.put("paymoney", "100");
		ht.put("productname", "夺宝币充值");
		ht.put("productdesc", "充值100夺宝币");
		ht.put("userid", "1001");
		ht.put("username", "13800138000");
		ht.put("email", "");
		ht.put("phone", "13800138000");
		ht.put("extra", "");
		ht.put("custom", "");
		// merchantSign runs before "md5" is added, so the signature covers the other 14 keys;
		// passing a fixed md5 instead makes the order fail verification.
		ht.put("md5", md5 != null ? md5 : PaymentServer.merchantSign(ht, MERKEY));
		return ht;
	}

	/** startPayment from the host, then the waiting screen it asks for. */
	private WaitingActivity startWaiting(HashMap<String, String> params) {
		// Robolectric records started activities instead of launching them, so the intent is
		// popped here and used to build the screen, keeping its extras.
		ValnoZaInterface.startPayment(host, params);
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(WaitingActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(WaitingActivity.class, intent).setup().get();
	}

	/** The payment home, opened the way the waiting screen opens it. */
	private void openHome() {
		WaitingActivity waiting = startWaiting(jhfParams(null));
		// The waiting screen finishes once the order is accepted; only then has it started the
		// payment home.
		waitUntil(() -> waiting.isFinishing());
		Intent intent = shadowOf(waiting).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
		payScreen = Robolectric.buildActivity(PayActivity.class, intent).setup();
		pay = payScreen.get();
		// Lookups go through pay's window, so this must follow the build.
		res = GetResource.initResource(pay);
		// Runs work the new screen posted, so its cards and texts are in place before assertions.
		idle();
	}

	private View view(String name) {
		// Searches the whole window, so any page's widgets are found by resource name.
		return res.getResApkWidgetView(pay.getWindow().getDecorView(), name);
	}

	private String text(String name) {
		return ((TextView) view(name)).getText().toString();
	}

	/**
	 * setText notifies TextWatchers as typing would, which the tests rely on when they check that
	 * a button becomes enabled.
	 */
	private void type(String name, String value) {
		((EditText) view(name)).setText(value);
	}

	/** Names shown on the payment home's cards, in order. */
	private List<String> cards() {
		GridView grid = (GridView) view("gridview_home");
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter inflate a fresh item each time, so labels are
			// read straight from the adapter rather than from laid-out rows.
			View item = grid.getAdapter().getView(i, null, grid);
			names.add(((TextView) res.getResApkWidgetView(item, "home_grid_item_tv")).getText().toString());
		}
		return names;
	}

	/** Taps a card on the payment home and waits for the page (flag) it opens. */
	private void tapCard(String name, int flag) {
		GridView grid = (GridView) view("gridview_home");
		int position = cards().indexOf(name);
		// The position doubles as the item id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		// actionFlag is static, so the wait ends as soon as any instance reaches the page.
		waitUntil(() -> PayActivity.actionFlag == flag);
		idle();
	}

	private void waitForToast(String message) {
		// Only the most recent toast counts; an earlier matching one is missed if another follows
		// it.
		waitUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void idle() {
		// Runs every task queued on the main looper up to now.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the module's background work has posted what is awaited. */
	private static void waitUntil(BooleanSupplier condition) {
		// Deadline of 15000 ms; the condition is checked after each idle, and the assertion fails
		// on the first check made after the deadline.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				// The 20 ms pause lets background threads progress between looper runs.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Test
	public void waitingScreenVerifiesOrderAndOpensHomeWithOfferedChannels() {
		openHome();
		assertEquals(PayActivity.Flag_home, PayActivity.actionFlag);
		// The label is the prefix "商品名称:" followed by productname from jhfParams; the amount is
		// paymoney "100".
		assertEquals("商品名称:夺宝币充值", text("name_tv"));
		assertEquals("100", text("tv_pay_money"));
		// 100005 (WeChat) is offered but the module adds no card for it
		assertEquals(Arrays.asList("储蓄卡", "信用卡", "充值卡", "游戏点卡", "支付宝", "聚合富支付"), cards());
		// Opening the home reports nothing to the app's callback.
		assertTrue(answers.isEmpty());
	}

	@Test
	public void recreatedPaymentHomeShowsItsCardsAgain() {
		openHome();
		// recreate destroys the activity and builds a new one, so the old pay and its window are
		// no longer valid.
		payScreen.recreate();
		pay = payScreen.get();
		res = GetResource.initResource(pay);
		idle();
		assertEquals(PayActivity.Flag_home, PayActivity.actionFlag);
		assertEquals(Arrays.asList("储蓄卡", "信用卡", "充值卡", "游戏点卡", "支付宝", "聚合富支付"), cards());
	}

	@Test
	public void waitingScreenReportsARefusedOrderAndCloses() {
		// A fixed md5 that does not match the parameters.
		WaitingActivity waiting = startWaiting(jhfParams("0123456789ABCDEF0123456789ABCDEF"));
		waitUntil(() -> waiting.isFinishing());
		// The refusal comes back as code 3 with the server's message, and no payment home is
		// started.
		assertEquals(Arrays.asList("3 签名验证失败"), answers);
		assertEquals(null, shadowOf(waiting).getNextStartedActivity());
	}

	@Test
	public void debitCardIsRefusedByTheServerAndThePageStays() {
		openHome();
		tapCard("储蓄卡", PayActivity.Flag_bank);
		// The debit page hides the validity row; the credit page shows it.
		assertEquals(View.GONE, view("usefuldate_rel").getVisibility());
		type("card_et", "6222021234567890123");
		type("idcard_et", "11010119900307123X");
		type("name_et", "张三");
		type("phone_et", "13800138000");
		((CheckBox) view("checkbox_cb")).setChecked(true);
		// With every field filled and the box checked, the next step is enabled.
		assertTrue(view("step_btn").isEnabled());
		view("step_btn").performClick();
		// The confirm page appears only after the server has answered the card details.
		waitUntil(() -> PayActivity.actionFlag == PayActivity.Flag_bankpay);
		idle();
		assertEquals("中国工商银行", text("bankname_tv"));
		assertEquals("储蓄卡", text("cardtype_tv"));
		// Only the last four digits are checked, since the rest may be masked.
		assertTrue(text("cardnum_tv").endsWith("0123"));
		// Paying stays disabled until a code is entered.
		assertFalse(view("pay_btn").isEnabled());
		type("code_et", "123456");
		assertTrue(view("pay_btn").isEnabled());
		view("pay_btn").performClick();
		// After the refusal the page, its code field and the screen remain, and no result is
		// reported.
		waitForToast("银行未确认扣款，订单未支付");
		assertEquals(PayActivity.Flag_bankpay, PayActivity.actionFlag);
		assertNotNull(view("code_et"));
		assertFalse(pay.isFinishing());
		assertTrue(answers.isEmpty());
	}

	@Test
	public void debitCardWithAThreeDigitNumberShowsTheCardNumberMessage() {
		openHome();
		tapCard("储蓄卡", PayActivity.Flag_bank);
		// Three digits are under the 12-digit minimum.
		type("card_et", "123");
		type("idcard_et", "11010119900307123X");
		type("name_et", "张三");
		type("phone_et", "13800138000");
		((CheckBox) view("checkbox_cb")).setChecked(true);
		view("step_btn").performClick();
		// The check runs on the main thread, so one idle is enough and no request is made.
		idle();
		assertEquals("请输入12-19位卡号", ShadowToast.getTextOfLatestToast());
		assertEquals(PayActivity.Flag_bank, PayActivity.actionFlag);
		assertTrue(view("step_btn").isEnabled());
	}

	@Test
	public void leavingThePaymentHomeReportsAbandoned() {
		openHome();
		// Back on the home reports code 3 and finishes the screen at once, without idling.
		view("zsht_head_back").performClick();
		assertEquals(Arrays.asList("3 放弃支付"), answers);
		assertTrue(pay.isFinishing());
	}

	@Test
	public void creditCardIsRefusedByTheServer() {
		openHome();
		tapCard("信用卡", PayActivity.Flag_credit);
		assertEquals(View.VISIBLE, view("usefuldate_rel").getVisibility());
		type("card_et", "6225881234567890");
		type("idcard_et", "11010119900307123X");
		type("name_et", "张三");
		type("phone_et", "13800138000");
		// The validity field takes four digits.
		type("useful_et", "0928");
		type("cvn2_et", "123");
		((CheckBox) view("checkbox_cb")).setChecked(true);
		view("step_btn").performClick();
		waitUntil(() -> PayActivity.actionFlag == PayActivity.Flag_creditpay);
		idle();
		assertEquals("信用卡", text("cardtype_tv"));
		type("code_et", "654321");
		view("pay_btn").performClick();
		waitForToast("银行未确认扣款，订单未支付");
		assertEquals(PayActivity.Flag_creditpay, PayActivity.actionFlag);
		assertTrue(answers.isEmpty());
	}

	@Test
	public void rechargeCardIsRefusedByTheServer() {
		openHome();
		tapCard("充值卡", PayActivity.Flag_phone);
		// the smallest card that covers 100
		assertEquals("100", text("bills_tv"));
		type("idcard_et", "1234567890123456");
		type("psw__et", "987654321");
		((CheckBox) view("checkbox_cb")).setChecked(true);
		assertTrue(view("pay_btn").isEnabled());
		view("pay_btn").performClick();
		waitForToast("卡密未通过发卡方验证，订单未支付");
		assertEquals(PayActivity.Flag_phone, PayActivity.actionFlag);
		assertTrue(answers.isEmpty());
	}

	@Test
	public void gameCardIsRefusedByTheServer() {
		openHome();
		tapCard("游戏点卡", PayActivity.Flag_play);
		// The page opens with the first card type and a 100 amount.
		assertEquals("骏网一卡通", text("bc_tv"));
		assertEquals("100", text("bills_tv"));
		type("idcard_et", "JW0001");
		type("psw_et", "secret");
		((CheckBox) view("checkbox_cb")).setChecked(true);
		view("pay_btn").performClick();
		waitForToast("卡密未通过发卡方验证，订单未支付");
		assertEquals(PayActivity.Flag_play, PayActivity.actionFlag);
		assertTrue(answers.isEmpty());
	}

	@Test
	public void gameCardSendsTheAmountShownAfterTheTypeChanges() {
		openHome();
		tapCard("游戏点卡", PayActivity.Flag_play);
		view("number_rel").performClick();
		idle();
		// The second amount item sets 300.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("300", text("bills_tv"));
		view("card_rel").performClick();
		idle();
		// Choosing the second card type resets the amount to 100.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("盛大一卡通", text("bc_tv"));
		assertEquals("100", text("bills_tv"));
		type("idcard_et", "SD0001");
		type("psw_et", "secret");
		((CheckBox) view("checkbox_cb")).setChecked(true);
		view("pay_btn").performClick();
		waitForToast("卡密未通过发卡方验证，订单未支付");
		// The page's fragment sits in the "body" container; its cardTable shows the request
		// carried 100, the amount on screen, not the earlier 300.
		PlayCardF card = (PlayCardF) pay.getSupportFragmentManager().findFragmentById(res.getResApkWidgetViewID("body"));
		assertEquals("100", card.cardTable.get("cardmoney"));
	}

	@Test
	public void alipayEndsCancelledAndReportsUnpaid() {
		openHome();
		GridView grid = (GridView) view("gridview_home");
		int position = cards().indexOf("支付宝");
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		// the latest dialog is the progress dialog until the Alipay result arrives
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "支付结果:你取消了支付！".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("支付宝支付", shadowOf(dialog).getTitle().toString());
		// The negative button closes the result dialog and reports the cancel.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(Arrays.asList("3 你取消了支付！"), answers);
	}

	@Test
	public void scanCodePageShowsTheMergedCodeAndLeavingEndsUnpaid() {
		openHome();
		tapCard("聚合富支付", PayActivity.Flag_jhp);
		assertEquals("请长按图片识别二维码", text("tv_tip"));
		// The code image loads in the background, so the test waits for a drawable.
		waitUntil(() -> ((ImageView) view("imageView")).getDrawable() != null);
		// The first back returns to the home; only the second leaves and reports code 3.
		view("zsht_head_back").performClick();
		idle();
		assertEquals(PayActivity.Flag_home, PayActivity.actionFlag);
		view("zsht_head_back").performClick();
		assertEquals(Arrays.asList("3 放弃支付"), answers);
	}
}
