/*
 * Shows an upload progress dialog, shrinks an image file that exceeds a size limit on a background
 * thread, and posts the result to the account's upload host. compressAndUpload decodes the file,
 * scales it and applies its EXIF rotation (scaleBitmap), writes it as a JPEG into the uploadCache
 * folder (saveToCache) and then calls upload. The request reports back through the UploadCallback
 * methods, which forward progress and the server result to the dialog. The dialog, the live
 * request and the cancelled flag are shared state, so showDialog must come before
 * compressAndUpload, and cancelUpload stops both the pending upload and one already in flight.
 */
package com.sdk.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.sdk.account.AccountManager;
import com.sdk.common.AppContext;
import com.sdk.common.DeviceInfo;
import com.sdk.common.HttpClient;
import com.sdk.net.HttpRequest;
import com.sdk.net.UploadCallback;
import com.sdk.net.UploadRequest;
import com.sdk.ui.view.UploadDialog;
import com.sdk.util.InstallUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploader implements UploadCallback {

	private static ImageUploader instance;

	private UploadDialog dialog;
	private UploadRequest uploadRequest;
	/**
	 * Starts at -1 so that the first reported percentage, even 0, differs from it and reaches the
	 * dialog.
	 */
	private int lastProgress = -1;
	/**
	 * Volatile because cancelUpload writes it on the caller's thread while the compression thread
	 * reads it.
	 */
	private volatile boolean cancelled;

	private ImageUploader() {
	}

	public static ImageUploader getInstance() {
		if (instance == null) {
			instance = new ImageUploader();
		}
		return instance;
	}
	
	/**
	 * The existing dialog is reused and rebound to the given activity; an exception from show is
	 * swallowed, so the dialog is returned even if it failed to appear.
	 */
	public UploadDialog showDialog(Activity a) {
		if (dialog == null) {
			dialog = new UploadDialog(a);
		}
		dialog.setActivity(a);
		try {
			dialog.show();
		} catch (Exception e) {
		}
		return dialog;
	}
	
	public void dismissDialog() {
		if (dialog != null) {
			dialog.destroy();
			dialog = null;
		}
	}
	
	/**
	 * The flag is set first, so a compression thread that is still running skips its upload; a
	 * request already running is cancelled and dropped.
	 */
	public void cancelUpload() {
		cancelled = true;
		if (uploadRequest != null) {
			uploadRequest.cancel();
			uploadRequest = null;
		}
	}

	/**
	 * The target is the smaller of 720 and the screen's shorter side, compared against the
	 * bitmap's shorter side. Example: a 3000x4000 bitmap on a 1080x1920 screen gives a target of
	 * 720, a ratio of 0.24 and a 720x960 result. A bitmap at or under the target is returned
	 * unchanged and is not recycled.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, String filePath) {

		int maxWidth = 720;
		int width = bitmap.getWidth();
		if (bitmap.getWidth() > bitmap.getHeight()) {
			width = bitmap.getHeight();
		}
		int screenWidth = DeviceInfo.getScreenWidth();
		if (DeviceInfo.getScreenWidth() > DeviceInfo.getScreenHeight()) {
			screenWidth = DeviceInfo.getScreenHeight();
		}
		if (screenWidth <= maxWidth) {
			maxWidth = screenWidth;
		}
		if (maxWidth < width) {
			float ratio = (float) maxWidth / width;
			Matrix matrix = new Matrix();

			ExifInterface exif = null;
			try {
				exif = new ExifInterface(filePath);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Only the 90, 180 and 270 EXIF values rotate; any other value, or an unreadable file,
			// leaves orientation 0.
			int orientation = 0;
			if (exif != null) {
				int value = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
				switch (value) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					orientation = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					orientation = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					orientation = 270;
					break;
				default:
					break;
				}
			}
			matrix.postScale(ratio, ratio);
			if (orientation != 0) {
				matrix.postRotate(orientation);
			}
			Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			// The RGB_565 copy takes 2 bytes per pixel. The input is recycled afterwards, so a
			// caller must not use its argument once a scaled bitmap is returned.
			resizedBitmap = resizedBitmap.copy(Bitmap.Config.RGB_565, false);
			bitmap.recycle();
			bitmap = resizedBitmap;
			System.gc();
		}
		return bitmap;
	}

	/**
	 * Removes the folder that saveToCache writes into, including the folder itself; saveToCache
	 * creates it again on its next call.
	 */
	public void clearUploadCache() {
		 String dirpath = AppContext.getContext().getFilesDir().toString();
		 File f = new File(dirpath + "/uploadCache/");
		 deleteRecursively(f);
	}

	/**
	 * Children are deleted before their directory because a non-empty directory cannot be deleted;
	 * a null listFiles skips the children.
	 */
	public static void deleteRecursively(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					deleteRecursively(f);
				}
			}
			file.delete();
		} else if (file.exists()) {
			file.delete();
		}
	}
	
	@SuppressLint("SdCardPath")
	public static File saveToCache(Bitmap b, String filePath) {
		int idx = filePath.lastIndexOf("/");
		String fileName = filePath.substring(idx + 1);
		String dirpath = AppContext.getContext().getFilesDir().toString();
		File f = new File(dirpath + "/uploadCache/");
		if (!f.exists()) {
			f.mkdir();
		}
		f = new File(dirpath + "/uploadCache/" + fileName);
		try {
			f.createNewFile();
			FileOutputStream fos = new FileOutputStream(f);
			// JPEG, as the RGB_565 copy has no alpha anyway; a file still larger than maxSize is
			// skipped by upload().
			try {
				b.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			f = null;
			e.printStackTrace();
		}
		return f;
	}

	/**
	 * Only files larger than maxSize are recompressed. Requires showDialog to have been called
	 * first; the dialog shown then gets the compressing state even if it is dismissed meanwhile.
	 */
	public void compressAndUpload(final String filePath, final int maxSize) {

		cancelled = false;
		new Thread() {
			@Override
			public void run() {
				// The dialog is captured when the thread starts, as the method comment requires.
				UploadDialog dialog = ImageUploader.this.dialog;
				File f = new File(filePath);
				File uploadFile = f;
				// A file that is missing or within maxSize goes straight to upload, which drops a
				// missing file.
				if (f.exists() && f.length() > maxSize) {
					dialog.showCompressing();
					Bitmap b = decodeBitmap(filePath);
					// If decoding fails, nothing is uploaded and the compressing state is cleared.
					if (b == null) {
						dialog.hideCompressing();
						return;
					}
					// scaleBitmap recycles b when it scales, so a retry after that saves the scaled copy.
					Bitmap scaled = b;
					try {
						scaled = ImageUploader.scaleBitmap(b, filePath);
						uploadFile = ImageUploader.saveToCache(scaled, filePath);
					} catch (OutOfMemoryError e) {
						System.gc();
						try {
							// If scaling failed, it is retried from b; if saving failed, the
							// scaled copy is reused. If the retry also runs out of memory,
							// uploadFile is still the original file, and upload rejects it as too
							// large.
							uploadFile = ImageUploader.saveToCache(b.isRecycled() ? scaled : ImageUploader.scaleBitmap(b, filePath), filePath);
						} catch (OutOfMemoryError e1) {
							System.gc();
						}
					}
					dialog.hideCompressing();
				}
				// A cancel made during compression stops the upload here.
				if (!cancelled) {
					upload(uploadFile, maxSize);
				}
			}
		}.start();

	}
	
	/**
	 * Decoding is retried once after a collection; it returns null if both tries run out of memory
	 * or the file cannot be decoded.
	 */
	public static Bitmap decodeBitmap(String filePath) {
		Bitmap result = null;
		try {
			result = BitmapFactory.decodeFile(filePath);
		} catch (OutOfMemoryError e) {
			System.gc();
			try {
				result = BitmapFactory.decodeFile(filePath);
			} catch (OutOfMemoryError e1) {
				System.gc();
			}
		}
		return result;
	}

	/**
	 * A file over maxSize returns without a result reaching the dialog. The request is kept so
	 * that cancelUpload can reach it, and this object receives its callbacks.
	 */
	public void upload(File f, int maxSize) {
		if (f == null || !f.exists()) {
			return;
		}
		if (f.length() > maxSize) {
			return;
		}
		String host = AccountManager.getInstance().getUploadHost();
		uploadRequest = new UploadRequest(host, "/upload/image", "file", f, this);
		uploadRequest.execute();
		if (dialog != null) {
			dialog.onUploadStarted();
		}
	}

	/**
	 * The stored report is cleared only when the server's JSON has status 1; failure, cancel or
	 * unparseable JSON keep it for a later call.
	 */
	public void sendSavedReport(final Context context) {
		String report = InstallUtil.getPendingReport(context);
		if (report != null && report.length() > 0) {
			HttpClient.getInstance().sendReport(report, new HttpRequest.RequestCallback() {

				@Override
				public void onFailure(HttpRequest request) {
				}

				@Override
				public void onSuccess(HttpRequest request, String result) {
					try {
						JSONObject jo = new JSONObject(result);
						int status = jo.optInt("status", 0);
						if (status == 1) {
							InstallUtil.clearPendingReport(context);
						}
					} catch (JSONException e) {
					}
				}

				@Override
				public void onCancel(HttpRequest request) {
				}

			});
		}
	}

	@Override
	public void onSuccess(HttpRequest request, String result) {
		try {
			JSONObject jo = new JSONObject(result);
			int ret = jo.optInt("ret");
			String msg  = jo.optString("msg");
			if (dialog != null) {
				dialog.onUploadResult(ret, msg);
			}
		} catch (Exception e) {
			if (dialog != null) {
				dialog.onUploadResult(0, e.getMessage());
			}
		}
	}

	@Override
	public void onFailure(HttpRequest request) {
	}

	@Override
	public void onCancel(HttpRequest request) {
	}

	@Override
	public void onProgress(HttpRequest request, long total, long current) {
		int progress = (int) (current * 100 / total);
		if (lastProgress != progress && dialog != null) {
			dialog.setProgress(progress);
		}
		lastProgress = progress;
	}

}
