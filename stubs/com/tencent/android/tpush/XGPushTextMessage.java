// Stand-in for the Tencent XG push SDK's pass-through message: built from the stand-in's push broadcast.
package com.tencent.android.tpush;

import android.content.Intent;

/**
 * A pass-through (text) push message.
 */
public class XGPushTextMessage {
	/**
	 * The SDK's message has getTitle() and getContent(); here they appear only in toString.
	 */
	private final String title;
	private final String content;
	private final String customContent;

	XGPushTextMessage(Intent intent) {
		title = intent.getStringExtra(XGPushBaseReceiver.EXTRA_TITLE);
		content = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CONTENT);
		customContent = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT);
	}

	/** The custom key-value JSON sent with the message, or null. */
	public String getCustomContent() {
		return customContent;
	}

	@Override
	public String toString() {
		return "XGPushTextMessage [title=" + title + ", content=" + content
				+ ", customContent=" + customContent + "]";
	}
}
