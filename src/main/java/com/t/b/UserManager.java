package com.t.b;

import com.sdk.service.Analytics;

/**
 * Reports the user's session events.
 */
public class UserManager {

	/**
	 * Created eagerly at class load, so no lock is needed.
	 */
	private static final UserManager instance = new UserManager();

	public static UserManager getInstance() {
		return instance;
	}

	public void onLogout() {
		Analytics.trackEvent("logout");
	}

	public void onExit() {
		Analytics.trackEvent("exit");
	}
}
