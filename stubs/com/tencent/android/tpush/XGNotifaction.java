// Stand-in for the Tencent XG push SDK's notification data: what a notification push carries.
package com.tencent.android.tpush;

/**
 * The title, content and notify id of a notification push.
 */
public class XGNotifaction {
	private final int notifyId;
	private final String title;
	private final String content;

	XGNotifaction(int notifyId, String title, String content) {
		this.notifyId = notifyId;
		this.title = title;
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getNotifyId() {
		return notifyId;
	}

	@Override
	public String toString() {
		return "XGNotifaction [notifyId=" + notifyId + ", title=" + title + ", content=" + content + "]";
	}
}
