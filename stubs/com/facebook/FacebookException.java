// Stand-in for the Facebook SDK's FacebookException: an error reported by the SDK.
package com.facebook;

/**
 * Error reported by the Facebook stand-in.
 */
public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
