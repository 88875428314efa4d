/*
 * Drives the real MainAct under Robolectric against the shared stub server and checks what the
 * home tab, the goods tab and the search screen show. Each test builds a fresh main screen, but
 * the server and its store outlive tests. So twelve extra goods are seeded only once, and tests
 * that change the store put it back. Results arrive asynchronously, so checks wait with
 * TestServer.await on visible cell texts. goodsCells reduces those texts to goods titles, which
 * are then looked up in the store.
 */
package com.lorlania.ayuanofindianas;

import static com.lorlania.ayuanofindianas.StartTest.clickTab;
import static com.lorlania.ayuanofindianas.StartTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorlania.ayuanofindianas.act.main.MainAct;
import com.lorlania.ayuanofindianas.act.main.SearchAct;
import com.lorlania.ayuanofindianas.act.main.WebViewVideoAct;
import com.lorlania.ayuanofindianas.act.record.RecordAct;
import com.lorlania.ayuanofindianas.act.user.UserLoginAct;
import com.lorlania.ayuanofindianas.bean.Code;

import stubserver.AppServer;
import stubserver.Store;

/** The home tab, the goods tab and search, against the server's goods. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	/**
	 * Static because JUnit makes a new instance for each test. Together with the class lock, it
	 * keeps the seed goods from being added twice.
	 */
	private static boolean seeded;
	private AppServer server;
	private MyApplication app;
	private MainAct main;

	@Before
	public void setUp() {
		server = TestServer.get();
		app = (MyApplication) RuntimeEnvironment.getApplication();
		// These statics outlive any activity, so each test resets them before the main screen is
		// built.
		Code.goodsIsRefresh = true;
		Code.SELECT_KEYWORKS = "";
		synchronized (BrowseTest.class) {
			if (!seeded) { // twelve goods newer than the seed (and with more left): 1 of 10000 sold, 1800, then 10 more
				for (int i = 0; i < 12; i++) {
					Store.Goods g = new Store.Goods();
					g.id = "w1-" + i;
					g.classId = "4";
					g.title = "W1新品" + i;
					g.stageId = "1";
					g.price = 1;
					g.total = 10000;
					// Progress works out as 1 of 10000 sold for item 0, 1800 of 10000 (18%) for
					// item 1, and 100 of 10000 (1%) for the rest.
					g.sold = i == 0 ? 1 : i == 1 ? 1800 : 100;
					// Each later item is one millisecond older, so newest-first order lists them
					// by index, from W1新品0 to W1新品11.
					g.saleTime = System.currentTimeMillis() + 60000 - i;
					g.images.add("images/w1_new.png");
					server.store.goods.add(g);
				}
				seeded = true;
			}
		}
		main = Robolectric.buildActivity(MainAct.class, new Intent(app, MainAct.class).putExtra("mainAct", "")).setup().get();
	}

	private List<String> goodsCells(int gridId) {
		// Keeps texts that start with the issue prefix and cuts through the two spaces after ')'.
		// In "(第1期)  W1新品0", ')' is at index 4, so the title starts at index 7 and gives W1新品0.
		return texts(main.findViewById(gridId), new ArrayList<>()).stream().filter(t -> t.startsWith("(第"))
				.map(t -> t.substring(t.indexOf(")  ") + 3)).collect(Collectors.toList());
	}

	/** Drags the pull-to-refresh view by dy px (down > 0 refreshes, up < 0 loads the next page). */
	private static void pull(PullToRefreshBase<?> view, int dy) {
		// Loading more needs the inner scroll view at its bottom, so it is scrolled there first.
		// Because of this cast, upward pulls work only on views that wrap a ScrollView.
		if (dy < 0) {
			ScrollView inner = (ScrollView) view.getRefreshableView();
			inner.scrollTo(0, inner.getChildAt(0).getHeight());
		}
		long t = SystemClock.uptimeMillis();
		// One gesture at x 10 starting from y 500, with a midpoint move: dy -400 goes 500, 300,
		// 100, and dy 400 goes 500, 700, 900.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 500 + dy / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 500 + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 500 + dy, 0));
	}

	private TextView tab1Title() {
		// Page 1 of the main executor is the goods tab. Its action-bar title names the listing
		// shown, such as a category, a zone or the search results.
		return (TextView) main.getExecutor().getItem(1).getView().findViewById(R.id.actionbar_tv_name);
	}

	private void awaitTab1(String title) {
		// Waits for both the expected title and at least one goods cell, so the listing is not
		// read while still empty.
		TestServer.await(() -> tab1Title().getText().toString().equals(title) && !goodsCells(R.id.goods_list_goods_class).isEmpty());
	}

	@After
	public void finish() {
		TestServer.finish();
	}

	@Test
	public void homeShowsBannersMenuAndGoodsWithProgressSortedAndPaged() {
		// Waits for both goods cells and banner indicators, since each loads asynchronously.
		TestServer.await(() -> goodsCells(R.id.home_goods_list).size() > 0 && ((ViewGroup) main.findViewById(R.id.home_tabiv)).getChildCount() > 0);
		// There is one indicator per banner in the store, and the title row shows the first
		// banner's goods title.
		assertEquals(server.store.banners.size(), ((ViewGroup) main.findViewById(R.id.home_tabiv)).getChildCount());
		assertEquals(server.store.banners.get(0).get("goods_title"), ((TextView) main.findViewById(R.id.home_title)).getText().toString());
		List<String> menu = texts(main.findViewById(R.id.menuview), new ArrayList<>());
		for (java.util.Map<String, Object> m : server.store.menu) assertTrue(menu.contains(m.get("title")));

		main.findViewById(R.id.home_goods_order_sale_time).performClick(); // 最新: newest first
		TestServer.await(() -> goodsCells(R.id.home_goods_list).get(0).equals("W1新品0"));
		List<String> texts = texts(main.findViewById(R.id.home_goods_list), new ArrayList<>());
		// The progress text is the view that comes right after a cell's title in traversal order.
		assertEquals("开奖进度1%", texts.get(texts.indexOf("(第1期)  W1新品0") + 1)); // 0.01% shows as 1%
		assertEquals("开奖进度18%", texts.get(texts.indexOf("(第1期)  W1新品1") + 1));
		// The clicked sort label is shown in this opaque ARGB colour.
		assertEquals(0xffDD2726, ((TextView) main.findViewById(R.id.home_goods_order_sale_time)).getCurrentTextColor());
		// A page holds 10 goods, so W1新品10 and W1新品11 are not shown yet.
		assertEquals(10, goodsCells(R.id.home_goods_list).size());

		pull(main.findViewById(R.id.home_scrollView), -400); // next page is appended
		TestServer.await(() -> goodsCells(R.id.home_goods_list).size() > 10);
		assertTrue(goodsCells(R.id.home_goods_list).contains("W1新品11"));
	}

	@Test
	public void bannerPagerKeepsToFewerBannersAfterAPullDown() {
		List<java.util.Map<String, Object>> seed = new ArrayList<>(server.store.banners);
		try {
			// Doubling the banners lets the refreshed set be told apart from the first load.
			server.store.banners.addAll(seed); // twice as many
			pull(main.findViewById(R.id.home_scrollView), 400);
			TestServer.await(() -> ((ViewGroup) main.findViewById(R.id.home_tabiv)).getChildCount() == 2 * seed.size());
			ViewPager banners = main.findViewById(R.id.home_tabPager);
			// Moves to page 2, which exists only in the doubled set, before the set shrinks again.
			banners.setCurrentItem(2);

			server.store.banners.clear();
			server.store.banners.addAll(seed);
			pull(main.findViewById(R.id.home_scrollView), 400);
			TestServer.await(() -> ((ViewGroup) main.findViewById(R.id.home_tabiv)).getChildCount() == seed.size());
			TestServer.settle();
			banners.setCurrentItem(0);
			// After the shrink, the pager must hold no more child pages than there are banners.
			assertTrue(banners.getChildCount() <= seed.size());
		} finally {
			// Restores the seed banners even when an assertion failed, because the store is shared
			// with later tests.
			server.store.banners.clear();
			server.store.banners.addAll(seed);
		}
	}

	@Test
	public void mainOpenedOnTheGoodsTabListsAllGoods() {
		// PaySuccessAct's 继续夺宝 opens the goods tab; with no main screen left it starts a new one
		main = Robolectric.buildActivity(MainAct.class, new Intent(app, MainAct.class).putExtra("fragment", "goods")).setup().get();
		// The fragment extra selects page 1, the goods tab, when the screen is created.
		assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
		awaitTab1("全部商品");
	}

	@Test
	public void bannerMenuAndShortcutsLeadToTheGoodsTabAndOtherScreens() {
		TestServer.await(() -> ((ViewGroup) main.findViewById(R.id.home_tabPager)).getChildCount() > 0
				&& texts(main.findViewById(R.id.menuview), new ArrayList<>()).size() > 0);
		ViewPager banners = main.findViewById(R.id.home_tabPager);
		banners.setCurrentItem(0);
		banners.getChildAt(0).performClick(); // allgoods?...class_id=1...plate_name=手机数码
		awaitTab1("手机数码");
		// Every cell's title is looked up in the store, and all of them must be class 1 goods.
		for (String title : goodsCells(R.id.goods_list_goods_class)) assertTrue(title, classOf(title).equals("1"));

		// Goes back to tab 0, where the menu and shortcut views are found.
		clickTab(main, 0);
		clickMenu("限购专区"); // a bare plate id "-1": goods with a purchase limit
		awaitTab1("限购专区");
		for (String title : goodsCells(R.id.goods_list_goods_class)) assertTrue(title, goods(title).limit > 0);

		clickTab(main, 0);
		main.findViewById(R.id.home_ten).performClick();
		awaitTab1("十元专区");
		// The 十元专区 listing must start with 智能手表 from the store's own data.
		assertEquals("智能手表", goodsCells(R.id.goods_list_goods_class).get(0));

		clickTab(main, 0);
		clickMenu("晒单分享"); // yg://record: the implicit action reaches the records screen
		// next idles the main looper first, so the click's start request is recorded before it is
		// read.
		Intent record = next();
		assertEquals("intent.show.record", record.getAction());
		// The intent carries only an action, so resolving it through the package manager shows
		// that it reaches RecordAct.
		assertEquals(RecordAct.class.getName(), app.getPackageManager().resolveActivity(record, 0).activityInfo.name);
		clickMenu("邀请好友");
		Intent login = next();
		// This menu item opens the login screen and names its destination in the act extra.
		assertEquals(UserLoginAct.class.getName(), login.getComponent().getClassName());
		assertEquals("ext_invite_friends", login.getStringExtra("act"));
		main.findViewById(R.id.home_video).performClick();
		Intent video = next();
		assertEquals(WebViewVideoAct.class.getName(), video.getComponent().getClassName());
		assertEquals("视频专区", video.getStringExtra("barname2"));
	}

	private Intent next() {
		// Runs queued main-thread work, then takes the next recorded start request, which is null
		// when none was made.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(main).getNextStartedActivity();
	}

	private void clickMenu(String title) {
		for (View v : allViews(main.findViewById(R.id.menuview), new ArrayList<>())) {
			// A match clicks the label's parent, the whole menu cell, then idles the looper so the
			// click's effects have run before returning.
			if (v instanceof TextView && ((TextView) v).getText().toString().equals(title)) {
				((View) v.getParent()).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Reached only when no TextView shows exactly that title.
		throw new AssertionError("no menu item " + title);
	}

	private static List<View> allViews(View v, List<View> into) {
		// Walks depth-first, adding each parent before its children.
		into.add(v);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) allViews(((ViewGroup) v).getChildAt(i), into);
		return into;
	}

	private Store.Goods goods(String title) {
		// A linear search by title. A title not found in the store fails the test, so cells must
		// show store titles unchanged.
		for (Store.Goods g : server.store.goods) if (g.title.equals(title)) return g;
		throw new AssertionError(title);
	}

	private String classOf(String title) {
		return goods(title).classId;
	}

	@Test
	public void goodsTabListsCategoriesTheirGoodsSortedAndPaged() {
		clickTab(main, 1);
		PullToRefreshListView categories = main.findViewById(R.id.goods_list_category_class);
		// The row count is the store's categories plus two extra rows, which the clicks below rely
		// on.
		TestServer.await(() -> categories.getRefreshableView().getAdapter() != null
				&& categories.getRefreshableView().getAdapter().getCount() == server.store.categories.size() + 2);
		awaitTab1("全部商品");

		ListView list = categories.getRefreshableView();
		list.performItemClick(null, 2, 0); // header row, 全部商品, then 手机数码 (class 1)
		awaitTab1("手机数码");
		// Waits for the listing itself to switch over, not just the title.
		TestServer.await(() -> goodsCells(R.id.goods_list_goods_class).stream().allMatch(t -> classOf(t).equals("1")));

		main.findViewById(R.id.goods_order_value_high2low_class).performClick();
		TestServer.await(() -> goodsCells(R.id.goods_list_goods_class).get(0).equals("智能手机 64G")); // 1999 of the phones
		List<String> cells = goodsCells(R.id.goods_list_goods_class);
		for (int i = 1; i < cells.size(); i++) {
			// Goods are sorted by total value, price times total count, and this value must not
			// increase down the list.
			assertTrue(cells.toString(), goods(cells.get(i - 1)).price * goods(cells.get(i - 1)).total >= goods(cells.get(i)).price * goods(cells.get(i)).total);
		}

		list.performItemClick(null, 1, 0); // 全部商品: more than a page
		awaitTab1("全部商品");
		// More goods exist than fit on one page, so the upward pull must append a second page.
		TestServer.await(() -> goodsCells(R.id.goods_list_goods_class).size() == 10);
		pull(main.findViewById(R.id.goods_list_category_scroll), -400);
		TestServer.await(() -> goodsCells(R.id.goods_list_goods_class).size() > 10);
	}

	@Test
	public void searchListsMatchingGoodsKeepsTheWordAndEmptyFieldToasts() {
		main.findViewById(R.id.home_action_sousuo).performClick();
		Intent open = next();
		// The search screen is built from the recorded intent, because Robolectric does not start
		// activities by itself.
		SearchAct search = Robolectric.buildActivity(SearchAct.class, open).setup().get();
		search.findViewById(R.id.search_top_go).performClick();
		// Tapping go with an empty field only shows a toast.
		assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());

		((EditText) search.findViewById(R.id.search_top_keywords)).setText("手机");
		search.findViewById(R.id.search_top_go).performClick();
		// A non-empty search finishes the search screen and passes the word to the goods tab.
		assertTrue(search.isFinishing());
		awaitTab1("搜索结果");
		TestServer.await(() -> goodsCells(R.id.goods_list_goods_class).stream().allMatch(t -> t.contains("手机")));
		assertEquals("手机", app.getPreferences().getString("recent_search_keywords", ""));

		// Reusing the same intent shows that the chip comes from the saved preferences, not from
		// the intent.
		SearchAct again = Robolectric.buildActivity(SearchAct.class, open).setup().get();
		View chip = again.findViewById(R.id.goods_recent_name);
		assertEquals("手机", ((TextView) chip).getText().toString());
		chip.performClick();
		assertEquals("手机", ((EditText) again.findViewById(R.id.search_top_keywords)).getText().toString());

		// leaving the goods tab clears the search: coming back lists all goods again
		clickTab(main, 0);
		clickTab(main, 1);
		awaitTab1("全部商品");
		// Finding a title without 手机 shows that the search filter has been dropped.
		TestServer.await(() -> goodsCells(R.id.goods_list_goods_class).stream().anyMatch(t -> !t.contains("手机")));
		assertFalse(goodsCells(R.id.goods_list_goods_class).isEmpty());
	}
}
