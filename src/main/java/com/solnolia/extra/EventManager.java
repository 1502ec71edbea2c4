/*
 * Checks a static list of events against a time in milliseconds and, for each open event whose
 * alarm falls within one minute of it, prepares an intent that opens UnityTestActivity and looks
 * up the app icon. The login time is kept statically and is loaded from shared preferences on the
 * first check.
 */
package com.solnolia.extra;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import java.util.ArrayList;

public class EventManager {
	public static int DayTime = 1000 * 60 * 60 * 24;
	public static final long TIME_GAP = 1000 * 60;//1min
	private static final String TAG = "Unity";
	
	private static long mLoginTime = 0;
	private static ArrayList<EventInfo> mEventList = new ArrayList<EventInfo>();

	public static void setLoginTime(long time){
		mLoginTime = time;
	}
	
	public static long getLoginTime(){
		return mLoginTime;
	}
	public long getServerTime(){
		return 0;
	}
	
	public void correctionTime(){
		
	}
	
	public static void checkAlarmTime(long milliSeconds, Context ct) throws Exception{

		// Zero means not yet loaded; a stored value of zero leaves it at zero, so the preferences
		// are read again on the next call.
		if(mLoginTime == 0){	
			SharedPreferences sharedata = ct.getSharedPreferences(ct.getPackageName(), 0);	
			long loginTime = sharedata.getLong("login_time", 0);
			setLoginTime(loginTime);
		}
		
		for(EventInfo eventinfo: mEventList){
			if(eventinfo.close == 1)
				continue;
			
			long alarmTime = eventinfo.getAlarmTime(milliSeconds);
			long timeDiff = alarmTime - milliSeconds;
			// Matches when the alarm lies from one minute before the given time up to just under
			// one minute after it: a difference of -60000 matches, but 60000 does not.
			if(timeDiff >= -TIME_GAP && timeDiff < TIME_GAP){
				Log.i(TAG, "Alarm : " + eventinfo.content);
				
				String title = eventinfo.title;
				String content = eventinfo.content;
				
		        Intent notif_intent = new Intent(ct, UnityTestActivity.class);
		        notif_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
		        		Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        
		        PendingIntent pIntent = PendingIntent.getActivity(ct, 0, 
		        		notif_intent, 0);
		        
		        Resources r = ct.getResources();
		        int drawableResourceId = r.getIdentifier("app_icon", "drawable", ct.getPackageName());
			}
		}
	}
}
