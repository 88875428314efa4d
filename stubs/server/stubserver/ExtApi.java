package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.AppServer.Request;
import stubserver.AppServer.Session;
import stubserver.Store.User;

/**
 * Red packets, points (history, exchange for coins), invite results, commission (records, usable,
 * withdrawal to a bank card) and recharge records.
 */
final class ExtApi {

	/** Exchange rate: PER_SCORE points buy YGB_COUNT coins. */
	static final int PER_SCORE = 100, YGB_COUNT = 1;
	/** Points an inviter gets when someone registers with the invite code. */
	static final long INVITE_SCORE = 10;
	/** Share of an invited user's paid purchase credited to the inviter. */
	static final double COMMISSION_RATE = 0.05;
	/** Withdrawals allowed per calendar month. */
	static final int MAX_WITHDRAW_PER_MONTH = 3;

	private final AppServer server;
	/** One-time withdrawal token per session (get_commission_token.do). */
	private final Map<Session, String> tokens = new ConcurrentHashMap<>();

	ExtApi(AppServer server) {
		this.server = server;
		server.route("user_info.do?operation=gift", this::gift);
		server.route("user_info.do?operation=score_in", req -> list(req, "score_in_array", u -> u.scoreIn));
		server.route("user_info.do?operation=score_out", req -> list(req, "score_out_array", u -> u.scoreOut));
		server.route("user_info.do?operation=invite_friend", this::inviteFriend);
		server.route("user_info.do?operation=recharge_record", this::rechargeRecord);
		server.route("intergral_exchange_query.do", this::exchangeQuery);
		server.route("intergral_exchange.do", this::exchange);
		server.route("brokerage_record.do", this::brokerageRecord);
		server.route("get_brokerage_usable.do", this::brokerageUsable);
		server.route("brokerage_withdraw_times.do", this::withdrawTimes);
		server.route("get_commission_token.do", this::commissionToken);
		server.route("brokerageWithdraw.do", this::withdraw);
	}

	/** The signed-in user; the uid the app sends must be theirs. */
	private User user(Request req) {
		User u = AccountApi.owner(req, req.param("uid"));
		if (u == null) {
			throw new NotSignedIn();
		}
		return u;
	}

	private static final class NotSignedIn extends RuntimeException {
	}

	/** Runs a handler, answering "请先登录" when there is no matching signed-in user. */
	private static Map<String, Object> signedIn(java.util.function.Supplier<Map<String, Object>> h) {
		try {
			return h.get();
		} catch (NotSignedIn e) {
			return AppServer.reply(0, "请先登录");
		}
	}

	private Map<String, Object> list(Request req, String key, java.util.function.Function<User, List<?>> rows) {
		return signedIn(() -> {
			Map<String, Object> out = AppServer.reply(1, "");
			out.put(key, RecordApi.slice(rows.apply(user(req)), RecordApi.page(req)));
			return out;
		});
	}

	static boolean giftReady(Map<String, Object> g, long now) {
		long end = ((Number) g.get("time_end")).longValue();
		return !"Y".equals(g.get("usageState")) && (end == 0 || end > now);
	}

	/** Both arrays in one reply: unused and unexpired red packets, and used ("Y") or expired ("G") ones. */
	private Map<String, Object> gift(Request req) {
		return signedIn(() -> {
			User u = user(req);
			long now = System.currentTimeMillis();
			List<Object> ready = new ArrayList<>(), over = new ArrayList<>();
			for (Map<String, Object> g : u.gifts) {
				if (giftReady(g, now)) {
					ready.add(g);
				} else {
					Map<String, Object> row = new LinkedHashMap<>(g);
					row.put("usageState", "Y".equals(g.get("usageState")) ? "Y" : "G");
					over.add(row);
				}
			}
			Map<String, Object> out = AppServer.reply(1, "");
			out.put("gift_ready_array", RecordApi.slice(ready, RecordApi.page(req)));
			out.put("gift_over_array", RecordApi.slice(over, RecordApi.page(req)));
			return out;
		});
	}

	/** Users who registered with this user's invite code, newest first, with the points it earned. */
	private Map<String, Object> inviteFriend(Request req) {
		return signedIn(() -> {
			User u = user(req);
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			List<Object> rows = new ArrayList<>();
			for (User v : server.store.users) {
				if (u.id.equals(v.invitedBy)) {
					Map<String, Object> row = new LinkedHashMap<>();
					row.put("name", v.nickName);
					row.put("time", f.format(v.registerTime) + ".0");
					row.put("score", String.valueOf(INVITE_SCORE));
					rows.add(0, row);
				}
			}
			Map<String, Object> out = AppServer.reply(1, "");
			out.put("invite_friend_array", RecordApi.slice(rows, RecordApi.page(req)));
			return out;
		});
	}

	private static final Map<String, String> PAY_WAYS = Map.of("WX_APP", "微信支付", "JD_APP", "京东支付",
			"ZFB_APP", "支付宝", "UP_WAP", "银联支付", "JHF_APP", "聚合支付");

	/** The user's recharge orders, newest first. */
	private Map<String, Object> rechargeRecord(Request req) {
		return signedIn(() -> {
			User u = user(req);
			List<Object> rows = new ArrayList<>();
			for (Store.Recharge r : server.store.recharges) {
				if (u.id.equals(r.userId)) {
					Map<String, Object> row = new LinkedHashMap<>();
					row.put("time", r.time);
					row.put("money", r.amount);
					row.put("type", PAY_WAYS.getOrDefault(r.tradeType, String.valueOf(r.tradeType)));
					row.put("status", "1".equals(r.state) ? "已支付" : "未支付");
					rows.add(0, row);
				}
			}
			Map<String, Object> out = AppServer.reply(1, "");
			out.put("recharge_record_array", RecordApi.slice(rows, RecordApi.page(req)));
			return out;
		});
	}

	private Map<String, Object> exchangeQuery(Request req) {
		return signedIn(() -> {
			Map<String, Object> out = AppServer.reply(1, "");
			out.put("scoreBalance", user(req).score);
			out.put("perScore", PER_SCORE);
			out.put("ygbCount", YGB_COUNT);
			return out;
		});
	}

	/** inputYgb units of PER_SCORE points each become YGB_COUNT coins each. */
	private Map<String, Object> exchange(Request req) {
		return signedIn(() -> {
			User u = user(req);
			long n;
			try {
				n = Long.parseLong(req.param("inputYgb").trim());
			} catch (NumberFormatException e) {
				return AppServer.reply(0, "请输入兑换数量");
			}
			if (n <= 0) {
				return AppServer.reply(0, "请输入大于零的值");
			}
			synchronized (server.store) {
				if (n * PER_SCORE > u.score) {
					return AppServer.reply(0, "积分不足");
				}
				server.store.addScore(u, -n * PER_SCORE, "兑换夺宝币");
				u.balance += n * YGB_COUNT;
			}
			return AppServer.reply(1, "兑换成功");
		});
	}

	/** Income rows (btype "1") or withdrawal rows (btype "2"), newest first, under "List". */
	private Map<String, Object> brokerageRecord(Request req) {
		return signedIn(() -> {
			User u = user(req);
			Map<String, Object> out = AppServer.reply(1, "");
			out.put("List", RecordApi.slice("1".equals(req.param("btype")) ? u.commissions : u.withdrawals, RecordApi.page(req)));
			return out;
		});
	}

	/** The inviter's share, COMMISSION_RATE, of a payment by a user they invited. */
	static void addCommission(User inviter, User payer, double amount, String sn) {
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("add_time", System.currentTimeMillis());
		row.put("change_type", "1");
		row.put("sn", sn);
		row.put("money", Math.round(amount * COMMISSION_RATE * 100) / 100.0);
		row.put("nickname", payer.nickName);
		row.put("trade_type_str", "邀请佣金");
		row.put("check_status_str", "已到账");
		inviter.commissions.add(0, row);
	}

	private static double sum(List<Map<String, Object>> rows) {
		double sum = 0;
		for (Map<String, Object> r : rows) sum += ((Number) r.get("money")).doubleValue();
		return sum;
	}

	/** Income less every withdrawal asked for (a pending one is held, not usable). */
	static double usable(User u) {
		return Math.round((sum(u.commissions) - sum(u.withdrawals)) * 100) / 100.0;
	}

	private Map<String, Object> brokerageUsable(Request req) {
		return signedIn(() -> {
			User u = user(req);
			double pending = 0;
			for (Map<String, Object> r : u.withdrawals) {
				if ("审核中".equals(r.get("check_status_str"))) pending += ((Number) r.get("money")).doubleValue();
			}
			Map<String, Object> out = AppServer.reply(1, "");
			out.put("brokerage_usable", usable(u));
			out.put("brokerage_free", Math.round(pending * 100) / 100.0);
			return out;
		});
	}

	private static int withdrawalsThisMonth(User u) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		int n = 0;
		for (Map<String, Object> r : u.withdrawals) {
			if (((Number) r.get("add_time")).longValue() >= c.getTimeInMillis()) n++;
		}
		return n;
	}

	private Map<String, Object> withdrawTimes(Request req) {
		return signedIn(() -> {
			int times = withdrawalsThisMonth(user(req));
			Map<String, Object> out = AppServer.reply(1, "");
			out.put("times", times);
			out.put("max_times", MAX_WITHDRAW_PER_MONTH);
			out.put("can_withdraw", times < MAX_WITHDRAW_PER_MONTH ? "1" : "0");
			return out;
		});
	}

	private Map<String, Object> commissionToken(Request req) {
		return signedIn(() -> {
			user(req);
			String token = Long.toHexString(AppServer.RANDOM.nextLong());
			tokens.put(req.session, token);
			Map<String, Object> out = AppServer.reply(1, "");
			out.put("token", token);
			return out;
		});
	}

	/** Uses up the session's token; the card must be the user's; 0 < money ≤ usable; within the monthly limit. */
	private Map<String, Object> withdraw(Request req) {
		return signedIn(() -> {
			User u = user(req);
			String token = req.param("android_CommissionToken");
			if (token.isEmpty() || !tokens.remove(req.session, token)) {
				return AppServer.reply(0, "请求已失效，请重新提交");
			}
			Map<String, Object> bank = null;
			for (Map<String, Object> b : u.banks) {
				if (String.valueOf(b.get("id")).equals(req.param("bankId"))) bank = b;
			}
			if (bank == null) {
				return AppServer.reply(0, "请选择银行卡");
			}
			double money;
			try {
				money = Double.parseDouble(req.param("money").trim());
			} catch (NumberFormatException e) {
				return AppServer.reply(0, "请输入提现金额");
			}
			synchronized (u) {
				if (!(money > 0)) {
					return AppServer.reply(0, "请输入大于零的值");
				}
				if (money > usable(u)) {
					return AppServer.reply(0, "可提现佣金不足");
				}
				if (withdrawalsThisMonth(u) >= MAX_WITHDRAW_PER_MONTH) {
					return AppServer.reply(0, "本月提现次数已用完");
				}
				Map<String, Object> row = new LinkedHashMap<>();
				long now = System.currentTimeMillis();
				row.put("add_time", now);
				row.put("change_type", "2");
				row.put("sn", "W" + now);
				row.put("money", Math.round(money * 100) / 100.0);
				row.put("trade_type_str", "提现");
				row.put("check_status_str", "审核中");
				row.put("bank_id", String.valueOf(bank.get("id")));
				u.withdrawals.add(0, row);
			}
			return AppServer.reply(1, "提现申请已提交");
		});
	}
}
