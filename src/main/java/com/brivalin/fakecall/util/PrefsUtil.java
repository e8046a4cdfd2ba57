/*
 * Static helpers that each read or write one value in the private preferences file. Every put
 * commits synchronously, so the value is stored when the call returns. Readers that pass no
 * default use fixed fallbacks instead.
 */
package com.brivalin.fakecall.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every accessor uses the same "data" preferences file in private mode, which ShakeListener
 * also reads.
 */
public final class PrefsUtil {
	public static String getString(Context context, String key, String defValue) {
		SharedPreferences sp = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		return sp.getString(key, defValue);
	}

	public static void putLong(Context context, String key, long value) {
		SharedPreferences.Editor sp = context.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
		sp.putLong(key, value);
		sp.commit();
	}

	public static void putBoolean(Context context, String key, boolean value) {
		SharedPreferences.Editor sp = context.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
		sp.putBoolean(key, value);
		sp.commit();
	}

	public static boolean getBoolean(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		// A missing boolean key reads as true, so such a flag counts as on until it is first
		// written.
		return sp.getBoolean(key, true);
	}

	public static long getLong(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		// A missing long key reads as -1, which callers can tell apart from a real millisecond
		// timestamp.
		return sp.getLong(key, -1);
	}

	public static void putString(Context context, String key, String value) {
		SharedPreferences.Editor sp = context.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
		sp.putString(key, value);
		sp.commit();
	}

}
