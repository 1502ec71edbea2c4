package com.t.listener;

import org.json.JSONArray;

/**
 * Receives the player's Facebook friends.
 */
public interface FbFriendCallback {
	/**
	 * The array is passed on as is; this type imposes no element layout.
	 */
	void onGetFriends(JSONArray friends);
}
