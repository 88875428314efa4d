/*
 * Sends form-encoded POST requests on one shared background thread and parses each reply as a JSON
 * object. It stores the reply in MyApplication under the request path and reports success on the
 * main thread. The callback receives only a flag and a code, so the reply itself is fetched from
 * the stored content. Cookies from Set-Cookie headers are remembered by name and sent with later
 * requests until reinitialize clears them together with all stored replies.
 */
package com.lorlania.ayuanofindianas;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;

/**
 * 服务器请求：POST 表单到 GlobalConfig.HOST + path，返回的 JSON 以 path 保存在 MyApplication，
 * 再在主线程回调 ResultListener。保持服务器的 cookie 会话。
 */
public class MyHttpCache {

	/**
	 * deliver ignores the returned value.
	 */
	public interface ResultListener {
		/**
		 * @param isSucc
		 *            返回 JSON 且 res_code 为 1
		 */
		boolean OnResult(boolean isSucc, ResultListenerCodeEnum code);
	}

	/** 一个工作线程：请求依次发出，第一次回复的会话 cookie 随后每次都带上 */
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	protected MyApplication myApp;
	/**
	 * Used to hop from the worker thread back to the main thread for deliver.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** 会话 cookie：名 -> 值 */
	private final Map<String, String> cookies = new LinkedHashMap<String, String>();

	public MyHttpCache(MyApplication myApp) {
		this.myApp = myApp;
	}

	/**
	 * names and values are parallel lists, and values must be at least as long as names. A pair
	 * whose value is null is left out: names [uid, page] with values ["7", null] give the body
	 * uid=7.
	 */
	public void request(Context context, boolean needCache, boolean unused, final String path,
			ArrayList<String> names, ArrayList<String> values, final ResultListener resultListener) {
		final StringBuilder body = new StringBuilder();
		try {
			for (int i = 0; i < names.size(); i++) {
				String value = values.get(i);
				if (value == null) {
					continue;
				}
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(names.get(i), "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
		} catch (Exception e) {
			// UTF-8 is always supported, so this only turns a checked exception into an unchecked
			// one.
			throw new IllegalStateException(e);
		}
		// HOST is read on each request, so reassigning it affects later requests even though
		// GlobalConfig's derived addresses stay fixed.
		final String url = GlobalConfig.HOST + path;
		// The static single-thread executor runs requests from all instances one at a time in
		// submission order, so a slow request delays every later one.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final JSONObject reply = post(url, body.toString());
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						deliver(path, reply, resultListener);
					}
				});
			}
		});
	}

	private void deliver(String path, JSONObject reply, ResultListener resultListener) {
		// Success needs a parsed reply with res_code equal to 1; a missing res_code reads as 0 and
		// fails.
		boolean isSucc = reply != null && reply.optInt("res_code") == 1;
		// A reply is stored even when it reports failure. A null reply leaves the path's previous
		// content in place.
		if (reply != null) {
			myApp.setProtocolContent(path, reply);
		}
		if (!isSucc) {
			// Every failure shows a toast: a network message when there is no reply, otherwise
			// res_msg, or a generic text when res_msg is empty.
			String msg = reply == null ? "网络连接失败，请检查网络" : reply.optString("res_msg");
			myApp.showToastInfo(msg.length() > 0 ? msg : "请求失败");
		}
		if (resultListener != null) {
			resultListener.OnResult(isSucc, isSucc ? ResultListenerCodeEnum.RESULT_LISTENER_CODE_SUCCEED
					: ResultListenerCodeEnum.RESULT_LISTENER_CODE_FAILED);
		}
	}

	/** 发送请求，返回 JSON 对象；网络错误、非 200 或非 JSON 对象时返回 null */
	private JSONObject post(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			String cookie = cookieHeader();
			if (cookie != null) {
				conn.setRequestProperty("Cookie", cookie);
			}
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// A non-200 status returns null before headers or body are read, so cookies from such
			// replies are not kept.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// Header names are compared ignoring case; the status line's null key does not match.
			for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
				if ("Set-Cookie".equalsIgnoreCase(h.getKey())) {
					keepCookies(h.getValue());
				}
			}
			// Parse errors, including a body that is a JSON array, fall into the catch and yield
			// null.
			return new JSONObject(new String(AppTools.readAll(conn.getInputStream()), "UTF-8"));
		} catch (Exception e) {
			return null;
		} finally {
			// disconnect runs on every path, including early returns and exceptions.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Joins stored pairs in insertion order: {SID=abc, lang=zh} gives "SID=abc; lang=zh". Returns
	 * null when none are stored, so no Cookie header is sent.
	 */
	private String cookieHeader() {
		synchronized (cookies) {
			if (cookies.isEmpty()) {
				return null;
			}
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> c : cookies.entrySet()) {
				if (sb.length() > 0) {
					sb.append("; ");
				}
				sb.append(c.getKey()).append('=').append(c.getValue());
			}
			return sb.toString();
		}
	}

	/**
	 * Keeps only the name=value part before the first semicolon, ignoring attributes such as Path
	 * or Expires: "SID=abc; Path=/" stores SID -> abc. A cookie with an existing name overwrites
	 * the value but keeps its position. Entries with an empty name or no '=' are dropped.
	 */
	private void keepCookies(List<String> setCookies) {
		if (setCookies == null) {
			return;
		}
		synchronized (cookies) {
			for (String c : setCookies) {
				String pair = c.split(";", 2)[0];
				int eq = pair.indexOf('=');
				if (eq > 0) {
					cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
				}
			}
		}
	}

	/** 读取 assets 中的测试数据(DEBUG_OPEN) */
	protected void loadAssetsJson(String name) {
		// Stores the asset under its file name as the path key, so it is read back like a server
		// reply for that path; failure only shows a toast.
		try {
			myApp.setProtocolContent(name, new JSONObject(new String(AppTools.readAll(myApp.getAssets().open(name)), "UTF-8")));
		} catch (Exception e) {
			myApp.showToastInfo("读取测试数据失败 " + name);
		}
	}

	/** 注销：丢弃会话和所有已保存的数据 */
	public void reinitialize() {
		// Locked because requests read and write cookies on the worker thread.
		synchronized (cookies) {
			cookies.clear();
		}
		myApp.clearProtocolContent();
	}
}
