// Stand-in for the Facebook SDK's ShareDialog: asks the user to share a link and posts it to the graph's /me/feed.
package com.facebook.share.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/**
 * Shows a "Share" / "Cancel" dialog on the activity; Share posts the link and picture to /me/feed
 * and reports the post id, Cancel (or back) reports a cancel.
 */
public class ShareDialog {
	private final Activity activity;
	private FacebookCallback<Sharer.Result> callback;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The SDK's registerCallback also takes a CallbackManager, with results arriving through
	 * onActivityResult; this stub calls the callback itself.
	 */
	public void registerCallback(FacebookCallback<Sharer.Result> callback) {
		this.callback = callback;
	}

	/** Shows the dialog for the content; call on the main thread. */
	public void show(final ShareLinkContent content) {
		new AlertDialog.Builder(activity)
				.setTitle("Share on Facebook")
				.setMessage(content.getLink())
				.setPositiveButton("Share", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						post(content);
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelled();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						cancelled();
					}
				})
				.show();
	}

	private void post(ShareLinkContent content) {
		Bundle params = new Bundle();
		params.putString("link", content.getLink());
		params.putString("picture", content.getImageUrl());
		new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/feed", params, HttpMethod.POST, new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				if (callback == null) {
					return;
				}
				if (response.getError() != null) {
					callback.onError(new FacebookException(response.getError().getErrorMessage()));
				} else {
					callback.onSuccess(new Sharer.Result(response.getJSONObject().optString("id")));
				}
			}
		}).executeAsync();
	}

	private void cancelled() {
		if (callback != null) {
			callback.onCancel();
		}
	}
}
