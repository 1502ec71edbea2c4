package com.t.b;

import android.content.Context;

import com.sdk.common.AppContext;

/**
 * The logged-in session (the login's token) that API requests carry; kept in memory and stored.
 */
public class SessionData {

	private static final String PREFS = "sdk_session";
	private static String token;

	public static synchronized void set(Context context, String sessionToken) {
		token = sessionToken;
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("token", sessionToken).commit();
	}

	/**
	 * The session in memory, else the stored one; null when there is none.
	 */
	public static synchronized String getToken(Context context) {
		// Loaded from storage only while memory is empty. With nothing stored it stays null and is
		// read again on the next call.
		if (token == null && context != null) {
			token = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("token", null);
		}
		return token;
	}

	public static synchronized void reset() {
		// Forgets the memory copy only; the next getToken() reloads the stored token.
		token = null;
	}

	public static synchronized void clear() {
		// Wipes storage but not memory; reset() is also needed to forget both.
		AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
