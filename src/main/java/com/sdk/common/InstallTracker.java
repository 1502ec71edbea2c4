package com.sdk.common;

import android.content.Context;

import com.sdk.util.InstallUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The retention report of a launch more than a day after the first: saved as the pending report,
 * which is sent at exit.
 */
public class InstallTracker {

	public static void scheduleDefault() {
		Context context = AppContext.getContext();
		long first = context.getSharedPreferences("isFirstInstall", Context.MODE_PRIVATE).getLong("isFirstInstall", 0L);
		long now = System.currentTimeMillis();
		try {
			JSONObject report = new JSONObject();
			report.put("type", "retention");
			report.put("client_id", ServerConfig.clientId);
			report.put("device", DeviceInfo.getDeviceSignature());
			report.put("referrer", InstallUtil.getString(context, "referrer", ""));
			report.put("first_launch", first / 1000L);
			report.put("time", now / 1000L);
			report.put("days", (now - first) / (86400L * 1000L));
			InstallUtil.savePendingReport(context, report.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
