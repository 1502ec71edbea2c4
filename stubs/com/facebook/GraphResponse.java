// Stand-in for the Facebook SDK's GraphResponse: the answer to a graph request.
package com.facebook;

import org.json.JSONObject;

/**
 * Answer to a graph request: either an error or a JSON object.
 */
public final class GraphResponse {
	private final FacebookRequestError error;
	private final JSONObject json;

	GraphResponse(FacebookRequestError error, JSONObject json) {
		this.error = error;
		this.json = json;
	}

	/** The error, or null on success. */
	public FacebookRequestError getError() {
		return error;
	}

	/** The answered object, or null on error. */
	public JSONObject getJSONObject() {
		return json;
	}
}
