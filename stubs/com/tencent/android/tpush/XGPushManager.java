// Stand-in for the Tencent XG push SDK's manager: keeps the app's notification callback.
package com.tencent.android.tpush;

/**
 * Holds the callback that builds notifications for incoming notification pushes.
 */
public class XGPushManager {
	private static volatile XGPushNotifactionCallback notifactionCallback;

	/** The callback replaces any earlier one; null goes back to no callback. */
	public static void setNotifactionCallback(XGPushNotifactionCallback callback) {
		notifactionCallback = callback;
	}

	static XGPushNotifactionCallback getNotifactionCallback() {
		return notifactionCallback;
	}
}
