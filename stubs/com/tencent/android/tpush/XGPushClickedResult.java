// Stand-in for the Tencent XG push SDK's notification-clicked result: built from the stand-in's push broadcast.
package com.tencent.android.tpush;

import android.content.Intent;

/**
 * Result passed when a push notification was opened (action type 0) or cleared (action type 2).
 */
public class XGPushClickedResult {
	/**
	 * Unlike the SDK's class, msgId, title and content have no getters here.
	 */
	private final long msgId;
	private final String title;
	private final String content;
	private final String customContent;
	private final long actionType;

	XGPushClickedResult(Intent intent) {
		msgId = XGPushBaseReceiver.longExtra(intent, XGPushBaseReceiver.EXTRA_MSG_ID, 0L);
		title = intent.getStringExtra(XGPushBaseReceiver.EXTRA_TITLE);
		content = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CONTENT);
		customContent = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT);
		actionType = XGPushBaseReceiver.longExtra(intent, XGPushBaseReceiver.EXTRA_ACTION_TYPE, 0L);
	}

	/** The custom key-value JSON sent with the notification, or null. */
	public String getCustomContent() {
		return customContent;
	}

	public long getActionType() {
		return actionType;
	}

	@Override
	public String toString() {
		return "XGPushClickedResult [msgId=" + msgId + ", title=" + title + ", content=" + content
				+ ", customContent=" + customContent + ", actionType=" + actionType + "]";
	}
}
