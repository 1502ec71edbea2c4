// Stand-in for the Facebook SDK's LoginResult: the outcome of a successful login.
package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Result of a successful login: the token that was granted.
 */
public final class LoginResult {
	/**
	 * Unlike the SDK's LoginResult, this carries no granted or denied permissions.
	 */
	private final AccessToken accessToken;

	public LoginResult(AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}
}
