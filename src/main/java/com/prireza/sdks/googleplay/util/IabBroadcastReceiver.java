package com.prireza.sdks.googleplay.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives Google Play's broadcast that the purchases changed outside the game. GPWorkManager
 * unregisters it when the game screen ends.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("IabBroadcastReceiver", "purchases updated: " + intent.getAction());
    }
}
