/*
 * Reads and writes the share_data preferences file, choosing the typed setter or getter from the
 * runtime class of the value or default. Separate methods handle booleans in a file named by the
 * caller. Every write uses commit, so it finishes before the call returns.
 */
package com.custom.bill.jinshusdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存取工具类
 */
public class SPUtils {
	/**
	 * 保存在手机里面的文件名
	 */
	public static final String FILE_NAME = "share_data";

	private SPUtils() {
	}

	/**
	 * 保存数据，按数据的类型调用对应的方法
	 */
	public static void put(Context context, String key, Object object) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			// Any other type, including null, is stored as its string form. For example, a Double
			// 1.5 becomes "1.5" and null becomes "null", so reading it back needs a String
			// default.
			editor.putString(key, String.valueOf(object));
		}
		editor.commit();
	}

	/**
	 * 取出数据，按默认值的类型调用对应的方法
	 */
	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		// The default's type must match how the key was stored. A value put as an Integer and read
		// with a Long default makes SharedPreferences throw ClassCastException.
		if (defaultObject instanceof String) {
			return sp.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		// A null default, or one of any other type, returns null without reading anything.
		return null;
	}

	/**
	 * 移除某个key值对应的值
	 */
	public static void remove(Context context, String key) {
		context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().remove(key).commit();
	}

	/**
	 * 清除所有数据
	 */
	public static void clear(Context context) {
		context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}

	/**
	 * 在指定的文件中保存boolean值
	 */
	public static void putBoolean(Context context, String fileName, String key, boolean value) {
		context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	/**
	 * 取出指定文件中的boolean值，默认false
	 */
	public static boolean getBoolean(Context context, String fileName, String key) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getBoolean(key, false);
	}
}
