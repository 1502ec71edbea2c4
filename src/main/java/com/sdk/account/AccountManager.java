package com.sdk.account;

import android.content.Context;
import android.widget.Toast;

import com.sdk.common.AppContext;
import com.sdk.common.DeviceInfo;
import com.sdk.common.SdkUser;
import com.sdk.common.ServerConfig;
import com.sdk.net.ApiRequest;
import com.sdk.net.HttpRequest;
import com.sdk.service.ServerProbe;
import com.sdk.service.TrackingReporter;
import com.sdk.util.InstallUtil;
import com.t.b.SessionData;
import com.t.listener.AccountListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user: the login at the server, the stored copy that comes back on the next start,
 * and the logout.
 */
public class AccountManager {

	private static final String PREFS = "sdk_account";

	private static AccountManager instance;

	private AccountListener listener;
	private SdkUser user;
	private int gatewayPort;

	private AccountManager() {
		Context context = AppContext.getContext();
		user = loadUser(context);
		gatewayPort = InstallUtil.getInt(context, "GW_PORT", ServerConfig.getPort());
	}

	public static synchronized AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager();
		}
		return instance;
	}

	public void setAccountListener(AccountListener listener) {
		this.listener = listener;
	}

	public AccountListener getAccountListener() {
		return listener;
	}

	public SdkUser getUser() {
		return user;
	}

	public String getAccount() {
		return user == null ? "" : user.getAccount();
	}

	/**
	 * The stored user, or null when none is stored.
	 */
	public SdkUser loadUser(Context context) {
		String saved = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("user", null);
		if (saved == null) {
			return null;
		}
		try {
			return SdkUser.fromJson(new JSONObject(saved));
		} catch (JSONException e) {
			return null;
		}
	}

	public void reloadUser() {
		user = loadUser(AppContext.getContext());
	}

	public void logout() {
		user = null;
		AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
		if (listener != null) {
			listener.didLogout();
		}
	}

	public String getUploadHost() {
		return ServerConfig.getUrl(gatewayPort);
	}

	public void onGatewayPortChanged() {
		gatewayPort = ServerProbe.getInstance().getGwPort();
	}

	/**
	 * Logs this device in at the server. On success the user is stored, the session set, the
	 * listener told and then onLoggedIn run, all on the main thread; a refusal is toasted.
	 */
	public void login(final Runnable onLoggedIn) {
		ApiRequest request = new ApiRequest("post", ServerConfig.getLoginUrl(), "/user/login");
		request.addParam("device", DeviceInfo.getDeviceSignature());
		request.addParam("client_id", ServerConfig.clientId);
		request.addParam("platform", ServerConfig.platform);
		request.setCallback(new HttpRequest.RequestCallback() {
			@Override
			public void onSuccess(HttpRequest request, String body) {
				try {
					JSONObject answer = new JSONObject(body);
					if (answer.optInt("status") != 1) {
						toast(answer.optString("msg", "login failed"));
						return;
					}
					SdkUser loggedIn = SdkUser.fromJson(answer.getJSONObject("data"));
					Context context = AppContext.getContext();
					context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
							.putString("user", loggedIn.toJson().toString()).commit();
					SessionData.set(context, loggedIn.getToken());
					user = loggedIn;
					if (listener != null) {
						listener.didLoginSuccess(loggedIn);
					}
					TrackingReporter.getInstance(context).startHeartbeat();
					onLoggedIn.run();
				} catch (JSONException e) {
					toast("login failed");
				}
			}

			@Override
			public void onFailure(HttpRequest request) {
				toast("network error");
			}
		});
		request.execute();
	}

	private void toast(String msg) {
		Toast.makeText(AppContext.getContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
