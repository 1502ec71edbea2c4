package com.sdk.net;

/**
 * An upload's callback, told of the bytes written as they go.
 */
public interface UploadCallback extends HttpRequest.RequestCallback {
	void onProgress(HttpRequest request, long total, long current);
}
