// Stand-in for the Unity engine's player activity: a full-screen view where the engine would
// render the game.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class UnityPlayerActivity extends Activity {

	/**
	 * In Unity this field is a UnityPlayer view, not a plain FrameLayout.
	 */
	protected FrameLayout mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUnityPlayer = new FrameLayout(this);
		setContentView(mUnityPlayer);
	}
}
