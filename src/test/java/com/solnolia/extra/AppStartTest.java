package com.solnolia.extra;

import android.content.Context;

import com.app.Sdk;
import com.sdk.common.AppContext;
import com.sdk.util.InstallUtil;
import com.t.receiver.InstallReceiver;

import gameserver.GameServer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The first start of the app: alone in its class, since the SDK initializes once a process.
 */
public class AppStartTest extends AppTestBase {

	@Test
	public void startStoresFirstLaunchAndReportsInstallTenSecondsLaterOnce() throws Exception {
		Context context = AppContext.getContext();
		// The first start stores a launch time above 0.
		assertTrue(context.getSharedPreferences("isFirstInstall", Context.MODE_PRIVATE).getLong("isFirstInstall", 0) > 0);

		// After 9 s of looper time the install report must not have gone out. The sleep gives a
		// background send time to reach the server.
		later(9000);
		Thread.sleep(300);
		assertEquals(0, server.requests("/tracking/install").size());
		// At 10 s the report is due and is sent exactly once.
		later(1000);
		await("install report", () -> server.requests("/tracking/install").size() == 1);
		GameServer.Request report = server.requests("/tracking/install").get(0);
		long time = Long.parseLong(report.params.get("time"));
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - time) < 60);
		// The flag has the form of SignUtil.sign: 32 lower-case hex characters.
		assertTrue(report.params.get("flag").matches("[0-9a-f]{32}"));
		await("installed mark", () -> InstallUtil.isInstalled(context));

		// Scheduling again after the installed mark must not send a second report.
		InstallReceiver.scheduleInstall(Sdk.getInstance().getHandler(), 10000);
		later(10000);
		Thread.sleep(300);
		shadowIdle();
		assertEquals(1, server.requests("/tracking/install").size());
	}

	private static void shadowIdle() {
		later(0);
	}
}
