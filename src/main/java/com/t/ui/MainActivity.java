package com.t.ui;

import android.app.Activity;
import android.os.Bundle;

import com.sdk.service.FacebookManager;
import com.sdk.util.Logger;
import com.t.listener.FbInviteCallback;
import com.t.util.ResUtil;

/**
 * Runs one SDK window given by the "winType" extra; for FbInviteFriend it sends the invite to the
 * "friend_ids" extra and finishes once the invite is answered.
 */
public class MainActivity extends Activity {

	public enum WinType {
		FbInviteFriend
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String winType = getIntent().getStringExtra("winType");
		// The constant goes first, so a missing extra (null winType) just falls to the else
		// branch.
		if (WinType.FbInviteFriend.toString().equals(winType)) {
			String ids = getIntent().getStringExtra("friend_ids");
			FacebookManager.getInstance().sendInvite(getString(ResUtil.getStringId("vsgm_tony_friend_invite")), ids,
					new FbInviteCallback() {
						@Override
						public void onInviteFinish(String requestId, Exception e) {
							if (e != null) {
								Logger.log("invite failed: " + e.getMessage());
							} else {
								Logger.log("invite sent: " + requestId);
							}
							// Finishes whatever the outcome, so the activity ends with the
							// invite's answer.
							finish();
						}
					});
		} else {
			Logger.log("unknown winType: " + winType);
			// An unknown or missing type finishes at once without showing anything.
			finish();
		}
	}
}
