package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.AppServer.Request;
import stubserver.Store.User;

/**
 * The signed-in user's account: nickname, avatar, addresses, feedback, daily sign-in, change of phone
 * (user_info.do ops), SMS codes for those (code_info.do), the forgotten password (reset_password.do),
 * the area tree (area_info.do), notices (notices.do) and third-party (WeChat) binding.
 */
final class AccountApi {

	/** Province → city → district, ids as the app sends them back (parent id). */
	private static final Object[][] AREAS = {
			{ 1, "广东省", new Object[][] {
					{ 101, "广州市", new Object[][] { { 10101, "天河区" }, { 10102, "越秀区" }, { 10103, "海珠区" } } },
					{ 102, "深圳市", new Object[][] { { 10201, "南山区" }, { 10202, "福田区" } } } } },
			{ 2, "北京市", new Object[][] {
					{ 201, "北京市", new Object[][] { { 20101, "朝阳区" }, { 20102, "海淀区" } } } } },
			{ 3, "浙江省", new Object[][] {
					{ 301, "杭州市", new Object[][] { { 30101, "西湖区" }, { 30102, "滨江区" } } } } } };
	private static final int MAX_ADDRESSES = 3;

	private final AppServer server;
	private final AtomicInteger nextId = new AtomicInteger(1);

	AccountApi(AppServer server) {
		this.server = server;
		server.route("user_info.do?operation=nickname", this::nickname);
		server.route("user_info.do?operation=user_icon", this::userIcon);
		server.route("user_info.do?operation=add_address", this::addAddress);
		server.route("user_info.do?operation=del_address", this::delAddress);
		server.route("user_info.do?operation=advice", this::advice);
		server.route("user_info.do?operation=sign_in", this::signIn);
		server.route("user_info.do?operation=update_mobile", this::updateMobile);
		server.route("code_info.do", this::codeInfo);
		server.route("reset_password.do", this::resetPassword);
		server.route("area_info.do", this::area);
		server.route("notices.do", this::notices);
		server.route("bind_other_loing_mobile.do", this::bindMobile);
		server.route("unbind_other.do", this::unbind);
	}

	/** The session's user, or null. */
	static User current(Request req) {
		return req.session.userId == null ? null : req.server.store.userById(req.session.userId);
	}

	/** The session's user when it is the one named by uid (empty uid = the session's). */
	static User owner(Request req, String uid) {
		User u = current(req);
		return u != null && (uid.isEmpty() || u.id.equals(uid)) ? u : null;
	}

	private static Map<String, Object> notLoggedIn() {
		return AppServer.reply(0, "请先登录");
	}

	private Map<String, Object> nickname(Request req) {
		User u = owner(req, req.param("uid"));
		if (u == null) return notLoggedIn();
		String name = req.param("new_nickname").trim();
		if (name.isEmpty() || name.length() > 15) {
			return AppServer.reply(0, "昵称须为1-15个字");
		}
		if (name.matches(".*<[^>]*>.*")) {
			return AppServer.reply(0, "昵称中不能包含非法字符");
		}
		u.nickName = name;
		return AppServer.reply(1, "昵称修改成功");
	}

	/** Stores the Base64 picture (JPEG or PNG) and points the user's avatar at it. */
	private Map<String, Object> userIcon(Request req) {
		User u = owner(req, req.param("uid"));
		if (u == null) return notLoggedIn();
		byte[] img;
		try {
			img = Base64.getMimeDecoder().decode(req.param("user_icon_image"));
		} catch (IllegalArgumentException e) {
			img = new byte[0];
		}
		boolean jpeg = img.length > 3 && (img[0] & 0xff) == 0xff && (img[1] & 0xff) == 0xd8;
		boolean png = img.length > 8 && (img[0] & 0xff) == 0x89 && img[1] == 'P' && img[2] == 'N' && img[3] == 'G';
		if (!jpeg && !png) {
			return AppServer.reply(0, "头像图片格式错误");
		}
		String path = "icons/" + u.id + "_" + nextId.getAndIncrement() + (jpeg ? ".jpg" : ".png");
		server.store.files.put(path, img);
		if (u.icon != null) server.store.files.remove(u.icon);
		u.icon = path;
		return AppServer.reply(1, "头像修改成功");
	}

	/** Adds (new_address_id "") or edits an address once the account's SMS code for it was checked. */
	private Map<String, Object> addAddress(Request req) {
		User u = current(req);
		if (u == null) return notLoggedIn();
		String name = req.param("new_address_name").trim();
		String phone = req.param("new_address_phone").trim();
		String province = req.param("new_address_province"), city = req.param("new_address_city"),
				area = req.param("new_address_area"), detail = req.param("new_address_detail").trim();
		if (name.isEmpty() || detail.isEmpty() || province.isEmpty() || city.isEmpty() || area.isEmpty()) {
			return AppServer.reply(0, "请填写完整的收货地址");
		}
		if (!phone.matches("1[3-9]\\d{9}")) {
			return AppServer.reply(0, "手机号码格式不正确");
		}
		if (req.session.smsCodes.remove("verified:add_address:" + u.mobile) == null) {
			return AppServer.reply(0, "请先验证短信验证码");
		}
		String id = req.param("new_address_id");
		Map<String, Object> a;
		if (id.isEmpty()) {
			if (u.addresses.size() >= MAX_ADDRESSES) {
				return AppServer.reply(0, "最多只能保存" + MAX_ADDRESSES + "条地址");
			}
			a = new LinkedHashMap<>();
			a.put("id", String.valueOf(nextId.getAndIncrement()));
		} else if ((a = find(u.addresses, id)) == null) {
			return AppServer.reply(0, "地址不存在");
		}
		a.put("name", name);
		a.put("phone", phone);
		a.put("province", province);
		a.put("city", city);
		a.put("area", area);
		a.put("detail", detail);
		a.put("alipay", req.param("alipay").trim());
		if (id.isEmpty()) u.addresses.add(a);
		if (u.addresses.size() == 1 || "1".equals(req.param("new_address_is_default"))) {
			u.defaultAddressId = (String) a.get("id");
		}
		return AppServer.reply(1, "地址保存成功");
	}

	/** Removes an address; the default one stays. */
	private Map<String, Object> delAddress(Request req) {
		User u = current(req);
		if (u == null) return notLoggedIn();
		String id = req.param("old_address_id");
		Map<String, Object> a = find(u.addresses, id);
		if (a == null) {
			return AppServer.reply(0, "地址不存在");
		}
		if (id.equals(u.defaultAddress())) {
			return AppServer.reply(0, "默认地址不可以删除");
		}
		u.addresses.remove(a);
		return AppServer.reply(1, "地址删除成功");
	}

	static Map<String, Object> find(List<Map<String, Object>> list, String id) {
		for (Map<String, Object> m : list) {
			if (String.valueOf(m.get("id")).equals(id)) return m;
		}
		return null;
	}

	private Map<String, Object> advice(Request req) {
		User u = owner(req, req.param("uid"));
		if (u == null) return notLoggedIn();
		String text = req.param("advice_content").trim();
		if (text.isEmpty() || text.length() > 200) {
			return AppServer.reply(0, "意见反馈须为1-200字");
		}
		u.advices.add(text);
		return AppServer.reply(1, "感谢您的反馈，我们会尽快处理");
	}

	/** Once a day; the count goes on from yesterday's sign-in, else starts at 1; 10 points each. */
	private Map<String, Object> signIn(Request req) {
		User u = current(req);
		if (u == null) return notLoggedIn();
		long today = LocalDate.now().toEpochDay();
		synchronized (u) {
			if (u.lastSignInDay == today) {
				return AppServer.reply(0, "今日已签到");
			}
			u.signInDays = u.lastSignInDay == today - 1 ? u.signInDays + 1 : 1;
			u.lastSignInDay = today;
			server.store.addScore(u, 10, "签到");
		}
		Map<String, Object> out = AppServer.reply(1, "签到成功");
		out.put("sign_in_days", String.valueOf(u.signInDays));
		return out;
	}

	/** Moves the account to a new phone once both the old and the new phone's codes were checked. */
	private Map<String, Object> updateMobile(Request req) {
		User u = owner(req, req.param("uid"));
		if (u == null) return notLoggedIn();
		String mobile = req.param("new_mobile").trim();
		synchronized (server.store) {
			if (server.store.userByMobile(mobile) != null) {
				return AppServer.reply(0, "该手机号已注册");
			}
			if (req.session.smsCodes.get("verified:update_tel_old:" + u.mobile) == null
					|| req.session.smsCodes.remove("verified:update_tel_new:" + mobile) == null) {
				return AppServer.reply(0, "请先验证短信验证码");
			}
			req.session.smsCodes.remove("verified:update_tel_old:" + u.mobile);
			u.mobile = mobile;
		}
		return AppServer.reply(1, "手机号更换成功");
	}

	/**
	 * operation "sms": an empty sms_code sends a code for (purpose, phone); otherwise checks it and,
	 * when right, marks the pair verified for this session.
	 */
	private Map<String, Object> codeInfo(Request req) {
		String phone = req.param("sms_phone").trim();
		String purpose = req.param("sms_purpose");
		String code = req.param("sms_code").trim();
		if (!phone.matches("1[3-9]\\d{9}")) {
			return AppServer.reply(0, "手机号码格式不正确");
		}
		User u = current(req);
		switch (purpose) {
		case "add_address":
		case "update_tel_old":
			if (u == null || !u.mobile.equals(phone)) return AppServer.reply(0, "请使用账号绑定的手机号");
			break;
		case "update_tel_new":
			if (u == null) return notLoggedIn();
			if (server.store.userByMobile(phone) != null) return AppServer.reply(0, "该手机号已注册");
			break;
		case "bind_tel":
			if (server.store.userByMobile(phone) == null) return AppServer.reply(0, "该手机号尚未注册");
			break;
		default:
			return AppServer.reply(0, "不支持的验证类型");
		}
		String key = purpose + ":" + phone;
		if (code.isEmpty()) {
			String sent = String.format("%06d", AppServer.RANDOM.nextInt(1000000));
			req.session.smsCodes.put(key, sent);
			server.smsOutbox.put(phone, sent);
			return AppServer.reply(1, "验证码已发送");
		}
		if (!code.equals(req.session.smsCodes.get(key))) {
			return AppServer.reply(0, "验证码错误");
		}
		req.session.smsCodes.remove(key);
		req.session.smsCodes.put("verified:" + key, "1");
		return AppServer.reply(1, "验证成功");
	}

	/** Sets a new password with the code get_mobile_code.do sent for "reset_password". */
	private Map<String, Object> resetPassword(Request req) {
		String phone = req.param("my_mobile").trim();
		String password = req.param("my_new_password");
		User u = server.store.userByMobile(phone);
		if (u == null) {
			return AppServer.reply(0, "该手机号未注册");
		}
		String sent = req.session.smsCodes.get(phone);
		if (sent == null || !sent.equals(req.param("sms_code").trim())) {
			return AppServer.reply(0, "验证码错误");
		}
		if (!password.matches("\\S{8,20}")) {
			return AppServer.reply(0, "密码须为8-20位");
		}
		req.session.smsCodes.remove(phone);
		u.password = password;
		return AppServer.reply(1, "密码重置成功");
	}

	/** type p (id "0") / c (province id) / a (city id). */
	private Map<String, Object> area(Request req) {
		String type = req.param("type");
		String parent = req.param("id");
		Object[][] level = null;
		if ("p".equals(type)) {
			level = AREAS;
		} else {
			for (Object[] p : AREAS) {
				for (Object[] c : (Object[][]) p[2]) {
					if ("c".equals(type) && String.valueOf(p[0]).equals(parent)) level = (Object[][]) p[2];
					if ("a".equals(type) && String.valueOf(c[0]).equals(parent)) level = (Object[][]) c[2];
				}
			}
		}
		if (level == null) {
			return AppServer.reply(0, "地区不存在");
		}
		List<Object> list = new ArrayList<>();
		for (Object[] e : level) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("id", e[0]);
			m.put("name", e[1]);
			list.add(m);
		}
		Map<String, Object> out = AppServer.reply(1, "");
		out.put("p".equals(type) ? "province_list" : "c".equals(type) ? "city_list" : "area_list", list);
		return out;
	}

	private Map<String, Object> notices(Request req) {
		Map<String, Object> out = AppServer.reply(1, "");
		out.put("notice_array", new ArrayList<>(server.store.notices));
		return out;
	}

	/** Binds a third-party id to the account of UCmobile after its "bind_tel" code. */
	private Map<String, Object> bindMobile(Request req) {
		String type = req.param("loginType"), openId = req.param("openId").trim();
		String phone = req.param("UCmobile").trim();
		if (type.isEmpty() || openId.isEmpty()) {
			return AppServer.reply(0, "授权信息缺失");
		}
		User u = server.store.userByMobile(phone);
		if (u == null) {
			return AppServer.reply(0, "该手机号尚未注册");
		}
		String key = "bind_tel:" + phone;
		if (!req.param("code").trim().equals(req.session.smsCodes.get(key))) {
			return AppServer.reply(0, "验证码错误");
		}
		req.session.smsCodes.remove(key);
		synchronized (server.store) {
			if (UserApi.byOpenId(server.store, type, openId) != null) {
				return AppServer.reply(0, "该账号已绑定其他手机号");
			}
			u.openIds.put(type, openId);
		}
		return AppServer.reply(1, "绑定成功");
	}

	private Map<String, Object> unbind(Request req) {
		User u = owner(req, req.param("user_id"));
		if (u == null) return notLoggedIn();
		if (u.openIds.remove(req.param("loginType")) == null) {
			return AppServer.reply(0, "尚未绑定");
		}
		return AppServer.reply(1, "解除绑定成功");
	}
}
