package com.solnolia.extra;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.Sdk;
import com.appsflyer.AppsFlyerLib;
import com.sdk.account.AccountManager;
import com.sdk.common.AppContext;
import com.sdk.common.InstallTracker;
import com.sdk.common.PaymentParam;
import com.sdk.common.ServerConfig;
import com.sdk.service.ImageUploader;
import com.sdk.service.RemoteConfig;
import com.sdk.ui.dialog.LoadingDialog;
import com.sdk.ui.view.UploadDialog;
import com.sdk.util.InstallUtil;
import com.t.b.PaymentManager;
import com.t.ui.circularprogress.CircularProgressBar;

import gameserver.GameServer;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The loading and notice dialogs, image uploads and the SDK's exit. Native graphics, so that
 * BitmapFactory decodes real PNGs.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogsExitTest extends AppTestBase {

	@Test
	public void loadingShowsOneSpinningDialogThatHideOrBackDismisses() throws Exception {
		// The count taken before showing lets the later checks count only the dialogs this test
		// opens.
		int shown = ShadowDialog.getShownDialogs().size();
		Sdk.getInstance().showLoading();
		// The loading dialog appears only once 500 ms have passed: at 499 ms no dialog has been
		// added, and one more millisecond shows it.
		later(499);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		later(1);
		LoadingDialog dialog = (LoadingDialog) shownDialog();
		assertTrue(dialog.isShowing());
		assertTrue(((CircularProgressBar) view(dialog, "progress_bar")).isSpinning());
		// A second showLoading while one is showing adds no dialog, so the count stays at one more
		// than before.
		Sdk.getInstance().showLoading();
		later(500);
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		// hideLoading acts on the same 500 ms delay, so the dialog is checked only after the clock
		// moves on.
		Sdk.getInstance().hideLoading();
		later(500);
		assertFalse(dialog.isShowing());

		Sdk.getInstance().showLoading();
		later(500);
		LoadingDialog again = (LoadingDialog) shownDialog();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// With back not cancelable, the back key leaves the dialog up. Once cancelable, onKeyDown
		// returns true and dismisses it.
		again.setBackCancelable(false);
		again.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(again.isShowing());
		again.setBackCancelable(true);
		assertTrue(again.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertFalse(again.isShowing());
	}

	@Test
	public void noticeShowsTheConfiguredHtmlWithCloseOnlyForOneAndNothingWhenEmpty() throws Exception {
		String html = "<html><body>Maintenance at 10:00</body></html>";
		// isShowClose "1" makes the close view visible, and "0" makes it GONE.
		Dialog dialog = notice("{\"isShowClose\":\"1\",\"content\":\"" + html + "\"}");
		assertTrue(dialog.isShowing());
		assertEquals(html, shadowOf((WebView) view(dialog, "notice_web")).getLastLoadData().data);
		assertEquals(View.VISIBLE, view(dialog, "notice_close").getVisibility());
		Dialog noClose = notice("{\"isShowClose\":\"0\",\"content\":\"" + html + "\"}");
		assertEquals(View.GONE, view(noClose, "notice_close").getVisibility());
		// An empty notice config opens no dialog, so the last one shown is still noClose.
		assertSame(noClose, notice(""));
	}

	private Dialog notice(final String json) throws Exception {
		server.setConfig("notice", json);
		RemoteConfig.fetch();
		// Waits for this exact value, so showNotice reads the new config and not the previous
		// test's.
		await("notice config", () -> RemoteConfig.getValue("notice").equals(json));
		Sdk.getInstance().showNotice();
		later(500);
		return shownDialog();
	}

	@Test
	public void uploadImageReportsTheUrlTheStatusOrANetworkError() throws Exception {
		File file = new File(activity.getFilesDir(), "shot.png");
		Files.write(file.toPath(), new byte[] { 1, 2, 3 });
		List<Object> results = upload(file.getPath());
		assertArrayEquals(new byte[] { 1, 2, 3 }, server.requests("/cdn/upload").get(0).file);
		// On success the URL is the login URL plus "/cdn/" and the file's name, and the error is
		// null.
		assertEquals(Arrays.asList(ServerConfig.getLoginUrl() + "/cdn/shot.png", null), results);
		// A status other than 1 fails the upload with an exception whose message carries the
		// status.
		server.setStatus("/cdn/upload", 3);
		assertTrue(((Exception) upload(file.getPath()).get(1)).getMessage().contains("3"));
		server.setStatus("/cdn/upload", 1);
		// A file that cannot be read fails the request as a network failure does.
		assertEquals("network error", ((Exception) upload(file.getPath() + ".missing").get(1)).getMessage());
	}

	private static List<Object> upload(String path) throws Exception {
		final List<Object> results = new ArrayList<Object>();
		Sdk.getInstance().uploadImage(path, (url, e) -> {
			results.add(url);
			results.add(e);
		});
		// The callback always adds both url and error, so two entries mean one answer has come.
		await("upload answer", () -> results.size() == 2);
		return results;
	}

	@Test
	public void imageUploaderShrinksAnOversizedImageShowsProgressAndResultAndCancels() throws Exception {
		// A camera-like photo: 960x1280, colour gradients with grain, as a JPEG of about 250 KB.
		File photo = new File(activity.getFilesDir(), "photo.jpg");
		// Red rises with x and green with y. Blue rises with x + y over 2240 (960 + 1280), so
		// every channel stays at or below 255 before the grain. Seed 7 gives the same image on
		// every run.
		int[] pixels = new int[960 * 1280];
		Random random = new Random(7);
		for (int i = 0; i < pixels.length; i++) {
			int x = i % 960, y = i / 960;
			pixels[i] = 0xff000000 | Math.min(255, x * 255 / 960 + random.nextInt(16)) << 16
					| Math.min(255, y * 255 / 1280 + random.nextInt(16)) << 8 | Math.min(255, (x + y) * 255 / 2240 + random.nextInt(16));
		}
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(pixels, 960, 1280, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		ImageUploader uploader = ImageUploader.getInstance();
		UploadDialog dialog = uploader.showDialog(activity);
		final TextView status = (TextView) view(dialog, "upload_status_text");
		final List<String> texts = new ArrayList<String>();
		status.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			public void afterTextChanged(Editable s) {
				texts.add(s.toString());
			}
		});

		// At a limit of 100000 the photo is re-encoded, and the width assertion below shows it was
		// scaled.
		uploader.compressAndUpload(photo.getPath(), 100000);
		await("upload result", () -> status.getText().toString().startsWith("Upload done"));
		GameServer.Request sent = server.requests("/upload/image").get(0);
		// Scaled to the shorter side of Robolectric's 320x470 screen.
		assertEquals(320, BitmapFactory.decodeByteArray(sent.file, 0, sent.file.length).getWidth());
		assertEquals("Upload done (ret 1): " + sent.file.length + " bytes", status.getText().toString());
		assertTrue(texts.contains("Compressing image…"));
		assertTrue(texts.contains("Uploading… 100%"));
		File cache = new File(activity.getFilesDir(), "uploadCache");
		// The cached copy has exactly the length of the bytes sent.
		assertEquals(sent.file.length, new File(cache, "photo.jpg").length());
		uploader.clearUploadCache();
		assertFalse(cache.exists());

		texts.clear();
		// With Integer.MAX_VALUE as the limit, the second upload is only started so that it can be
		// cancelled.
		uploader.compressAndUpload(photo.getPath(), Integer.MAX_VALUE);
		// Waits without running the main looper, so the answer is still unhandled when cancelled.
		for (int i = 0; i < 500 && server.requests("/upload/image").size() < 2; i++) {
			Thread.sleep(20);
		}
		// Cancelling must drop the answer already on its way, so "Upload done" never appears.
		uploader.cancelUpload();
		// The sleep lets worker threads finish, and later(0) then runs whatever they posted to the
		// main looper.
		Thread.sleep(300);
		later(0);
		assertFalse(texts.toString(), texts.toString().contains("Upload done"));
	}

	@Test
	public void exitTracksProbesGatewayReleasesBillingAndSendsThePendingReport() throws Exception {
		final Context context = AppContext.getContext();
		// Saved to be restored in the finally block, since later tests rely on them.
		int[] ports = ServerConfig.hostPorts;
		String uploadHost = AccountManager.getInstance().getUploadHost();
		// Port 0 takes a free port. The second socket is closed at once, so its port refuses
		// connections.
		final ServerSocket open = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		ServerSocket closed = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		closed.close();
		try {
			// Marks the first install as 2 × 86400000 ms, that is 48 hours, ago.
			context.getSharedPreferences("isFirstInstall", Context.MODE_PRIVATE).edit()
					.putLong("isFirstInstall", System.currentTimeMillis() - 2 * 86400000L).commit();
			InstallTracker.scheduleDefault();
			String report = InstallUtil.getPendingReport(context);
			int events = AppsFlyerLib.events().size();
			final int reports = server.requests("/report").size();
			// Only the refusing port is probed, so GW_PORT stays unset (-1) and the upload host is
			// unchanged.
			ServerConfig.hostPorts = new int[] { closed.getLocalPort() };
			Sdk.getInstance().exit();
			// exit logs "exit" as the first event after the count taken above.
			assertEquals("exit", AppsFlyerLib.events().get(events).name);
			// A report that is sent clears the pending report.
			await("report sent", () -> InstallUtil.getPendingReport(context) == null);
			assertEquals(report, server.requests("/report").get(reports).params.get("report"));
			int pays = unity("EskyPay").size();
			PaymentManager.getInstance().pay(new PaymentParam("1", "s1", "u", "n", "gem", "Gem", 1f, "USD", ""));
			// exit released billing, so this pay's second message carries code 5.
			assertTrue(unity("EskyPay").get(pays + 1).contains("\"code\":5"));
			Thread.sleep(300);
			later(0);
			assertEquals(-1, InstallUtil.getInt(context, "GW_PORT", -1));
			assertEquals(uploadHost, AccountManager.getInstance().getUploadHost());

			later(30000);
			ServerConfig.hostPorts = new int[] { open.getLocalPort() };
			InstallTracker.scheduleDefault();
			// Status 2 fails the report, so it is still pending at the end.
			server.setStatus("/report", 2);
			Sdk.getInstance().exit();
			await("gateway port", () -> InstallUtil.getInt(context, "GW_PORT", -1) == open.getLocalPort());
			assertEquals(ServerConfig.getUrl(open.getLocalPort()), AccountManager.getInstance().getUploadHost());
			// reports + 2 counts the first exit's report and this one.
			await("second report", () -> server.requests("/report").size() == reports + 2);
			Thread.sleep(300);
			later(0);
			assertNotNull(InstallUtil.getPendingReport(context));
		} finally {
			server.setStatus("/report", 1);
			ServerConfig.hostPorts = ports;
			open.close();
			// Points GW_PORT back at the server and tells AccountManager, so later tests reach the
			// server.
			InstallUtil.putInt(context, "GW_PORT", ServerConfig.getPort());
			AccountManager.getInstance().onGatewayPortChanged();
		}
	}
}
