/*
 * Stores one boolean in a named private SharedPreferences file and writes it synchronously with
 * commit.
 */
package com.custom.bill.jinshusdk.utils;

import android.content.Context;

/**
 * 写入指定名称的SharedPreferences文件（与SPFile/SPEntry读出的文件相同）
 */
public class PreferencesUtils {

	private PreferencesUtils() {
	}

	public static void putBoolean(Context context, String fileName, String key, boolean value) {
		context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}
}
