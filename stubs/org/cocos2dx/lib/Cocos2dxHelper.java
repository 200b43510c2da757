/*
 * Stand-in for the Cocos2d-x engine's helper (the engine is not in this repository): it keeps the
 * download settings the shell gives the engine, runs tasks on the activity's GL thread (the main
 * thread here) and keeps the engine's string key/value store in SharedPreferences.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class Cocos2dxHelper {
    private static final String TAG = "Cocos2dxHelper";
    private static final String PREFS_NAME = "Cocos2dxPrefsFile";
    private static int sMaxProcessingTasks = 32;
    private static float sDownloadDelayTime = 0;

    public interface Cocos2dxHelperListener {
        void runOnGLThread(Runnable runnable);
    }

    public static void setMaxProcessingTasks(int maxTasks) {
        Log.d(TAG, "setMaxProcessingTasks " + maxTasks);
        sMaxProcessingTasks = maxTasks;
    }

    public static int getMaxProcessingTasks() {
        return sMaxProcessingTasks;
    }

    public static void setDownloadDelayTime(float delay) {
        Log.d(TAG, "setDownloadDelayTime " + delay);
        sDownloadDelayTime = delay;
    }

    public static float getDownloadDelayTime() {
        return sDownloadDelayTime;
    }

    public static void runOnGLThread(Runnable runnable) {
        ((Cocos2dxHelperListener) Cocos2dxActivity.getContext()).runOnGLThread(runnable);
    }

    private static SharedPreferences prefs() {
        return Cocos2dxActivity.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringForKey(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void setStringForKey(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void deleteValueForKey(String key) {
        prefs().edit().remove(key).apply();
    }
}
