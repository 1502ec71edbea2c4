package com.solnolia.extra;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.app.Sdk;
import com.appsflyer.AppsFlyerLib;
import com.sdk.account.AccountManager;
import com.sdk.common.AppContext;
import com.sdk.common.PaymentParam;
import com.sdk.common.SdkUser;
import com.sdk.service.GameServiceManager;
import com.t.b.PaymentManager;
import com.t.b.SessionData;
import com.t.listener.AccountListener;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import tools.Cocos2dxEditBoxDialog;

import static org.junit.Assert.*;

/**
 * Login, logout and the Unity bridge, driven through SdkMgrQuatetia as Unity calls it.
 */
public class LoginBridgeTest extends AppTestBase {

	@Test
	public void initRegistersAccountAndPaymentListeners() throws Exception {
		// Clearing both listeners means only init can register them again.
		Sdk.getInstance().setAccountListener(null);
		Sdk.getInstance().setPaymentListener(null);
		int pays = unity("EskyPay").size();
		SdkMgrQuatetia.getInstance().init(activity, false);
		Sdk.getInstance().logout();
		PaymentManager.getInstance().pay(new PaymentParam("1", "s1", "u", "n", "gem", "Gem", 0.99f, "USD", ""));
		later(0);
		// The logout reaches Unity as EskyLogin code 2.
		assertEquals(2, new JSONObject(last(unity("EskyLogin"))).getInt("code"));
		JSONObject start = new JSONObject(unity("EskyPay").get(pays));
		// The payment start reaches Unity as EskyPay code 1 with the product id.
		assertEquals(1, start.getInt("code"));
		assertEquals("gem", start.getString("productId"));
	}

	@Test
	public void loginSendsServerUserToUnityStoresItAndStartsReports() throws Exception {
		loggedOut();
		int roles = server.requests("/tracking/role").size();
		login();
		JSONObject back = new JSONObject(last(unity("EskyLogin")));
		assertEquals(1, back.getInt("code"));
		String userId = back.getString("userId");
		String token = back.getString("token");
		assertEquals("10001", userId);
		// The token is 32 lowercase hex characters.
		assertTrue(token.matches("[0-9a-f]{32}"));
		assertFalse(shownDialog().isShowing());
		// The first role report after login carries only "first" = "1".
		assertEquals(Collections.singletonMap("first", "1"), server.requests("/tracking/role").get(roles).params);
		// The online heartbeat must carry this user's id.
		await("heartbeat of the user", () -> server.requests("/online").stream().anyMatch(
				r -> userId.equals(r.params.get("user_id"))));
		SdkUser saved = AccountManager.getInstance().loadUser(AppContext.getContext());
		assertEquals(userId, saved.getUserid());
		assertEquals(token, saved.getToken());
	}

	@Test
	public void refusedLoginTellsNobodyAndKeepsTheViewOpen() throws Exception {
		loggedOut();
		int logins = unity("EskyLogin").size();
		// Status 0 refuses the login. The finally block restores 1 for later tests.
		server.setStatus("/user/login", 0);
		try {
			SdkMgrQuatetia.getInstance().login();
			later(0);
			view(shownDialog(), "btnLogin").performClick();
			await("refusal", () -> "login refused".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			server.setStatus("/user/login", 1);
		}
		// A refused login sends Unity nothing, keeps the view open and sets no user.
		assertEquals(logins, unity("EskyLogin").size());
		assertTrue(shownDialog().isShowing());
		assertNull(AccountManager.getInstance().getUser());
	}

	@Test
	public void switchAccountLogsOutEverywhereAndOffersLoginAgain() throws Exception {
		loggedOut();
		login();
		// Signs in to game services, so that the logout can be seen to sign them out too.
		GameServiceManager.getInstance().signIn(activity, v -> { });
		int events = AppsFlyerLib.events().size();
		SdkMgrQuatetia.getInstance().logout();
		later(0);
		Dialog dialog = shownDialog();
		// While logged in, the login button is hidden and the account text shows the account.
		assertEquals(View.GONE, view(dialog, "btnLogin").getVisibility());
		assertTrue(((TextView) view(dialog, "login_account_text")).getText().toString()
				.contains(AccountManager.getInstance().getAccount()));
		view(dialog, "btn_account_dialog_change_account").performClick();
		// Changing account clears the user, the saved user and the session token, logs "logout"
		// and signs out of game services.
		assertEquals(2, new JSONObject(last(unity("EskyLogin"))).getInt("code"));
		assertNull(AccountManager.getInstance().getUser());
		assertNull(AccountManager.getInstance().loadUser(AppContext.getContext()));
		assertNull(SessionData.getToken(AppContext.getContext()));
		assertEquals("logout", AppsFlyerLib.events().get(events).name);
		assertFalse(GameServiceManager.getInstance().isSignedIn());
		// The same dialog stays open, now offering login instead of changing account.
		assertTrue(dialog.isShowing());
		assertEquals(View.VISIBLE, view(dialog, "btnLogin").getVisibility());
		assertEquals(View.GONE, view(dialog, "btn_account_dialog_change_account").getVisibility());
	}

	@Test
	public void closingTheViewWithoutLoginCancels() throws Exception {
		loggedOut();
		// Wraps the bridge so that cancels are counted and still passed on.
		final AccountListener bridge = AccountManager.getInstance().getAccountListener();
		final int[] cancels = { 0 };
		Sdk.getInstance().setAccountListener(new AccountListener() {
			public void didLoginSuccess(SdkUser user) { bridge.didLoginSuccess(user); }
			public void didLogout() { bridge.didLogout(); }
			public void didCancel() { cancels[0]++; bridge.didCancel(); }
		});
		int logins = unity("EskyLogin").size();
		SdkMgrQuatetia.getInstance().login();
		later(0);
		Dialog dialog = shownDialog();
		view(dialog, "btn_account_dialog_close").performClick();
		later(0);
		assertEquals(1, cancels[0]);
		assertFalse(dialog.isShowing());
		// Cancelling sends Unity no EskyLogin message.
		assertEquals(logins, unity("EskyLogin").size());
	}

	@Test
	public void appInfoCarriesChannelAndManifestValues() throws Exception {
		JSONObject info = new JSONObject(SdkMgrQuatetia.getInstance().getAppInfo());
		assertEquals(1, info.getInt("Quatetia"));
		assertEquals(100002, info.getInt("ChannelID"));
		assertEquals("1061", info.getString("versionCode"));
		assertEquals("1.0.6.1", info.getString("versionName"));
		assertEquals("神域", info.getString("appName"));
		assertEquals("com.quatetia.shenyu.tw", info.getString("packageName"));
	}

	@Test
	public void editBoxSendsTextCommitAndOutsideTouchToUnity() {
		int before = UnityPlayer.messages().size();
		Cocos2dxEditBoxDialog box = editBox();
		// The text field is the first child of the first child of the content view.
		EditText field = (EditText) ((ViewGroup) ((ViewGroup) box.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		field.append("h");
		field.append("i");
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertFalse(box.isShowing());
		box = editBox();
		// A touch at (5, 7) closes the box and sends "5_7".
		box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 7, 0));
		assertFalse(box.isShowing());
		StringBuilder sent = new StringBuilder();
		UnityPlayer.messages().stream().skip(before).forEach(m -> sent.append(String.join(",", m)).append(';'));
		// Each change sends UpdateHalfKB with the whole text, and Done sends CloseHalfKB with the
		// final text.
		assertEquals("MonoObject,UpdateHalfKB,h;MonoObject,UpdateHalfKB,hi;MonoObject,CloseHalfKB,hi;"
				+ "MonoObject,OnInputClick,5_7;", sent.toString());
	}

	@Test
	public void unityCallsGoToTheDefaultOrTheNamedObjectAndLogNoValue() throws Exception {
		// The printed line holds only the method's name and ends there.
		String out = printed(() -> UnityUtils.call("onTest", "pw1"));
		assertTrue(out, out.startsWith("callback onTest" + System.lineSeparator()));
		// A third argument names the target object. Without one, the message goes to MonoObject.
		UnityUtils.call("onTest", "2", "Hero");
		List<String[]> m = UnityPlayer.messages();
		assertArrayEquals(new String[] { "MonoObject", "onTest", "pw1" }, m.get(m.size() - 2));
		assertArrayEquals(new String[] { "Hero", "onTest", "2" }, m.get(m.size() - 1));
	}

	private Cocos2dxEditBoxDialog editBox() {
		Cocos2dxEditBoxDialog box = new Cocos2dxEditBoxDialog(activity, "", "", 6, 1, 1, 20, 100, 400, 20, 200, 50, 1);
		box.show();
		later(0);
		return box;
	}

	/**
	 * Logs out only when a user is set.
	 */
	private static void loggedOut() {
		if (AccountManager.getInstance().getUser() != null) {
			Sdk.getInstance().logout();
		}
	}

	private static String last(List<String> list) {
		return list.get(list.size() - 1);
	}
}
