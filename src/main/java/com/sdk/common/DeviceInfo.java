package com.sdk.common;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.t.http.SignUtil;

/**
 * What the SDK reports about this device and app.
 */
public class DeviceInfo {

	public static int getScreenWidth() {
		return AppContext.getContext().getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return AppContext.getContext().getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * A stable id of this device: a digest of its Android id and model.
	 */
	public static String getDeviceSignature() {
		return SignUtil.sign(getAndroidId() + Build.MANUFACTURER + Build.MODEL);
	}

	/**
	 * The store the app was installed from, "" when unknown.
	 */
	@SuppressWarnings("deprecation")
	public static String getChannel() {
		Context context = AppContext.getContext();
		String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
		return installer == null ? "" : installer;
	}

	@SuppressWarnings("deprecation")
	public static String getImei() {
		try {
			TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm == null ? null : tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getAndroidId() {
		String id = Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getPackageName() {
		return AppContext.getContext().getPackageName();
	}
}
