package com.sdk.service;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.sdk.common.AppContext;
import com.t.listener.FbInviteCallback;
import com.t.listener.FbShareListener;

import java.util.Arrays;

/**
 * Facebook login, link sharing and app invites for the SDK.
 */
public class FacebookManager {
	private static FacebookManager instance;

	private FacebookManager() {
	}

	public static synchronized FacebookManager getInstance() {
		if (instance == null) {
			instance = new FacebookManager();
		}
		return instance;
	}

	/** Logs in from the current activity asking for the profile and the friends list. */
	public void login(FacebookCallback<LoginResult> callback) {
		LoginManager.getInstance().logIn(AppContext.getCurrentActivity(),
				Arrays.asList("public_profile", "user_friends"), callback);
	}

	/** Shows the share dialog for the page and its image on the activity (on the main thread). */
	public void share(final Activity activity, final String pageUrl, final String imageUrl,
			final FbShareListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ShareDialog dialog = new ShareDialog(activity);
				dialog.registerCallback(new FacebookCallback<Sharer.Result>() {
					@Override
					public void onSuccess(Sharer.Result result) {
						listener.onShareSuccess(result.getPostId());
					}

					@Override
					public void onCancel() {
						listener.onShareCancel();
					}

					@Override
					public void onError(FacebookException error) {
						listener.onShareError(error);
					}
				});
				dialog.show(new ShareLinkContent(pageUrl, imageUrl));
			}
		});
	}

	/** Sends an app request with the message, leaving the recipients to Facebook. */
	public void sendInvite(String message, FbInviteCallback callback) {
		sendInvite(message, null, callback);
	}

	/** Sends an app request with the message to the comma-joined ids (no "to" when null). */
	public void sendInvite(String message, String ids, final FbInviteCallback callback) {
		Bundle params = new Bundle();
		params.putString("message", message);
		if (ids != null) {
			params.putString("to", ids);
		}
		new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/apprequests", params, HttpMethod.POST, new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				if (response.getError() != null) {
					callback.onInviteFinish(null, new FacebookException(response.getError().getErrorMessage()));
				} else {
					callback.onInviteFinish(response.getJSONObject().optString("id"), null);
				}
			}
		}).executeAsync();
	}
}
