package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.AppServer.Request;

/** Home banners (basic_info.do) and the update check (checkUpdate.do). */
final class BasicApi {

	private final AppServer server;

	BasicApi(AppServer server) {
		this.server = server;
		server.route("basic_info.do", this::basicInfo);
		server.route("checkUpdate.do", this::checkUpdate);
	}

	private Map<String, Object> basicInfo(Request req) {
		List<Object> banners = new ArrayList<>();
		for (Map<String, Object> b : server.store.banners) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("goods_title", b.get("goods_title"));
			m.put("goods_image", server.baseUrl() + b.get("image"));
			m.put("goods_detail", b.get("detail"));
			banners.add(m);
		}
		Map<String, Object> out = AppServer.reply(1, "");
		out.put("intro_goods_array_new", banners);
		return out;
	}

	/** The offered update's file: a zip naming the version and what it changes. */
	static byte[] updatePackage(Store store) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(("versionCode=" + store.versionCode + "\n" + store.versionContent + "\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}

	/** code "1" when the stored latest version is newer than the caller's VersionCode. */
	private Map<String, Object> checkUpdate(Request req) {
		int have;
		try {
			have = Integer.parseInt(req.param("VersionCode").trim());
		} catch (NumberFormatException e) {
			return AppServer.reply(0, "版本号错误");
		}
		Map<String, Object> out = AppServer.reply(1, "");
		boolean newer = server.store.versionCode > have;
		out.put("code", newer ? "1" : "0");
		out.put("url", newer ? server.baseUrl() + server.store.versionUrl : "");
		out.put("content", newer ? server.store.versionContent : "");
		out.put("forced", newer ? server.store.versionForced : 0);
		return out;
	}
}
