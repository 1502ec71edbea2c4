package com.sdk.service;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.games.PlayGames;
import com.sdk.util.Logger;

/**
 * Google Play Games sign-in and the achievements and leaderboards screens.
 */
public class GameServiceManager {

	private static final int REQUEST_ACHIEVEMENTS = 9003;
	private static final int REQUEST_LEADERBOARDS = 9004;

	/** Told after a successful sign-in, so a hidden view shows again. */
	public interface SignInCallback {
		void setVisibility(int visibility);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());

	private static class InstanceHolder {
		private static final GameServiceManager INSTANCE = new GameServiceManager();
	}

	public static GameServiceManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public boolean isSignedIn() {
		return PlayGames.getPlayerId() != null;
	}

	/**
	 * Signs the player in; the callback then gets View.VISIBLE on the main looper.
	 */
	public void signIn(Activity activity, final SignInCallback callback) {
		Logger.log("Play Games signed in: " + PlayGames.signIn(activity));
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.setVisibility(View.VISIBLE);
			}
		});
	}

	public void showAchievements(Activity activity) {
		show(activity, PlayGames.getAchievementsIntent(), REQUEST_ACHIEVEMENTS);
	}

	public void showLeaderboards(Activity activity) {
		show(activity, PlayGames.getLeaderboardsIntent(), REQUEST_LEADERBOARDS);
	}

	private void show(Activity activity, Intent intent, int requestCode) {
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			Logger.log("no Play Games screen for " + intent.getAction());
		}
	}

	public void onLogout() {
		PlayGames.signOut();
	}
}
