package com.lorlania.ayuanofindianas.Tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * Every method opens the named preferences file in private mode on each call; nothing is cached
 * between calls.
 */
public class SharedPreferencesUtil {
	/**
	 * 存储String类型的字符串
	 * 
	 * @param fileName
	 *            存放的xml文件名
	 * @param key
	 *            键值
	 * @param value
	 *            键值所表示的值
	 * @param context
	 *            上下文
	 */
	public static void putString(String fileName, String key, String value,
			Context context) {
		SharedPreferences spf = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		Editor editor = spf.edit();
		editor.putString(key, value);
		// commit writes to disk synchronously and blocks the calling thread; its result is
		// discarded, so a failed write goes unnoticed.
		editor.commit();
	}

	/**
	 * 存储int类型的值
	 * 
	 * @param fileName
	 *            存放的xml文件名
	 * @param key
	 *            键值
	 * @param value
	 *            键值所表示的值
	 * @param context
	 *            上下文
	 */
	public static void putInt(String fileName, String key, int value,
			Context context) {
		SharedPreferences spf = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		Editor editor = spf.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * 存储boolean类型的值
	 * 
	 * @param fileName
	 *            存放的xml文件名
	 * @param key
	 *            键值
	 * @param value
	 *            键值所表示的值
	 * @param context
	 *            上下文
	 */
	public static void putBoolean(String fileName, String key,
			boolean value, Context context) {
		SharedPreferences spf = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		Editor editor = spf.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * 存储long类型的值
	 * 
	 * @param fileName
	 *            存放的xml文件名
	 * @param key
	 *            键值
	 * @param value
	 *            键值所表示的值
	 * @param context
	 *            上下文
	 */
	public static void putLong(String fileName, String key, long value,
			Context context) {
		SharedPreferences spf = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		Editor editor = spf.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * 存储float类型的值
	 * 
	 * @param fileName
	 *            存放的xml文件名
	 * @param key
	 *            键值
	 * @param value
	 *            键值所表示的值
	 * @param context
	 *            上下文
	 */
	public static void putFloat(String fileName, String key, float value,
			Context context) {
		SharedPreferences spf = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		Editor editor = spf.edit();
		editor.putFloat(key, value);
		editor.commit();
	}

	/**
	 * 获取String类型的字符串
	 * 
	 * @param fileName
	 *            存放的xml文件名
	 * @param key
	 *            键值
	 * @param defValue
	 *            key所对应的默认值
	 * @param context
	 *            上下文
	 * @return String
	 */
	public static String getString(String fileName, String key,
			String defValue, Context context) {
		SharedPreferences spf = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		// defValue is returned only when the key is absent; a value stored under the same key with
		// another type makes the typed getters throw ClassCastException.
		return spf.getString(key, defValue);
	}

	/**
	 * 获取int类型的值
	 * 
	 * @param fileName
	 *            存放的xml文件名
	 * @param key
	 *            键值
	 * @param defValue
	 *            key所对应的默认值
	 * @param context
	 *            上下文
	 * @return int
	 */
	public static int getInt(String fileName, String key, int defValue,
			Context context) {
		SharedPreferences spf = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		return spf.getInt(key, defValue);
	}

	/**
	 * 获取boolean类型的值
	 * 
	 * @param fileName
	 *            存放的xml文件名
	 * @param key
	 *            键值
	 * @param defValue
	 *            key所对应的默认值
	 * @param context
	 *            上下文
	 * @return boolean
	 */
	public static boolean getBoolean(String fileName, String key,
			boolean defValue, Context context) {
		SharedPreferences spf = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		return spf.getBoolean(key, defValue);
	}

	/**
	 * 获取long类型的值
	 * 
	 * @param fileName
	 *            存放的xml文件名
	 * @param key
	 *            键值
	 * @param defValue
	 *            key所对应的默认值
	 * @param context
	 *            上下文
	 * @return long
	 */
	public static long getLong(String fileName, String key, long defValue,
			Context context) {
		SharedPreferences spf = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		return spf.getLong(key, defValue);
	}

	/**
	 * 获取float类型的值
	 * 
	 * @param fileName
	 *            存放的xml文件名
	 * @param key
	 *            键值
	 * @param defValue
	 *            key所对应的默认值
	 * @param context
	 *            上下文
	 * @return float
	 */
	public static float getFloat(String fileName, String key, float defValue,
			Context context) {
		SharedPreferences spf = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		return spf.getFloat(key, defValue);
	}

	/**
	 * 清空文件中的所有值
	 * 
	 * @param fileName
	 *            存放的xml文件名
	 * @param context
	 *            上下文
	 * @return 是否提交成功
	 */
	public static boolean clear(String fileName, Context context) {
		SharedPreferences spf = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		Editor editor = spf.edit();
		editor.clear();
		// Removes every key in this file only; other preference files are untouched. Returns false
		// if the write fails.
		return editor.commit();
	}

}
