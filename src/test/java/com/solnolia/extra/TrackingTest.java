package com.solnolia.extra;

import com.app.Sdk;
import com.appsflyer.AppsFlyerLib;
import com.sdk.account.AccountManager;
import com.sdk.common.SdkUser;
import com.sdk.common.ServerConfig;

import gameserver.GameServer;

import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Role data from Unity's submitData, the online heartbeat and the analytics events.
 */
public class TrackingTest extends AppTestBase {

	@Before
	public void beatEachSecond() {
		server.setInterval(1);
	}

	@Test
	public void selectServerTracksEventAndReportsServerFirstOnlyOnce() throws Exception {
		login();
		int e = AppsFlyerLib.events().size();
		int r = server.requests("/tracking/server").size();
		submit(1, "1");
		await("server report", () -> server.requests("/tracking/server").size() == r + 1);
		submit(1, "1");
		await("second server report", () -> server.requests("/tracking/server").size() == r + 2);
		assertEquals("S3", event(e, "selectServer").get("af_param_2"));
		assertEquals("3", event(e, "selectServer").get("af_param_1"));
		List<GameServer.Request> sent = server.requests("/tracking/server");
		Map<String, String> p = sent.get(r).params;
		assertEquals("3", p.get("serverId"));
		assertEquals("S3", p.get("serverName"));
		assertEquals(AccountManager.getInstance().getUser().getUserid(), p.get("accountId"));
		assertEquals("1", p.get("first"));
		assertEquals("0", sent.get(r + 1).params.get("first"));
	}

	@Test
	public void createRoleTracksEventAndReportsEachFieldUnderItsName() throws Exception {
		login();
		int e = AppsFlyerLib.events().size();
		int r = roleReports();
		submit(2, "1");
		await("role report", () -> roleReports() == r + 1);
		submit(2, "1");
		await("second role report", () -> roleReports() == r + 2);
		assertEquals("r7", event(e, "createRole").get("af_param_4"));
		List<GameServer.Request> sent = server.requests("/tracking/role");
		sent.removeIf(q -> !q.params.containsKey("roleId"));
		Map<String, String> p = sent.get(r).params;
		assertEquals("3", p.get("serverId"));
		assertEquals("S3", p.get("serverName"));
		assertEquals("r7", p.get("roleId"));
		assertEquals("Ann", p.get("roleName"));
		assertEquals("mage", p.get("profession"));
		assertEquals(AccountManager.getInstance().getUser().getUserid(), p.get("accountId"));
		assertEquals("1", p.get("first"));
		assertEquals("0", sent.get(r + 1).params.get("first"));
	}

	@Test
	public void roleReportSetsTheUsersRole() throws Exception {
		login();
		submit(3, "42");
		SdkUser user = AccountManager.getInstance().getUser();
		assertEquals("3", user.getServerId());
		assertEquals("S3", user.getServerName());
		assertEquals("r7", user.getRoleId());
		assertEquals("Ann", user.getRoleName());
		assertEquals("mage", user.getProfession());
		assertEquals(42, user.getLevel());
	}

	@Test
	public void levelUpTracksEventAndOtherDataTypesSendNothing() throws Exception {
		login();
		int e = AppsFlyerLib.events().size();
		submit(4, "1");
		Map<String, Object> v = event(e, "roleLevelUpgrade");
		assertEquals("mage", v.get("af_param_1"));
		assertEquals("Ann", v.get("af_param_5"));
		int s = server.requests("/tracking/server").size();
		int r = roleReports();
		submit(0, "1");
		submit(5, "1");
		Thread.sleep(300);
		later(0);
		assertEquals(e + 1, AppsFlyerLib.events().size());
		assertEquals(s, server.requests("/tracking/server").size());
		assertEquals(r, roleReports());
	}

	@Test
	public void heartbeatPostsTheUsersRoleAtTheServersIntervalAndPlaceholdersWithoutUser() throws Exception {
		login();
		submit(3, "42");
		String userId = AccountManager.getInstance().getUser().getUserid();
		int n = server.requests("/online").size();
		await("two beats", () -> server.requests("/online").size() >= n + 2);
		Map<String, String> p = server.requests("/online").get(n + 1).params;
		assertEquals("6", p.get("type"));
		assertEquals(ServerConfig.clientId, p.get("client_id"));
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(p.get("time"))) < 60);
		assertTrue(p.get("customer_id").length() > 0);
		assertEquals(userId, p.get("user_id"));
		assertEquals("3", p.get("server_id"));
		assertEquals("S3", p.get("server_name"));
		assertEquals("r7", p.get("role_id"));
		assertEquals("Ann", p.get("role_name"));
		assertEquals("mage", p.get("career"));
		assertEquals("42", p.get("level"));

		Sdk.getInstance().logout();
		int m = server.requests("/online").size();
		await("beats without user", () -> server.requests("/online").size() >= m + 2);
		p = server.requests("/online").get(m + 1).params;
		assertEquals("0", p.get("user_id"));
		assertEquals("0", p.get("role_id"));
		assertEquals("", p.get("role_name"));
		assertEquals("", p.get("career"));
		assertEquals("0", p.get("level"));
	}

	@Test
	public void paymentAndGameEventsGoToAnalytics() {
		int e = AppsFlyerLib.events().size();
		Sdk.getInstance().reportPayment("TWD", "o9", 300L, 10L, 30.5f);
		Sdk.getInstance().reportEvent("tutorialDone");
		Map<String, Object> v = event(e, "payment");
		assertEquals("TWD", v.get("af_param_1"));
		assertEquals("o9", v.get("af_param_2"));
		assertEquals(300L, v.get("af_param_3"));
		assertEquals(10L, v.get("af_param_4"));
		assertEquals(30.5f, v.get("af_param_5"));
		event(e, "tutorialDone");
	}

	@Test
	public void resourceLoadingAndErrorsGoToAnalytics() {
		int e = AppsFlyerLib.events().size();
		SdkMgrQuatetia.getInstance().onGameResLoading("maps", "1.2", 500L, 200L, 2.5f);
		SdkMgrQuatetia.getInstance().onGameResLoadError("disk full");
		Map<String, Object> v = event(e, "gameResourceLoading");
		assertEquals("maps", v.get("af_param_1"));
		assertEquals("1.2", v.get("af_param_2"));
		assertEquals(500L, v.get("af_param_3"));
		assertEquals(200L, v.get("af_param_4"));
		assertEquals(2.5f, v.get("af_param_5"));
		assertEquals("disk full", event(e, "gameResourceLoadError").get("af_param_1"));
	}

	/** Unity's submitData for role r7 "Ann", a mage on server 3 "S3". */
	private static void submit(int dataType, String roleLv) {
		SdkMgrQuatetia.getInstance().submitData(0, 0, "r7", "Ann", roleLv, 3, "S3", 0, dataType, "",
				1, "mage", "f", 0, 0, "", 0, "");
	}

	/** The values of the first event of this name tracked since index from; fails when none. */
	private static Map<String, Object> event(int from, String name) {
		List<AppsFlyerLib.Event> events = AppsFlyerLib.events();
		for (AppsFlyerLib.Event event : events.subList(from, events.size())) {
			if (event.name.equals(name)) {
				return event.values;
			}
		}
		throw new AssertionError("no event " + name);
	}

	private static int roleReports() {
		int n = 0;
		for (GameServer.Request q : server.requests("/tracking/role")) {
			n += q.params.containsKey("roleId") ? 1 : 0;
		}
		return n;
	}
}
