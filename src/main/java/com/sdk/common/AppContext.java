package com.sdk.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * The running Application and the activity in front, for SDK code that is handed no context.
 */
public class AppContext {

	private static Application application;
	private static Activity currentActivity;

	private static final Application.ActivityLifecycleCallbacks tracker = new Application.ActivityLifecycleCallbacks() {
		@Override
		public void onActivityResumed(Activity activity) {
			currentActivity = activity;
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			if (currentActivity == activity) {
				currentActivity = null;
			}
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}
	};

	/**
	 * Finds the running Application through ActivityThread and starts tracking its activities.
	 */
	public static synchronized void init() {
		try {
			Application app = (Application) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
			if (app != null && app != application) {
				application = app;
				currentActivity = null;
				app.registerActivityLifecycleCallbacks(tracker);
			}
		} catch (Exception e) {
			throw new IllegalStateException("no running application", e);
		}
	}

	public static Application getApplication() {
		return application;
	}

	public static Context getContext() {
		return application == null ? null : application.getApplicationContext();
	}

	public static Activity getCurrentActivity() {
		return currentActivity;
	}
}
