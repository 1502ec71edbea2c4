package com.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored values: ports, report flags, the install referrer and mark, and the report
 * waiting to be sent.
 */
public class InstallUtil {

	private static final String PREFS = "sdk_install";
	private static final String PENDING_REPORT = "pending_report";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static int getInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		// commit() writes before returning, on the calling thread.
		prefs(context).edit().putInt(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static String getPendingReport(Context context) {
		// Null when no report is waiting.
		return getString(context, PENDING_REPORT, null);
	}

	public static void savePendingReport(Context context, String report) {
		putString(context, PENDING_REPORT, report);
	}

	public static void clearPendingReport(Context context) {
		prefs(context).edit().remove(PENDING_REPORT).commit();
	}

	public static void saveReferrer(Context context, String referrer) {
		// Read back with getString(context, "referrer", ...).
		putString(context, "referrer", referrer);
	}

	public static boolean isInstalled(Context context) {
		// False until markInstalled() has run; nothing here clears the mark.
		return prefs(context).getBoolean("installed", false);
	}

	public static void markInstalled(Context context) {
		prefs(context).edit().putBoolean("installed", true).commit();
	}
}
