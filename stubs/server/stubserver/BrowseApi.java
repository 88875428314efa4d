package stubserver;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.AppServer.Request;
import stubserver.Store.Goods;
import stubserver.Store.Purchase;

/**
 * Browsing: home menu (home_menu_list.do), categories (class_list.do), goods on sale by category, zone or
 * keywords (yg_goods_info.do operations class and keywords), "guess you like" (guess_like.do), member count
 * (get_member_count.do), the maintenance status page (eDuoJin/ServerStatus.json) and the caller's city/IP
 * script (cityjson, see AppServer).
 */
final class BrowseApi {

	private final AppServer server;

	BrowseApi(AppServer server) {
		this.server = server;
		server.route("home_menu_list.do", this::menuList);
		server.route("class_list.do", this::classList);
		server.route("yg_goods_info.do?operation=class", this::goodsOnSale);
		server.route("yg_goods_info.do?operation=keywords", this::goodsOnSale);
		server.route("guess_like.do", this::guessLike);
		server.route("get_member_count.do", this::memberCount);
		server.route("eDuoJin/ServerStatus.json", this::serverStatus);
	}

	/** One goods item with its current stage, in the fields YgGoodsBean reads (the announce fields are added by the caller). */
	static Map<String, Object> goodsItem(AppServer server, Goods g) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("goods_id", g.id);
		m.put("goods_stage", g.stageId);
		m.put("goods_title", g.title);
		List<Object> images = new ArrayList<>();
		for (String i : g.images) images.add(server.baseUrl() + i);
		m.put("goods_image", images);
		m.put("goods_total", g.total);
		m.put("goods_have", g.sold);
		m.put("goods_remain", g.total - g.sold);
		m.put("goods_limit", g.limit);
		m.put("goods_price_area", priceArea(g));
		m.put("goods_money", g.price * g.total);
		m.put("goods_class_id", g.classId);
		return m;
	}

	/** The zone a goods item's share price puts it in: 10 (十元), 100 (百元) or 0 (one unit). */
	static int priceArea(Goods g) {
		return g.price == 10 ? 10 : g.price == 100 ? 100 : 0;
	}

	private Map<String, Object> menuList(Request req) {
		List<Object> menu = new ArrayList<>();
		for (Map<String, Object> item : server.store.menu) {
			Map<String, Object> m = new LinkedHashMap<>(item);
			m.put("image", server.baseUrl() + item.get("image"));
			menu.add(m);
		}
		Map<String, Object> out = AppServer.reply(1, "");
		out.put("menu_list", menu);
		return out;
	}

	/** 全部商品, then one row per category. */
	private Map<String, Object> classList(Request req) {
		List<Object> rows = new ArrayList<>();
		rows.add(category("全部商品", "0"));
		for (Map<String, Object> c : server.store.categories) rows.add(category(String.valueOf(c.get("name")), String.valueOf(c.get("id"))));
		Map<String, Object> out = AppServer.reply(1, "");
		out.put("all_class_array", rows);
		return out;
	}

	private static Map<String, Object> category(String name, String classId) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("name", name);
		m.put("class_id", classId);
		m.put("brand_id", "0");
		m.put("price_area", "0");
		return m;
	}

	/**
	 * Goods whose current stage is on sale, filtered by class, zone (price_area -10 / -100: share price 10 / 100;
	 * -1: goods with a purchase limit) and, for operation keywords, titles containing any of the comma-separated
	 * words; sorted by orderby and cut into pages (RecordApi.slice).
	 */
	private Map<String, Object> goodsOnSale(Request req) {
		String classId = req.param("class_id"), area = req.param("price_area");
		List<String> words = new ArrayList<>();
		if (req.param("operation").equals("keywords")) {
			for (String w : req.param("keywords_list").split(",")) if (!w.trim().isEmpty()) words.add(w.trim());
		}
		List<Goods> found = new ArrayList<>();
		for (Goods g : server.store.goods) {
			if (g.sold >= g.total) continue;
			if (!unset(classId) && !classId.equals(g.classId)) continue;
			if (area.equals("-10") && priceArea(g) != 10 || area.equals("-100") && priceArea(g) != 100
					|| area.equals("-1") && g.limit <= 0) continue;
			if (req.param("operation").equals("keywords") && words.stream().noneMatch(g.title::contains)) continue;
			found.add(g);
		}
		found.sort(order(req.param("orderby")));
		List<Object> items = new ArrayList<>();
		for (Goods g : RecordApi.slice(found, RecordApi.page(req))) items.add(goodsItem(server, g));
		Map<String, Object> out = AppServer.reply(1, "");
		out.put("yg_goods_array", items);
		return out;
	}

	/** favorate: most shares bought; will_announce (default): fewest left; sale_time: newest stage; money_*: total value. */
	private static Comparator<Goods> order(String orderby) {
		switch (orderby) {
		case "favorate":
			return Comparator.comparingInt((Goods g) -> g.sold).reversed();
		case "sale_time":
			return Comparator.comparingLong((Goods g) -> g.saleTime).reversed();
		case "money_low_high":
			return Comparator.comparingDouble((Goods g) -> g.price * g.total);
		case "money_high_low":
			return Comparator.comparingDouble((Goods g) -> g.price * g.total).reversed();
		default:
			return Comparator.comparingInt((Goods g) -> g.total - g.sold);
		}
	}

	/** Goods on sale the user has not bought in, most bought first (at most 6). */
	private Map<String, Object> guessLike(Request req) {
		List<Goods> like = new ArrayList<>();
		for (Goods g : server.store.goods) {
			boolean bought = false;
			for (Purchase p : server.store.purchases) bought |= p.userId.equals(req.param("uid")) && p.goodsId.equals(g.id);
			if (g.sold < g.total && !bought) like.add(g);
		}
		like.sort(order("favorate"));
		List<Object> items = new ArrayList<>();
		for (Goods g : like.subList(0, Math.min(6, like.size()))) {
			Map<String, Object> m = goodsItem(server, g);
			m.put("goods_image", server.baseUrl() + g.images.get(0));
			items.add(m);
		}
		Map<String, Object> out = AppServer.reply(1, "");
		out.put("goods_array", items);
		return out;
	}

	private Map<String, Object> memberCount(Request req) {
		Map<String, Object> out = AppServer.reply(1, "");
		out.put("count", server.store.users.size());
		return out;
	}

	/** "url" is empty while the server is under maintenance, else the address to go on with. */
	private Map<String, Object> serverStatus(Request req) {
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("url", server.store.maintaining ? "" : server.baseUrl());
		return out;
	}

	/** The city/IP script the cart reads before paying: the caller's address (always this machine's loopback). */
	static String cityJson(InetSocketAddress caller) {
		String ip = caller.getAddress().getHostAddress();
		String city = caller.getAddress().isLoopbackAddress() ? "本机" : "未知地区";
		return "var returnCitySN = {\"cip\": \"" + ip + "\", \"cid\": \"00\", \"cname\": \"" + city + "\"};";
	}

	private static boolean unset(String v) {
		return v.isEmpty() || v.equals("0") || v.equals("null");
	}
}
