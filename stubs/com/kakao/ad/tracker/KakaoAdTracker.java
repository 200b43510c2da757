/*
 * Stand-in for the Kakao ad tracker SDK, whose client reports to the maker's servers and is not
 * to be had here. It keeps its track id once started and logs each event under the tag
 * "KakaoAdTracker"; events sent before it is started are dropped.
 */
package com.kakao.ad.tracker;

import android.content.Context;
import android.util.Log;

public class KakaoAdTracker {
    private static final String TAG = "KakaoAdTracker";
    private static final KakaoAdTracker INSTANCE = new KakaoAdTracker();
    private String trackId;

    public static KakaoAdTracker getInstance() {
        return INSTANCE;
    }

    public static boolean isInitialized() {
        return INSTANCE.trackId != null;
    }

    public void init(Context context, String trackId) {
        this.trackId = trackId;
        Log.i(TAG, "init trackId=" + trackId);
    }

    public void sendEvent(Object event) {
        send("sendEvent " + event);
    }

    public void sendInAppPurchaseData(String purchaseData) {
        send("sendInAppPurchaseData " + purchaseData);
    }

    private void send(String message) {
        if (trackId == null) {
            Log.w(TAG, "not initialized, dropped: " + message);
            return;
        }
        Log.i(TAG, message);
    }
}
