package com.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import com.t.util.ResUtil;

/**
 * Shows the notice (HTML from the remote config) in a WebView, with an optional close button.
 */
public class NoticeDialog extends Dialog {

	private final Activity activity;
	private final Button closeButton;
	private final WebView webView;

	public NoticeDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getLayoutId("vsgm_tony_notice_dialog"));
		closeButton = (Button) findViewById(ResUtil.getId("notice_close"));
		webView = (WebView) findViewById(ResUtil.getId("notice_web"));
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setShowClose(boolean show) {
		closeButton.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** Loads the HTML into the WebView and shows the dialog, unless its activity is finishing. */
	public void loadContent(String data, String mimeType, String encoding) {
		webView.loadData(data, mimeType, encoding);
		if (!activity.isFinishing()) {
			show();
		}
	}
}
