/*
 * Runs as an unbound service whose inner polling thread, while the app is not in the foreground,
 * asks for the current server time and runs the event alarm check at most once per minute. The
 * last checked time lives on the service instance and is shared with the thread.
 */
package com.solnolia.extra;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.List;

public class LocalPushService extends Service{

	public static final String ACTION = "com.solnolia.extra.ps";

	long lastMilliSecond = 0;

	@Override
	public void onCreate() {

	}
	
	public static long getServerTime(){
		return 0;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
	}
	
	/**
	 * 判断应用是否在前台运行
	 */
	public static boolean isRunning(Context context) {  
		  
		// 判断是否存在于BackStack中.  
		boolean isExistsInBackStack = false;  
		boolean isRunning = false;  
		  
		ActivityManager activityManager = (ActivityManager) context  
		    .getSystemService(Context.ACTIVITY_SERVICE);  
		  
		// 查找前台运行的本应用进程.  
		String packageName = context.getPackageName();  
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();  
		if (appProcesses == null) {  
		    return false;  
		}  
		// The app counts as foreground only when a process named exactly as the package has
		// foreground importance; a null process list yields false.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {  
		    isExistsInBackStack = appProcess.processName.equals(packageName)  
		            && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND; 
		    if (isExistsInBackStack) {  
		        isRunning = true;
		        break;  
		    }  
		}  
		  
		return isRunning;  
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("Service:onDestroy");
	}
	
	/**
	 * 应用不在前台时，检测是否到了提醒时间
	 */
	class PollingThread extends Thread {

		@Override
		public void run() {
				
				final Context app = getApplicationContext();
				
				if(isRunning(app)){
					Log.i("Unity", ">>>>>>isRunning");
				}else{	
					long currentMilliSecond = LocalPushService.getServerTime();
					
					// The first non-zero time passes because lastMilliSecond starts at 0. For
					// example, after a check at 120000, a time of 150000 is skipped and 180000
					// runs. A time of 0 never triggers a check.
					if (currentMilliSecond - lastMilliSecond >= EventManager.TIME_GAP 
							&& currentMilliSecond != 0) {// 间隔至少是TIME_GAP
						lastMilliSecond = currentMilliSecond;
						
						try {
							EventManager.checkAlarmTime(currentMilliSecond, app);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
		}
	}	
}
