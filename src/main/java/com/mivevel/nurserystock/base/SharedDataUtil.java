/*
 * Static read and write helpers over one private preferences file, with one getter and setter pair
 * per value type. Reads return a fixed default when the key is absent. Writes use commit, which
 * saves synchronously before returning, so a read that follows sees the new value.
 */
package com.mivevel.nurserystock.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 旧版界面的本地存储（登录信息、缓存的首页数据等），都存在同一个 SharedPreferences 文件里
 */
public class SharedDataUtil {

	private static final String FILE_NAME = "nursery_stock";

	public static SharedPreferences getSp() {
		// Uses the application context held by BaseApplication, so no caller context is needed
		// once that field is set.
		return BaseApplication.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	private static SharedPreferences sp(Context context) {
		return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 没有存过时返回空字符串
	 */
	public static String getSharedStringData(Context context, String key) {
		return sp(context).getString(key, "");
	}

	public static void setSharedStringData(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}

	/**
	 * 没有存过时返回0
	 */
	public static int getSharedIntData(Context context, String key) {
		// An absent key and a stored 0 read the same.
		return sp(context).getInt(key, 0);
	}

	public static void setSharedIntData(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).commit();
	}

	/**
	 * The caller chooses the default here, unlike the string and int getters.
	 */
	public static boolean getSharedBooleanData(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	public static void setSharedBooleanData(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}
}
