package com.prireza.util;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.Toast;

public class XAUtil {
    /**
     * A call that comes sooner than this after the last accepted one is refused.
     */
    private static final long MIN_CLICK_DELAY_TIME = 500;
    /**
     * 0 until the first call is accepted.
     */
    private static long lastClickTime = 0;

    /**
     * Returns the module's one shared instance from its static sharedManager(), or null when the
     * class or that method can't be had.
     */
    public static Object getInstanceByName(String className) {
        try {
            return Class.forName(className).getMethod("sharedManager").invoke(null);
        } catch (Exception e) {
            XALog.E("getInstanceByName " + className + ": " + e);
            return null;
        }
    }

    public static boolean isClickAvaliable() {
        long time = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && time - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return false;
        }
        lastClickTime = time;
        return true;
    }

    /**
     * Tells the tester that the SDK's debug log is on; says nothing otherwise.
     */
    public static void showHint(Activity activity) {
        if (XALog.debugMode == 1) {
            Toast.makeText(activity.getApplicationContext(), "SDK debug log is on", Toast.LENGTH_SHORT).show();
        }
    }
}
