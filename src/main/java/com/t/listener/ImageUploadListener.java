package com.t.listener;

/**
 * Receives the outcome of an image upload: the image's url, or null and the error.
 */
public interface ImageUploadListener {
	/**
	 * Implementations tell success from failure by e alone.
	 */
	void imageUploadFinish(String url, Exception e);
}
