package stubserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The server stand-in's in-memory state, seeded from data.json. */
public final class Store {

	public static final class User {
		public String id, mobile, password, nickName, inviteCode, invitedBy;
		public double balance;
		public long score;
		public long registerTime;
		public final List<Map<String, Object>> addresses = new CopyOnWriteArrayList<>();
		public final List<Map<String, Object>> banks = new CopyOnWriteArrayList<>();
		/** Points ledger rows {time ms, type, score}, newest first; written by addScore. */
		public final List<Map<String, Object>> scoreIn = new CopyOnWriteArrayList<>(), scoreOut = new CopyOnWriteArrayList<>();
		/** Red packets {id, title, amount, balance, time_begin ms, time_end ms or 0, desc, usageState "Y" when used}. */
		public final List<Map<String, Object>> gifts = new CopyOnWriteArrayList<>();
		/** Commission withdrawals {add_time ms, change_type "2", sn, money, trade_type_str, check_status_str, bank_id}, newest first. */
		/** Commission earned {add_time ms, change_type "1", sn, money, nickname, ...}, newest first (see onPaid). */
		public final List<Map<String, Object>> commissions = new CopyOnWriteArrayList<>();
		public final List<Map<String, Object>> withdrawals = new CopyOnWriteArrayList<>();
		/** Account screens: uploaded avatar path (null = placeholder), default address id, daily sign-in, third-party ids by login type, feedback. */
		public volatile String icon, defaultAddressId = "";
		public int signInDays;
		public long lastSignInDay = -1;
		public final Map<String, String> openIds = new java.util.concurrent.ConcurrentHashMap<>();
		public final List<String> advices = new CopyOnWriteArrayList<>();

		/** The default address's id: the one chosen, else the first address's ("" when none). */
		public String defaultAddress() {
			return defaultAddressId.isEmpty() && !addresses.isEmpty() ? String.valueOf(addresses.get(0).get("id")) : defaultAddressId;
		}
	}

	/** One goods item and its current stage: shares of one unit each, sold until total. */
	public static final class Goods {
		public String id, classId, title, stageId;
		public double price;
		public int total, sold;
		public List<String> images = new ArrayList<>();
		/** Shares one user may buy per stage (0 = no limit); when the current stage went on sale (ms, "最新"). */
		public int limit;
		public long saleTime;
		/** Coins per 人次 (1/10/100); 1 = later stages may be bought ahead, at most periodMax stages at once. */
		public int priceArea = 1, preSell, periodMax = 10;
	}

	/** A recharge order (user_info.do recharge): pending ("0") until a paid notice, which no pay stand-in sends. */
	public static final class Recharge {
		public String orderNo, userId, tradeType, state = "0";
		public String amount;
		public long time;
	}

	/** One paid buy of a stage: its codes, amount paid, time ms, buyer's ip; refundTime > 0 once refunded (codes then freed). */
	public static final class Purchase {
		public String id, userId, goodsId, stage, ip = "";
		public int count;
		public double amount;
		public final List<String> codes = new CopyOnWriteArrayList<>();
		public long time, refundTime;
	}

	/**
	 * A stage that sold out: drawn once luckyCode and winnerId are set. The winner's prize: postStatus 0 address to
	 * confirm, 1 to ship, 2 shipped, 4 received; address (JSON text), company, expressNo; shown once shared.
	 */
	public static final class Stage {
		public String goodsId, stage;
		public int total;
		public volatile long announceTime;
		public volatile String luckyCode, winnerId;
		public volatile int postStatus;
		public volatile String address = "", company = "", expressNo = "";
		public volatile boolean shown;
	}

	/** A buy of perStage 人次 in each of `stages` stages from firstStage on; the stages taken are purchases. */
	public static final class MultiOrder {
		public String id, userId, goodsId, firstStage;
		public int perStage, stages, backStages;
		public long time;
		public final List<Purchase> taken = new CopyOnWriteArrayList<>();
	}

	/** A shared order of a won stage; comments {user_id, user_name, user_icon, discuss_content, discuss_time}. */
	public static final class Share {
		public String id, userId, goodsId, stage, title, content;
		public long time;
		public final List<String> images = new CopyOnWriteArrayList<>();
		public final List<Map<String, Object>> comments = new CopyOnWriteArrayList<>();
	}

	public final List<User> users = new CopyOnWriteArrayList<>();
	/** Notices (notices.do): id, title, content (HTML), publishTime ms. */
	public final List<Map<String, Object>> notices = new CopyOnWriteArrayList<>();
	/** Files uploaded through the server (avatars), served at their path. */
	public final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();
	public final List<Recharge> recharges = new CopyOnWriteArrayList<>();
	/** Purchases (pay.do), stages that sold out, multi-stage orders and shared orders (records, prizes, shares). */
	public final List<Purchase> purchases = new CopyOnWriteArrayList<>();
	public final List<Stage> stages = new CopyOnWriteArrayList<>();
	public final List<MultiOrder> multiOrders = new CopyOnWriteArrayList<>();
	public final List<Share> shares = new CopyOnWriteArrayList<>();
	public final List<Map<String, Object>> categories = new CopyOnWriteArrayList<>();
	public final List<Goods> goods = new CopyOnWriteArrayList<>();
	/** Home menu (home_menu_list.do): title, image (path under the server), url (a link the home screen follows). */
	public final List<Map<String, Object>> menu = new CopyOnWriteArrayList<>();
	/** Home banners: goods_title, image (path under the server), detail. */
	public final List<Map<String, Object>> banners = new CopyOnWriteArrayList<>();
	/** Latest app version offered by checkUpdate.do. */
	public volatile int versionCode;
	public volatile String versionUrl, versionContent;
	/** Server maintenance (eDuoJin/ServerStatus.json answers "url": "" while it lasts). */
	public volatile boolean maintaining;
	/** 1: the offered version must be installed (checkUpdate.do "forced"). */
	public volatile int versionForced;
	/** ms from a stage's last buy to its draw (BuyApi). */
	public volatile long announceDelay = 180000;
	private int nextUserId = 10000;

	@SuppressWarnings("unchecked")
	static Store seed() throws IOException {
		Map<String, Object> data = (Map<String, Object>) Json.read(readData());
		Store s = new Store();
		for (Object o : (List<Object>) data.get("categories")) s.categories.add((Map<String, Object>) o);
		for (Object o : (List<Object>) data.get("goods")) {
			Map<String, Object> m = (Map<String, Object>) o;
			Goods g = new Goods();
			g.id = str(m.get("id"));
			g.classId = str(m.get("class_id"));
			g.title = str(m.get("title"));
			g.price = ((Number) m.get("price")).doubleValue();
			g.total = ((Number) m.get("total")).intValue();
			g.sold = ((Number) m.get("sold")).intValue();
			g.stageId = str(m.get("stage_id"));
			for (Object i : (List<Object>) m.get("images")) g.images.add(str(i));
			if (m.get("limit") != null) g.limit = ((Number) m.get("limit")).intValue();
			g.saleTime = System.currentTimeMillis() - ((Number) m.getOrDefault("on_sale_hours", 0)).longValue() * 3600000L;
			s.goods.add(g);
		}
		for (Object o : (List<Object>) data.get("banners")) s.banners.add((Map<String, Object>) o);
		for (Object o : (List<Object>) data.get("menu")) s.menu.add((Map<String, Object>) o);
		Map<String, Object> v = (Map<String, Object>) data.get("version");
		s.versionCode = ((Number) v.get("versionCode")).intValue();
		s.versionUrl = str(v.get("url"));
		s.versionContent = str(v.get("content"));
		if (data.get("notices") != null) {
			for (Object o : (List<Object>) data.get("notices")) s.notices.add((Map<String, Object>) o);
		}
		for (Object o : (List<Object>) data.get("users")) {
			Map<String, Object> m = (Map<String, Object>) o;
			s.addUser(str(m.get("mobile")), str(m.get("password")), null);
		}
		return s;
	}

	private static String readData() throws IOException {
		InputStream in = Store.class.getResourceAsStream("data.json");
		if (in != null) {
			try (InputStream i = in) {
				return new String(i.readAllBytes(), StandardCharsets.UTF_8);
			}
		}
		File f = new File(System.getProperty("server.data", "stubs/server/stubserver/data.json"));
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	private static String str(Object o) {
		return o == null ? "" : o.toString();
	}

	public synchronized User addUser(String mobile, String password, String invitedBy) {
		User u = new User();
		u.id = String.valueOf(nextUserId++);
		u.mobile = mobile;
		u.password = password;
		u.nickName = "夺宝用户" + mobile.substring(mobile.length() - 4);
		u.inviteCode = "Y" + u.id;
		u.invitedBy = invitedBy;
		u.registerTime = System.currentTimeMillis();
		users.add(u);
		return u;
	}

	/** Credits (delta > 0, a score_in row) or debits (delta < 0, a score_out row) the user's points. */
	public synchronized void addScore(User u, long delta, String type) {
		Map<String, Object> row = new java.util.LinkedHashMap<>();
		row.put("time", System.currentTimeMillis());
		row.put("type", type);
		row.put("score", Math.abs(delta));
		u.score += delta;
		(delta >= 0 ? u.scoreIn : u.scoreOut).add(0, row);
	}

	/** A payment of amount by payer (pay.do): the inviter earns ExtApi.COMMISSION_RATE of it. */
	public void onPaid(User payer, double amount, String sn) {
		User inviter = payer.invitedBy == null ? null : userById(payer.invitedBy);
		if (inviter != null && amount > 0) ExtApi.addCommission(inviter, payer, amount, sn);
	}

	public User userById(String id) {
		for (User u : users) if (u.id.equals(id)) return u;
		return null;
	}

	public User userByMobile(String mobile) {
		for (User u : users) if (u.mobile.equals(mobile)) return u;
		return null;
	}

	public User userByInviteCode(String code) {
		for (User u : users) if (u.inviteCode.equalsIgnoreCase(code)) return u;
		return null;
	}
}
