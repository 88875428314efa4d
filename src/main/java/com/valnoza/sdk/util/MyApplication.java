package com.valnoza.sdk.util;

import java.util.HashMap;
import java.util.Map;

import android.app.Application;

/** The payment module's application base: keeps objects shared between its screens in memory. */
public class MyApplication extends Application {

	/**
	 * Not synchronized; entries stay until clearObject is called or the process ends.
	 */
	private final Map<String, Object> objects = new HashMap<String, Object>();

	public Object getObject(String key) {
		return objects.get(key);
	}

	public void putObject(String key, Object value) {
		objects.put(key, value);
	}

	public void clearObject(String key) {
		objects.remove(key);
	}
}
