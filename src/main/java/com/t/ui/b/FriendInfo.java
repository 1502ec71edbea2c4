package com.t.ui.b;

/**
 * A Facebook friend shown in the friend picker.
 */
public class FriendInfo {
	/**
	 * A null or empty id makes the friend unselectable in FriendSelector.
	 */
	public String id;
	public String name;
	public String pictureUrl;
}
