// Stand-in for Google Play Games services: signs the device's player in and gives the intents of the achievements and leaderboards screens.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Play Games sign-in for this device: its player is named after the ANDROID_ID; the player stays signed in until signOut().
 */
public final class PlayGames {
	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
	public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
	public static final String EXTRA_PLAYER_ID = "com.google.android.gms.games.PLAYER_ID";

	private static volatile String playerId;

	private PlayGames() {
	}

	/** Signs this device's player in and returns the player id. */
	public static String signIn(Context context) {
		// Play Games signs in asynchronously with a Google account; here sign-in is instant and
		// ANDROID_ID-based.
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		playerId = "player_" + (TextUtils.isEmpty(androidId) ? "device" : androidId);
		return playerId;
	}

	/** The signed-in player id, or null when signed out. */
	public static String getPlayerId() {
		return playerId;
	}

	public static void signOut() {
		playerId = null;
	}

	public static Intent getAchievementsIntent() {
		return new Intent(ACTION_SHOW_ACHIEVEMENTS).putExtra(EXTRA_PLAYER_ID, playerId);
	}

	public static Intent getLeaderboardsIntent() {
		return new Intent(ACTION_SHOW_LEADERBOARDS).putExtra(EXTRA_PLAYER_ID, playerId);
	}
}
