/*
 * Stand-in for the Cocos2d-x engine's local storage (the engine is not in this repository): the
 * game's localStorage items, kept in SharedPreferences.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class Cocos2dxLocalStorage {
    private static final String PREFS_NAME = "Cocos2dxLocalStorage";

    private static SharedPreferences prefs() {
        return Cocos2dxActivity.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getItem(String key) {
        return prefs().getString(key, null);
    }

    public static void setItem(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
