/*
 * Sends a list of name-value pairs as a UTF-8 form body with POST and returns the reply body as a
 * string. On any failure it returns null, so callers must check for null. Both timeouts come from
 * the constructor.
 */
package com.valnoza.sdk.net;

import com.valnoza.sdk.util.L;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 以表单方式POST请求并返回应答
 */
public class HttpsGetAndSent {

	/**
	 * In milliseconds, as HttpURLConnection takes them; 0 means waiting without limit.
	 */
	private int connectTimeout;
	private int readTimeout;

	public HttpsGetAndSent(int connectTimeout, int readTimeout) {
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}

	/**
	 * @return 应答内容，失败时为null
	 */
	public String requestHttpsPost(List<BasicNameValuePair> params, String url) {
		try {
			StringBuilder body = new StringBuilder();
			for (BasicNameValuePair pair : params) {
				// 没有值的参数不发送
				if (pair.getValue() == null) {
					continue;
				}
				if (body.length() > 0) {
					body.append('&');
				}
				// Both name and value are URL-encoded. For example, the pairs (a, "x y"), (b,
				// null) and (c, "1") give a=x+y&c=1.
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(body.toString().getBytes("UTF-8"));
			os.close();
			// An error status such as 404 or 500 makes getInputStream throw, so such replies also
			// end up as null.
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((count = is.read(buffer)) > 0) {
				bos.write(buffer, 0, count);
			}
			is.close();
			conn.disconnect();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			L.D("request failed: " + url + " " + e);
			return null;
		}
	}
}
