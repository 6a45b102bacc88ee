/*
 * Static helpers over a single private preferences file named "mobileshop". A missing string key
 * reads as "" and a missing int key as 0. Each write uses commit, which saves synchronously, so a
 * read right afterwards sees the new value.
 */
package com.dorvalin.mobileshop.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的登录信息（userid、username、usertype）
 */
public class SharePreferenceUtil {

	private static final String FILE_NAME = "mobileshop";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static String getSharedStringData(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	public static void setSharedStringData(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static int getSharedIntData(Context context, String key) {
		return getPreferences(context).getInt(key, 0);
	}

	public static void setSharedIntData(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}
}
