// Replaces xUtils' HttpUtils: requests made with HttpURLConnection on a worker thread, their outcome
// reported to the RequestCallBack on the main thread. A failed connection or a non-2xx status
// reaches onFailure.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

	static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "HttpUtils");
		t.setDaemon(true);
		return t;
	});

	private static final int TIMEOUT_MS = 15000;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** Requests the URL; the body reaches onSuccess as text. */
	@SuppressWarnings("unchecked")
	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestCallBack<T> callBack) {
		WORKERS.execute(() -> {
			try {
				HttpURLConnection conn = open(url, method);
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				copy(conn, body, null);
				success(callBack, (T) new String(body.toByteArray(), StandardCharsets.UTF_8));
			} catch (HttpException e) {
				failure(callBack, e);
			}
		});
	}

	/** Saves the URL's body to the target file, reporting progress; onSuccess gets the file. */
	@SuppressWarnings("unchecked")
	public <T> void download(final String url, final String target, boolean autoResume, boolean autoRename,
			final RequestCallBack<T> callBack) {
		WORKERS.execute(() -> {
			File file = new File(target);
			try {
				HttpURLConnection conn = open(url, HttpRequest.HttpMethod.GET);
				try (OutputStream out = new FileOutputStream(file)) {
					copy(conn, out, callBack);
				} catch (IOException e) {
					throw new HttpException(e.toString(), e);
				}
				success(callBack, (T) file);
			} catch (HttpException e) {
				file.delete();
				failure(callBack, e);
			}
		});
	}

	private static HttpURLConnection open(String url, HttpRequest.HttpMethod method) throws HttpException {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setRequestMethod(method.name());
			if (method == HttpRequest.HttpMethod.POST) {
				conn.setDoOutput(true);
				conn.getOutputStream().close();
			}
			int status = conn.getResponseCode();
			if (status < 200 || status >= 300) {
				conn.disconnect();
				throw new HttpException("HTTP " + status, null);
			}
			return conn;
		} catch (IOException | RuntimeException e) {
			throw new HttpException(e.toString(), e);
		}
	}

	private void copy(HttpURLConnection conn, OutputStream out, final RequestCallBack<?> progress)
			throws HttpException {
		final long total = conn.getContentLengthLong();
		try (InputStream in = conn.getInputStream()) {
			byte[] buf = new byte[8192];
			long current = 0;
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				current += n;
				if (progress != null) {
					final long done = current;
					mainHandler.post(() -> progress.onLoading(total, done, false));
				}
			}
		} catch (IOException e) {
			throw new HttpException(e.toString(), e);
		} finally {
			conn.disconnect();
		}
	}

	private <T> void success(final RequestCallBack<T> callBack, final T result) {
		mainHandler.post(() -> callBack.onSuccess(new ResponseInfo<T>(result)));
	}

	private void failure(final RequestCallBack<?> callBack, final HttpException e) {
		mainHandler.post(() -> callBack.onFailure(e, e.getMessage()));
	}
}
