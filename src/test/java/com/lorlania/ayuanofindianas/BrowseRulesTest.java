/*
 * Checks the stub server's browse endpoints directly over HTTP, with no app screen involved. One
 * server is started for the class, and both tests read or change its in-memory store. Goods
 * filters are tested by price zone, purchase limit, keywords and page, and a goods item added
 * mid-test stays in the store afterwards. The second test covers the category list, the
 * maintenance switch on the status endpoint and the client-address reply.
 */
package com.lorlania.ayuanofindianas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import stubserver.AppServer;
import stubserver.Json;
import stubserver.Store;

/** The server's browsing rules the home and goods tabs rest on: zones, keywords, sold-out stages, pages, categories. */
public class BrowseRulesTest {

	private static AppServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = AppServer.start(0);
	}

	/**
	 * form holds names and values alternately and needs an even length. Only values are
	 * URL-encoded, so names must already be form-safe. setDoOutput makes HttpURLConnection send
	 * the body with POST.
	 */
	private static String fetch(String path, String... form) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < form.length; i += 2) {
			body.append(body.length() > 0 ? "&" : "").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], StandardCharsets.UTF_8));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			o.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> goods(String... form) throws Exception {
		// Reads the yg_goods_array list out of a yg_goods_info.do reply.
		return (List<Map<String, Object>>) ((Map<String, Object>) Json.read(fetch("yg_goods_info.do", form))).get("yg_goods_array");
	}

	@Test
	public void zonesKeywordsAndPagesSelectGoodsOnSale() throws Exception {
		// These loops also pass on an empty list, so they only check what the returned goods look
		// like, not that any were returned.
		for (Map<String, Object> g : goods("operation", "class", "price_area", "-100", "page", "1")) assertEquals(100L, ((Number) g.get("goods_price_area")).longValue());
		for (Map<String, Object> g : goods("operation", "class", "price_area", "-1", "page", "1")) assertTrue(((Number) g.get("goods_limit")).intValue() > 0);
		List<Map<String, Object>> found = goods("operation", "keywords", "keywords_list", "手机,耳机", "page", "1");
		assertEquals(2, found.size());
		for (Map<String, Object> g : found) assertTrue(g.get("goods_title").toString().matches(".*(手机|耳机).*"));
		assertTrue(goods("operation", "class", "page", "9").isEmpty());

		Store.Goods soldOut = new Store.Goods();
		soldOut.id = "rules-1";
		soldOut.title = "售罄手机壳";
		soldOut.classId = soldOut.stageId = "1";
		soldOut.price = 1;
		// With sold equal to total, nothing is left, so this item counts as sold out.
		soldOut.total = soldOut.sold = 10;
		soldOut.images.add("images/case.png");
		server.store.goods.add(soldOut);
		assertEquals(1, goods("operation", "keywords", "keywords_list", "手机", "page", "1").size()); // not the sold-out one
	}

	@Test
	public void categoriesStartWithAllGoodsAndStatusFollowsMaintenance() throws Exception {
		String classes = fetch("class_list.do");
		assertTrue(classes, classes.contains("{\"name\":\"全部商品\",\"class_id\":\"0\",\"brand_id\":\"0\",\"price_area\":\"0\"}"));
		assertTrue(classes.contains("\"name\":\"手机数码\",\"class_id\":\"1\""));

		// maintaining is shared store state and is set back to false right after the check.
		server.store.maintaining = true;
		assertEquals("{\"url\":\"\"}", fetch("eDuoJin/ServerStatus.json"));
		server.store.maintaining = false;
		assertFalse(fetch("eDuoJin/ServerStatus.json").contains("\"url\":\"\""));
		assertTrue(fetch("cityjson").contains("\"cip\": \"127.0.0.1\""));
	}
}
