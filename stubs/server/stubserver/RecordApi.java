package stubserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.AppServer.Request;
import stubserver.Store.Goods;
import stubserver.Store.MultiOrder;
import stubserver.Store.Purchase;
import stubserver.Store.Share;
import stubserver.Store.Stage;
import stubserver.Store.User;

/**
 * Records: buy records and a goods' buyer log, multi-stage orders, past draws, wins and prizes, shared orders
 * (yg_record_info.do, person_records_buy.do), refund.do, confirmAddress.do, ygb_goods_receipt.do, and
 * user_info.do share_order / share_comment. Pages hold 10 rows.
 */
public final class RecordApi {

	private static final int PAGE = 10;
	private static final AtomicInteger nextShareId = new AtomicInteger(1);

	private final AppServer server;
	private final Store store;

	RecordApi(AppServer server) {
		this.server = server;
		this.store = server.store;
		server.route("yg_record_info.do", this::recordInfo);
		server.route("person_records_buy.do", this::personBuys);
		server.route("refund.do", this::refund);
		server.route("confirmAddress.do", this::confirmAddress);
		server.route("ygb_goods_receipt.do", this::receipt);
		server.route("user_info.do?operation=share_order", this::shareOrder);
		server.route("user_info.do?operation=share_comment", this::shareComment);
	}

	/** The operator ships a prize whose address is confirmed (status 1 -> 2). */
	public static boolean ship(Store store, String goodsId, String stage, String company, String expressNo) {
		Stage s = BuyApi.stage(store, goodsId, stage);
		if (s == null || s.postStatus != 1) return false;
		s.company = company;
		s.expressNo = expressNo;
		s.postStatus = 2;
		return true;
	}

	private static String opt(Request req, String name) {
		String v = req.param(name).trim();
		return "null".equals(v) ? "" : v;
	}

	static int page(Request req) {
		try {
			return Math.max(1, Integer.parseInt(req.param("page").trim()));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	/** Page `page` of rows (10 a page); past the end an empty list. */
	static <T> List<T> slice(List<T> rows, int page) {
		int from = Math.min(rows.size(), (page - 1) * PAGE);
		return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE)));
	}

	private Map<String, Object> recordInfo(Request req) {
		String status = opt(req, "status"), sub = opt(req, "sub_status");
		String uid = opt(req, "user_id"), gid = opt(req, "goods_id"), sid = opt(req, "stage_id");
		int page = page(req);
		Map<String, Object> out = AppServer.reply(1, "");
		// Lists go under status + "_" + sub_status, and also under status when sub_status is empty.
		String key = status + "_" + sub;
		if (sub.isEmpty()) key = status;
		switch (status) {
		case "yg_buy_single_record":
			if (uid.isEmpty()) {
				out.put(key, slice(buyLog(gid, sid), page));
			} else {
				for (String kind : new String[] { "process", "announce", "over", "refund" }) {
					out.put(status + "_" + kind, slice(userBuys(uid, kind), page));
				}
			}
			return out;
		case "yg_buy_multi_record":
			out.put(key, slice(multiRows(uid), page));
			return out;
		case "yg_old_announce_record": {
			Goods g = BuyApi.goods(store, gid);
			if (g == null) return AppServer.reply(0, "商品不存在");
			out.put("online_period", Integer.parseInt(g.stageId));
			out.put(key, slice(pastDraws(g), page));
			return out;
		}
		case "yg_share_order_record":
			out.put(status, slice(shareRows(uid, gid), page));
			return out;
		case "yg_win_record":
			out.put(status + "_" + sub, slice(winRows(uid, "isAll".equals(sub)), page));
			out.put(key, out.get(status + "_" + sub));
			return out;
		case "yg_win_card_record": // cards are never prizes here
			out.put(status + "_" + sub, new ArrayList<>());
			return out;
		default:
			return AppServer.reply(0, "不支持的记录类型");
		}
	}

	// ---- state of purchases and stages

	/** "process" (stage selling), "announce" (sold out, not drawn), "over" (drawn) or "refund". */
	private String kind(Purchase p) {
		if (p.refundTime > 0) return "refund";
		Stage s = BuyApi.stage(store, p.goodsId, p.stage);
		return s == null ? "process" : s.winnerId == null ? "announce" : "over";
	}

	/** 人次 sold in a stage: the goods' count for the stage on sale, the whole total once sold out. */
	private int sold(Goods g, String stage) {
		Stage s = BuyApi.stage(store, g.id, stage);
		return s != null ? s.total : g.sold;
	}

	private int totalOf(Goods g, String stage) {
		Stage s = BuyApi.stage(store, g.id, stage);
		return s != null ? s.total : g.total;
	}

	private String ipOf(String userId, String goodsId, String stage) {
		for (Purchase p : store.purchases) {
			if (p.userId.equals(userId) && p.goodsId.equals(goodsId) && p.stage.equals(stage)) return p.ip;
		}
		return "";
	}

	private List<String> images(Goods g) {
		List<String> urls = new ArrayList<>();
		for (String i : g.images) urls.add(server.baseUrl() + i);
		return urls;
	}

	private String nick(String userId) {
		User u = store.userById(userId);
		return u == null ? "" : u.nickName;
	}

	private List<Purchase> newestFirst(List<Purchase> list) {
		list.sort(Comparator.comparingLong((Purchase p) -> p.time).reversed());
		return list;
	}

	// ---- rows

	private List<Object> userBuys(String uid, String kind) {
		List<Purchase> mine = new ArrayList<>();
		for (Purchase p : store.purchases) if (p.userId.equals(uid) && kind(p).equals(kind)) mine.add(p);
		List<Object> rows = new ArrayList<>();
		for (Purchase p : newestFirst(mine)) {
			Goods g = BuyApi.goods(store, p.goodsId);
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("id", p.id);
			m.put("goods_id", p.goodsId);
			m.put("goods_stage", p.stage);
			m.put("goods_title", g.title);
			m.put("goods_image", images(g));
			m.put("user_id", p.userId);
			m.put("user_buy", String.valueOf(p.count));
			int total = totalOf(g, p.stage), have = sold(g, p.stage);
			m.put("goods_total", total);
			m.put("goods_have", have);
			m.put("goods_remain", total - have);
			m.put("is_refund", "process".equals(kind) ? 1 : 0);
			m.put("checkStatus", "");
			m.put("buyTime", p.time);
			Stage s = BuyApi.stage(store, p.goodsId, p.stage);
			if (s != null && s.winnerId != null) {
				m.put("goods_announce_user_id", s.winnerId);
				m.put("goods_announce_user_name", nick(s.winnerId));
				m.put("goods_announce_user_buy", BuyApi.userCount(store, s.winnerId, p.goodsId, p.stage));
				m.put("goods_announce_num", s.luckyCode);
				m.put("goods_announce_time", s.announceTime);
			}
			rows.add(m);
		}
		return rows;
	}

	/** A goods stage's buyers, newest first (the stage on sale when stage_id is empty). */
	private List<Object> buyLog(String gid, String sid) {
		Goods g = BuyApi.goods(store, gid);
		String stage = sid.isEmpty() && g != null ? g.stageId : sid;
		List<Purchase> buys = BuyApi.buys(store, gid, stage);
		List<Object> rows = new ArrayList<>();
		for (Purchase p : newestFirst(buys)) {
			User u = store.userById(p.userId);
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("user_id", p.userId);
			m.put("user_icon", server.userIcon(u));
			m.put("user_name", nick(p.userId));
			m.put("user_area", p.ip);
			m.put("user_buy", String.valueOf(p.count));
			m.put("user_time", p.time);
			m.put("goods_announce_user_degree", "1");
			m.put("goods_announce_user_mobile", "");
			rows.add(m);
		}
		return rows;
	}

	private List<Object> multiRows(String uid) {
		List<Object> rows = new ArrayList<>();
		List<MultiOrder> mine = new ArrayList<>();
		for (MultiOrder o : store.multiOrders) if (o.userId.equals(uid)) mine.add(o);
		mine.sort(Comparator.comparingLong((MultiOrder o) -> o.time).reversed());
		for (MultiOrder o : mine) {
			Goods g = BuyApi.goods(store, o.goodsId);
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("goods_id", o.goodsId);
			m.put("goods_stage", o.firstStage);
			m.put("goods_title", g.title);
			m.put("goods_image", images(g));
			m.put("goods_total", g.total);
			m.put("user_buy", String.valueOf(o.perStage * o.stages));
			m.put("goods_period_yet", String.valueOf(o.taken.size()));
			m.put("user_stage_multi", String.valueOf(o.stages));
			m.put("goods_back_period", String.valueOf(o.backStages));
			m.put("user_time", o.time);
			List<Object> each = new ArrayList<>();
			for (int i = 0; i < o.stages; i++) {
				Map<String, Object> e = new LinkedHashMap<>();
				Purchase p = i < o.taken.size() ? o.taken.get(i) : null;
				e.put("goods_stage", p != null ? p.stage : String.valueOf(Integer.parseInt(o.firstStage) + i));
				e.put("user_buy", String.valueOf(o.perStage));
				e.put("user_time", p != null ? String.valueOf(p.time) : "");
				each.add(e);
			}
			m.put("user_buy_multi", each);
			rows.add(m);
		}
		return rows;
	}

	/** The goods' drawn stages, latest stage first. */
	private List<Object> pastDraws(Goods g) {
		List<Stage> drawn = new ArrayList<>();
		for (Stage s : store.stages) if (s.goodsId.equals(g.id) && s.winnerId != null) drawn.add(s);
		drawn.sort(Comparator.comparingInt((Stage s) -> Integer.parseInt(s.stage)).reversed());
		List<Object> rows = new ArrayList<>();
		for (Stage s : drawn) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("goods_id", g.id);
			m.put("goods_stage", s.stage);
			m.put("goods_title", g.title);
			m.put("goods_announce_num", s.luckyCode);
			m.put("goods_announce_time", s.announceTime);
			m.put("goods_announce_user_id", s.winnerId);
			m.put("goods_announce_user_name", nick(s.winnerId));
			m.put("goods_announce_user_IP", ipOf(s.winnerId, g.id, s.stage));
			m.put("user_icon", server.userIcon(store.userById(s.winnerId)));
			m.put("user_buy", String.valueOf(BuyApi.userCount(store, s.winnerId, g.id, s.stage)));
			rows.add(m);
		}
		return rows;
	}

	/** Shares of one user, else of one goods, else all; newest first. */
	private List<Object> shareRows(String uid, String gid) {
		List<Share> list = new ArrayList<>();
		for (Share s : store.shares) {
			if (!uid.isEmpty() ? s.userId.equals(uid) : gid.isEmpty() || s.goodsId.equals(gid)) list.add(s);
		}
		list.sort(Comparator.comparingLong((Share s) -> s.time).reversed());
		List<Object> rows = new ArrayList<>();
		for (Share s : list) rows.add(shareRow(s));
		return rows;
	}

	private Map<String, Object> shareRow(Share s) {
		Goods g = BuyApi.goods(store, s.goodsId);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", s.id);
		m.put("user_id", s.userId);
		m.put("user_name", nick(s.userId));
		m.put("user_icon", server.userIcon(store.userById(s.userId)));
		m.put("goods_id", s.goodsId);
		m.put("goods_show_id", s.stage);
		m.put("goods_title", g.title);
		m.put("share_title", s.title);
		m.put("share_content", s.content);
		m.put("share_image", new ArrayList<>(s.images));
		m.put("share_time", s.time);
		m.put("share_discuss_array", new ArrayList<>(s.comments));
		m.put("goods_announce_user_degree", "1");
		m.put("goods_announce_user_mobile", "");
		return m;
	}

	/** The user's wins, latest first; isAll rows carry the prize's delivery state. */
	private List<Object> winRows(String uid, boolean prize) {
		List<Stage> won = new ArrayList<>();
		for (Stage s : store.stages) if (uid.equals(s.winnerId)) won.add(s);
		won.sort(Comparator.comparingLong((Stage s) -> s.announceTime).reversed());
		List<Object> rows = new ArrayList<>();
		for (Stage s : won) {
			Goods g = BuyApi.goods(store, s.goodsId);
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("goods_id", prize ? (Object) Integer.parseInt(g.id) : g.id);
			m.put("goods_stage", prize ? (Object) Integer.parseInt(s.stage) : s.stage);
			m.put("goods_title", g.title);
			m.put("goods_image", images(g));
			m.put("goods_total", s.total);
			m.put("goods_announce_num", s.luckyCode);
			m.put("goods_announce_time", s.announceTime);
			int buy = BuyApi.userCount(store, uid, s.goodsId, s.stage);
			m.put("user_buy", prize ? (Object) buy : String.valueOf(buy));
			if (prize) {
				m.put("user_id", Integer.parseInt(uid));
				m.put("goods_type", "1");
				m.put("goods_post_status", s.postStatus);
				m.put("company", s.company);
				m.put("express_no", s.expressNo);
				m.put("goods_can_show", s.postStatus == 4 ? "true" : "false");
				m.put("goods_has_show", s.shown ? "true" : "false");
				m.put("address", s.postStatus == 0 && s.address.isEmpty() ? defaultAddress(store.userById(uid)) : s.address);
			}
			rows.add(m);
		}
		return rows;
	}

	/** The user's default address (else the first) as the prize address JSON, "" when there is none. */
	private static String defaultAddress(User u) {
		if (u == null || u.addresses.isEmpty()) return "";
		Map<String, Object> a = u.addresses.get(0);
		for (Map<String, Object> x : u.addresses) if (String.valueOf(x.get("id")).equals(u.defaultAddressId)) a = x;
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("province", a.get("province"));
		m.put("city", a.get("city"));
		m.put("area", a.get("area"));
		m.put("street", a.get("detail"));
		m.put("postcode", "");
		m.put("consignee", a.get("name"));
		m.put("mobile", a.get("phone"));
		m.put("zfbAccount", a.get("alipay") == null ? "" : a.get("alipay"));
		m.put("agreeRecharge", "0");
		return Json.write(m);
	}

	/** One user's buys (another user's page), newest first. */
	private Map<String, Object> personBuys(Request req) {
		String uid = opt(req, "user_id");
		List<Purchase> mine = new ArrayList<>();
		for (Purchase p : store.purchases) if (p.userId.equals(uid)) mine.add(p);
		List<Object> rows = new ArrayList<>();
		for (Purchase p : slice(newestFirst(mine), page(req))) {
			Goods g = BuyApi.goods(store, p.goodsId);
			String kind = kind(p);
			Stage s = BuyApi.stage(store, p.goodsId, p.stage);
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("gid", p.goodsId);
			m.put("period", p.stage);
			m.put("title", g.title);
			m.put("image", images(g).get(0));
			m.put("status", kind.equals("refund") ? "已退购" : kind.equals("over") ? "已揭晓" : kind.equals("announce") ? "揭晓中" : "进行中");
			m.put("status_code", kind.equals("refund") ? 4 : kind.equals("over") ? 3 : 1);
			m.put("totalTimes", totalOf(g, p.stage));
			m.put("buyTimes", sold(g, p.stage));
			m.put("userYgCount", String.valueOf(p.count));
			if (kind.equals("over")) {
				m.put("winYgCount", String.valueOf(BuyApi.userCount(store, s.winnerId, p.goodsId, p.stage)));
				m.put("userNickName", nick(s.winnerId));
				m.put("userWinCode", s.luckyCode);
				m.put("announceTime", s.announceTime);
			}
			m.put("buy_time", p.time);
			m.put("gprice", String.valueOf(g.price));
			m.put("checkStatus", 0);
			m.put("is_refund", kind.equals("process") ? 1 : 0);
			rows.add(m);
		}
		Map<String, Object> out = AppServer.reply(1, "");
		out.put("result", rows);
		return out;
	}

	// ---- changes

	/** The signed-in user when it is the one the call names by uid. */
	private User owner(Request req) {
		User u = AccountApi.current(req);
		return u != null && u.id.equals(opt(req, "uid")) ? u : null;
	}

	/** A buy of a stage still on sale goes back: its amount returns to the balance, its codes are freed. */
	private Map<String, Object> refund(Request req) {
		User u = owner(req);
		if (u == null) return AppServer.reply(0, "请先登录");
		synchronized (store) {
			Purchase p = null;
			for (Purchase x : store.purchases) if (x.id.equals(opt(req, "id")) && x.userId.equals(u.id)) p = x;
			if (p == null) return AppServer.reply(0, "没有这条夺宝记录");
			if (!kind(p).equals("process")) return AppServer.reply(0, "本期已满员，不能退购");
			Goods g = BuyApi.goods(store, p.goodsId);
			p.refundTime = System.currentTimeMillis();
			p.codes.clear();
			g.sold -= p.count;
			u.balance += p.amount;
		}
		return AppServer.reply(1, "退购成功");
	}

	private Stage prize(User u, Request req) {
		Stage s = BuyApi.stage(store, opt(req, "gid"), opt(req, "period"));
		return s != null && u.id.equals(s.winnerId) ? s : null;
	}

	private Map<String, Object> confirmAddress(Request req) {
		User u = owner(req);
		if (u == null) return AppServer.reply(0, "请先登录");
		Stage s = prize(u, req);
		String address = opt(req, "address");
		if (s == null || s.postStatus != 0) return AppServer.reply(0, "该奖品不能确认地址");
		if (address.isEmpty()) return AppServer.reply(0, "请填写收货地址");
		s.address = address;
		s.postStatus = 1;
		return AppServer.reply(1, "地址已确认");
	}

	private Map<String, Object> receipt(Request req) {
		User u = owner(req);
		if (u == null) return AppServer.reply(0, "请先登录");
		Stage s = prize(u, req);
		if (s == null || s.postStatus != 2) return AppServer.reply(0, "奖品尚未发货");
		s.postStatus = 4;
		return AppServer.reply(1, "已确认收货");
	}

	/** A received prize, not yet shared, is shared once with its pictures (Base64, comma separated). */
	private Map<String, Object> shareOrder(Request req) {
		User u = owner(req);
		if (u == null) return AppServer.reply(0, "请先登录");
		Stage s = BuyApi.stage(store, opt(req, "share_goods_id"), opt(req, "share_goods_stage"));
		if (s == null || !u.id.equals(s.winnerId) || s.postStatus != 4) return AppServer.reply(0, "确认收货后才能晒单");
		String title = opt(req, "share_title"), content = opt(req, "share_content");
		if (title.isEmpty() || content.isEmpty()) return AppServer.reply(0, "晒单标题和内容不能为空");
		List<byte[]> pictures = new ArrayList<>();
		try {
			for (String b64 : opt(req, "share_image_list").split(",")) {
				if (!b64.isEmpty()) pictures.add(Base64.getDecoder().decode(b64));
			}
		} catch (IllegalArgumentException e) {
			return AppServer.reply(0, "图片格式错误");
		}
		if (pictures.isEmpty()) return AppServer.reply(0, "请上传晒单图片");
		synchronized (s) {
			if (s.shown) return AppServer.reply(0, "该奖品已晒单");
			s.shown = true;
		}
		Share sh = new Share();
		sh.id = String.valueOf(nextShareId.getAndIncrement());
		sh.userId = u.id;
		sh.goodsId = s.goodsId;
		sh.stage = s.stage;
		sh.title = title;
		sh.content = content;
		sh.time = System.currentTimeMillis();
		for (int i = 0; i < pictures.size(); i++) {
			String path = "share/" + sh.id + "_" + i + ".jpg";
			store.files.put(path, pictures.get(i));
			sh.images.add(server.baseUrl() + path);
		}
		store.shares.add(sh);
		return AppServer.reply(1, "晒单成功");
	}

	private Map<String, Object> shareComment(Request req) {
		User u = owner(req);
		if (u == null) return AppServer.reply(0, "请先登录");
		Share sh = null;
		for (Share x : store.shares) if (x.id.equals(opt(req, "share_order_id"))) sh = x;
		if (sh == null) return AppServer.reply(0, "晒单不存在");
		String content = opt(req, "share_comment_content");
		if (content.isEmpty()) return AppServer.reply(0, "评论内容不能为空");
		Map<String, Object> c = new LinkedHashMap<>();
		c.put("user_id", u.id);
		c.put("user_name", u.nickName);
		c.put("user_icon", server.userIcon(u));
		c.put("discuss_content", content);
		c.put("discuss_time", String.valueOf(System.currentTimeMillis()));
		sh.comments.add(c);
		Map<String, Object> out = AppServer.reply(1, "评论成功");
		out.put("share_discuss_array", new ArrayList<>(sh.comments));
		return out;
	}
}
