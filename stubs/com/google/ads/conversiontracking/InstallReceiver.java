// Stand-in for Google's ad conversion tracking install receiver: logs the install referrer it is given.
package com.google.ads.conversiontracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives the install referrer broadcast and logs its referrer.
 */
public class InstallReceiver extends BroadcastReceiver {
	private static final String TAG = "ConversionTracking";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only logs, where the SDK's receiver keeps the referrer for conversion tracking.
		Log.i(TAG, "install referrer: " + intent.getStringExtra("referrer"));
	}
}
