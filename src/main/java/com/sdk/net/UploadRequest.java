package com.sdk.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Posts one file as multipart/form-data, telling its callback the progress as it writes.
 */
public class UploadRequest extends HttpRequest {

	private final String fieldName;
	private final File file;
	private final UploadCallback uploadCallback;

	public UploadRequest(String host, String path, String fieldName, File file, UploadCallback callback) {
		super("post", host + path);
		this.fieldName = fieldName;
		this.file = file;
		this.uploadCallback = callback;
		setCallback(callback);
	}

	@Override
	protected void writeBody(HttpURLConnection c) throws IOException {
		String boundary = "----upload" + System.currentTimeMillis();
		byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fieldName
				+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
				.getBytes("UTF-8");
		byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");
		final long total = file.length();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		c.setFixedLengthStreamingMode(head.length + total + tail.length);
		OutputStream out = c.getOutputStream();
		out.write(head);
		InputStream in = new FileInputStream(file);
		byte[] buf = new byte[8192];
		long written = 0;
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
			written += n;
			final long current = written;
			post(new Runnable() {
				@Override
				public void run() {
					uploadCallback.onProgress(UploadRequest.this, total, current);
				}
			});
		}
		in.close();
		out.write(tail);
		out.close();
	}
}
