// Stand-in for the Tencent XG push SDK's registration result: built from the stand-in's push broadcast.
package com.tencent.android.tpush;

import android.content.Intent;

/**
 * Result of registering the device with the push service.
 */
public class XGPushRegisterResult {
	/**
	 * The SDK's result has getToken() and getAccount(); here both appear only in toString.
	 */
	private final String token;
	private final String account;

	XGPushRegisterResult(Intent intent) {
		token = intent.getStringExtra(XGPushBaseReceiver.EXTRA_TOKEN);
		account = intent.getStringExtra(XGPushBaseReceiver.EXTRA_ACCOUNT);
	}

	@Override
	public String toString() {
		return "XGPushRegisterResult [token=" + token + ", account=" + account + "]";
	}
}
