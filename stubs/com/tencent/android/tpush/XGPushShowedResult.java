// Stand-in for the Tencent XG push SDK's notification-shown result: built from the stand-in's push broadcast.
package com.tencent.android.tpush;

import android.content.Intent;

/**
 * Result passed after a push notification was handed over for display.
 */
public class XGPushShowedResult {
	private final long msgId;
	private final int notifyId;
	private final String title;
	private final String content;

	XGPushShowedResult(Intent intent) {
		msgId = XGPushBaseReceiver.longExtra(intent, XGPushBaseReceiver.EXTRA_MSG_ID, 0L);
		notifyId = intent.getIntExtra(XGPushBaseReceiver.EXTRA_NOTIFY_ID, 0);
		title = intent.getStringExtra(XGPushBaseReceiver.EXTRA_TITLE);
		content = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CONTENT);
	}

	@Override
	public String toString() {
		return "XGPushShowedResult [msgId=" + msgId + ", notifyId=" + notifyId + ", title=" + title
				+ ", content=" + content + "]";
	}
}
