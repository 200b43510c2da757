/*
 * Stand-in for the Cocos2d-x engine's script engine (the engine is not in this repository). It
 * logs each script the shell hands to the game, so a run shows what the game would receive.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
