package com.solnolia.extra;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.app.Sdk;
import com.google.android.gms.games.PlayGames;
import com.menu.ui.floatmenu.GoogleGameFloatView;
import com.sdk.common.AppContext;
import com.sdk.service.GameServiceManager;
import com.t.util.ResUtil;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push receiver and notification callback, the launcher service and the Play Games float view.
 */
public class PushServicesTest extends AppTestBase {

	@Test
	public void receiverHandlesEveryPushEvent() throws Exception {
		String out = printed(() -> {
			push(XGPushBaseReceiver.TYPE_TEXT_MESSAGE, XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{\"key\":\"gift\"}");
			push(XGPushBaseReceiver.TYPE_NOTIFICATION, XGPushBaseReceiver.EXTRA_TITLE, "t1");
			push(XGPushBaseReceiver.TYPE_CLICKED, XGPushBaseReceiver.EXTRA_ACTION_TYPE, 0L);
			push(XGPushBaseReceiver.TYPE_CLICKED, XGPushBaseReceiver.EXTRA_ACTION_TYPE, 2L);
			push(XGPushBaseReceiver.TYPE_REGISTER, XGPushBaseReceiver.EXTRA_TOKEN, "tk");
			push(XGPushBaseReceiver.TYPE_UNREGISTER, XGPushBaseReceiver.EXTRA_ERROR_CODE, 5);
			push(XGPushBaseReceiver.TYPE_SET_TAG, XGPushBaseReceiver.EXTRA_TAG_NAME, "vip");
			push(XGPushBaseReceiver.TYPE_DELETE_TAG, XGPushBaseReceiver.EXTRA_TAG_NAME, "vip");
		});
		assertTrue(out, out.contains("MessageReceiver:收到消息:XGPushTextMessage"));
		assertTrue(out, out.contains("MessageReceiver:您有1条新消息, 通知被展示 ， XGPushShowedResult [msgId=0, notifyId=0, title=t1"));
		assertTrue(out, out.contains("MessageReceiver:通知被打开 :XGPushClickedResult"));
		assertTrue(out, out.contains("MessageReceiver:通知被清除 :XGPushClickedResult"));
		assertTrue(out, out.contains("MessageReceiver:XGPushRegisterResult [token=tk, account=null]注册成功"));
		String logs = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MessageReceiver.LogTag)) {
			logs += item.msg + "\n";
		}
		assertEquals("get custom value:gift\n反注册失败5\n\"vip\"设置Tag成功\n\"vip\"删除Tag成功\n", logs);
	}

	@Test
	public void pushInBackgroundShowsNotificationOpeningGameAndInFrontOnlyLogs() throws Exception {
		NotificationManager manager = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		push(XGPushBaseReceiver.TYPE_NOTIFICATION, XGPushBaseReceiver.EXTRA_NOTIFY_ID, 7);
		EventManager.checkAlarmTime(System.currentTimeMillis(), AppContext.getContext());
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
		assertTrue(ShadowLog.getLogsForTag("Unity").stream().anyMatch(l -> l.msg.equals(">>>>>>isRunning")));

		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		info.processName = AppContext.getContext().getPackageName();
		info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(info));
		push(XGPushBaseReceiver.TYPE_NOTIFICATION, XGPushBaseReceiver.EXTRA_NOTIFY_ID, 7,
				XGPushBaseReceiver.EXTRA_TITLE, "Event", XGPushBaseReceiver.EXTRA_CONTENT, "Boss is here");
		assertEquals(1, shadowOf(manager).size());
		Notification n = shadowOf(manager).getNotification(7);
		assertEquals("Event", shadowOf(n).getContentTitle());
		assertEquals("Boss is here", shadowOf(n).getContentText());
		assertEquals(UnityTestActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void appServiceLaunchesEachPackageAfterDelayAndStops() {
		Application app = AppContext.getApplication();
		ComponentName other = new ComponentName("com.other.game", "com.other.game.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(other);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(other, launcher);
		Intent start = new Intent().putExtra("Delayed", 3000).putExtra("PackageName", app.getPackageName());
		AppService service = Robolectric.buildService(AppService.class, start).create().startCommand(0, 1).get();
		service.onStartCommand(new Intent().putExtra("Delayed", 3000).putExtra("PackageName", other.getPackageName()), 0, 2);
		service.onStartCommand(new Intent().putExtra("Delayed", 3000).putExtra("PackageName", "com.not.installed"), 0, 3);
		later(2900);
		assertNull(shadowOf(app).getNextStartedActivity());
		later(100);
		// Most recent first.
		assertEquals(other, shadowOf(app).getNextStartedActivity().getComponent());
		assertEquals(UnityTestActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void floatViewSignsInShowsPlayGamesScreensAndLogoutSignsOut() {
		GoogleGameFloatView view = new GoogleGameFloatView(activity);
		android.widget.TextView login = view.findViewById(ResUtil.getId("googleGameLogin"));
		View leaderboards = view.findViewById(ResUtil.getId("googleGameLeaderboards"));
		View achievements = view.findViewById(ResUtil.getId("googleGameAchievement"));
		assertEquals(activity.getString(ResUtil.getStringId("vsgm_tony_google_login")), login.getText().toString());
		assertEquals(View.GONE, leaderboards.getVisibility());

		View icon = view.findViewById(ResUtil.getId("googleGameImage"));
		icon.performClick();
		later(0);
		assertTrue(GameServiceManager.getInstance().isSignedIn());
		assertEquals(View.GONE, achievements.getVisibility());
		icon.performClick();
		assertEquals(View.VISIBLE, leaderboards.getVisibility());
		assertEquals(View.VISIBLE, achievements.getVisibility());

		leaderboards.performClick();
		assertEquals(PlayGames.ACTION_SHOW_LEADERBOARDS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
		achievements.performClick();
		assertEquals(PlayGames.ACTION_SHOW_ACHIEVEMENTS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

		Sdk.getInstance().logout();
		assertFalse(GameServiceManager.getInstance().isSignedIn());
	}

	/** Sends the push stand-in's broadcast of this type with name/value extras, and delivers it. */
	private static void push(int type, Object... extras) {
		Intent intent = new Intent(XGPushBaseReceiver.ACTION).putExtra(XGPushBaseReceiver.EXTRA_TYPE, type);
		for (int i = 0; i < extras.length; i += 2) {
			if (extras[i + 1] instanceof Long) {
				intent.putExtra((String) extras[i], (Long) extras[i + 1]);
			} else if (extras[i + 1] instanceof Integer) {
				intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
			} else {
				intent.putExtra((String) extras[i], (String) extras[i + 1]);
			}
		}
		AppContext.getContext().sendBroadcast(intent);
		later(0);
	}
}
