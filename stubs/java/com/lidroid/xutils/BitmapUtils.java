// Replaces xUtils' BitmapUtils: shows an image, from an http(s) URL, "assets/..." or a local file path, in an
// ImageView. The image is loaded and decoded on a worker thread and set on the main thread, with
// the configured loading / failed images meanwhile; decoded images stay in a memory cache until
// cleared. There is no disk cache.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {

	private static final int TIMEOUT_MS = 15000;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/** The URI each view should show now; a late result for an older URI is dropped (recycled rows). */
	private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();
	private int loadingImage;
	private int loadFailedImage;
	private final Context context;

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext();
	}

	/** Nothing is cached on disk either way. */
	public void configDiskCacheEnabled(boolean enabled) {
	}

	public void configDefaultLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
	}

	public void display(final ImageView view, final String uri) {
		wanted.put(view, uri);
		Bitmap cached = uri == null ? null : memoryCache.get(uri);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		if (loadingImage != 0) {
			view.setImageResource(loadingImage);
		}
		if (uri == null || uri.length() == 0) {
			showFailed(view);
			return;
		}
		HttpUtils.WORKERS.execute(() -> {
			final Bitmap bitmap = load(context, uri);
			if (bitmap != null) {
				memoryCache.put(uri, bitmap);
			}
			mainHandler.post(() -> {
				if (!uri.equals(wanted.get(view))) {
					return;
				}
				if (bitmap != null) {
					view.setImageBitmap(bitmap);
				} else {
					showFailed(view);
				}
			});
		});
	}

	public void clearCache() {
		memoryCache.evictAll();
	}

	public void clearCache(String uri) {
		memoryCache.remove(uri);
	}

	private void showFailed(ImageView view) {
		if (loadFailedImage != 0) {
			view.setImageResource(loadFailedImage);
		}
	}

	private static Bitmap load(Context context, String uri) {
		try {
			if (uri.startsWith("assets/")) {
				try (InputStream in = context.getAssets().open(uri.substring("assets/".length()))) {
					return BitmapFactory.decodeStream(in);
				}
			}
			if (uri.startsWith("http://") || uri.startsWith("https://")) {
				HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
				conn.setConnectTimeout(TIMEOUT_MS);
				conn.setReadTimeout(TIMEOUT_MS);
				try (InputStream in = conn.getInputStream()) {
					return BitmapFactory.decodeStream(in);
				} finally {
					conn.disconnect();
				}
			}
			String path = uri.startsWith("file://") ? uri.substring("file://".length()) : uri;
			try (InputStream in = new FileInputStream(path)) {
				return BitmapFactory.decodeStream(in);
			}
		} catch (IOException | RuntimeException e) {
			return null;
		}
	}
}
