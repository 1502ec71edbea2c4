// Stand-in for the Facebook SDK's FacebookRequestError: the error of a graph request.
package com.facebook;

/**
 * Error answered by the graph for a request.
 */
public final class FacebookRequestError {
	private final String message;

	public FacebookRequestError(String message) {
		this.message = message;
	}

	/** The error message. */
	public String getErrorMessage() {
		return message;
	}
}
