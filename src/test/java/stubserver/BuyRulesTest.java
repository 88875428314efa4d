/*
 * Checks the server's buying rules only through its HTTP calls, from test clients that sign in and
 * then pay, and reads the results back from the goods-stage and calc calls. Tests also set up and
 * inspect the store directly, through goods, users, balance and announceDelay. All tests share one
 * server, so each test uses its own goods id and its own mobile numbers. A Client must be built
 * before it can pay, because building it logs in and fetches the pay token that pay sends.
 */
package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/** The server's buying rules through its HTTP calls: codes per 人次, sold-out and the draw, balance, limits, red packet. */
public class BuyRulesTest {

	/**
	 * One server for the whole class. Its store keeps every user and goods added by earlier tests.
	 */
	private static AppServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = AppServer.start(0);
	}

	/** One signed-in app: keeps the session cookie and the pay token. */
	private static final class Client {
		final CookieManager cookies = new CookieManager();
		final Store.User user;
		String token;

		/**
		 * The user is added straight to the store with its balance. Logging in over HTTP fills the
		 * cookie jar with the session, and only then can getPayToken.do be asked for the token.
		 */
		Client(String mobile, double balance) throws Exception {
			user = server.store.addUser(mobile, "buyrules1", null);
			user.balance = balance;
			call("user_info.do", "operation", "login", "username", mobile, "password", "buyrules1");
			token = (String) call("getPayToken.do").get("token");
		}

		@SuppressWarnings("unchecked")
		Map<String, Object> call(String path, String... kv) throws Exception {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < kv.length; i += 2) {
				form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			}
			URL url = new URL(server.baseUrl() + path);
			HttpURLConnection c = (HttpURLConnection) url.openConnection();
			c.setDoOutput(true);
			List<java.net.HttpCookie> jar = cookies.getCookieStore().get(URI.create(server.baseUrl()));
			// Sends back the stored cookie so the server sees the logged-in session. Only the
			// first cookie kept for the base URL goes out.
			if (!jar.isEmpty()) c.setRequestProperty("Cookie", jar.get(0).toString());
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			// Response cookies are saved before the body is read, so the Set-Cookie header from
			// login is kept for every later call.
			cookies.put(URI.create(server.baseUrl()), c.getHeaderFields());
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			try (InputStream in = c.getInputStream()) {
				in.transferTo(buf);
			}
			// The body must be a JSON object; any other top-level value fails the cast.
			return (Map<String, Object>) Json.read(buf.toString("UTF-8"));
		}

		Map<String, Object> pay(String total, String cart, String rid, String useMoney) throws Exception {
			return call("pay.do", "ip", "本机 IP:127.0.0.1", "total", total, "cart", cart, "rid", rid, "isUseMoney", useMoney,
					"pcflag", "0", "APKmemberPayToken", token);
		}

		@SuppressWarnings("unchecked")
		Map<String, Object> stage(Store.Goods g, String stage) throws Exception {
			// The tests pass "" for the stage now on sale and a number for one given stage. Only
			// the first entry of yg_goods_array is used.
			Map<String, Object> r = call("yg_goods_info.do", "operation", "goods", "goods_id", g.id, "stage_id", stage);
			return ((List<Map<String, Object>>) r.get("yg_goods_array")).get(0);
		}
	}

	/**
	 * The goods goes straight into the store on stage "1". total is the number of shares (人次), and
	 * priceArea is the price of one share, so 2 shares of 9102 cost 20.0. A limit of 0 does not
	 * stop the 7 shares bought in the first test.
	 */
	private static Store.Goods newGoods(String id, int total, int limit, int priceArea) {
		Store.Goods g = new Store.Goods();
		g.id = id;
		g.classId = "1";
		g.title = "测试商品" + id;
		g.stageId = "1";
		g.total = total;
		g.limit = limit;
		g.priceArea = priceArea;
		g.images.add("images/goods_" + id + ".png");
		server.store.goods.add(g);
		return g;
	}

	private static String cart(Store.Goods g, int times) {
		return "[{\"gid\":\"" + g.id + "\",\"buyPeriod\":1,\"buyTimes\":" + times + "}]";
	}

	private static int num(Object o) {
		return ((Number) o).intValue();
	}

	@Test
	public void fullStageGetsOneCodePerShareThenDrawsByTheCalcRule() throws Exception {
		Store.Goods g = newGoods("9101", 10, 0, 1);
		Client a = new Client("13700009101", 20), b = new Client("13700009102", 20);
		// With a short delay, the draw happens inside the 400 ms sleep below. The finally block
		// puts 180000 back for the other tests.
		server.store.announceDelay = 300;
		try {
			// isUseMoney "1" pays from the balance: 3 of the 10 shares at 1 each leave 7 remaining
			// and a balance of 20 - 3 = 17.
			assertEquals(1, num(a.pay("3.0", cart(g, 3), "", "1").get("res_code")));
			Map<String, Object> s1 = a.stage(g, "");
			assertEquals(7, num(s1.get("goods_remain")));
			assertEquals(3, num(s1.get("goods_buy_cnt")));
			assertEquals(17.0, a.user.balance, 0.001);

			// b's 7 shares sell out the stage, which starts the draw.
			assertEquals(1, num(b.pay("7.0", cart(g, 7), "", "1").get("res_code")));
		} finally {
			server.store.announceDelay = 180000;
		}
		// every code of the stage once, split 3/7 between the buyers
		Set<String> codes = new HashSet<>();
		// Each share got one code, 10000001 to 10000010, and no code was given to both buyers.
		for (String c : ((String) a.stage(g, "1").get("goods_buy_codelist")).split(",")) codes.add(c);
		for (String c : ((String) b.stage(g, "1").get("goods_buy_codelist")).split(",")) codes.add(c);
		Set<String> all = new HashSet<>();
		for (long c = 10000001; c <= 10000010; c++) all.add(String.valueOf(c));
		assertEquals(all, codes);
		// sold out: the next stage is on sale, the full one counts down
		assertEquals("2", g.stageId);
		assertEquals(10, num(a.stage(g, "").get("goods_remain")));
		Map<String, Object> pending = a.stage(g, "1");
		assertEquals(0, num(pending.get("goods_remain")));
		assertNull(pending.get("goods_announce_num"));
		assertEquals(0, num(pending.get("APP_canShowNext")));

		Thread.sleep(400);
		Map<String, Object> drawn = a.stage(g, "1");
		Map<String, Object> calc = a.call("yg_goods_calc_info.do", "goods_id", g.id, "stage_id", "1", "goods_publishState", "0", "page", "1");
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> rows = (List<Map<String, Object>>) calc.get("calc_records");
		long sum = 0;
		for (Map<String, Object> r : rows) {
			// Each buy time is read as a HHmmssSSS number, so 12:34:56.789 counts as 123456789,
			// and the sum of these must equal the server's sum_value.
			sum += Long.parseLong(new SimpleDateFormat("HHmmssSSS").format(new Date(((Number) r.get("time")).longValue())));
		}
		assertEquals(sum, ((Number) calc.get("sum_value")).longValue());
		// The winning code is the sum modulo the stage's 10 shares, plus 10000001. For example, a
		// sum of 123456789 gives 9, and 9 + 10000001 = 10000010.
		String lucky = String.valueOf(sum % 10 + 10000001);
		assertEquals(lucky, drawn.get("goods_announce_num"));
		assertEquals(lucky, calc.get("announce_num"));
		Client winner = ((String) a.stage(g, "1").get("goods_buy_codelist")).contains(lucky) ? a : b;
		assertEquals(winner.user.nickName, drawn.get("goods_announce_user_nickname"));
		// The announced buy count is the winner's number of shares, 3 or 7.
		assertEquals(winner == a ? 3 : 7, num(drawn.get("goods_announce_user_buy")));

		// the announced list shows the drawn stage
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> announced = (List<Map<String, Object>>) a.call("yg_goods_info.do", "orderby", "announce_time",
				"curStatus", "3", "z_index", "0", "page", "1").get("yg_goods_array");
		boolean listed = false;
		// Passes if any entry of the announced list is this goods with the drawn number.
		for (Map<String, Object> m : announced) listed |= g.id.equals(m.get("goods_id")) && lucky.equals(m.get("goods_announce_num"));
		assertTrue(listed);
	}

	@Test
	public void refusedPaymentsBuyNothingAndChargeNothing() throws Exception {
		Store.Goods g = newGoods("9102", 5, 2, 10);
		Client c = new Client("13700009103", 25);

		// Asking for 3 shares breaks the limit of 2 per user.
		assertEquals("超过限购", c.pay("30.0", cart(g, 3), "", "1").get("res_msg"));
		// Even with 25 available, a payment that does not use the balance is refused as 余额不足.
		assertEquals("余额不足", c.pay("10.0", cart(g, 1), "", "0").get("res_msg")); // balance not to be used
		assertEquals("余额不足", new Client("13700009106", 5).pay("10.0", cart(g, 1), "", "1").get("res_msg"));
		// The total must match the shares times the price: 1 × 10, not 1.0.
		assertEquals("支付金额不符", c.pay("1.0", cart(g, 1), "", "1").get("res_msg"));
		// A token the server never issued is refused.
		assertEquals("令牌无效", c.call("pay.do", "total", "10.0", "cart", cart(g, 1), "isUseMoney", "1",
				"APKmemberPayToken", "forged").get("res_msg"));
		// None of the refused payments above took money or shares.
		assertEquals(25.0, c.user.balance, 0.001);
		assertEquals(5, num(c.stage(g, "").get("goods_remain")));

		// check_user_maxBuy.do gives canBuy 1 before the 2 shares are bought and 0 once the limit
		// is reached.
		assertEquals(1, num(c.call("check_user_maxBuy.do", "uid", c.user.id, "gid", g.id, "period", "1").get("canBuy")));
		assertEquals(1, num(c.pay("20.0", cart(g, 2), "", "1").get("res_code")));
		assertEquals(5.0, c.user.balance, 0.001);
		assertEquals(0, num(c.call("check_user_maxBuy.do", "uid", c.user.id, "gid", g.id, "period", "1").get("canBuy")));
		assertEquals("超过限购", c.pay("10.0", cart(g, 1), "", "1").get("res_msg"));
		Client d = new Client("13700009104", 100);
		// 4 shares are more than the 3 left and also more than the limit of 2. The answer names
		// the shortage, so the remaining-shares check answers before the limit check.
		assertEquals("商品剩余人次不足", d.pay("40.0", cart(g, 4), "", "1").get("res_msg"));
	}

	@Test
	public void redPacketPaysItsPartOnceAboveItsLeastTotal() throws Exception {
		Store.Goods g = newGoods("9103", 10, 0, 1);
		Client c = new Client("13700009105", 2);
		Map<String, Object> gift = new LinkedHashMap<>();
		gift.put("id", "g9103");
		gift.put("title", "满2减1");
		gift.put("amount", 1);
		gift.put("limit_money", 2);
		gift.put("time_end", 0L);
		c.user.gifts.add(gift);
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> offered = (List<Map<String, Object>>) c.call("pay_user_detail.do", "uid", c.user.id).get("gift");
		assertEquals("满2减1", offered.get(0).get("rname"));
		// limit_money comes back as the string "2", although it was stored as a number.
		assertEquals("2", offered.get(0).get("limit_money"));

		// A total of 1.0 is below the packet's least total of 2, so the packet is refused.
		assertEquals("红包不可用", c.pay("1.0", cart(g, 1), "g9103", "1").get("res_msg")); // below its least total
		assertEquals(1, num(c.pay("3.0", cart(g, 3), "g9103", "1").get("res_code")));
		// For 3 shares costing 3.0, the packet pays 1 and the balance pays the other 2, leaving 0.
		assertEquals(0.0, c.user.balance, 0.001);
		// The used packet is marked "Y" and is no longer offered.
		assertEquals("Y", gift.get("usageState"));
		assertEquals(new ArrayList<>(), c.call("pay_user_detail.do", "uid", c.user.id).get("gift"));
		assertNotNull(c.stage(g, "").get("goods_buy_codelist"));
	}
}
