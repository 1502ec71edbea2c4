package com.sdk.service;

import com.sdk.common.ServerConfig;
import com.sdk.net.ApiRequest;
import com.sdk.net.HttpRequest;
import com.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's config for this client, fetched when the SDK starts and kept.
 */
public class RemoteConfig {

	private static JSONObject values = new JSONObject();

	public static void fetch() {
		ApiRequest request = new ApiRequest("post", ServerConfig.getLoginUrl(), "/config");
		request.addParam("client_id", ServerConfig.clientId);
		request.setCallback(new HttpRequest.RequestCallback() {
			@Override
			public void onSuccess(HttpRequest request, String body) {
				try {
					JSONObject data = new JSONObject(body).optJSONObject("data");
					if (data != null) {
						values = data;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpRequest request) {
				Logger.log("config not fetched");
			}
		});
		request.execute();
	}

	/**
	 * The value of key, "" when the config has none.
	 */
	public static String getValue(String key) {
		return values.optString(key, "");
	}
}
