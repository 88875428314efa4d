package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the app's server (not to be had): answers the app's "*.do" calls from in-memory state
 * seeded from data.json, on loopback only, keeping a session per cookie. Each area registers its
 * endpoints with one line in the constructor (a class whose constructor calls {@link #route}).
 */
public class AppServer {

	/** One endpoint: returns the reply object, written as JSON. */
	public interface Handler {
		Map<String, Object> handle(Request req) throws Exception;
	}

	/** What a handler gets: form parameters (absent = ""), the caller's session, the server. */
	public static final class Request {
		public final Map<String, String> params;
		public final Session session;
		public final AppServer server;

		Request(Map<String, String> params, Session session, AppServer server) {
			this.params = params;
			this.session = session;
			this.server = server;
		}

		public String param(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}
	}

	/** Per-cookie state: the signed-in user, the picture code, SMS codes sent to phones. */
	public static final class Session {
		public volatile String userId;
		public volatile String captcha;
		public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
	}

	private static final String COOKIE = "SESSIONID";
	static final SecureRandom RANDOM = new SecureRandom();

	public final Store store;
	/** The SMS gateway's stand-in: phone → last code "sent" to it. */
	public final Map<String, String> smsOutbox = new ConcurrentHashMap<>();
	/** The code drawn on the last picture code (what a person reads off the picture). */
	public volatile String lastCaptcha;

	private final Map<String, Handler> routes = new HashMap<>();
	private final Map<String, Session> sessions = new ConcurrentHashMap<>();
	private final HttpServer http;

	private AppServer(int port) throws IOException {
		store = Store.seed();
		new UserApi(this); // user_info.do register/login/refresh, get_captcha.do, get_mobile_code.do
		new BasicApi(this); // basic_info.do, checkUpdate.do
		new BrowseApi(this); // home_menu_list.do, class_list.do, yg_goods_info.do class/keywords, guess_like.do, get_member_count.do, ServerStatus.json
		new ExtApi(this); // red packets, points and exchange, invite results, commission and withdrawal, recharge records
		new RechargeApi(this); // user_info.do recharge, recharge_wap.do
		new AccountApi(this); // user_info.do profile/address/advice/sign-in ops, code_info.do, reset_password.do, area_info.do, notices.do, third-party binding
		new BankApi(this); // bank_*.do: the user's bank cards
		new BuyApi(this); // yg_goods_info.do goods/announced, check_user_maxBuy.do, check_cart.do, getPayToken.do, pay_user_detail.do, guess_like.do, pay.do, yg_goods_calc_info.do
		new RecordApi(this); // yg_record_info.do, person_records_buy.do, refund.do, confirmAddress.do, ygb_goods_receipt.do, user_info.do share_order/share_comment
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", this::serve);
	}

	/** Adds an endpoint: key "path" or "path?operation=op" (tried first when the call sends an operation). */
	public void route(String key, Handler handler) {
		routes.put(key, handler);
	}

	/** Starts on loopback; port 0 picks a free port. */
	public static AppServer start(int port) throws IOException {
		AppServer s = new AppServer(port);
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Base address the app's GlobalConfig.HOST points at; reply URLs start with it. */
	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/";
	}

	/** A user's picture URL: the uploaded one, else a placeholder (user_icon_0 when there is no user). */
	public String userIcon(Store.User u) {
		return baseUrl() + (u != null && u.icon != null ? u.icon : "images/user_icon_" + (u == null ? "0" : u.id) + ".png");
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		AppServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("server at " + s.baseUrl());
	}

	public static Map<String, Object> reply(int resCode, String resMsg) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("res_code", resCode);
		m.put("res_msg", resMsg);
		return m;
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(1);
			byte[] file = store.files.get(path);
			if (file != null) {
				send(ex, 200, "image/jpeg", file);
				return;
			}
			if (path.equals(store.versionUrl)) {
				send(ex, 200, "application/vnd.android.package-archive", BasicApi.updatePackage(store));
				return;
			}
			if (path.equals("cityjson")) {
				send(ex, 200, "application/javascript; charset=UTF-8", BrowseApi.cityJson(ex.getRemoteAddress()).getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (path.startsWith("images/") && path.endsWith(".png")) {
				send(ex, 200, "image/png", Png.placeholder(path, 120, 120));
				return;
			}
			Map<String, String> params = new HashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), params);
			parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
			Handler h = routes.get(path + "?operation=" + params.get("operation"));
			if (h == null) h = routes.get(path);
			if (h == null) {
				send(ex, 404, "text/plain", ("no such call: " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			BuyApi.drawDue(store);
			Map<String, Object> out = h.handle(new Request(params, session(ex), this));
			send(ex, 200, "application/json; charset=UTF-8", Json.write(out).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private Session session(HttpExchange ex) {
		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		if (cookies != null) {
			for (String line : cookies) {
				for (String c : line.split(";")) {
					String[] kv = c.trim().split("=", 2);
					if (kv.length == 2 && kv[0].equals(COOKIE) && sessions.containsKey(kv[1])) {
						return sessions.get(kv[1]);
					}
				}
			}
		}
		String id = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
		Session s = new Session();
		sessions.put(id, s);
		ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + id + "; Path=/");
		return s;
	}

	private static void parseForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) return;
		for (String pair : form.split("&")) {
			String[] kv = pair.split("=", 2);
			into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		in.transferTo(buf);
		return buf.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
