package com.t.ui.listener;

import android.view.View;

/**
 * Click listener that forwards clicks to onViewClick.
 */
public abstract class ViewClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		onViewClick(v);
	}

	/**
	 * onClick adds nothing before or after this call.
	 */
	public abstract void onViewClick(View v);
}
