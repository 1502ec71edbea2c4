package com.solnolia.extra;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.app.Sdk;
import com.facebook.AccessToken;
import com.facebook.GraphData;
import com.sdk.service.RemoteConfig;
import com.sdk.ui.dialog.LoadingDialog;
import com.t.listener.FbShareListener;
import com.t.ui.MainActivity;
import com.t.util.ResUtil;

import gameserver.GameServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Facebook invite, friends and share. Name order: GraphData.fail lasts, so sendInvite and shareImg
 * (which set it) run after the tests needing their paths to succeed.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FacebookTest extends AppTestBase {

	/**
	 * Each test starts signed out with three invitable friends. The first two characters are the
	 * id and the rest the name, so "11Ann" gives id "11" and name "Ann".
	 */
	@Before
	public void signedOutWithFriends() throws Exception {
		AccessToken.setCurrentAccessToken(null);
		JSONArray friends = new JSONArray();
		for (String f : new String[] { "11Ann", "22Bob", "33Cid" }) {
			friends.put(new JSONObject().put("id", f.substring(0, 2)).put("name", f.substring(2)).put("picture",
					new JSONObject().put("data", new JSONObject().put("url", "http://p/" + f))));
		}
		GraphData.put("/me/invitable_friends", new JSONObject().put("data", friends));
	}

	@Test
	public void facebookInviteLogsInPicksFriendsAndMainActivityInvitesThem() throws Exception {
		SdkMgrQuatetia.getInstance().facebookInvite();
		// Waits both for the picker and for the list to lay out all three rows.
		await("picker", () -> view(shownDialog(), "listView") != null
				&& ((ListView) view(shownDialog(), "listView")).getChildCount() == 3);
		ListView list = (ListView) view(shownDialog(), "listView");
		assertEquals("Cid", ((TextView) list.getChildAt(2).findViewById(ResUtil.getId("name"))).getText());
		// Picks rows 0 and 1, ids "11" and "22", which the intent carries as "11,22".
		list.performItemClick(list.getChildAt(0), 0, 0);
		list.performItemClick(list.getChildAt(1), 1, 1);
		view(shownDialog(), "done_btn").performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("FbInviteFriend 11,22",
				intent.getStringExtra("winType") + " " + intent.getStringExtra("friend_ids"));

		// MainActivity started with the picker's intent posts the invite and then finishes.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		await("invite", main::isFinishing);
		assertEquals("/me/apprequests 11,22", lastPost().path + " " + lastPost().params.get("to"));

		SdkMgrQuatetia.getInstance().facebookInvite();
		await("picker again", () -> view(shownDialog(), "back_btn") != null && shownDialog().isShowing());
		// Going back starts no activity, so no invite is sent.
		view(shownDialog(), "back_btn").performClick();
		later(0);
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The game's activity is replaced: the next invite's loading shows on the new one.
		UnityTestActivity next = Robolectric.buildActivity(UnityTestActivity.class).setup().get();
		activity.finish();
		SdkMgrQuatetia.getInstance().facebookInvite();
		Dialog loading = null;
		// The last LoadingDialog among the shown dialogs is the newest one.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			loading = d instanceof LoadingDialog ? d : loading;
		}
		// The dialog must be built on the new activity, not on the finished one.
		assertSame(next, ((ContextWrapper) loading.getContext()).getBaseContext());
	}

	@Test
	public void getFbFriendsGivesTheGraphFriendsBehindTheLoadingDialog() throws Exception {
		List<JSONArray> got = new ArrayList<JSONArray>();
		Sdk.getInstance().getFbFriends(got::add);
		await("friends", () -> got.size() == 1);
		// Bob is at index 1, in the order the setup gave.
		assertEquals("Bob", got.get(0).getJSONObject(1).getString("name"));
		later(500);
		// Once the friends arrive, the loading dialog has been dismissed.
		assertTrue(shownDialog() instanceof LoadingDialog && shadowOf(shownDialog()).hasBeenDismissed());
	}

	@Test
	public void loadFbFriendsSendsTokenAndRoleAndPassesOnlyStatusOne() throws Exception {
		login();
		// Sets role r7 "Hero", level "42" and server 3, which the friends request must carry.
		SdkMgrQuatetia.getInstance().submitData(0, 0, "r7", "Hero", "42", 3, "S3", 0, 3, "", 0, "mage", "", 0, 0, "",
				0, "");
		server.setFriends(new JSONArray().put(new JSONObject().put("id", "f1")));
		List<JSONArray> got = new ArrayList<JSONArray>();
		Sdk.getInstance().loadFbFriends(got::add);
		await("friends", () -> got.size() == 1);
		assertEquals("f1", got.get(0).getJSONObject(0).getString("id"));
		GameServer.Request request = server.requests("/fb/friends").get(0);
		assertEquals(AccessToken.getCurrentAccessToken().getToken(), request.params.get("token"));
		assertEquals("r7 Hero 3 42", request.params.get("roleId") + " " + request.params.get("roleName") + " "
				+ request.params.get("serverId") + " " + request.params.get("level"));

		// With status 0 the request is still sent, but the callback is never called.
		server.setStatus("/fb/friends", 0);
		Sdk.getInstance().loadFbFriends(got::add);
		await("second request", () -> server.requests("/fb/friends").size() == 2);
		// The sleep and later(1000) give any answer time to arrive before checking that none did.
		Thread.sleep(300);
		later(1000);
		server.setStatus("/fb/friends", 1);
		assertEquals(1, got.size());
	}

	@Test
	public void sendInvitePostsTheMessageAndReportsTheRequestOrTheError() throws Exception {
		AccessToken.setCurrentAccessToken(new AccessToken("fb-token"));
		List<Object[]> got = new ArrayList<Object[]>();
		Sdk.getInstance().sendInvite("Join me", (id, e) -> got.add(new Object[] { id, e }));
		await("invite", () -> got.size() == 1);
		assertEquals("/me/apprequests " + lastPost().id + " Join me",
				lastPost().path + " " + got.get(0)[0] + " " + lastPost().params.get("message"));

		// GraphData.fail lasts for the rest of the class, which is why this test sorts after the
		// ones needing a successful invite.
		GraphData.fail("/me/apprequests", "invite refused");
		Sdk.getInstance().sendInvite("Join me", (id, e) -> got.add(new Object[] { id, e }));
		await("failed invite", () -> got.size() == 2);
		assertNull(got.get(1)[0]);
		assertEquals("invite refused", ((Exception) got.get(1)[1]).getMessage());
	}

	@Test
	public void shareFbLinkSharesTheConfiguredLinkAndNothingWhenOneIsEmpty() throws Exception {
		server.setConfig("fb_url", "http://game/page");
		server.setConfig("fb_image", "http://game/img.png");
		RemoteConfig.fetch();
		// Waits for the fetched image, so the share uses the new config.
		await("config", () -> !RemoteConfig.getValue("fb_image").isEmpty());
		List<String> got = new ArrayList<String>();
		Sdk.getInstance().shareFbLink(new FbShareListener() {
			public void onShareSuccess(String postId) { got.add(postId); }
			public void onShareError(Exception e) { got.add("error"); }
			public void onShareCancel() { got.add("cancel"); }
		});
		clickShareDialog(BUTTON_POSITIVE);
		await("shared", () -> got.size() == 1);
		assertEquals(lastPost().id, got.get(0));
		assertEquals("http://game/page http://game/img.png",
				lastPost().params.get("link") + " " + lastPost().params.get("picture"));

		// With an empty fb_image, shareFbLink shows no dialog, even with a null listener.
		server.setConfig("fb_image", "");
		RemoteConfig.fetch();
		await("config", () -> RemoteConfig.getValue("fb_image").isEmpty());
		Dialog last = shownDialog();
		Sdk.getInstance().shareFbLink(null);
		later(1000);
		assertSame(last, shownDialog());
	}

	@Test
	public void shareImgReportsPostIdCancelAndErrorToUnity() throws Exception {
		int before = unity("EskyShare").size();
		// A successful share gives code 1 with the post id. Cancel gives 3, and an error gives 2
		// with the exception's message.
		shareImg(BUTTON_POSITIVE, before + 1);
		JSONObject shared = new JSONObject(unity("EskyShare").get(before));
		assertEquals("1 " + lastPost().id + " http://game/s", shared.getInt("code") + " " + shared.getString("postId")
				+ " " + lastPost().params.get("link"));

		shareImg(BUTTON_NEGATIVE, before + 2);
		assertEquals(3, new JSONObject(unity("EskyShare").get(before + 1)).getInt("code"));

		// This failure lasts for later tests in the class, so it comes last here.
		GraphData.fail("/me/feed", "share refused");
		shareImg(BUTTON_POSITIVE, before + 3);
		JSONObject error = new JSONObject(unity("EskyShare").get(before + 2));
		assertEquals("2 share refused", error.getInt("code") + " " + error.getString("exception"));
	}

	/**
	 * answers is the total EskyShare count to wait for, not the number of new messages.
	 */
	private void shareImg(int button, int answers) throws Exception {
		SdkMgrQuatetia.getInstance().shareImg("http://game/s", "http://game/s.png");
		clickShareDialog(button);
		await("share answer", () -> unity("EskyShare").size() == answers);
	}

	private void clickShareDialog(int button) throws Exception {
		await("share dialog", () -> shownDialog() instanceof AlertDialog && shownDialog().isShowing());
		((AlertDialog) shownDialog()).getButton(button).performClick();
	}

	private static GraphData.Post lastPost() {
		List<GraphData.Post> posts = GraphData.posted();
		// posted() is in order of posting, so the last element is the newest post.
		return posts.get(posts.size() - 1);
	}
}
