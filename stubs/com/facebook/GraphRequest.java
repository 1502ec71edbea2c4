// Stand-in for the Facebook SDK's GraphRequest: a request to the graph (answered by GraphData).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * A graph request; running it answers from GraphData and hands the response to the callback on
 * the main looper.
 */
public class GraphRequest {

	/** Receives the response of a request. */
	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	private final AccessToken token;
	private final String path;
	private final Bundle params;
	private final HttpMethod method;
	private final Callback callback;

	public GraphRequest(AccessToken token, String path, Bundle params, HttpMethod method, Callback callback) {
		this.token = token;
		this.path = path;
		this.params = params == null ? null : new Bundle(params);
		this.method = method == null ? HttpMethod.GET : method;
		this.callback = callback;
	}

	/** Runs the request; the callback gets the response on the main looper. */
	public void executeAsync() {
		final GraphResponse response = GraphData.answer(token, path, params, method);
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onCompleted(response);
				}
			});
		}
	}
}
