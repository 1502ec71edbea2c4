package com.solnolia.extra;

import android.app.Dialog;
import android.view.View;

import com.facebook.internal.FacebookInitProvider;
import com.sdk.common.AppContext;
import com.sdk.common.ServerConfig;
import com.unity3d.player.UnityPlayer;

import gameserver.GameServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The app as Robolectric starts it (StartApp, then the game's activity), the server stand-in at
 * the address of the app's setting, and Unity's init call.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static GameServer server;
	protected UnityTestActivity activity;

	@Before
	public void startGame() throws Exception {
		// Robolectric makes a new Application for each test while the process's statics stay.
		AppContext.init();
		// The system creates the manifest's providers at start; Robolectric leaves that to the test.
		Robolectric.setupContentProvider(FacebookInitProvider.class, "com.quatetia.shenyu.tw.FacebookInitProvider");
		// Static, so one server serves every test in the process, on the port from ServerConfig.
		if (server == null) {
			server = GameServer.start(ServerConfig.getPort());
		}
		activity = Robolectric.buildActivity(UnityTestActivity.class).setup().get();
		// Init needs the activity fully set up, so it runs last.
		SdkMgrQuatetia.getInstance().init(activity, false);
	}

	/** Runs the main looper until the condition holds, for up to 10 s. */
	protected static void await(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Runs the due main-looper tasks. Results that background threads post later are
			// caught on a later pass.
			shadowOf(getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/** Runs what is posted to the main looper within the next ms milliseconds. */
	protected static void later(long ms) {
		// Advances the looper's clock without waiting in real time.
		shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
	}

	/** The onSdkCallback arguments Unity received with this Callback_Type. */
	protected static List<String> unity(String callbackType) {
		List<String> found = new ArrayList<String>();
		for (String[] m : UnityPlayer.messages()) {
			// Matches on the Callback_Type text in the payload instead of parsing the JSON.
			if ("onSdkCallback".equals(m[1]) && m[2].contains("\"Callback_Type\":\"" + callbackType + "\"")) {
				found.add(m[2]);
			}
		}
		return found;
	}

	protected static Dialog shownDialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected static View view(Dialog dialog, String idName) {
		return dialog.findViewById(com.t.util.ResUtil.getId(idName));
	}

	/** Logs in through the login view as a player would: login(), then a tap on its login button. */
	protected void login() throws Exception {
		// Counted first, so a login earlier in the same test cannot satisfy the wait.
		final int before = unity("EskyLogin").size();
		SdkMgrQuatetia.getInstance().login();
		// Lets login() show its dialog before the test looks it up.
		shadowOf(getMainLooper()).idle();
		view(shownDialog(), "btnLogin").performClick();
		await("login", () -> unity("EskyLogin").size() > before);
	}

	/** What the action printed to System.out. */
	protected static String printed(Runnable action) throws Exception {
		PrintStream original = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Autoflush, so everything printed is in the buffer before it is read.
		System.setOut(new PrintStream(bytes, true, "UTF-8"));
		try {
			action.run();
		} finally {
			// Restored even when the action throws, so later tests print normally.
			System.setOut(original);
		}
		return bytes.toString("UTF-8");
	}
}
