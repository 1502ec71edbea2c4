// Stand-in for the Tencent XG push SDK's receiver base class: turns this stand-in's push broadcasts into the receiver callbacks.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Receives {@link #ACTION} broadcasts whose int extra {@link #EXTRA_TYPE} names the push event and
 * hands them to the matching callback. The other extras carry the event's fields.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
	public static final String ACTION = "com.tencent.android.tpush.action.PUSH_MESSAGE";

	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_ERROR_CODE = "errorCode";
	public static final String EXTRA_TAG_NAME = "tagName";
	public static final String EXTRA_MSG_ID = "msgId";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_CONTENT = "content";
	public static final String EXTRA_CUSTOM_CONTENT = "customContent";
	public static final String EXTRA_NOTIFY_ID = "notifyId";
	/** long (or int): 0 the notification was opened, 2 it was cleared. */
	public static final String EXTRA_ACTION_TYPE = "actionType";
	public static final String EXTRA_TOKEN = "token";
	public static final String EXTRA_ACCOUNT = "account";

	public static final int TYPE_TEXT_MESSAGE = 1;
	public static final int TYPE_NOTIFICATION = 2;
	public static final int TYPE_CLICKED = 3;
	public static final int TYPE_REGISTER = 4;
	public static final int TYPE_UNREGISTER = 5;
	public static final int TYPE_SET_TAG = 6;
	public static final int TYPE_DELETE_TAG = 7;

	private static final String TAG = "XGPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !ACTION.equals(intent.getAction())) {
			return;
		}
		int type = intent.getIntExtra(EXTRA_TYPE, 0);
		int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
		switch (type) {
		case TYPE_TEXT_MESSAGE:
			onTextMessage(context, new XGPushTextMessage(intent));
			break;
		case TYPE_NOTIFICATION:
			// The app builds the notification itself through the callback set on XGPushManager.
			XGPushNotifactionCallback callback = XGPushManager.getNotifactionCallback();
			if (callback != null) {
				callback.handleNotify(new XGNotifaction(intent.getIntExtra(EXTRA_NOTIFY_ID, 0),
						intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_CONTENT)));
			}
			onNotifactionShowedResult(context, new XGPushShowedResult(intent));
			break;
		case TYPE_CLICKED:
			onNotifactionClickedResult(context, new XGPushClickedResult(intent));
			break;
		case TYPE_REGISTER:
			onRegisterResult(context, errorCode, new XGPushRegisterResult(intent));
			break;
		case TYPE_UNREGISTER:
			onUnregisterResult(context, errorCode);
			break;
		case TYPE_SET_TAG:
			onSetTagResult(context, errorCode, intent.getStringExtra(EXTRA_TAG_NAME));
			break;
		case TYPE_DELETE_TAG:
			onDeleteTagResult(context, errorCode, intent.getStringExtra(EXTRA_TAG_NAME));
			break;
		default:
			Log.w(TAG, "unknown push event type " + type);
		}
	}

	/** A numeric extra as long, whether it was put as int or long. */
	static long longExtra(Intent intent, String name, long def) {
		Bundle extras = intent.getExtras();
		Object value = extras == null ? null : extras.get(name);
		return value instanceof Number ? ((Number) value).longValue() : def;
	}

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);
}
