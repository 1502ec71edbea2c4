// Stand-in for the AppsFlyer ad attribution SDK (an ad service, not rebuilt): it records the
// events the game tracks.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

	/** One tracked event: its name and values. */
	public static class Event {
		public final String name;
		public final Map<String, Object> values;

		Event(String name, Map<String, Object> values) {
			this.name = name;
			this.values = values;
		}
	}

	private static final List<Event> events = new ArrayList<Event>();

	public static synchronized void trackEvent(Context context, String name, Map<String, Object> values) {
		Log.i("AppsFlyer", context.getPackageName() + " event " + name + " " + values);
		events.add(new Event(name, new HashMap<String, Object>(values)));
	}

	public static synchronized List<Event> events() {
		return new ArrayList<Event>(events);
	}
}
