package com.sdk.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.t.util.ResUtil;

/**
 * Shows the state of an image upload: compressing, the upload percent, then the server's ret and
 * msg. Its methods may be called from any thread; view changes run on the activity's UI thread.
 */
public class UploadDialog extends Dialog {

	/**
	 * Volatile because any thread may set it and runOnUi reads it. Null after destroy(), which
	 * drops all later updates.
	 */
	private volatile Activity activity;
	private final TextView statusText;
	private final ProgressBar progressBar;

	public UploadDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getLayoutId("vsgm_tony_upload_dialog"));
		statusText = (TextView) findViewById(ResUtil.getId("upload_status_text"));
		progressBar = (ProgressBar) findViewById(ResUtil.getId("upload_progress"));
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void show() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				// Read once, so a destroy() on another thread cannot null it between the check and
				// the use.
				Activity a = activity;
				// The check runs on the UI thread, so it sees the current showing state. A
				// finishing activity's window cannot take a new dialog.
				if (a != null && !a.isFinishing() && !isShowing()) {
					// Calls Dialog.show directly; calling show() here would post again.
					UploadDialog.super.show();
				}
			}
		});
	}

	/** Dismisses the dialog if it is showing and forgets the activity; later updates are dropped. */
	public void destroy() {
		activity = null;
		if (isShowing()) {
			// Dialog.dismiss() posts itself to the dialog's thread when called from another one.
			dismiss();
		}
	}

	public void showCompressing() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				progressBar.setIndeterminate(true);
				statusText.setText(getContext().getString(ResUtil.getStringId("vsgm_tony_upload_compressing")));
			}
		});
	}

	public void hideCompressing() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				progressBar.setIndeterminate(false);
				// Clears the bar and text so the next phase starts from zero.
				progressBar.setProgress(0);
				statusText.setText("");
			}
		});
	}

	public void onUploadStarted() {
		// Shows 0 percent at once, before any progress arrives.
		setProgress(0);
	}

	public void setProgress(final int percent) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				progressBar.setIndeterminate(false);
				progressBar.setProgress(percent);
				statusText.setText(getContext().getString(ResUtil.getStringId("vsgm_tony_upload_progress"), percent));
			}
		});
	}

	/** ret 1 is the server's success; any other ret is shown as a failure, with the server's msg. */
	public void onUploadResult(final int ret, final String msg) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				progressBar.setIndeterminate(false);
				String name;
				if (ret == 1) {
					// Only success fills the bar; on failure it stays where the upload stopped.
					progressBar.setProgress(100);
					name = "vsgm_tony_upload_success";
				} else {
					name = "vsgm_tony_upload_failed";
				}
				// Both strings get ret and msg as their format arguments.
				statusText.setText(getContext().getString(ResUtil.getStringId(name), ret, msg));
			}
		});
	}

	private void runOnUi(Runnable task) {
		Activity a = activity;
		if (a != null) {
			a.runOnUiThread(task);
		}
	}
}
