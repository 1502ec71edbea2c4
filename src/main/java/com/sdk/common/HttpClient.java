package com.sdk.common;

import android.content.Context;

import com.sdk.net.ApiRequest;
import com.sdk.net.HttpRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The threads the SDK's requests run on.
 */
public class HttpClient {

	private static final HttpClient instance = new HttpClient();

	private ExecutorService executor;

	public static HttpClient getInstance() {
		return instance;
	}

	public synchronized void init(Context context) {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(4);
		}
	}

	/**
	 * Lets the queued requests finish, then stops the threads; a later request starts new ones.
	 */
	public static void release(Context context) {
		synchronized (instance) {
			if (instance.executor != null) {
				instance.executor.shutdown();
				instance.executor = null;
			}
		}
	}

	public synchronized void submit(Runnable task) {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(4);
		}
		executor.execute(task);
	}

	public static String getErrorMessage(Exception e) {
		return e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
	}

	/**
	 * Posts a saved report to the server.
	 */
	public void sendReport(String report, HttpRequest.RequestCallback callback) {
		ApiRequest request = new ApiRequest("post", ServerConfig.getLoginUrl(), "/report");
		request.addParam("report", report);
		request.setCallback(callback);
		request.execute();
	}
}
