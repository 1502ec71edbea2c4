// Stand-in for the Facebook SDK's FacebookSdk: holds the app context once the SDK is initialized.
package com.facebook;

import android.content.Context;

/**
 * Initialization state of the Facebook stand-in: initialized once it has the application context.
 */
public final class FacebookSdk {
	private static volatile Context context;

	private FacebookSdk() {
	}

	/** Initializes with the application context of the given context. */
	public static synchronized void sdkInitialize(Context c) {
		if (c == null) {
			throw new FacebookException("context is null");
		}
		Context app = c.getApplicationContext();
		context = app != null ? app : c;
	}

	/** Whether the SDK has been initialized. */
	public static boolean isInitialized() {
		return context != null;
	}

	/** The application context, or null before initialization. */
	public static Context getApplicationContext() {
		return context;
	}
}
