// Stand-in for the Unity engine's player (the engine is not part of this project): it prints
// what the game's scripts would receive and keeps it for the run to read.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

	private static final List<String[]> messages = new ArrayList<String[]>();

	public static synchronized void UnitySendMessage(String gameObject, String method, String arg) {
		System.out.println("Unity <- " + gameObject + "." + method + "(" + arg + ")");
		messages.add(new String[] { gameObject, method, arg });
	}

	/**
	 * Everything sent so far, each as {gameObject, method, arg}.
	 */
	public static synchronized List<String[]> messages() {
		return new ArrayList<String[]>(messages);
	}
}
