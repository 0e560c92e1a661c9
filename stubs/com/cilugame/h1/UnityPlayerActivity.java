/*
 * Stand-in for the Unity game's activity: the engine is not part of this project.
 */
package com.cilugame.h1;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
