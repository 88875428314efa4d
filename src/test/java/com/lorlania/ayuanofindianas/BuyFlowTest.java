/*
 * Exercises the buying screens under Robolectric against the shared stub server, clicking real
 * views in MainAct, GoodsDetailAct and the screens they start. setUp gives each test its own store
 * user and goods, and openMain signs that user in through the same protocol call before building
 * MainAct. The app keeps its cart as JSON in preferences under "cart_json", which cartJson reads
 * back. Tests read and change the store's user, goods, stage and recharge objects directly, both
 * to set up balances, limits and earlier buys and to check what the server recorded. openMain and
 * openDetail rely on setUp having run first.
 */
package com.lorlania.ayuanofindianas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.act.cart.PaySuccessAct;
import com.lorlania.ayuanofindianas.act.goods.GoodsDetailAct;
import com.lorlania.ayuanofindianas.act.goods.GoodsDetailCalcInfoAct;
import com.lorlania.ayuanofindianas.act.main.MainAct;
import com.lorlania.ayuanofindianas.act.main.MainCartFragment3;

import stubserver.AppServer;
import stubserver.Store;

/** Buying from the app's start: goods detail, add to cart, cart and pay from balance, shortfall, user tab. */
@RunWith(RobolectricTestRunner.class)
public class BuyFlowTest {

	/**
	 * Static counter bumped in every setUp so each test gets a fresh mobile and goods id; for
	 * example, next = 1 gives mobile "1390000" + 2101 = 13900002101 and goods id "9201".
	 */
	private static int next = 0;
	private AppServer server;
	private MyApplication app;
	private Store.User user;
	private Store.Goods goods;

	@Before
	public void setUp() {
		server = TestServer.get();
		app = (MyApplication) RuntimeEnvironment.getApplication();
		next++;
		String mobile = "1390000" + (2100 + next);
		// The store may already hold this mobile, so an existing user is reused instead of adding
		// a second one with the same number.
		user = server.store.userByMobile(mobile);
		if (user == null) user = server.store.addUser(mobile, "buyflow88", null);
		// Saves the same mobile and password the user was created with, under the keys a
		// successful login writes (see LoginTest).
		app.getPreferences().edit().putString("username", mobile).putString("password", "buyflow88").commit();
		goods = new Store.Goods();
		goods.id = String.valueOf(9200 + next);
		goods.classId = "1";
		goods.title = "夺宝测试商品" + next;
		goods.stageId = "1";
		// Ten codes in the stage: later checks rely on this, such as remain "10", then "7" after 3
		// are bought, and a single code left after another user buys 9.
		goods.total = 10;
		goods.images.add("images/goods_buyflow.png");
		// The goods only becomes visible to the app once it is in the store's list; tests open it
		// with stage "1".
		server.store.goods.add(goods);
	}

	@After
	public void tearDown() {
		TestServer.finish();
	}

	/** The main screen as the app opens it after signing in with the saved account (as the start screen does). */
	private MainAct openMain() {
		// Login answers asynchronously; the callback ignores the outcome, and the await below
		// waits until the app holds user info so MainAct starts signed in.
		app.getProtocol().requestUserInfoLogin(app, true, "login", user.mobile, "buyflow88", (isSucc, code) -> true);
		TestServer.await(() -> app.getUseInfoVo() != null);
		return Robolectric.buildActivity(MainAct.class).setup().get();
	}

	/** The detail as a goods list opens it (goods id and stage). */
	private GoodsDetailAct openDetail(Activity from, String stage) {
		Intent intent = new Intent(from, GoodsDetailAct.class);
		intent.putExtra("current_goods_id", goods.id);
		intent.putExtra("current_stage_id", stage);
		GoodsDetailAct detail = Robolectric.buildActivity(GoodsDetailAct.class, intent).setup().get();
		// The title may carry extra state text such as "进行中" or "揭晓中", so only containment is
		// checked; a match also shows the detail request has answered.
		TestServer.await(() -> text(detail, R.id.goods_detail_title).contains(goods.title));
		return detail;
	}

	private static String text(Activity a, int id) {
		// Assumes the view with this id is a TextView; any other type fails the cast.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private String cartJson() {
		// Defaults to "[]" so an untouched cart parses as an empty JSONArray instead of failing.
		return app.getPreferences().getString("cart_json", "[]");
	}

	@Test
	public void addToCartTwiceKeepsOneLineOfTwo() throws Exception {
		MainAct main = openMain();
		GoodsDetailAct detail = openDetail(main, "1");
		// The first click adds a cart entry for this goods; the second must raise its count rather
		// than add a second entry.
		detail.findViewById(R.id.goods_detail_buy_cart).performClick();
		TestServer.await(() -> cartJson().contains(goods.id));
		detail.findViewById(R.id.goods_detail_buy_cart).performClick();
		TestServer.await(() -> cartJson().contains("\"cart_buy_cnt\":2"));
		// One array element proves the two clicks merged into a single line with cart_buy_cnt 2.
		assertEquals(1, new JSONArray(cartJson()).length());

		// Buy-now adds one more to the same line (2 + 1 = 3) and then starts MainAct with fragment
		// "cart". Each poll advances the main looper by 700 ms so a delayed start can run before
		// peekNextStartedActivity is checked.
		detail.findViewById(R.id.goods_detail_buy_rightnow).performClick();
		TestServer.await(() -> {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
			Intent i = shadowOf(detail).peekNextStartedActivity();
			return i != null && "cart".equals(i.getStringExtra("fragment"));
		});
		assertTrue(cartJson().contains("\"cart_buy_cnt\":3"));
	}

	@Test
	public void addToCartNeedsLoginAndKeepsToTheLimit() throws Exception {
		// The MainAct is built but not set up; it only serves as the context for the intent. No
		// sign-in has happened in this test, so the cart click must start UserLoginAct instead.
		GoodsDetailAct loggedOut = openDetail(Robolectric.buildActivity(MainAct.class).get(), "1");
		loggedOut.findViewById(R.id.goods_detail_buy_cart).performClick();
		assertEquals(com.lorlania.ayuanofindianas.act.user.UserLoginAct.class.getName(),
				shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

		// Limit 2, with the user having already bought 2 through the server's buy, so the next
		// cart add is refused and the toast must match the server's message.
		goods.limit = 2;
		stubserver.BuyApi.buy(server.store, user, goods, 2, "");
		MainAct main = openMain();
		GoodsDetailAct detail = openDetail(main, "1");
		detail.findViewById(R.id.goods_detail_buy_cart).performClick();
		TestServer.await(() -> "已购买过此商品".equals(ShadowToast.getTextOfLatestToast()));
		// The id is matched with its quotes so digits inside another value cannot produce a false
		// hit.
		assertTrue(!cartJson().contains("\"" + goods.id + "\""));
	}

	@Test
	public void payFromBalanceBuysCodesAndLowersBalance() throws Exception {
		// Set on the store user before signing in so the user info the app loads already carries
		// 100.
		user.balance = 100;
		MainAct main = openMain();
		GoodsDetailAct detail = openDetail(main, "1");
		for (int i = 0; i < 3; i++) {
			detail.findViewById(R.id.goods_detail_buy_cart).performClick();
			// Copy of i for the lambda; each click must raise the single line's count by exactly
			// one, to 1, 2, 3.
			int n = i + 1;
			TestServer.await(() -> cartJson().contains("\"cart_buy_cnt\":" + n));
		}
		// Tab index 3 shows the cart fragment here; the await waits for it to load the balance.
		main.onTabSelected(3);
		TestServer.await(() -> text(main, R.id.cart_pay_account_cnt).contains("100"));
		assertEquals("共1件  ", text(main, R.id.cart_title_count));
		assertEquals("总计: 3夺宝币", text(main, R.id.cart_title_tip));
		assertEquals("(账户余额：100.00夺宝币)", text(main, R.id.cart_pay_account_cnt));
		// Pays from balance: afterwards the cart must be empty, the balance 100 − 3 = 97 and the
		// remaining codes 10 − 3 = 7.
		main.findViewById(R.id.cart_title_btn).performClick();
		TestServer.await(() -> shadowOf(main).peekNextStartedActivity() != null
				&& PaySuccessAct.class.getName().equals(shadowOf(main).peekNextStartedActivity().getComponent().getClassName()));
		assertEquals("[]", cartJson());
		assertEquals(97.0, user.balance, 0.001);
		assertEquals(7, goods.total - goods.sold);
		// Builds the success screen from the intent MainAct started, consuming that intent.
		PaySuccessAct success = Robolectric.buildActivity(PaySuccessAct.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("支付成功", text(success, R.id.actionbar_tv_name));
		// Tab index 4 is the user tab; it must reload the balance and show the lowered 97.00.
		main.onTabSelected(4);
		TestServer.await(() -> text(main, R.id.user_remain_money).equals("可用夺宝币：97.00"));
	}

	@Test
	public void cartIconOpensTheCartWhenTheStageDidNotLoad() {
		MainAct main = openMain();
		Intent intent = new Intent(main, GoodsDetailAct.class);
		intent.putExtra("current_goods_id", goods.id);
		intent.putExtra("current_stage_id", "7"); // no such stage: the server refuses it
		GoodsDetailAct detail = Robolectric.buildActivity(GoodsDetailAct.class, intent).setup().get();
		// Lets the refused stage request finish so the cart icon is clicked on a detail that never
		// loaded a stage.
		TestServer.settle();
		detail.findViewById(R.id.goods_detail_open_buyCartLayout).performClick();
		// Even without a stage, the icon must start MainAct with fragment "cart".
		Intent cart = shadowOf(detail).getNextStartedActivity();
		assertEquals(MainAct.class.getName(), cart.getComponent().getClassName());
		assertEquals("cart", cart.getStringExtra("fragment"));
	}

	@Test
	public void detailShowsStageStatesOwnCodesLogLinksAndTheDraw() throws Exception {
		MainAct main = openMain();
		GoodsDetailAct onSale = openDetail(main, "1");
		// With no purchases yet, the stage reads as on sale with all 10 codes left and the
		// not-joined message shown.
		assertTrue(text(onSale, R.id.goods_detail_title).contains("进行中"));
		assertEquals("10", text(onSale, R.id.goods_detail_remain));
		assertEquals("您还没有参与本期夺宝!", text(onSale, R.id.goods_detail_participate_cnt));
		assertTrue(onSale.findViewById(R.id.goods_detail_participate_cnt).isShown());

		// Buys 3 codes for this user with an IP note; a newly opened detail must show 7 left, the
		// 3 joins and the codes joined by commas.
		Store.Purchase mine = stubserver.BuyApi.buy(server.store, user, goods, 3, "本机 IP:127.0.0.1");
		GoodsDetailAct bought = openDetail(main, "1");
		assertEquals("7", text(bought, R.id.goods_detail_remain));
		assertEquals("您参与了: 3人次", text(bought, R.id.goods_detail_participate_numberTime));
		assertTrue(bought.findViewById(R.id.goods_detail_participate_numberTime).isShown());
		assertEquals("夺宝号码:  " + String.join(",", mine.codes), text(bought, R.id.goods_detail_participate_list));
		// The buy-record tab must list exactly this one purchase once its adapter loads.
		bought.findViewById(R.id.goods_detail_menu_buy_record).performClick();
		android.widget.ListView log = (android.widget.ListView) bought.findViewById(R.id.goods_detail_menu_buy_listview);
		TestServer.await(() -> log.getAdapter() != null && log.getAdapter().getCount() == 1);
		// Old-stage and share-order menu items each start a record screen picked by the "act"
		// extra.
		bought.findViewById(R.id.goods_detail_menu_old_stage).performClick();
		assertEquals("yg_old_announce_record", shadowOf(bought).getNextStartedActivity().getStringExtra("act"));
		bought.findViewById(R.id.goods_detail_menu_share_order).performClick();
		assertEquals("yg_share_order_record", shadowOf(bought).getNextStartedActivity().getStringExtra("act"));

		// A second user, numbered 2180 + next to stay clear of the setUp mobiles.
		Store.User other = server.store.addUser("1390000" + (2180 + next), "buyflow88", null);
		// The announce delay is cut to 4000 ms only for this purchase. The finally restores 180000
		// even if the buy throws, so later buys keep the long delay.
		server.store.announceDelay = 4000;
		try {
			// Buying the other 7 fills the stage (3 + 7 = 10), which moves it to announcing.
			stubserver.BuyApi.buy(server.store, other, goods, 7, "");
		} finally {
			server.store.announceDelay = 180000;
		}
		GoodsDetailAct full = openDetail(main, "1");
		assertTrue(text(full, R.id.goods_detail_title).contains("揭晓中"));
		assertEquals(android.view.View.VISIBLE, full.findViewById(R.id.goods_detail_announcing_area).getVisibility());
		// With stage 1 full, the going text must name stage 2.
		assertTrue(text(full, R.id.goods_detail_going_text).contains("(第2期)"));
		// Sleeps past the 4000 ms delay in real time; each poll then advances the main looper 1 s
		// so the screen's countdown can reach the result.
		Thread.sleep(4100);
		TestServer.await(() -> {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
			return !text(full, R.id.goods_detail_announced_num).isEmpty();
		});
		// The first store stage of this goods is the one just drawn; its lucky code and winner are
		// compared with the screen.
		Store.Stage drawn = server.store.stages.stream().filter(st -> st.goodsId.equals(goods.id)).findFirst().get();
		assertEquals(drawn.luckyCode, text(full, R.id.goods_detail_announced_num));
		Store.User winner = server.store.userById(drawn.winnerId);
		assertTrue(text(full, R.id.goods_detail_announced_text1).startsWith("获 得 者  ：" + winner.nickName));

		// The calc link starts GoodsDetailCalcInfoAct, which must end with the same lucky code.
		full.findViewById(R.id.goods_detail_announced_calc).performClick();
		Intent calcIntent = shadowOf(full).getNextStartedActivity();
		GoodsDetailCalcInfoAct calc = Robolectric.buildActivity(GoodsDetailCalcInfoAct.class, calcIntent).setup().get();
		TestServer.await(() -> text(calc, R.id.calc_result).equals("幸运号码：" + drawn.luckyCode));
	}

	@Test
	public void announcedTabCountsDownThenShowsTheWinner() throws Exception {
		MainAct main = openMain();
		Store.User other = server.store.addUser("1390000" + (2170 + next), "buyflow88", null);
		server.store.announceDelay = 4000;
		try {
			// One buy of all 10 codes fills stage 1 and starts its shortened countdown.
			stubserver.BuyApi.buy(server.store, other, goods, 10, "");
		} finally {
			server.store.announceDelay = 180000;
		}
		// Tab index 2 is the announced grid; the await waits for this goods' cell to appear.
		main.onTabSelected(2);
		android.widget.GridView grid = (android.widget.GridView) main.findViewById(R.id.announce_goods_gridview);
		TestServer.await(() -> item(grid) != null);
		android.view.View cell = item(grid);
		// Before the draw, the cell shows the countdown layout and a title prefixed with the stage
		// number.
		assertEquals(android.view.View.VISIBLE, cell.findViewById(R.id.announce_goods_time_lay).getVisibility());
		assertEquals("(第1期) " + goods.title, ((TextView) cell.findViewById(R.id.announce_goods_title_time)).getText().toString());

		// After the delay each poll advances the looper and rebuilds the cell, until the winner
		// info becomes visible.
		Thread.sleep(4100);
		TestServer.await(() -> {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
			android.view.View c = item(grid);
			return c != null && c.findViewById(R.id.announce_goods_ann_info).getVisibility() == android.view.View.VISIBLE;
		});
		cell = item(grid);
		Store.Stage drawn = server.store.stages.stream().filter(st -> st.goodsId.equals(goods.id)).findFirst().get();
		// Both texts end in a space, so the exact strings include it.
		assertEquals("获奖者： " + other.nickName + " ", ((TextView) cell.findViewById(R.id.announce_goods_user)).getText().toString());
		assertEquals("幸运号码： " + drawn.luckyCode + " ", ((TextView) cell.findViewById(R.id.announce_goods_annNum)).getText().toString());
	}

	/** The announced tab's cell of this test's goods, as the grid builds it now. */
	private android.view.View item(android.widget.GridView grid) {
		// Each call builds a fresh view with a null convertView, so the cell reflects the
		// adapter's current data. It returns null while there is no adapter or this goods is not
		// listed, and assumes every item is a YgGoodsBean.
		android.widget.ListAdapter a = grid.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			com.lorlania.ayuanofindianas.bean.YgGoodsBean b = (com.lorlania.ayuanofindianas.bean.YgGoodsBean) a.getItem(i);
			if (goods.id.equals(b.getGoods_id())) return a.getView(i, null, grid);
		}
		return null;
	}

	@Test
	public void shortfallGoesToThirdPartyWhichLeavesItUnpaid() throws Exception {
		MainAct main = openMain();
		GoodsDetailAct detail = openDetail(main, "1");
		detail.findViewById(R.id.goods_detail_buy_cart).performClick();
		TestServer.await(() -> cartJson().contains(goods.id));
		main.onTabSelected(3);
		// A new user's balance shows as 0.00, so paying must fall through to a recharge.
		TestServer.await(() -> text(main, R.id.cart_pay_account_cnt).contains("0.00"));
		// Counts recharge orders before paying so the new order is found by the list growing.
		int orders = server.store.recharges.size();
		main.findViewById(R.id.cart_title_btn).performClick();
		TestServer.await(() -> server.store.recharges.size() > orders);
		Store.Recharge order = server.store.recharges.get(server.store.recharges.size() - 1);
		assertEquals(user.id, order.userId);
		assertEquals("WX_APP", order.tradeType);
		// Amount "1": one code priced 1 against a zero balance leaves a shortfall of 1.
		assertEquals("1", order.amount);
		// Ten awaits with 20 ms sleeps give any pending callbacks time to run; the order must
		// still be unpaid ("0") with nothing sold, the cart line kept at 1 and the balance at 0.
		for (int i = 0; i < 10; i++) {
			TestServer.await(() -> true);
			Thread.sleep(20);
		}
		assertEquals("0", order.state);
		assertEquals(0, goods.sold);
		JSONArray left = new JSONArray(cartJson());
		assertEquals(1, left.length());
		assertEquals(goods.id, left.getJSONObject(0).getString("goods_id"));
		assertEquals(1, left.getJSONObject(0).getInt("cart_buy_cnt"));
		assertEquals(0.0, user.balance, 0.001);
	}

	@Test
	public void refusedPayAfterRechargeIsNotSentAgainByLaterChanges() throws Exception {
		MainAct main = openMain();
		GoodsDetailAct detail = openDetail(main, "1");
		detail.findViewById(R.id.goods_detail_buy_cart).performClick();
		TestServer.await(() -> cartJson().contains(goods.id));
		main.onTabSelected(3);
		TestServer.await(() -> text(main, R.id.cart_pay_account_cnt).contains("0.00"));
		// Settles the cart's loading before the handler message, so the message is handled on its
		// own.
		TestServer.settle();
		// a recharge reports success before the server has credited it: the order the cart then sends is refused
		MainCartFragment3.recharge_handler.sendEmptyMessage(2440);
		TestServer.settle();
		// The refused order sold nothing.
		assertEquals(0, goods.sold);

		// Credits the store user directly, then raises the cart line to 2 with the row's add
		// button; neither step may resend the refused order.
		user.balance = 100;
		((android.view.ViewGroup) main.findViewById(R.id.cart_list_layout)).getChildAt(0).findViewById(R.id.cart_cnt_add).performClick();
		TestServer.settle();
		// the detail's cart icon brings the main screen back on the cart, which reloads the balance
		detail.findViewById(R.id.goods_detail_open_buyCartLayout).performClick();
		// Delivers the intent the cart icon started to the existing MainAct as a new intent and
		// then resumes it, as the system would when bringing it back.
		ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(main, shadowOf(detail).getNextStartedActivity());
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		TestServer.await(() -> text(main, R.id.cart_pay_account_cnt).contains("100"));
		TestServer.settle();
		// After the reload shows 100, still nothing sold and the balance untouched, so no payment
		// went out on its own.
		assertEquals(0, goods.sold);
		assertEquals(100.0, user.balance, 0.001);

		// Only the explicit pay buys the 2 codes, leaving 100 − 2 = 98.
		main.findViewById(R.id.cart_title_btn).performClick();
		TestServer.await(() -> goods.sold == 2);
		assertEquals(98.0, user.balance, 0.001);
	}

	@Test
	public void cartEditsKeepToRemainAndStages() throws Exception {
		Store.User other = server.store.addUser("1390000" + (2190 + next), "buyflow88", null);
		// Another user takes 9 of 10 codes, leaving one; the cart line of 1 then equals the
		// remainder.
		stubserver.BuyApi.buy(server.store, other, goods, 9, "");
		MainAct main = openMain();
		GoodsDetailAct detail = openDetail(main, "1");
		detail.findViewById(R.id.goods_detail_buy_cart).performClick();
		TestServer.await(() -> cartJson().contains(goods.id));
		main.onTabSelected(3);
		TestServer.await(() -> text(main, R.id.cart_title_tip).equals("总计: 1夺宝币"));
		android.view.View row = ((android.view.ViewGroup) main.findViewById(R.id.cart_list_layout)).getChildAt(0);
		// Raising the count past the remainder and adding a stage are both refused with toasts,
		// and the total stays at 1.
		row.findViewById(R.id.cart_cnt_add).performClick();
		assertEquals("商品数量不能超过商品剩余数量!", ShadowToast.getTextOfLatestToast());
		row.findViewById(R.id.cart_stage_add).performClick();
		assertEquals("此商品不可多期购买", ShadowToast.getTextOfLatestToast());
		assertEquals("总计: 1夺宝币", text(main, R.id.cart_title_tip));
	}

	@Test
	public void userTabShowsAccountAndLinks() throws Exception {
		// Balance set before sign-in so the user tab shows 100.00 from the loaded user info.
		user.balance = 100;
		MainAct main = openMain();
		main.onTabSelected(4);
		TestServer.await(() -> text(main, R.id.user_remain_money).equals("可用夺宝币：100.00"));
		assertEquals("昵称：" + user.nickName, text(main, R.id.user_nickName));
		assertEquals("可用积分：" + user.score, text(main, R.id.user_jifen));
		android.widget.GridView grid = (android.widget.GridView) main.findViewById(R.id.gridview);
		// The user tab's grid holds 10 link items.
		assertEquals(10, grid.getAdapter().getCount());
		// Drains activities started while opening the tabs, so the next one read is the click's.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// drop what opening the tabs started
		}
		// Item 1 must open the buy-record screen for this user's id.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent records = shadowOf(main).getNextStartedActivity();
		assertEquals("yg_buy_single_record", records.getStringExtra("act"));
		assertEquals(user.id, records.getStringExtra("current_user_id"));
	}
}
