package com.solnolia.extra;

import android.content.Context;
import android.content.Intent;

import com.sdk.common.AppContext;
import com.sdk.common.ServerConfig;
import com.sdk.util.InstallUtil;

import gameserver.GameServer;

import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The store's install referrer broadcast, as the system sends it to the manifest's receiver.
 */
public class InstallReferrerTest extends AppTestBase {

	/**
	 * setPackage keeps the broadcast to this app's own receiver.
	 */
	private static void sendReferrer(Context context) {
		context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
				.setPackage(context.getPackageName()).putExtra("referrer", "utm_source=store"));
	}

	@Test
	public void referrerIsSavedAndInstallReportedAtOnce() throws Exception {
		Context context = AppContext.getContext();
		int before = server.requests("/tracking/install").size();
		sendReferrer(context);
		// The install is marked only after the server has taken the report.
		await("install report", () -> InstallUtil.isInstalled(context));
		// The referrer extra is saved as it came.
		assertEquals("utm_source=store", InstallUtil.getString(context, "referrer", null));
		assertEquals(before + 1, server.requests("/tracking/install").size());
	}

	@Test
	public void referrerBroadcastWithoutExtrasStillReportsInstall() throws Exception {
		Context context = AppContext.getContext();
		// Without the referrer extra, the install is still reported.
		context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(context.getPackageName()));
		await("install report", () -> InstallUtil.isInstalled(context));
	}

	@Test
	public void failedReportLeavesItUnmarkedSoALaterCallReportsAgain() throws Exception {
		Context context = AppContext.getContext();
		// The server is stopped and a bare socket takes its port. Each connection is accepted and
		// closed, so the report fails.
		server.stop();
		try (ServerSocket cutOff = new ServerSocket(ServerConfig.getPort(), 1, InetAddress.getLoopbackAddress())) {
			// accept gives up after 10 s instead of hanging if no report comes.
			cutOff.setSoTimeout(10000);
			sendReferrer(context);
			later(0);
			cutOff.accept().close();
			Thread.sleep(300);
			later(0);
			// A failed report leaves the install unmarked.
			assertFalse(InstallUtil.isInstalled(context));
		} finally {
			// The new server starts with an empty request log, so the retry counts as 1.
			server = GameServer.start(ServerConfig.getPort());
		}
		sendReferrer(context);
		await("install report", () -> InstallUtil.isInstalled(context));
		assertEquals(1, server.requests("/tracking/install").size());
	}
}
