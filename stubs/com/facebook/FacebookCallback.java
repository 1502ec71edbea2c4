// Stand-in for the Facebook SDK's FacebookCallback: the result of a login or share.
package com.facebook;

/**
 * Receives the outcome of a Facebook operation on the main thread.
 */
public interface FacebookCallback<T> {
	void onSuccess(T result);

	void onCancel();

	void onError(FacebookException error);
}
