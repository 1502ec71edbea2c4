package com.t.listener;

/**
 * Receives the outcome of a Facebook invite: the request id, or null and the error.
 */
public interface FbInviteCallback {
	/**
	 * MainActivity takes a non-null e as failure, else logs the requestId.
	 */
	void onInviteFinish(String requestId, Exception e);
}
