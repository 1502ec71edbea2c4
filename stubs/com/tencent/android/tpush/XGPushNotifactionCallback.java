// Stand-in for the Tencent XG push SDK's notification callback interface.
package com.tencent.android.tpush;

/**
 * Lets the app build the notification of a notification push itself.
 */
public interface XGPushNotifactionCallback {
	void handleNotify(XGNotifaction notifaction);
}
