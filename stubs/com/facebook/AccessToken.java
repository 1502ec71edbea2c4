// Stand-in for the Facebook SDK's AccessToken: the signed-in user's token, and the current one.
package com.facebook;

/**
 * A Facebook access token; the login stand-in sets the current one.
 */
public final class AccessToken {
	private static volatile AccessToken current;

	private final String token;

	public AccessToken(String token) {
		if (token == null || token.length() == 0) {
			throw new FacebookException("empty access token");
		}
		this.token = token;
	}

	/** The current token, or null when nobody is signed in. */
	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	/** Makes the given token the current one (null signs out). */
	public static void setCurrentAccessToken(AccessToken token) {
		current = token;
	}

	/** The token string. */
	public String getToken() {
		return token;
	}
}
