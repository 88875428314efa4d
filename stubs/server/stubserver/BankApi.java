package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.AppServer.Request;
import stubserver.Store.User;

/**
 * The signed-in user's bank cards (the same list the login reply gives as deliver_bank_array): list,
 * bank names, add (at most 3; the first is the default), edit, detail, set default, delete (the
 * default passes to the next card).
 */
final class BankApi {

	private static final String[] BANKS = { "中国工商银行", "中国建设银行", "中国农业银行", "中国银行", "交通银行", "招商银行" };
	private static final int MAX_CARDS = 3;

	private final AtomicInteger nextId = new AtomicInteger(1);

	BankApi(AppServer server) {
		server.route("bank_list.do", this::list);
		server.route("bank_name_list.do", this::names);
		server.route("bank_add.do", this::add);
		server.route("bank_update.do", this::update);
		server.route("bank_detail.do", this::detail);
		server.route("bank_default.do", this::setDefault);
		server.route("bank_delete.do", this::delete);
	}

	private static User user(Request req, boolean checkUid) {
		User u = AccountApi.current(req);
		return u != null && (!checkUid || u.id.equals(req.param("uid"))) ? u : null;
	}

	private Map<String, Object> list(Request req) {
		User u = user(req, true);
		if (u == null) return AppServer.reply(0, "请先登录");
		Map<String, Object> out = AppServer.reply(1, "");
		out.put("List", new ArrayList<>(u.banks));
		return out;
	}

	private Map<String, Object> names(Request req) {
		List<Object> list = new ArrayList<>();
		for (String b : BANKS) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("bankName", b);
			list.add(m);
		}
		Map<String, Object> out = AppServer.reply(1, "");
		out.put("List", list);
		return out;
	}

	/** Checks the form; null when it is right, else the message. */
	private static String invalid(Request req) {
		if (req.param("realName").trim().isEmpty()) return "请输入持卡人姓名";
		boolean known = false;
		for (String b : BANKS) known |= b.equals(req.param("bankName"));
		if (!known) return "请选择开户银行";
		if (!req.param("cardNo").trim().matches("\\d{12,19}")) return "请输入正确的银行卡号";
		if (req.param("province").isEmpty() || req.param("city").isEmpty() || req.param("area").isEmpty()) {
			return "请选择开户地区";
		}
		return null;
	}

	private static void fill(Map<String, Object> card, Request req) {
		card.put("realName", req.param("realName").trim());
		card.put("bankName", req.param("bankName"));
		card.put("bankSubName", req.param("bankSubName").trim());
		card.put("cardNo", req.param("cardNo").trim());
		card.put("province", req.param("province"));
		card.put("city", req.param("city"));
		card.put("area", req.param("area"));
	}

	private Map<String, Object> add(Request req) {
		User u = user(req, true);
		if (u == null) return AppServer.reply(0, "请先登录");
		String bad = invalid(req);
		if (bad != null) return AppServer.reply(0, bad);
		synchronized (u) {
			if (u.banks.size() >= MAX_CARDS) {
				return AppServer.reply(0, "最多只能绑定" + MAX_CARDS + "张银行卡");
			}
			Map<String, Object> card = new LinkedHashMap<>();
			card.put("id", String.valueOf(nextId.getAndIncrement()));
			fill(card, req);
			card.put("isDefault", u.banks.isEmpty() ? "1" : "0");
			u.banks.add(card);
		}
		return AppServer.reply(1, "银行卡添加成功");
	}

	private Map<String, Object> update(Request req) {
		User u = user(req, true);
		if (u == null) return AppServer.reply(0, "请先登录");
		Map<String, Object> card = AccountApi.find(u.banks, req.param("id"));
		if (card == null) return AppServer.reply(0, "银行卡不存在");
		String bad = invalid(req);
		if (bad != null) return AppServer.reply(0, bad);
		fill(card, req);
		if ("1".equals(req.param("isDefault"))) makeDefault(u, card);
		return AppServer.reply(1, "银行卡修改成功");
	}

	private Map<String, Object> detail(Request req) {
		User u = user(req, false);
		if (u == null) return AppServer.reply(0, "请先登录");
		Map<String, Object> card = AccountApi.find(u.banks, req.param("bank_id"));
		if (card == null) return AppServer.reply(0, "银行卡不存在");
		Map<String, Object> out = AppServer.reply(1, "");
		out.putAll(card);
		return out;
	}

	private Map<String, Object> setDefault(Request req) {
		User u = user(req, false);
		if (u == null) return AppServer.reply(0, "请先登录");
		Map<String, Object> card = AccountApi.find(u.banks, req.param("bank_id"));
		if (card == null) return AppServer.reply(0, "银行卡不存在");
		makeDefault(u, card);
		return AppServer.reply(1, "已设为默认银行卡");
	}

	private static void makeDefault(User u, Map<String, Object> card) {
		synchronized (u) {
			for (Map<String, Object> c : u.banks) c.put("isDefault", c == card ? "1" : "0");
		}
	}

	private Map<String, Object> delete(Request req) {
		User u = user(req, false);
		if (u == null) return AppServer.reply(0, "请先登录");
		Map<String, Object> card = AccountApi.find(u.banks, req.param("bank_id"));
		if (card == null) return AppServer.reply(0, "银行卡不存在");
		synchronized (u) {
			u.banks.remove(card);
			if ("1".equals(card.get("isDefault")) && !u.banks.isEmpty()) makeDefault(u, u.banks.get(0));
		}
		return AppServer.reply(1, "银行卡删除成功");
	}
}
