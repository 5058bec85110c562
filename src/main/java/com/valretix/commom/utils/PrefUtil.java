/*
 * Wraps one process-wide SharedPreferences instance with static getters and setters. getInstance
 * must first succeed with a non-null context; until then every read returns its default and every
 * write or delete is dropped.
 */
package com.valretix.commom.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefUtil {
	private static final String TAG = "ValretixAds_PrefUtil";
	private static volatile SharedPreferences sInstance;

	/**
	 * Only the first successful call opens a preferences file; later calls return that instance
	 * whatever prefName they pass. The volatile field, rechecked inside the lock, lets only one
	 * instance win when threads race.
	 */
	public static SharedPreferences getInstance(Context context, String prefName) {
		if (sInstance == null && context != null) {
			synchronized (SharedPreferences.class) {
				if (sInstance == null) {
					sInstance = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
				}
			}
		}
		return sInstance;
	}

	public static void print() {
		if (sInstance != null) {
			LogUtil.d(TAG, sInstance.getAll().toString());
		}
	}

	public static void putString(String key, String val) {
		if (sInstance != null) {
			// commit writes to disk synchronously on the calling thread; every setter and delete
			// here does the same.
			sInstance.edit().putString(key, val).commit();
		}
	}

	public static String getString(String key, String defVal) {
		if (sInstance != null) {
			return sInstance.getString(key, defVal);
		}
		return defVal;
	}

	public static String getString(String key) {
		if (sInstance != null) {
			return sInstance.getString(key, null);
		}
		return null;
	}

	public static void putLong(String key, long val) {
		if (sInstance != null) {
			sInstance.edit().putLong(key, val).commit();
		}
	}

	public static long getLong(String key) {
		if (sInstance != null) {
			return sInstance.getLong(key, 0l);
		}
		return 0;
	}

	public static long getLong(String key, long defVal) {
		if (sInstance != null) {
			return sInstance.getLong(key, defVal);
		}
		return defVal;
	}

	public static int getInt(String key) {
		if (sInstance != null) {
			return sInstance.getInt(key, 0);
		}
		return 0;
	}

	public static int getInt(String key, int defVal) {
		if (sInstance != null) {
			return sInstance.getInt(key, defVal);
		}
		return defVal;
	}

	public static void putInt(String key, int val) {
		if (sInstance != null) {
			sInstance.edit().putInt(key, val).commit();
		}
	}

	public static void delete(String key) {
		if (sInstance != null) {
			sInstance.edit().remove(key).commit();
		}
	}

}
