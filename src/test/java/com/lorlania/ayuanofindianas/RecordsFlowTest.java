/*
 * Robolectric tests that drive the app's record, prize and share screens against one AppServer
 * kept for the whole class. The helpers write users, goods, purchases, drawn stages and shares
 * straight into the server's Store, in the form pay.do and the draw would leave them. Each test
 * then signs in through the app's own protocol and opens MainAct or a screen directly. It follows
 * the started-activity intents and reads rows from the lists inside the ViewPager pages. setUp
 * must run before any helper, because it points GlobalConfig.HOST at the server, and login must
 * come before any screen that needs the session.
 */
package com.lorlania.ayuanofindianas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;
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
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorlania.ayuanofindianas.act.goods.GoodsDetailAct;
import com.lorlania.ayuanofindianas.act.main.MainAct;
import com.lorlania.ayuanofindianas.act.main.activity.New_PrizeActivity;
import com.lorlania.ayuanofindianas.act.main.activity.New_RecordShareEditAct;
import com.lorlania.ayuanofindianas.act.main.activity.UserPhotoSelsect_Activity;
import com.lorlania.ayuanofindianas.act.main.activity.WinRecordActivity;
import com.lorlania.ayuanofindianas.act.main.activity.photoUtils.AbFileUtil;
import com.lorlania.ayuanofindianas.act.record.RecordAct;
import com.lorlania.ayuanofindianas.act.record.RecordActItem;
import com.lorlania.ayuanofindianas.act.record.RecordDetailGoods;
import com.lorlania.ayuanofindianas.act.record.RecordDetailMultiAct;
import com.lorlania.ayuanofindianas.act.record.RecordDetailShareAct;
import com.lorlania.ayuanofindianas.act.record.RecordPrizeAct;
import com.lorlania.ayuanofindianas.act.record.RecordShareEditAct;
import com.lorlania.ayuanofindianas.act.record.RecordShareImage;
import com.lorlania.ayuanofindianas.act.user.UserParticipateAct;

import stubserver.AppServer;
import stubserver.RecordApi;
import stubserver.Store;

/**
 * Records, prizes and shared orders from the app's start (main screen, user or home tab), against this class's
 * own stubs/server: purchases and draws are set in its state as pay.do and the draw leave them.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsFlowTest {

	/** This class's own server, so its goods, purchases, draws and shares touch no other test's state. */
	private static AppServer server;
	/**
	 * Shared counter for goods ids, purchase ids, share ids and purchase times; it is static like
	 * the server, so ids stay distinct across all tests of the class.
	 */
	private static final AtomicInteger seq = new AtomicInteger(1);

	private MyApplication app;

	@Before
	public void setUp() throws Exception {
		// Started on the first setUp only and never stopped here, so the Store keeps what earlier
		// tests of this class added.
		if (server == null) {
			server = AppServer.start(0);
		}
		// Set before every test so the app's requests reach this class's server whatever an
		// earlier test left in HOST.
		GlobalConfig.HOST = server.baseUrl();
		app = (MyApplication) RuntimeEnvironment.getApplication();
	}

	// ---- server state as pay.do and the draw leave it

	private Store.User user(String mobile) {
		// The password must match the one login stores and sends; a balance of 10 is the base the
		// balance assertions count from.
		Store.User u = server.store.addUser(mobile, "records88", null);
		u.balance = 10;
		return u;
	}

	private Store.Goods goods(String title, int total, String stage) {
		Store.Goods g = new Store.Goods();
		// With price 1 a purchase's amount equals its count; the id is 100 plus the counter, e.g.
		// "101" for the first goods.
		g.id = String.valueOf(100 + seq.getAndIncrement());
		g.classId = "9";
		g.title = title;
		g.price = 1;
		g.total = total;
		g.stageId = stage;
		g.images.add("images/goods_record_" + g.id + ".png");
		server.store.goods.add(g);
		return g;
	}

	/**
	 * Draw codes continue after every code already handed out for the same goods and stage: a
	 * first buy of 3 gets 10000001 to 10000003, and a following buy of 2 gets 10000004 and
	 * 10000005.
	 */
	private Store.Purchase buy(Store.User u, Store.Goods g, String stage, int n) {
		Store.Purchase p = new Store.Purchase();
		p.id = String.valueOf(seq.getAndIncrement());
		p.userId = u.id;
		p.goodsId = g.id;
		p.stage = stage;
		p.count = n;
		p.amount = n * g.price;
		p.ip = "127.0.0.1";
		// Adding the counter, which grows with every purchase, gives later purchases later times
		// even within one millisecond.
		p.time = System.currentTimeMillis() + seq.get();
		int used = 0;
		for (Store.Purchase q : server.store.purchases) {
			if (q.goodsId.equals(g.id) && q.stage.equals(stage)) used += q.count;
		}
		for (int i = 0; i < n; i++) p.codes.add(String.valueOf(10000001 + used + i));
		// Only a buy in the goods' current stage raises sold; a buy in a past stage, such as stage
		// "1" of goods now in stage "2", leaves it unchanged.
		if (stage.equals(g.stageId)) g.sold += n;
		u.balance -= p.amount;
		server.store.purchases.add(p);
		return p;
	}

	/** A sold-out stage, drawn for winner (its first code); with no winner its draw is an hour away. */
	private Store.Stage soldOut(Store.Goods g, String stage, int total, Store.Purchase winner) {
		Store.Stage s = new Store.Stage();
		s.goodsId = g.id;
		s.stage = stage;
		s.total = total;
		// With a winner the draw time is now, so the stage shows as drawn; without one it is
		// 3600000 ms ahead, which the past-draws test sees as the "正在揭晓中" placeholder.
		s.announceTime = System.currentTimeMillis() + (winner == null ? 3600000 : 0); // drawn later
		if (winner != null) {
			// On a freshly bought stage the winner's first code is 10000001, the lucky number the
			// tests expect.
			s.luckyCode = winner.codes.get(0);
			s.winnerId = winner.userId;
		}
		server.store.stages.add(s);
		return s;
	}

	// ---- the app

	/** Signs in through the app's own call (the session the server keeps). */
	private void login(Store.User u) {
		app.getPreferences().edit().putString("username", u.mobile).putString("password", "records88").commit();
		// Stays null until the callback runs, so the await below ends only once the server has
		// answered; assertTrue then fails if the login was refused.
		AtomicReference<Boolean> done = new AtomicReference<>();
		app.getProtocol().requestUserInfoLogin(app, true, "login", u.mobile, "records88", (ok, code) -> {
			done.set(ok);
			return true;
		});
		TestServer.await(() -> done.get() != null);
		assertTrue(done.get());
	}

	/** Main screen, signed in (its user tab fills itself from the signed-in user when it resumes). */
	private MainAct main(Store.User u) {
		login(u);
		MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
		// Waits until the app holds this user's info, so the user tab and any list read afterwards
		// belong to u.
		TestServer.await(() -> app.getUseInfoVo() != null && app.getUseInfoVo().getUserId().equals(u.id));
		return main;
	}

	/** User tab, then the grid item at pos. */
	private void userGrid(MainAct main, int pos) {
		// Tab 4 is the user tab; the tests use grid item 1 for 夺宝记录, 2 for the prize list and 7
		// for the multi-stage records.
		main.onTabSelected(4);
		GridView grid = main.findViewById(R.id.gridview);
		TestServer.await(() -> grid.getAdapter() != null);
		// A row view is built from the adapter so the grid's item click runs as a tap would; the
		// position doubles as the id.
		grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
	}

	private static Intent started(Activity from, Class<?> cls) {
		Intent next;
		// Drains the queue of started activities and drops every intent before the first one of
		// cls, so a second call looks only at activities started later.
		while ((next = shadowOf(from).getNextStartedActivity()) != null) {
			if (next.getComponent().getClassName().equals(cls.getName())) return next;
		}
		fail("not started: " + cls.getSimpleName());
		// Never reached, since fail throws.
		return null;
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The list of the ViewPager page at index (FragmentPagerAdapter's tag for it). */
	private static ListView page(FragmentActivity act, int pagerId, int index, int listId) {
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<index>"; a page not
		// yet built has no such fragment and this throws, so the tests move the pager to a distant
		// page before reading it.
		View v = act.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + index).getView();
		return list(v, listId);
	}

	private static ListView list(View root, int id) {
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	/** The list's own adapter (PullToRefreshListView adds a header). */
	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// Unwraps the header adapter so counts and positions cover data rows only, e.g. one record
		// gives 1 here while the outer adapter counts 2.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static ListView awaitRows(ListView list, int n) {
		// Waits for exactly n rows, not at least n.
		TestServer.await(() -> rows(list).getCount() == n);
		return list;
	}

	private static View row(ListView list, int i) {
		// Builds a new row view with no view to reuse, so each call shows the adapter's current
		// data; the awaits call it again to see a row change.
		return rows(list).getView(i, null, list);
	}

	/** The user's pull-down gesture on a pull-to-refresh list. */
	private static void pullDown(View pullToRefresh) {
		long t = SystemClock.uptimeMillis();
		// One gesture shares a down time: press at y 10, drag 390 px down to y 400, release there.
		pullToRefresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pullToRefresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
		pullToRefresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	/** The user's pull-up gesture at the end of a list (scrolled to its last row first): the next page. */
	private static void pullUp(ListView list) {
		// The list sits in a frame inside the PullToRefreshListView, so the widget is two parents
		// up.
		View pullToRefresh = (View) list.getParent().getParent(); // the PullToRefreshListView around its frame
		// The widget only treats an upward drag as a pull-up at the list's end, so the last row,
		// counted with the header, must be visible before the gesture starts.
		list.setSelection(list.getAdapter().getCount() - 1);
		TestServer.await(() -> list.getLastVisiblePosition() == list.getAdapter().getCount() - 1);
		long t = SystemClock.uptimeMillis();
		// The reverse of pullDown: press at y 400 and drag up to y 10.
		pullToRefresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
		pullToRefresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 10, 0));
		pullToRefresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	// ---- jobs

	@After
	public void finish() {
		TestServer.finish();
	}

	/** J1, J2: 夺宝记录 tabs with the buy, a drawn buy; refunding the buy moves it to 已退购. */
	@Test
	public void buyRecordsInTabsAndRefund() {
		Store.User u = user("13900008001");
		Store.Goods g = goods("测试商品", 500, "2");
		// 3 of 500 bought in the current stage, leaving 497 for the process row.
		buy(u, g, "2", 3);
		Store.Goods drawnGoods = goods("坚果礼盒", 10, "2");
		// 4 bought in past stage "1" of another goods, so its sold count is unchanged; that stage
		// is drawn for this purchase, so its lucky code is 10000001.
		soldOut(drawnGoods, "1", 10, buy(u, drawnGoods, "1", 4));

		MainAct main = main(u);
		userGrid(main, 1);
		RecordAct act = open(RecordAct.class, started(main, RecordAct.class));
		assertEquals("夺宝记录", text(act.getWindow().getDecorView(), R.id.actionbar_tv_name));

		// Page 0 lists only the current-stage buy; the drawn one shows on page 2.
		ListView process = awaitRows(page(act, R.id.pager, 0, R.id.record_list), 1);
		View r = row(process, 0);
		assertEquals("(第2期)测试商品", text(r, R.id.record_title));
		assertEquals("本期夺宝：3人次", text(r, R.id.record_info6));
		assertEquals("3", text(r, R.id.record_have));
		assertEquals("500", text(r, R.id.record_total));
		assertEquals("497", text(r, R.id.record_remain));
		assertEquals(1, ((android.widget.ProgressBar) r.findViewById(R.id.record_progress)).getProgress());
		assertEquals(View.VISIBLE, r.findViewById(R.id.record_button_refund).getVisibility());

		View over = row(awaitRows(page(act, R.id.pager, 2, R.id.record_list), 1), 0);
		assertEquals("获得者 : " + u.nickName + "(本期参与4人次)", text(over, R.id.record_info2));
		assertEquals("幸运号码 :10000001", text(over, R.id.record_info3));

		r.findViewById(R.id.record_button_refund).performClick();
		awaitRows(process, 0);
		assertEquals(6, u.balance, 0.001); // 10 - 3 - 4, then the 3 back

		((ViewPager) act.findViewById(R.id.pager)).setCurrentItem(3);
		View refunded = row(awaitRows(page(act, R.id.pager, 3, R.id.record_list), 1), 0);
		assertEquals("退购状态 ：退购成功", text(refunded, R.id.record_info2));
		assertEquals("测试商品", text(refunded, R.id.record_title));
	}

	/** Tab 0 pulled to its second page, then rebuilt when 已退购 is shown and left: its rows once each. */
	@Test
	public void rebuiltTabShowsEachRecordOnce() {
		Store.User u = user("13900008014");
		Store.Goods g = goods("测试商品", 500, "2");
		// Twelve single buys: the first page shows 10 and the pull-up loads the remaining 2.
		for (int i = 0; i < 12; i++) buy(u, g, "2", 1);

		MainAct main = main(u);
		userGrid(main, 1);
		RecordAct act = open(RecordAct.class, started(main, RecordAct.class));
		ListView process = awaitRows(page(act, R.id.pager, 0, R.id.record_list), 10);
		pullUp(process);
		awaitRows(process, 12);

		ViewPager pager = act.findViewById(R.id.pager);
		pager.setCurrentItem(3, false); // beyond the two kept pages (no smooth scroll): tab 0's view is destroyed
		// Settled between the two moves so tab 0's view is gone before it is rebuilt.
		TestServer.settle();
		pager.setCurrentItem(0, false);
		TestServer.settle();
		ListView rebuilt = page(act, R.id.pager, 0, R.id.record_list);
		java.util.Set<String> ids = new java.util.HashSet<>();
		for (int i = 0; i < rows(rebuilt).getCount(); i++) {
			// add returns false for an id already in the set, so any record shown twice fails
			// here.
			assertTrue("shown twice: row " + i, ids.add(((com.lorlania.ayuanofindianas.bean.YgRecordBean) rows(rebuilt).getItem(i)).getId()));
		}
		assertEquals(10, ids.size()); // page 1 again
	}

	/** refund.do: the amount back, the codes freed, the 人次 back on sale; refused once the stage sold out. */
	@Test
	public void refundRules() {
		Store.User u = user("13900008002");
		Store.Goods g = goods("电饭煲", 5, "1");
		Store.Purchase p = buy(u, g, "1", 2);
		// refund goes through the app's protocol, which needs the session.
		login(u);

		// 10 - 2 + 2 puts the balance back to 10; the two codes are cleared and the 2 人次 leave
		// sold.
		assertTrue(refund(u, p));
		assertEquals(10, u.balance, 0.001);
		assertTrue(p.codes.isEmpty());
		assertEquals(0, g.sold);
		assertFalse(refund(u, p)); // only once
		// The second refund gets the same toast as a full stage.
		assertEquals("本期已满员，不能退购", ShadowToast.getTextOfLatestToast());

		// Buying all 5 of 5 leaves a balance of 5; the stage is then marked sold out with its draw
		// still pending, and refund must leave the codes and the balance as they are.
		Store.Purchase full = buy(u, g, "1", 5);
		soldOut(g, "1", 5, null);
		assertFalse(refund(u, full));
		assertEquals("本期已满员，不能退购", ShadowToast.getTextOfLatestToast());
		assertEquals(5, full.codes.size());
		assertEquals(5, u.balance, 0.001);
	}

	private boolean refund(Store.User u, Store.Purchase p) {
		AtomicReference<Boolean> done = new AtomicReference<>();
		// The listener returns ok, and done stays null until it runs.
		app.getProtocol().requestRefund(app, true, u.id, p.id, (ok, code) -> {
			done.set(ok);
			return ok;
		});
		TestServer.await(() -> done.get() != null);
		return done.get();
	}

	/** J3: 多期参与 row and its detail. */
	@Test
	public void multiStageRecordAndDetail() {
		Store.User u = user("13900008003");
		Store.Goods g = goods("蓝牙耳机", 20, "4");
		// One order over 5 stages from stage "3", 2 人次 each, of which stages 3 and 4 have been
		// taken.
		Store.MultiOrder o = new Store.MultiOrder();
		o.id = "M1";
		o.userId = u.id;
		o.goodsId = g.id;
		o.firstStage = "3";
		o.perStage = 2;
		o.stages = 5;
		o.time = System.currentTimeMillis();
		o.taken.add(buy(u, g, "3", 2));
		o.taken.add(buy(u, g, "4", 2));
		server.store.multiOrders.add(o);

		MainAct main = main(u);
		userGrid(main, 7);
		RecordAct act = open(RecordAct.class, started(main, RecordAct.class));
		View r = row(awaitRows(page(act, R.id.pager, 0, R.id.record_list), 1), 0);
		// 2 of the 5 stages are taken; 参与人次 is 5 × 2 = 10 for the whole order.
		assertEquals("参与期数 : 2/5期", text(r, R.id.record_info3));
		assertEquals("参与人次 : 10人次", text(r, R.id.record_info2));

		r.findViewById(R.id.record_button_detail).performClick();
		RecordDetailMultiAct detail = open(RecordDetailMultiAct.class, started(act, RecordDetailMultiAct.class));
		ListView stages = detail.findViewById(R.id.buy_multi_list);
		assertEquals(5, stages.getAdapter().getCount());
		assertEquals("第3期", text(row(stages, 0), R.id.content_tv_stage));
		// The fifth stage is 3 + 4 = 7, beyond the goods' current stage 4, so it is still waiting
		// to open.
		assertEquals("第7期", text(row(stages, 4), R.id.content_tv_stage));
		assertEquals("等待开期", text(row(stages, 4), R.id.content_tv_time));
	}

	/** A received prize of winner's, shared with three pictures. */
	private Store.Share shared(Store.User winner, Store.Goods g) {
		// All 3 人次 of stage 1 go to the winner, and the stage is drawn for that purchase.
		Store.Stage s = soldOut(g, "1", 3, buy(winner, g, "1", 3));
		// 4 is the state after receipt is confirmed; together with shown it marks the prize as
		// shared.
		s.postStatus = 4;
		s.shown = true;
		Store.Share sh = new Store.Share();
		sh.id = "S" + seq.getAndIncrement();
		sh.userId = winner.id;
		sh.goodsId = g.id;
		sh.stage = "1";
		sh.title = "我的好运气来了";
		sh.content = "收到了，包装完好，非常满意，谢谢平台！";
		sh.time = System.currentTimeMillis();
		// Absolute picture URLs on this server; three of them, so the detail shows image 3 but not
		// image 4.
		for (int i = 1; i <= 3; i++) sh.images.add(server.baseUrl() + "images/share_" + sh.id + "_" + i + ".png");
		server.store.shares.add(sh);
		return sh;
	}

	/** J4, J9: home 晒单 → everyone's shares → a share's detail with its pictures; a comment is added. */
	@Test
	public void shareListDetailAndComment() {
		Store.User viewer = user("13900008004");
		// The share belongs to another user, on past stage 1 of goods now in stage 2.
		Store.Share sh = shared(user("13900008005"), goods("测试商品", 3, "2"));

		MainAct main = main(viewer);
		main.findViewById(R.id.home_share).performClick();
		RecordAct act = open(RecordAct.class, started(main, RecordAct.class));
		ListView shares = page(act, R.id.pager, 0, R.id.record_list);
		// At least one, since the class's server keeps shares from earlier tests.
		TestServer.await(() -> rows(shares).getCount() >= 1);
		View r = row(shares, 0);
		assertEquals("(第1期) 测试商品", text(r, R.id.share_title));
		// No comments yet; the one sent below turns the detail's count into 评论（1）.
		assertEquals("0", text(r, R.id.share_discuss_cnt));
		assertEquals(View.VISIBLE, r.findViewById(R.id.share_icon).getVisibility());

		r.findViewById(R.id.share_area_info).performClick();
		RecordDetailShareAct detail = open(RecordDetailShareAct.class, started(act, RecordDetailShareAct.class));
		assertEquals("我的好运气来了", text(detail.getWindow().getDecorView(), R.id.share_title));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.share_image3).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.share_image4).getVisibility());
		((EditText) detail.findViewById(R.id.discuss_input)).setText("恭喜恭喜");
		detail.findViewById(R.id.discuss_send).performClick();
		TestServer.await(() -> text(detail.getWindow().getDecorView(), R.id.share_discuss_cnt).equals("评论（1）"));
		assertEquals("恭喜恭喜", sh.comments.get(0).get("discuss_content"));
	}

	/** J5: a goods' detail (as its list items open it), 往期揭晓: drawn stages, and a placeholder for one not drawn yet. */
	@Test
	public void pastDrawsOfAGoods() {
		Store.User u = user("13900008006"), other = user("13900008013");
		Store.Goods g = goods("轻薄笔记本电脑", 2, "4");
		// Stage 1 is won by the other user and stage 2 by u; stage 3 is sold out with no winner,
		// so its draw is pending.
		soldOut(g, "1", 2, buy(other, g, "1", 2));
		soldOut(g, "2", 2, buy(u, g, "2", 2));
		soldOut(g, "3", 2, null);
		main(u);

		Intent intent = new Intent(app, GoodsDetailAct.class);
		intent.putExtra("current_goods_id", g.id);
		intent.putExtra("current_stage_id", g.stageId);
		GoodsDetailAct detail = open(GoodsDetailAct.class, intent);
		View menu = detail.findViewById(R.id.goods_detail_menu_old_stage);
		// The menu gets its listener only after the detail has loaded, so clicking earlier would
		// do nothing.
		TestServer.await(menu::hasOnClickListeners);
		menu.performClick();
		RecordAct act = open(RecordAct.class, started(detail, RecordAct.class));
		ListView draws = awaitRows(page(act, R.id.pager, 0, R.id.record_list), 3);
		// Newest stage first: row 0 is stage 3, row 1 stage 2, row 2 stage 1.
		assertEquals("第(3)期 请稍后，正在揭晓中...", text(row(draws, 0), R.id.record_title2));
		assertEquals(g.id, ((com.lorlania.ayuanofindianas.bean.YgRecordBean) rows(draws).getItem(0)).getGoods_id());
		View second = row(draws, 1);
		assertTrue(text(second, R.id.record_title2).startsWith("第2期 揭晓时间: "));
		// Each stage numbers its codes afresh, so each winner holds 10000001.
		assertEquals("幸运号码 : 10000001", text(second, R.id.record_info3));
		assertEquals("IP 地 址 : 127.0.0.1", text(second, R.id.record_ip_address));
		// Stage 2's winner is the signed-in user, whose avatar opens the main screen's user tab;
		// stage 1's winner opens UserParticipateAct for that user.
		second.findViewById(R.id.announce_circle_image).performClick();
		assertEquals("user", started(act, MainAct.class).getStringExtra("fragment"));
		row(draws, 2).findViewById(R.id.announce_circle_image).performClick();
		assertEquals(other.id, started(act, UserParticipateAct.class).getStringExtra("userId"));
	}

	/** J6: 中奖记录: the default address, 确认地址 → 待发货; shipped → 确认收货 → 去晒单. */
	@Test
	public void prizeAddressShippingAndReceipt() {
		Store.User u = user("13900008007");
		// The keys the address row is built from; the expected text joins name and phone with two
		// tabs, then a newline and province, city, area and detail.
		java.util.Map<String, Object> a = new java.util.LinkedHashMap<>();
		a.put("id", "A1");
		a.put("name", "张三");
		a.put("phone", "13900008007");
		a.put("province", "广东省");
		a.put("city", "深圳市");
		a.put("area", "南山区");
		a.put("detail", "科技园1号");
		u.addresses.add(a);
		u.defaultAddressId = "A1";
		Store.Goods g = goods("智能手机 64G", 2, "2");
		soldOut(g, "1", 2, buy(u, g, "1", 2));

		MainAct main = main(u);
		userGrid(main, 2);
		New_PrizeActivity prizes = open(New_PrizeActivity.class, started(main, New_PrizeActivity.class));
		ListView list = awaitRows(list(prizes.getWindow().getDecorView(), R.id.newPrizeActivity_listView), 1);
		View r = row(list, 0);
		assertEquals("张三\t\t13900008007\n广东省深圳市南山区科技园1号", text(r, R.id.newPrizeActivity_listViewItem_topAddressValue));
		assertEquals("确认地址", text(r, R.id.newPrizeActivity_listViewItem_bottomBut));

		r.findViewById(R.id.newPrizeActivity_listViewItem_bottomBut).performClick();
		// The confirm button only opens a dialog; its ensure button sends the address.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_ensure).performClick();
		// The stage soldOut added last in this test.
		Store.Stage s = server.store.stages.get(server.store.stages.size() - 1);
		// Confirming the address moves the prize from 0 to 1, shown as 待发货.
		TestServer.await(() -> s.postStatus == 1);
		TestServer.await(() -> text(row(list, 0), R.id.newPrizeActivity_listViewItem_bottomBut).equals("待发货"));
		assertTrue(s.address.contains("科技园1号"));

		// Shipping is done on the server side alone, so the app only sees it after the pull-down
		// reloads the list.
		assertTrue(RecordApi.ship(server.store, g.id, "1", "顺丰速运", "SF1001"));
		pullDown(prizes.findViewById(R.id.newPrizeActivity_listView));
		TestServer.await(() -> text(row(list, 0), R.id.newPrizeActivity_listViewItem_bottomBut).equals("确认收货"));
		assertEquals("物流信息：顺丰速运SF1001", text(row(list, 0), R.id.newPrizeActivity_listViewItem_bottomInfo));

		// Confirming receipt moves the prize to 4, whose button offers 去晒单.
		row(list, 0).findViewById(R.id.newPrizeActivity_listViewItem_bottomBut).performClick();
		TestServer.await(() -> text(row(list, 0), R.id.newPrizeActivity_listViewItem_bottomBut).equals("去晒单"));
		assertEquals(4, s.postStatus);
	}

	/** confirmAddress.do, ygb_goods_receipt.do and share_order each act only in their prize state; a share once. */
	@Test
	public void prizeStateAndShareRules() {
		Store.User u = user("13900008008");
		Store.Goods g = goods("电饭煲", 1, "2");
		Store.Stage s = soldOut(g, "1", 1, buy(u, g, "1", 1));
		login(u);

		// Receipt is refused before shipping, and sharing before receipt.
		assertFalse(call(done -> app.getProtocol().requestPrizeReceiptInfo(app, true, u.id, g.id, "1", done)));
		assertEquals("奖品尚未发货", ShadowToast.getTextOfLatestToast());
		assertFalse(share(u, g));
		assertEquals("确认收货后才能晒单", ShadowToast.getTextOfLatestToast());
		// The address is accepted once; a second confirmation is refused and the state stays 1.
		assertTrue(call(done -> app.getProtocol().requestPrizeConfirmAddressInfo(app, true, u.id, g.id, "{\"consignee\":\"李四\"}", "1", done)));
		assertFalse(call(done -> app.getProtocol().requestPrizeConfirmAddressInfo(app, true, u.id, g.id, "{}", "1", done)));
		assertEquals(1, s.postStatus);
		// Stage "2" holds no prize, so ship refuses it.
		assertFalse(RecordApi.ship(server.store, g.id, "2", "顺丰速运", "SF1")); // no such prize
		assertTrue(RecordApi.ship(server.store, g.id, "1", "顺丰速运", "SF1"));
		assertTrue(call(done -> app.getProtocol().requestPrizeReceiptInfo(app, true, u.id, g.id, "1", done)));
		assertEquals(4, s.postStatus);

		assertTrue(share(u, g));
		assertTrue(s.shown);
		Store.Share sh = server.store.shares.get(server.store.shares.size() - 1);
		// The pictures argument is two Base64 strings joined by a comma, so two images are stored
		// under the server's share/ path.
		assertEquals(2, sh.images.size());
		assertTrue(sh.images.get(0).startsWith(server.baseUrl() + "share/"));
		// A prize can be shared only once.
		assertFalse(share(u, g));
		assertEquals("该奖品已晒单", ShadowToast.getTextOfLatestToast());
	}

	private boolean share(Store.User u, Store.Goods g) {
		// NO_WRAP keeps the Base64 text free of line breaks, so the two copies split cleanly on
		// the comma.
		String pictures = android.util.Base64.encodeToString(new byte[] { 1, 2, 3 }, android.util.Base64.NO_WRAP);
		return call(done -> app.getProtocol().requestUserShare(app, true, "share_order", u.id, pictures + "," + pictures,
				g.id, "1", "收到了，包装完好，非常满意，谢谢平台！", "我的好运气来了", done));
	}

	/**
	 * Runs one protocol request with a listener that records ok, waits for the answer and returns
	 * it.
	 */
	private static boolean call(java.util.function.Consumer<MyHttpCache.ResultListener> request) {
		AtomicReference<Boolean> done = new AtomicReference<>();
		request.accept((ok, code) -> {
			done.set(ok);
			return ok;
		});
		TestServer.await(() -> done.get() != null);
		return done.get();
	}

	/** J7: 去晒单 → three pictures picked and cropped → the editor's checks → published → 已晒单. */
	@Test
	public void publishShareWithPhotosFromPrize() throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "imgtemp");
		dir.mkdirs();
		// The picker's cropped bitmaps are saved in this folder under the app's cache.
		AbFileUtil.setImageDownFullDir(dir.getPath());
		Store.User u = user("13900008009");
		Store.Goods g = goods("坚果礼盒", 1, "2");
		Store.Stage s = soldOut(g, "1", 1, buy(u, g, "1", 1));
		// A received prize, so the list row's button opens the share editor.
		s.postStatus = 4;

		MainAct main = main(u);
		userGrid(main, 2);
		New_PrizeActivity prizes = open(New_PrizeActivity.class, started(main, New_PrizeActivity.class));
		ListView list = awaitRows(list(prizes.getWindow().getDecorView(), R.id.newPrizeActivity_listView), 1);
		row(list, 0).findViewById(R.id.newPrizeActivity_listViewItem_bottomBut).performClick();
		Intent editIntent = started(prizes, New_RecordShareEditAct.class);
		New_RecordShareEditAct edit = open(New_RecordShareEditAct.class, editIntent);

		EditText title = edit.findViewById(R.id.order_name), content = edit.findViewById(R.id.order_dec);
		View publish = edit.findViewById(R.id.order_publish);
		// The editor checks in this order: an empty title, a title under 5 characters, content
		// under 15 characters, then fewer than three pictures.
		publish.performClick();
		assertEquals("晒单标题不能为空", ShadowToast.getTextOfLatestToast());
		title.setText("abc");
		publish.performClick();
		assertEquals("晒单标题最少5个字", ShadowToast.getTextOfLatestToast());
		title.setText("我的好运气来了");
		content.setText("很好");
		publish.performClick();
		assertEquals("晒单内容最少为15个字符", ShadowToast.getTextOfLatestToast());
		content.setText("收到了，包装完好，非常满意，谢谢平台！");

		GridView cells = edit.findViewById(R.id.imageGroup);
		for (int i = 0; i < 3; i++) {
			// The add cell is always last in the grid, so before any picture the grid has 1 cell
			// and after picture i it has i + 2.
			int add = cells.getAdapter().getCount() - 1;
			cells.performItemClick(cells.getAdapter().getView(add, null, cells), add, add);
			UserPhotoSelsect_Activity pick = open(UserPhotoSelsect_Activity.class, started(edit, UserPhotoSelsect_Activity.class));
			pick.findViewById(R.id.mypersonalhome_userbgselect_gallery).performClick();
			// The gallery answers with a content URI, which the picker passes on to a crop
			// request.
			shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
					new Intent().setData(Uri.parse("content://media/external/images/media/" + i)));
			Intent crop = shadowOf(pick).getNextStartedActivityForResult().intent;
			assertEquals("com.android.camera.action.CROP", crop.getAction());
			// The crop returns a 300 × 300 bitmap in "data", after which the picker closes.
			shadowOf(pick).receiveResult(crop, Activity.RESULT_OK,
					new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
			assertTrue(pick.isFinishing());
			TestServer.await(() -> true);
			assertEquals(i + 2, cells.getAdapter().getCount());
			// With only two pictures, publishing is still refused.
			if (i == 1) {
				publish.performClick();
				assertEquals("最少上传三张图片", ShadowToast.getTextOfLatestToast());
			}
		}

		publish.performClick();
		TestServer.await(edit::isFinishing);
		assertEquals("晒单成功", ShadowToast.getTextOfLatestToast());
		// 10011 is the result code the editor sets after a share is published; passing it back to
		// the prize list turns the button into 已晒单.
		assertEquals(10011, shadowOf(edit).getResultCode());
		Store.Share sh = server.store.shares.get(server.store.shares.size() - 1);
		assertEquals(u.id, sh.userId);
		assertEquals(3, sh.images.size());

		shadowOf(prizes).receiveResult(editIntent, 10011, null);
		TestServer.await(() -> text(row(list, 0), R.id.newPrizeActivity_listViewItem_bottomBut).equals("已晒单"));
	}

	/** J8: a share's avatar → that user's page: nickname, buys, wins, shares. */
	@Test
	public void anotherUsersPage() {
		Store.User viewer = user("13900008010"), other = user("13900008011");
		Store.Goods g = goods("测试商品", 3, "2");
		Store.Share sh = shared(other, g);
		// A second buy in stage 2 gives the other user two buys: stage 1 from shared and this one.
		buy(other, g, "2", 1);

		MainAct main = main(viewer);
		main.findViewById(R.id.home_share).performClick();
		RecordAct shares = open(RecordAct.class, started(main, RecordAct.class));
		ListView list = page(shares, R.id.pager, 0, R.id.record_list);
		TestServer.await(() -> rows(list).getCount() >= 1);
		int at = 0;
		while (!((com.lorlania.ayuanofindianas.bean.YgRecordBean) rows(list).getItem(at)).getId().equals(sh.id)) at++;
		assertEquals(View.GONE, row(list, at).findViewById(R.id.record_sub_area_2).getVisibility());
		row(list, at).findViewById(R.id.share_icon).performClick();

		UserParticipateAct page = open(UserParticipateAct.class, started(shares, UserParticipateAct.class));
		assertEquals(other.nickName, text(page.getWindow().getDecorView(), R.id.user_participate_nickName));
		// Row 0 is the later stage-2 buy.
		View buy = row(awaitRows(page(page, R.id.pager1, 0, R.id.par_list), 2), 0);
		assertEquals("(第2期)测试商品", text(buy, R.id.record_title));
		View win = row(awaitRows(page(page, R.id.pager1, 1, R.id.par_list), 1), 0);
		assertEquals("幸运号码 : 10000001", text(win, R.id.record_info2));
		((ViewPager) page.findViewById(R.id.pager1)).setCurrentItem(2);
		View shareRow = row(awaitRows(page(page, R.id.pager1, 2, R.id.par_list), 1), 0);
		assertEquals("我的好运气来了", text(shareRow, R.id.share_sub_title));
	}

	/** The prize screen, rebuilt by the system from what it saved, lists the user's prize again. */
	@Test
	public void prizesShowAgainWhenThePrizeScreenIsRecreated() {
		Store.User u = user("13900008015");
		Store.Goods g = goods("奖品商品", 1, "3");
		soldOut(g, "3", 1, buy(u, g, "3", 1));
		main(u);
		Intent i = new Intent(app, RecordPrizeAct.class).putExtra("current_user_id", u.id);
		ActivityController<RecordPrizeAct> c = Robolectric.buildActivity(RecordPrizeAct.class, i).setup();
		TestServer.await(() -> prizes(c.get()).getCount() == 1);
		// Settled before saving, so the saved state follows the finished first load.
		TestServer.settle();

		Bundle saved = new Bundle();
		// Simulates the system destroying the screen and recreating it from the saved bundle, with
		// the same intent.
		c.pause().saveInstanceState(saved).stop().destroy();
		RecordPrizeAct again = Robolectric.buildActivity(RecordPrizeAct.class, i).create(saved).start().postCreate(saved)
				.resume().visible().get();
		TestServer.await(() -> prizes(again).getCount() == 1);
		assertEquals("(第3期) 奖品商品", text(prizes(again).getView(0, null, null), R.id.winRecord_entityItem_name));
	}

	private static ListAdapter prizes(FragmentActivity act) {
		// The first page of the prize pager, found by FragmentPagerAdapter's tag.
		View page = act.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_prize + ":0").getView();
		return rows((ListView) page.findViewById(R.id.winRecord_scrollView_listview));
	}

	/** Screens nothing starts open on their layouts with the extras their code reads. */
	@Test
	public void unreachedScreensOpen() {
		// Each screen is opened directly with the extras it reads, and one view of its layout is
		// checked.
		Store.User u = user("13900008012");
		main(u);
		Intent i = new Intent(app, RecordActItem.class).putExtra("act", "yg_buy_single_record").putExtra("current_user_id", u.id);
		assertEquals(View.VISIBLE, open(RecordActItem.class, i).findViewById(R.id.user_yg_multi_record).getVisibility());

		i = new Intent(app, RecordDetailGoods.class).putExtra("act", "yg_buy_single_record").putExtra("datatype", "process")
				.putExtra("current_goods_id", "1").putExtra("current_stage_id", "101");
		assertEquals("夺宝记录", text(open(RecordDetailGoods.class, i).getWindow().getDecorView(), R.id.actionbar_tv_name));

		i = new Intent(app, RecordPrizeAct.class).putExtra("current_user_id", u.id);
		assertTrue(open(RecordPrizeAct.class, i).findViewById(R.id.pager_prize) instanceof ViewPager);

		i = new Intent(app, RecordShareEditAct.class).putExtra("current_user_id", u.id).putExtra("current_goods_id", "1")
				.putExtra("current_stage_id", "101");
		assertTrue(open(RecordShareEditAct.class, i).findViewById(R.id.order_add_image).isClickable());

		// The path names no file; the test only opens the screen and presses back.
		i = new Intent(app, RecordShareImage.class).putExtra("id", 0).putExtra("path", "/nonexistent.jpg");
		open(RecordShareImage.class, i).findViewById(R.id.actionbar_btn_left).performClick();

		i = new Intent(app, WinRecordActivity.class).putExtra("current_user_id", u.id);
		assertTrue(open(WinRecordActivity.class, i).findViewById(R.id.winRecord_scrollView_listview) instanceof AdapterView);
	}
}
