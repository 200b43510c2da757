/*
 * Stand-in for the Adbrix analytics SDK's start-up helper (the SDK is not to be had here): it
 * logs the keys the app starts it with.
 */
package com.igaworks.v2.core.application;

import android.content.Context;
import android.util.Log;

public class AbxActivityHelper {

    public static void initializeSdk(Context context, String appKey, String secretKey) {
        Log.i("AdBrixRm", "initializeSdk appKey=" + appKey + " secretKey=" + secretKey);
    }
}
