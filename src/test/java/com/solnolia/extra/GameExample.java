package com.solnolia.extra;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.facebook.GraphData;
import com.t.ui.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the app with the engine's part and no more: Robolectric creates StartApp and the
 * game's activity, the server stand-in runs, and each SdkMgrQuatetia method is called once as the
 * game's scripts would, with a player's tap where a view waits for one. UnityPlayer prints what
 * Unity receives. Run: mvn -B test -Dtest=GameExample -Dsurefire.failIfNoSpecifiedTests=false
 */
public class GameExample extends AppTestBase {

	@Test
	public void playTheGame() throws Exception {
		SdkMgrQuatetia sdk = SdkMgrQuatetia.getInstance();
		// Each call is made once as the game's scripts would, whether or not this run checks its
		// effect.
		sdk.setIsDebug(false);
		sdk.setUserId("");
		sdk.setGameInfo("game");
		sdk.showMsg("started");
		System.out.println("getAppInfo -> " + sdk.getAppInfo());

		login();
		sdk.onGameResLoading("res.pak", "1.0", 1000, 500, 100f);
		sdk.onGameResLoadError("disk full");
		sdk.submitData(0, 0, "r1", "Hero", "12", 1, "S1", 0, 3, "", 1, "mage", "f", 0, 0, "", 0, "");
		// The price 1299 is sent as 12.99, as PaymentTest checks.
		sdk.pay(1299, 0, "extra", "p1", "Gems", "60 gems", "", 12, "Hero", "1", "S1", "0", "cp1", "", "TWD");
		// Two messages: the start of the payment and its answer.
		await("payment answer", () -> unity("EskyPay").size() >= 2);

		sdk.shareImg("https://example.com/page", "https://example.com/picture.png");
		await("share dialog", () -> shownDialog() instanceof AlertDialog);
		((AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await("share answer", () -> unity("EskyShare").size() == 1);

		sdk.logout();
		later(0);
		// logout shows the account dialog. Changing account and then closing it leaves the player
		// logged out.
		view(shownDialog(), "btn_account_dialog_change_account").performClick();
		view(shownDialog(), "btn_account_dialog_close").performClick();
		later(0);

		GraphData.put("/me/invitable_friends", new JSONObject("{\"data\":[{\"id\":\"11\",\"name\":\"Ann\","
				+ "\"picture\":{\"data\":{\"url\":\"https://example.com/a.png\"}}}]}"));
		sdk.facebookInvite();
		await("friend picker", () -> shownDialog() != null && view(shownDialog(), "listView") != null);
		ListView list = (ListView) view(shownDialog(), "listView");
		// Picks the only friend in the list.
		shadowOf(list).performItemClick(0);
		view(shownDialog(), "done_btn").performClick();
		Intent invite = shadowOf(activity).getNextStartedActivity();
		Robolectric.buildActivity(MainActivity.class, invite).setup();
		// Two posts: the share and this invite.
		await("invite sent", () -> GraphData.posted().size() == 2);

	}
}
