package com.sdk.net;

import android.content.Context;

import com.sdk.common.AppContext;
import com.sdk.common.ServerConfig;
import com.t.b.SessionData;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A call of the SDK's server API: its params posted form-encoded to host + path, with the
 * logged-in session.
 */
public class ApiRequest extends HttpRequest {

	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private Context context;

	public ApiRequest(String method, String host, String path) {
		super(method, host + path);
	}

	/**
	 * The friends request: the Facebook token and the user's role.
	 */
	public static ApiRequest create(String token, String userId, String serverId, String serverName,
			String roleId, String roleName, String profession, String level) {
		ApiRequest request = new ApiRequest("post", ServerConfig.getLoginUrl(), "/fb/friends");
		request.addParam("token", token);
		request.addParam("userId", userId);
		request.addParam("serverId", serverId);
		request.addParam("serverName", serverName);
		request.addParam("roleId", roleId);
		request.addParam("roleName", roleName);
		request.addParam("profession", profession);
		request.addParam("level", level);
		return request;
	}

	public void addParam(String name, String value) {
		params.put(name, value == null ? "" : value);
	}

	public void addParam(String name, int value) {
		params.put(name, String.valueOf(value));
	}

	/**
	 * The context the stored session is read from.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	protected void writeBody(HttpURLConnection c) throws IOException {
		String token = SessionData.getToken(context != null ? context : AppContext.getContext());
		if (token != null) {
			c.setRequestProperty("X-Session-Token", token);
		}
		byte[] body = encode().getBytes("UTF-8");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		c.setFixedLengthStreamingMode(body.length);
		OutputStream out = c.getOutputStream();
		out.write(body);
		out.close();
	}

	private String encode() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}
}
