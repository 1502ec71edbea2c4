package com.solnolia.extra;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's launcher activity: the engine's player activity.
 */
public class UnityTestActivity extends UnityPlayerActivity {
}
