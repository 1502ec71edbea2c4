package com.t.listener;

/**
 * Receives the outcome of a Facebook share.
 */
public interface FbShareListener {
	void onShareSuccess(String postId);

	void onShareError(Exception e);

	/**
	 * A cancel by the player is reported as neither success nor error.
	 */
	void onShareCancel();
}
