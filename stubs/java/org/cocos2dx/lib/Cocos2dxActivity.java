package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the Cocos2d-x engine's activity, which is not in this repository. The engine's
 * native side is the stand-in library "game" (stubs/native/game.c); no scene is drawn.
 */
public class Cocos2dxActivity extends Activity {
}
