package com.sdk.util;

import android.util.Log;

import com.sdk.common.ServerConfig;

/**
 * The SDK's log, written only while ServerConfig.showLog is on.
 */
public class Logger {

	private static final String TAG = "Sdk";

	public static void log(String msg) {
		log(TAG, msg);
	}

	public static void log(String tag, String msg) {
		if (ServerConfig.showLog) {
			// String.valueOf logs a null msg as the text "null".
			Log.d(tag, String.valueOf(msg));
		}
	}
}
