/*
 * Receives push SDK callbacks for pass-through messages, shown and clicked notifications,
 * registration, unregistration and tag changes, and turns each one into a line of text printed
 * through show. Messages and click results also read an optional "key" field from their custom
 * JSON content and log it. Most callbacks return early on a null context or result.
 */
package com.solnolia.extra;

import android.content.Context;
import android.util.Log;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push的消息接收和处理
 */
public class MessageReceiver extends XGPushBaseReceiver {
	public static final String LogTag = "TPushReceiver";

	/**
	 * Only prints the text; the context is not used.
	 */
	private void show(Context context,String text){
		System.out.println("MessageReceiver:"+text);
	}

	// 消息透传
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		String text = "收到消息:" + message.toString();
		// 获取自定义key-value
		String customContent = message.getCustomContent();
		// Null or empty custom content is skipped. Malformed JSON only prints a stack trace, and
		// the text is still shown afterwards.
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				// key为前台配置的key
				if (!obj.isNull("key")) {
					String value = obj.getString("key");
					Log.d(LogTag, "get custom value:" + value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		show(context,text);
	}

	// 通知展示
	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {
		if (context == null || notifiShowedRlt == null) {
			return;
		}
		String text = "您有1条新消息, "+"通知被展示 ， " + notifiShowedRlt.toString();
		show(context,text);
	}

	// 反注册
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		// Error code 0 means success; any other code is appended to the failure text.
		if (errorCode == 0) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		Log.d(LogTag, text);
		show(context,text);

	}

	// 设置tag
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"设置Tag成功";
		} else {
			text = "\"" + tagName + "\"设置Tag失败,错误码：" + errorCode;
		}
		Log.d(LogTag, text);
		show(context,text);

	}

	// 删除tag
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"删除Tag成功";
		} else {
			text = "\"" + tagName + "\"删除Tag失败,错误码：" + errorCode;
		}
		Log.d(LogTag, text);
		show(context,text);

	}

	// 通知点击回调 actionType=2为该消息被清除，actionType=0为该消息被打开
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// Action type 0 is an open and 2 is a clear. Any other type leaves the text empty, yet
		// show still runs.
		if (message.getActionType() == 0L) {
			// 通知在通知栏被点击
			text = "通知被打开 :" + message;
		} else if (message.getActionType() == 2L) {
			// 通知被清除
			text = "通知被清除 :" + message;
		}

		// 获取自定义key-value
		String customContent = message.getCustomContent();
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				// key为前台配置的key
				if (!obj.isNull("key")) {
					String value = obj.getString("key");
					Log.d(LogTag, "get custom value:" + value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		show(context,text);
	}

	// 注册
	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
		// Both the context and the registration result must be non-null; the result's string form
		// is placed before the outcome text.
		if (context == null || message == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = message + "注册成功";
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
		show(context,text);

	}

}
