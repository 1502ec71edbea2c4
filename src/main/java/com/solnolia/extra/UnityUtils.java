/*
 * Sends string messages to a Unity GameObject, by default one named MonoObject;
 * setDefaultCallbackGameObj changes the target for later two-argument calls.
 */
package com.solnolia.extra;

import com.unity3d.player.UnityPlayer;

public class UnityUtils {
	private static String defaultGameObj = "MonoObject";

	public static void setDefaultCallbackGameObj(String gameObj) {
		defaultGameObj = gameObj;
	}

	public static void call(String callback, String par) {
		System.out.println("callback " + callback);
		UnityPlayer.UnitySendMessage(defaultGameObj, callback, par);
	}

	/**
	 * Sends to the given object without logging.
	 */
	public static void call(String callback, String par, String gameObj) {
		UnityPlayer.UnitySendMessage(gameObj, callback, par);
	}
}
