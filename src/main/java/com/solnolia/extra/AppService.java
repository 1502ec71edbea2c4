package com.solnolia.extra;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

/**
 * Waits a delay given by the caller, then opens the launch activity of the named package and stops
 * itself.
 */
public class AppService extends Service{
	private Handler handler = new Handler();
	private static long stopDelayed = 2000;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The field is static, so the last start command sets the delay for every instance; a
		// missing extra falls back to 2000 ms. A restart of the sticky service brings no intent.
		if (intent == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		stopDelayed = intent.getIntExtra("Delayed", 2000);
		final String packageName = intent.getStringExtra("PackageName");
		
		Runnable run = new Runnable() {
			public void run() { 
				// A missing name, or a package that is not installed or has no launch activity,
				// opens nothing.
				Intent launchIntent = packageName == null ? null : getPackageManager()
	        		.getLaunchIntentForPackage(packageName);
				if (launchIntent != null) {
					startActivity(launchIntent);
				}
	    		stopSelf();
		   }
		};
		
		System.out.println("===AppService stopDelayed " + stopDelayed);
		// A second start before the delay ends posts another launch, each with its own package.
		handler.postDelayed(run, stopDelayed);
		
		return super.onStartCommand(intent, flags, startId);
	}
}
