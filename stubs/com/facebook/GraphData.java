// Stand-in for the Facebook Graph API's data: answers GET requests from what a run puts in and records POSTs.
package com.facebook;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The graph behind GraphRequest: GET answers given by the run, errors a run sets on a path, and the
 * POSTs received, each answered with a new id.
 */
public final class GraphData {
	private static final Map<String, JSONObject> answers = new HashMap<String, JSONObject>();
	private static final Map<String, String> failures = new HashMap<String, String>();
	private static final List<Post> posts = new ArrayList<Post>();
	private static int nextId = 1;

	/** A POST the graph accepted. */
	public static final class Post {
		public final String path;
		public final Map<String, String> params;
		public final String id;

		Post(String path, Map<String, String> params, String id) {
			this.path = path;
			this.params = Collections.unmodifiableMap(params);
			this.id = id;
		}
	}

	private GraphData() {
	}

	/** Sets the answer to GET requests of the path. */
	public static synchronized void put(String path, JSONObject answer) {
		answers.put(path, answer);
	}

	/** Makes every request of the path answer an error with the message. */
	public static synchronized void fail(String path, String message) {
		failures.put(path, message);
	}

	/** The accepted POSTs, oldest first. */
	public static synchronized List<Post> posted() {
		return new ArrayList<Post>(posts);
	}

	static synchronized GraphResponse answer(AccessToken token, String path, Bundle params, HttpMethod method) {
		if (token == null) {
			return error("no access token for " + path);
		}
		if (failures.containsKey(path)) {
			return error(failures.get(path));
		}
		try {
			if (method == HttpMethod.POST) {
				Map<String, String> values = new LinkedHashMap<String, String>();
				if (params != null) {
					for (String key : params.keySet()) {
						values.put(key, params.getString(key));
					}
				}
				String id = String.valueOf(nextId++);
				posts.add(new Post(path, values, id));
				return new GraphResponse(null, new JSONObject().put("id", id));
			}
			JSONObject answer = answers.get(path);
			if (answer == null) {
				return error("no data for " + path);
			}
			return new GraphResponse(null, new JSONObject(answer.toString()));
		} catch (JSONException e) {
			return error(e.getMessage());
		}
	}

	private static GraphResponse error(String message) {
		return new GraphResponse(new FacebookRequestError(message), null);
	}
}
