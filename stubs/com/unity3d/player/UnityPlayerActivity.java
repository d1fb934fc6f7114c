/*
 * Stand-in for the Unity engine's activity (the engine can't be had here): a plain Activity.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
