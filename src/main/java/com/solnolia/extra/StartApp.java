/*
 * Sets up the application: in the main process it installs a push notification callback, and in
 * every process it initializes the game SDK. The callback checks the running process list to see
 * whether the app is in the foreground. If it is, the push is only logged; otherwise a system
 * notification is built from the push title and content, and tapping it reopens UnityTestActivity.
 */
package com.solnolia.extra;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;

import com.app.Sdk;
import com.tencent.android.tpush.XGNotifaction;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushNotifactionCallback;

import java.util.List;

/**
 * Notification.Builder.build, used below, needs API level 16.
 */
@TargetApi(16)
public class StartApp extends Application{

	/**
	 * 判断当前进程是否为主进程
	 * */
	public boolean isMainProcess(Context context){
		boolean isMainProcess = false;
		ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = context.getPackageName();
		int myPid = android.os.Process.myPid();
		// The main process is the one whose pid is this process's pid and whose name equals the
		// package name; other processes of the app carry different names and fail the match.
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				isMainProcess = true;
				break;
			}
		}
		return isMainProcess;		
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
		// Uses the same test as LocalPushService: a process named as the package with foreground
		// importance; a null list means not running.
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
	
	public static void registerXGPushCB(final Context context){
		XGPushManager.setNotifactionCallback(new XGPushNotifactionCallback() {
			@Override
			public void handleNotify(XGNotifaction xGNotifaction) {
				
				Log.i("Unity", "================XGPushNotifactionCallback ：" + xGNotifaction.toString());
				
				// While the app is in the foreground, no notification is posted, only a log line.
				if(isRunning(context)){
					Log.i("Unity", ">>>>>>isRunning");
				}else{	
					String title = xGNotifaction.getTitle();
			        String content = xGNotifaction.getContent();
			        Intent notif_intent = new Intent(context, UnityTestActivity.class);
			        notif_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
			        		Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        // NEW_TASK lets the intent start from a non-activity context, and CLEAR_TOP
			        // brings an existing UnityTestActivity forward by closing the activities above
			        // it. Request code 0 and flags 0 mean every push gets the same matching
			        // pending intent.
			        PendingIntent pIntent = PendingIntent.getActivity(context, 0, 
			        		notif_intent, 0);
			        
			        Resources r = context.getResources();
			        // The icon is looked up by name; if no drawable named app_icon exists,
			        // getIdentifier returns 0.
			        int drawableResourceId = r.getIdentifier("app_icon", "drawable", context.getPackageName());
			        
			        Notification.Builder mBuilder = new Notification.Builder(context);  
			        mBuilder.setSmallIcon(drawableResourceId)  
			                        .setContentTitle(title)  
			                        .setContentIntent(pIntent)  
			                        .setContentText(content);  
			        
		        	Notification notify = mBuilder.build();  
			    	notify.defaults |= Notification.DEFAULT_SOUND;  
			    	notify.defaults |= Notification.DEFAULT_VIBRATE;  
			    	notify.defaults |= Notification.DEFAULT_LIGHTS;
			    	
			    	NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			    	// The push's notify id is used, so a later notification with the same id
			    	// replaces this one.
			    	manager.notify(xGNotifaction.getNotifyId(), notify);
			    	
			        Log.i("Unity", "================XGPushNotifactionCallback OK");
				}
			}
		});
	}
	
	@Override  
	public void onCreate() {  
		super.onCreate();
		
		// 只在主进程注册腾讯云推送回调
		if(isMainProcess(getApplicationContext())){
			registerXGPushCB(getApplicationContext());
		}
		
		// Runs in every process, unlike the callback registration above.
		Sdk.init("1064", false);
	} 
	
}
