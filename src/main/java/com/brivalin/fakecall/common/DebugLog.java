/*
 * Verbose logging under one fixed tag, done only while the static enabled flag is true.
 */
package com.brivalin.fakecall.common;

import android.util.Log;

public final class DebugLog {
	protected static boolean enabled = true;
	private static String tag = "info";

	public static void log(String msg) {
		if (enabled) {
			Log.v(tag, msg);
		}
	}
}
