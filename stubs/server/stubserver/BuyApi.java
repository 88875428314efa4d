package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.AppServer.Request;
import stubserver.Store.Goods;
import stubserver.Store.MultiOrder;
import stubserver.Store.Purchase;
import stubserver.Store.Stage;
import stubserver.Store.User;

/**
 * Buying: goods stages and their state (yg_goods_info.do "goods" and the announce query), limits
 * (check_user_maxBuy.do, check_cart.do), pay from balance and red packet (getPayToken.do, pay_user_detail.do,
 * pay.do) with one code per 人次, the draw of a full stage (also shown by yg_goods_calc_info.do), guess_like.do.
 * Codes of a stage are 10000001..10000000+total. A full stage is drawn Store.announceDelay ms after it fills:
 * A = sum of the last 50 buy times on the site up to the fill, as HHmmssSSS; lucky = A mod total + 10000001.
 */
public final class BuyApi {

	static final long BASE_CODE = 10000001L;
	static final int CALC_COUNT = 50;
	private static final int PAGE = 10;

	private final AppServer server;
	private final Store store;
	/** Pay tokens by session (getPayToken.do); any token of the session is accepted. */
	private final Map<AppServer.Session, String> tokens = new ConcurrentHashMap<>();
	private static long lastBuyTime;
	private static int nextId = 1;

	BuyApi(AppServer server) {
		this.server = server;
		this.store = server.store;
		server.route("yg_goods_info.do", this::announced);
		server.route("yg_goods_info.do?operation=goods", this::goodsInfo);
		server.route("check_user_maxBuy.do", this::maxBuy);
		server.route("check_cart.do", this::checkCart);
		server.route("getPayToken.do", this::payToken);
		server.route("pay_user_detail.do", this::payDetail);
		server.route("guess_like.do", this::guessLike);
		server.route("pay.do", this::pay);
		server.route("yg_goods_calc_info.do", this::calcInfo);
		seedSold();
	}

	// ---- state

	/** The seed's sold 人次 of each stage on sale belong to the first seeded user. */
	private void seedSold() {
		if (store.users.isEmpty()) return;
		synchronized (store) {
			for (Goods g : store.goods) {
				if (g.sold > 0) {
					int n = g.sold;
					g.sold = 0;
					buy(store, store.users.get(0), g, n, "本机 IP:127.0.0.1");
				}
			}
		}
	}

	static Goods goods(Store store, String id) {
		for (Goods g : store.goods) if (g.id.equals(id)) return g;
		return null;
	}

	static Stage stage(Store store, String goodsId, String stage) {
		for (Stage s : store.stages) if (s.goodsId.equals(goodsId) && s.stage.equals(stage)) return s;
		return null;
	}

	static List<Purchase> buys(Store store, String goodsId, String stage) {
		List<Purchase> l = new ArrayList<>();
		for (Purchase p : store.purchases) {
			if (p.refundTime == 0 && p.goodsId.equals(goodsId) && p.stage.equals(stage)) l.add(p);
		}
		return l;
	}

	/** 人次 a user holds in a stage. */
	static int userCount(Store store, String userId, String goodsId, String stage) {
		int n = 0;
		for (Purchase p : buys(store, goodsId, stage)) if (p.userId.equals(userId)) n += p.count;
		return n;
	}

	/** Buys n 人次 of g's stage on sale (n ≤ remain): random free codes, a unique buy time; a full stage sells out. */
	public static Purchase buy(Store store, User u, Goods g, int n, String ip) {
		List<String> free = new ArrayList<>();
		List<String> taken = new ArrayList<>();
		for (Purchase p : buys(store, g.id, g.stageId)) taken.addAll(p.codes);
		for (long c = BASE_CODE; c < BASE_CODE + g.total; c++) {
			if (!taken.contains(String.valueOf(c))) free.add(String.valueOf(c));
		}
		Collections.shuffle(free, AppServer.RANDOM);
		List<String> codes = new ArrayList<>(free.subList(0, n));
		Collections.sort(codes);
		Purchase p = new Purchase();
		p.id = String.valueOf(nextId++);
		p.userId = u.id;
		p.goodsId = g.id;
		p.stage = g.stageId;
		p.ip = ip == null ? "" : ip;
		p.count = n;
		p.codes.addAll(codes);
		p.time = lastBuyTime = Math.max(System.currentTimeMillis(), lastBuyTime + 1);
		store.purchases.add(p);
		g.sold += n;
		if (g.sold >= g.total) soldOut(store, g, p.time);
		return p;
	}

	/** The stage becomes a Stage row drawn later; the next stage opens and takes the pending multi-stage orders. */
	private static void soldOut(Store store, Goods g, long fillTime) {
		Stage s = new Stage();
		s.goodsId = g.id;
		s.stage = g.stageId;
		s.total = g.total;
		s.announceTime = fillTime + store.announceDelay;
		store.stages.add(s);
		g.stageId = String.valueOf(Integer.parseInt(g.stageId) + 1);
		g.sold = 0;
		g.saleTime = fillTime;
		for (MultiOrder o : store.multiOrders) {
			if (o.goodsId.equals(g.id) && o.taken.size() < o.stages && g.sold + o.perStage <= g.total) {
				User u = store.userById(o.userId);
				o.taken.add(buy(store, u, g, o.perStage, ""));
			}
		}
	}

	/** The site's last 50 buys up to the stage's last buy, newest first: the numbers the draw adds up. */
	static List<Purchase> calcRecords(Store store, Stage s) {
		long fill = 0;
		for (Purchase p : buys(store, s.goodsId, s.stage)) fill = Math.max(fill, p.time);
		List<Purchase> l = new ArrayList<>();
		for (Purchase p : store.purchases) if (p.refundTime == 0 && p.time <= fill) l.add(p);
		l.sort(Comparator.comparingLong((Purchase p) -> p.time).reversed());
		return l.size() > CALC_COUNT ? new ArrayList<>(l.subList(0, CALC_COUNT)) : l;
	}

	static long timeValue(long ms) {
		return Long.parseLong(new SimpleDateFormat("HHmmssSSS").format(new Date(ms)));
	}

	static long sum(List<Purchase> records) {
		long a = 0;
		for (Purchase p : records) a += timeValue(p.time);
		return a;
	}

	/** Draws every full stage whose announce time has come (called before each request is handled). */
	static void drawDue(Store store) {
		long now = System.currentTimeMillis();
		synchronized (store) {
			for (Stage s : store.stages) {
				if (s.winnerId != null || s.announceTime > now) continue;
				String lucky = String.valueOf(sum(calcRecords(store, s)) % s.total + BASE_CODE);
				for (Purchase p : buys(store, s.goodsId, s.stage)) {
					if (p.codes.contains(lucky)) {
						s.luckyCode = lucky;
						s.winnerId = p.userId;
					}
				}
			}
		}
	}

	private static int toInt(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	// ---- replies

	/** A stage of g as YgGoodsBean reads it; stage null = the stage on sale; viewer's own codes when signed in. */
	public Map<String, Object> bean(Goods g, Stage s, User viewer) {
		String stage = s != null ? s.stage : g.stageId;
		int total = s != null ? s.total : g.total;
		int have = s != null ? s.total : g.sold;
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("goods_id", g.id);
		m.put("goods_stage", stage);
		m.put("goods_title", g.title);
		m.put("goods_subTitle", "");
		m.put("subTitle_color", "#dd2726");
		List<String> images = new ArrayList<>();
		for (String i : g.images) images.add(server.baseUrl() + i);
		m.put("goods_image", images);
		m.put("goods_detail_page", "<p>" + g.title + "</p>");
		m.put("goods_class_id", g.classId);
		m.put("goods_can_show", 1);
		m.put("goods_limit", g.limit);
		m.put("goods_price_area", g.priceArea);
		m.put("goods_money", (double) total * Math.max(g.priceArea, 1));
		m.put("goods_total", total);
		m.put("goods_have", have);
		m.put("goods_remain", total - have);
		m.put("goods_period_max", g.periodMax);
		m.put("goods_can_preSell", g.preSell);
		m.put("system_time", System.currentTimeMillis());
		m.put("goods_announce_time", s != null ? s.announceTime : 0L);
		if (s != null && s.winnerId != null) {
			User w = store.userById(s.winnerId);
			String ip = "";
			for (Purchase p : buys(store, g.id, stage)) if (p.codes.contains(s.luckyCode)) ip = p.ip;
			m.put("goods_announce_num", s.luckyCode);
			m.put("goods_announce_user_id", w.id);
			m.put("goods_announce_user_nickname", w.nickName);
			m.put("goods_announce_user_icon", server.userIcon(w));
			m.put("goods_announce_user_ip", ip);
			m.put("goods_announce_user_buy", userCount(store, w.id, g.id, stage));
		}
		if (viewer != null) {
			List<String> codes = new ArrayList<>();
			for (Purchase p : buys(store, g.id, stage)) if (p.userId.equals(viewer.id)) codes.addAll(p.codes);
			m.put("goods_buy_cnt", codes.size());
			m.put("goods_buy_codelist", String.join(",", codes));
		}
		m.put("APP_canShowNext", stage.equals(g.stageId) ? 1 : 0);
		m.put("goods_online_period", g.stageId);
		return m;
	}

	private Map<String, Object> goodsReply(List<Object> beans) {
		Map<String, Object> out = AppServer.reply(1, "");
		out.put("yg_goods_array", beans);
		return out;
	}

	/** One stage of one goods (stage_id "" = the stage on sale). */
	private Map<String, Object> goodsInfo(Request req) {
		Goods g = goods(store, req.param("goods_id"));
		if (g == null) return AppServer.reply(0, "商品不存在");
		String sid = req.param("stage_id").trim();
		Stage s = null;
		if (!sid.isEmpty() && !sid.equals(g.stageId) && (s = stage(store, g.id, sid)) == null) {
			return AppServer.reply(0, "该期不存在");
		}
		List<Object> beans = new ArrayList<>();
		beans.add(bean(g, s, AccountApi.current(req)));
		return goodsReply(beans);
	}

	/**
	 * Sold-out stages (no operation): curStatus 3 = those counting down (announce time first) then the drawn ones
	 * (latest first), page by page; 4 = drawn ones only, offset by the z_index counting-down items already shown.
	 */
	private Map<String, Object> announced(Request req) {
		int page = Math.max(1, toInt(req.param("page"), 1));
		boolean drawnOnly = "4".equals(req.param("curStatus").trim());
		List<Stage> pending = new ArrayList<>(), drawn = new ArrayList<>();
		for (Stage s : store.stages) (s.winnerId == null ? pending : drawn).add(s);
		pending.sort(Comparator.comparingLong((Stage s) -> s.announceTime));
		drawn.sort(Comparator.comparingLong((Stage s) -> s.announceTime).reversed());
		List<Stage> all = new ArrayList<>(drawnOnly ? new ArrayList<>() : pending);
		all.addAll(drawn);
		int from = (page - 1) * PAGE - (drawnOnly ? toInt(req.param("z_index"), 0) : 0);
		from = Math.max(0, from);
		if (from >= all.size()) return AppServer.reply(0, "暂无数据");
		User viewer = AccountApi.current(req);
		List<Object> beans = new ArrayList<>();
		for (Stage s : all.subList(from, Math.min(all.size(), from + PAGE))) beans.add(bean(goods(store, s.goodsId), s, viewer));
		return goodsReply(beans);
	}

	/** canBuy 1 while the user holds fewer than goods_limit 人次 of the stage. */
	private Map<String, Object> maxBuy(Request req) {
		Goods g = goods(store, req.param("gid"));
		User u = store.userById(req.param("uid"));
		if (g == null || u == null) return AppServer.reply(0, "参数错误");
		String period = req.param("period").trim();
		int have = userCount(store, u.id, g.id, period.isEmpty() ? g.stageId : period);
		Map<String, Object> out = AppServer.reply(1, "");
		out.put("canBuy", g.limit <= 0 || have < g.limit ? 1 : 0);
		return out;
	}

	/** The cart's goods as they stand now: the stage on sale, its remain, limits. */
	private Map<String, Object> checkCart(Request req) {
		List<Object> result = new ArrayList<>();
		for (String id : req.param("goods_id_list").split(",")) {
			Goods g = goods(store, id.trim());
			if (g == null) continue;
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("goodsID", g.id);
			m.put("goodsTitle", g.title);
			m.put("goodsAllValue", (double) g.total * Math.max(g.priceArea, 1));
			m.put("goodsBid", Integer.parseInt(g.id));
			m.put("goodsCanPreSell", g.preSell);
			m.put("goodsCurrentPeriod", g.stageId);
			m.put("goodsImagesName", g.images.isEmpty() ? "" : server.baseUrl() + g.images.get(0));
			m.put("goodsLimit", g.limit);
			m.put("goodsMaxPeriod", String.valueOf(g.periodMax));
			m.put("goodsPriceArea", g.priceArea);
			m.put("goodsRemain", g.total - g.sold);
			m.put("goodsTotal", g.total);
			m.put("goods_isStop", 1);
			m.put("goods_canbuy", 1);
			result.add(m);
		}
		Map<String, Object> out = AppServer.reply(1, "");
		out.put("result", result);
		return out;
	}

	private Map<String, Object> payToken(Request req) {
		if (AccountApi.current(req) == null) return AppServer.reply(0, "请先登录");
		String token = tokens.computeIfAbsent(req.session, k -> Long.toHexString(AppServer.RANDOM.nextLong()));
		Map<String, Object> out = AppServer.reply(1, "");
		out.put("token", token);
		return out;
	}

	/** Red packets {limit_money (least total, default 0), amount}: unused, unexpired ones can pay. */
	private static double giftLimit(Map<String, Object> g) {
		Object l = g.get("limit_money");
		return l == null ? 0 : Double.parseDouble(l.toString());
	}

	private static double giftMoney(Map<String, Object> g) {
		return Double.parseDouble(String.valueOf(g.get("amount")));
	}

	private static String num(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
	}

	private Map<String, Object> payDetail(Request req) {
		User u = AccountApi.current(req);
		if (u == null) return AppServer.reply(0, "请先登录");
		List<Object> gifts = new ArrayList<>();
		long now = System.currentTimeMillis();
		for (Map<String, Object> g : u.gifts) {
			if (!ExtApi.giftReady(g, now)) continue;
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("id", String.valueOf(g.get("id")));
			m.put("rname", String.valueOf(g.get("title")));
			m.put("limit_money", num(giftLimit(g)));
			m.put("red_money", num(giftMoney(g)));
			gifts.add(m);
		}
		Map<String, Object> out = AppServer.reply(1, "");
		out.put("balance", u.balance);
		out.put("virtual_card_id", "");
		out.put("gift", gifts);
		return out;
	}

	/** Goods on sale, the fullest first (at most 4). */
	private Map<String, Object> guessLike(Request req) {
		List<Goods> l = new ArrayList<>(store.goods);
		l.sort(Comparator.comparingDouble((Goods g) -> (double) g.sold / g.total).reversed());
		List<Object> array = new ArrayList<>();
		for (Goods g : l.subList(0, Math.min(4, l.size()))) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("goods_id", g.id);
			m.put("goods_stage", g.stageId);
			m.put("goods_title", g.title);
			m.put("goods_image", g.images.isEmpty() ? "" : server.baseUrl() + g.images.get(0));
			m.put("goods_have", g.sold);
			m.put("goods_total", g.total);
			m.put("goods_remain", g.total - g.sold);
			m.put("goods_limit", g.limit);
			m.put("goods_price_area", g.priceArea);
			m.put("goods_class_id", g.classId);
			array.add(m);
		}
		Map<String, Object> out = AppServer.reply(1, "");
		out.put("goods_array", array);
		return out;
	}

	/**
	 * Pays the cart [{gid, buyPeriod, buyTimes}] from the balance (isUseMoney 1) and/or the red packet rid: checks
	 * the total, each line's remain, limit and stage count, then buys each line's 人次 in the stage on sale (and keeps
	 * a multi-stage order for the next buyPeriod-1 stages).
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> pay(Request req) {
		User u = AccountApi.current(req);
		if (u == null) return AppServer.reply(0, "请先登录");
		String token = tokens.get(req.session);
		if (token == null || !token.equals(req.param("APKmemberPayToken"))) return AppServer.reply(0, "令牌无效");
		List<Object> cart;
		try {
			cart = (List<Object>) Json.read(req.param("cart"));
		} catch (RuntimeException e) {
			return AppServer.reply(0, "购物车数据错误");
		}
		synchronized (store) {
			double t = 0;
			Map<Goods, Integer> now = new LinkedHashMap<>();
			boolean multi = false;
			for (Object o : cart) {
				Map<String, Object> line = (Map<String, Object>) o;
				Goods g = goods(store, String.valueOf(line.get("gid")));
				int periods = ((Number) line.get("buyPeriod")).intValue();
				int times = ((Number) line.get("buyTimes")).intValue();
				if (g == null) return AppServer.reply(0, "商品不存在");
				if (times <= 0 || periods <= 0) return AppServer.reply(0, "购买数量错误");
				if (periods > Math.min(g.periodMax, 10) || periods > 1 && g.preSell != 1) return AppServer.reply(0, "此商品不可多期购买");
				multi |= periods > 1;
				now.merge(g, times, Integer::sum);
				t += (double) times * periods * Math.max(g.priceArea, 1);
			}
			for (Map.Entry<Goods, Integer> e : now.entrySet()) {
				Goods g = e.getKey();
				if (e.getValue() > g.total - g.sold) return AppServer.reply(0, "商品剩余人次不足");
				if (g.limit > 0 && userCount(store, u.id, g.id, g.stageId) + e.getValue() > g.limit) return AppServer.reply(0, "超过限购");
			}
			double total;
			try {
				total = Double.parseDouble(req.param("total"));
			} catch (NumberFormatException e) {
				total = -1;
			}
			if (cart.isEmpty() || Math.abs(total - t) > 0.001) return AppServer.reply(0, "支付金额不符");
			Map<String, Object> gift = null;
			double v = 0;
			String rid = req.param("rid").trim();
			if (!rid.isEmpty() && !"null".equals(rid)) {
				for (Map<String, Object> g : u.gifts) if (rid.equals(String.valueOf(g.get("id")))) gift = g;
				if (gift == null || !ExtApi.giftReady(gift, System.currentTimeMillis()) || t < giftLimit(gift) || multi) {
					return AppServer.reply(0, "红包不可用");
				}
				v = Math.min(giftMoney(gift), t);
			}
			double fromBalance = t - v;
			if ("1".equals(req.param("isUseMoney").trim()) ? u.balance < fromBalance : fromBalance > 0) {
				return AppServer.reply(0, "余额不足");
			}
			u.balance -= fromBalance;
			if (gift != null) gift.put("usageState", "Y");
			String ip = req.param("ip");
			for (Object o : cart) {
				Map<String, Object> line = (Map<String, Object>) o;
				Goods g = goods(store, String.valueOf(line.get("gid")));
				int periods = ((Number) line.get("buyPeriod")).intValue();
				int times = ((Number) line.get("buyTimes")).intValue();
				MultiOrder order = null;
				if (periods > 1) {
					order = new MultiOrder();
					order.id = String.valueOf(nextId++);
					order.userId = u.id;
					order.goodsId = g.id;
					order.firstStage = g.stageId;
					order.perStage = times;
					order.stages = periods;
					order.time = System.currentTimeMillis();
				}
				Purchase p = buy(store, u, g, times, ip);
				p.amount = times * Math.max(g.priceArea, 1) * fromBalance / t; // what refund.do gives back
				if (order != null) {
					order.taken.add(p);
					store.multiOrders.add(order);
				}
			}
			store.onPaid(u, fromBalance, "P" + System.currentTimeMillis());
		}
		return AppServer.reply(1, "支付成功");
	}

	/** The draw's numbers: the records summed, their sum, the stage's total and, once drawn, the lucky code. */
	private Map<String, Object> calcInfo(Request req) {
		Stage s = stage(store, req.param("goods_id"), req.param("stage_id").trim());
		if (s == null) return AppServer.reply(0, "本期尚未满员");
		List<Purchase> records = calcRecords(store, s);
		List<Object> rows = new ArrayList<>();
		for (Purchase p : records) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("time", p.time);
			m.put("nickname", store.userById(p.userId).nickName);
			m.put("buy", p.count);
			rows.add(m);
		}
		Map<String, Object> out = AppServer.reply(1, "");
		out.put("goods_total", s.total);
		out.put("sum_value", sum(records));
		out.put("announce_num", s.luckyCode == null ? "" : s.luckyCode);
		out.put("calc_records", rows);
		return out;
	}
}
