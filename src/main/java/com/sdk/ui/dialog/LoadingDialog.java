/*
 * Shows a transparent, undimmed loading dialog whose circular progress bar spins from construction
 * until a back press dismisses it. The back handler stops the bar and calls the listener captured
 * by setOnCancelListener, and setBackCancelable turns that handling off.
 */
package com.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.t.util.ResUtil;
import com.t.ui.circularprogress.CircularProgressBar;

public class LoadingDialog extends Dialog {
	
	/**
	 * Kept here because the back path calls dismiss(), not cancel(), so the listener must be
	 * invoked by hand.
	 */
	private OnCancelListener cancelListener;
	
	private CircularProgressBar progressBar;
	
	/**
	 * When false, back presses fall through to Dialog's default handling.
	 */
	private boolean cancelable = true;

	/**
	 * The layout must hold a CircularProgressBar with id progress_bar, or the cast or start()
	 * throws.
	 */
	public LoadingDialog(Context context, int layout) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // 背景不变暗
		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
		
		progressBar = (CircularProgressBar) findViewById(ResUtil.getId("progress_bar"));
		progressBar.start();
	}
	
	public void setBackCancelable(boolean flag){
		this.cancelable = flag;
	}
	
	public LoadingDialog(Context context) {
		this(context, ResUtil.getLayoutId("vsgm_tony_process"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (cancelable && event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			this.dismiss();
			progressBar.stop();
			if (this.cancelListener != null) {
				this.cancelListener.onCancel(this);
			}
			handled = true;
		}
		if (!handled) {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void setOnCancelListener(OnCancelListener listener) {
		super.setOnCancelListener(listener);
		this.cancelListener = listener;
	}

}
