/*
 * Handles the install referrer broadcast: it forwards the intent to the conversion-tracking
 * library's receiver, stores the referrer, then reports the install to the server. reportInstall
 * sends a signed request only while InstallUtil reports no recorded install, and records it only
 * on success, so a failed report is sent again on a later call.
 */
package com.t.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.sdk.net.ApiRequest;
import com.sdk.net.HttpRequest;
import com.sdk.util.InstallUtil;
import com.t.http.SignUtil;
import com.sdk.common.AppContext;
import com.sdk.common.DeviceInfo;
import com.sdk.common.ServerConfig;

public class InstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any throwable, including a missing library class, is swallowed so the referrer is still
		// saved.
		try{
			(new com.google.ads.conversiontracking.InstallReceiver()).onReceive(context, intent);
		} catch(Throwable e) {
		
		}
		
		Bundle extras = intent.getExtras();
		// getExtras can return null; the referrer is then null.
		String referrer = extras != null ? extras.getString("referrer") : null;
		InstallUtil.saveReferrer(context, referrer);
		scheduleInstall(null, 0);
	}

	/**
	 * A delay of 0 reports at once and ignores the handler; any other delay needs a non-null
	 * handler.
	 */
	public static void scheduleInstall(Handler handler, int delay) {
		if(delay == 0) {
			reportInstall();
		} else {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					reportInstall();
				}
			}, delay);
		}
	}
	
	private static void reportInstall() {
		if(!InstallUtil.isInstalled(AppContext.getContext())) {
			String host = ServerConfig.getLoginUrl();
			ApiRequest request = new ApiRequest("post", host, "/tracking/install");
			// Seconds since the epoch; the same string is sent as time and included in the signed
			// input.
			String timestamp = System.currentTimeMillis()/1000 + "";
			request.addParam("time", timestamp);
			// signature over device data, a salt and the timestamp
			request.addParam("flag", SignUtil.sign(DeviceInfo.getChannel() + Build.MODEL + DeviceInfo.getImei() 
					+ DeviceInfo.getAndroidId() + DeviceInfo.getPackageName() + "<SIGN_SALT>" + timestamp));
			request.setCallback(new HttpRequest.RequestCallback() {
				@Override
				public void onSuccess(HttpRequest request, String result) {
					InstallUtil.markInstalled(AppContext.getContext());
				}
				
				@Override
				public void onFailure(HttpRequest request) {

				}
				
				@Override
				public void onError(HttpRequest request) {

				}
			});
			request.execute();
		}
	}
}
