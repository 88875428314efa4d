package stubserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.AppServer.Request;
import stubserver.Store.User;

/** Accounts: picture code, SMS code, register, login, refresh (user_info.do). */
final class UserApi {

	private final AppServer server;

	UserApi(AppServer server) {
		this.server = server;
		server.route("get_captcha.do", this::captcha);
		server.route("get_mobile_code.do", this::mobileCode);
		server.route("user_info.do?operation=register", this::register);
		server.route("user_info.do?operation=login", this::login);
		server.route("user_info.do?operation=refresh", this::refresh);
	}

	/** A new picture code for this session. */
	private Map<String, Object> captcha(Request req) {
		Map<String, Object> out = AppServer.reply(1, "");
		out.put("captcha_img", newCaptcha(req));
		return out;
	}

	private String newCaptcha(Request req) {
		String code = String.format("%04d", AppServer.RANDOM.nextInt(10000));
		req.session.captcha = code;
		server.lastCaptcha = code;
		return Base64.getEncoder().encodeToString(Png.digits(code));
	}

	/** Sends an SMS code when the picture code matches; a wrong one gets a new picture. */
	private Map<String, Object> mobileCode(Request req) {
		String phone = req.param("sms_phone");
		if (!phone.matches("1[3-9]\\d{9}")) {
			return AppServer.reply(0, "手机号码格式不正确");
		}
		if ("register".equals(req.param("sms_purpose")) && server.store.userByMobile(phone) != null) {
			return AppServer.reply(0, "该手机号已注册");
		}
		if ("reset_password".equals(req.param("sms_purpose")) && server.store.userByMobile(phone) == null) {
			return AppServer.reply(0, "该手机号未注册");
		}
		String expected = req.session.captcha;
		if (expected == null || !expected.equals(req.param("captcha").trim())) {
			Map<String, Object> out = AppServer.reply(1, "图形验证码错误，请重新输入");
			out.put("captcha_img", newCaptcha(req));
			return out;
		}
		req.session.captcha = null;
		String code = String.format("%06d", AppServer.RANDOM.nextInt(1000000));
		req.session.smsCodes.put(phone, code);
		server.smsOutbox.put(phone, code);
		return AppServer.reply(1, "验证码已发送");
	}

	/** The app sends no SMS code here: the number must be one this session got a code for. */
	private Map<String, Object> register(Request req) {
		String mobile = req.param("mobile");
		String password = req.param("password");
		if (!req.session.smsCodes.containsKey(mobile)) {
			return AppServer.reply(0, "请先获取短信验证码");
		}
		if (!password.matches("\\S{8,20}")) {
			return AppServer.reply(0, "密码须为8-20位");
		}
		User inviter = null;
		String invite = req.param("registerCode").trim();
		if (!invite.isEmpty() && (inviter = server.store.userByInviteCode(invite)) == null) {
			return AppServer.reply(0, "邀请码不存在");
		}
		User u;
		synchronized (server.store) {
			if (server.store.userByMobile(mobile) != null) {
				return AppServer.reply(0, "该手机号已注册");
			}
			u = server.store.addUser(mobile, password, inviter == null ? null : inviter.id);
		}
		if (inviter != null) server.store.addScore(inviter, ExtApi.INVITE_SCORE, "邀请好友");
		req.session.smsCodes.remove(mobile);
		req.session.userId = u.id;
		Map<String, Object> out = AppServer.reply(1, "注册成功");
		out.put("userId", u.id);
		return out;
	}

	private Map<String, Object> login(Request req) {
		if (!req.param("content").isEmpty()) {
			return otherLogin(req);
		}
		String name = req.param("username");
		User u = server.store.userByMobile(name);
		if (u == null || !u.password.equals(req.param("password"))) {
			return AppServer.reply(0, "用户名或密码错误");
		}
		req.session.userId = u.id;
		return userReply(u, "登录成功");
	}

	/** Third-party login, content "type:openId": login_status "-1" while no account has that id bound. */
	private Map<String, Object> otherLogin(Request req) {
		String[] c = req.param("content").split(":", 2);
		User u = c.length == 2 ? byOpenId(server.store, c[0], c[1]) : null;
		if (u == null) {
			Map<String, Object> out = AppServer.reply(1, "请绑定手机号");
			out.put("login_status", "-1");
			return out;
		}
		req.session.userId = u.id;
		Map<String, Object> out = userReply(u, "登录成功");
		out.put("login_status", "1");
		return out;
	}

	static User byOpenId(Store store, String type, String openId) {
		for (User u : store.users) if (openId.equals(u.openIds.get(type))) return u;
		return null;
	}

	private Map<String, Object> refresh(Request req) {
		User u = AccountApi.current(req);
		if (u == null) {
			return AppServer.reply(0, "请先登录");
		}
		return userReply(u, "");
	}

	/** The login reply: res_code, res_msg and the user's fields at the root. */
	Map<String, Object> userReply(User u, String msg) {
		String base = server.baseUrl();
		Map<String, Object> out = AppServer.reply(1, msg);
		Map<String, Object> f = new LinkedHashMap<>();
		f.put("userId", u.id);
		f.put("userName", u.mobile);
		f.put("nickName", u.nickName);
		f.put("oauth_token", "");
		f.put("user_icon", server.userIcon(u));
		f.put("mobilePhone", u.mobile);
		f.put("email", "");
		f.put("degree", "1");
		f.put("app_qrcode", base + "images/app_qrcode.png");
		f.put("account_remain_amount", String.format("%.2f", u.balance));
		f.put("score_cnt", u.score);
		f.put("commision_amount", String.format("%.2f", ExtApi.usable(u)));
		f.put("goods_card_amount", "0");
		f.put("red_gift_cnt", String.valueOf(u.gifts.stream().filter(g -> ExtApi.giftReady(g, System.currentTimeMillis())).count()));
		f.put("weixin_num", "");
		f.put("deliver_address_default", u.defaultAddress());
		f.put("invite_code", u.inviteCode);
		f.put("invite_qrcode", base + "images/invite_qrcode_" + u.id + ".png");
		f.put("invite_link", base + "invite.html?code=" + u.inviteCode);
		f.put("is_sign_in", u.lastSignInDay == java.time.LocalDate.now().toEpochDay() ? "1" : "0");
		f.put("sign_in_days", String.valueOf(u.signInDays));
		f.put("share_title", "");
		f.put("share_content", "");
		f.put("bindWx", u.openIds.containsKey("wx") ? "1" : "0");
		f.put("bindWb", "0");
		f.put("bindQq", "0");
		f.put("deliver_address_array", new ArrayList<>(u.addresses));
		f.put("deliver_bank_array", new ArrayList<>(u.banks));
		out.putAll(f);
		return out;
	}
}
