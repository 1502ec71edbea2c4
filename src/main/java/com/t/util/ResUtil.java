package com.t.util;

import android.content.Context;

import com.sdk.common.AppContext;

/**
 * Finds this app's resources by name.
 */
public class ResUtil {

	private static int find(String name, String type) {
		Context context = AppContext.getContext();
		// getIdentifier returns 0 when the package has no resource of that name and type.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getId(String name) {
		return find(name, "id");
	}

	public static int getLayoutId(String name) {
		return find(name, "layout");
	}

	public static int getStringId(String name) {
		return find(name, "string");
	}
}
