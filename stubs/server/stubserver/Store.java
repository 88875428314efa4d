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
	}

	/** One goods item and its current stage: shares of one unit each, sold until total. */
	public static final class Goods {
		public String id, classId, title, stageId;
		public double price;
		public int total, sold;
		public List<String> images = new ArrayList<>();
	}

	public final List<User> users = new CopyOnWriteArrayList<>();
	public final List<Map<String, Object>> categories = new CopyOnWriteArrayList<>();
	public final List<Goods> goods = new CopyOnWriteArrayList<>();
	/** Home banners: goods_title, image (path under the server), detail. */
	public final List<Map<String, Object>> banners = new CopyOnWriteArrayList<>();
	/** Latest app version offered by checkUpdate.do. */
	public volatile int versionCode;
	public volatile String versionUrl, versionContent;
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
			s.goods.add(g);
		}
		for (Object o : (List<Object>) data.get("banners")) s.banners.add((Map<String, Object>) o);
		Map<String, Object> v = (Map<String, Object>) data.get("version");
		s.versionCode = ((Number) v.get("versionCode")).intValue();
		s.versionUrl = str(v.get("url"));
		s.versionContent = str(v.get("content"));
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
