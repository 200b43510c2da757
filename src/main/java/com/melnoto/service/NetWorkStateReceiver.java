/*
 * Classifies the device's connectivity on each broadcast as Wi-Fi, mobile or none, stores the
 * result in a static field, and passes it to the JavaScript side through the Cocos2d-x bridge.
 * onReceive checks Wi-Fi before mobile, so when both are connected the state is WIFI. It also sets
 * the Cocos2d-x processing-task limit for Wi-Fi and mobile, and then calls callback.
 */
package com.melnoto.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetWorkStateReceiver extends BroadcastReceiver {
    public enum NetWorkState {
        WIFI, GPRS, NONE
    }

    private static NetWorkState _saveStatus;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobNetworkInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
            _saveStatus = NetWorkState.WIFI;
            org.cocos2dx.lib.Cocos2dxHelper.setMaxProcessingTasks(1);
        } else if (mobNetworkInfo != null && mobNetworkInfo.isConnected()) {
            _saveStatus = NetWorkState.GPRS;
            org.cocos2dx.lib.Cocos2dxHelper.setMaxProcessingTasks(32);
        } else {
            // With no connection the processing-task limit is left at whatever value was last set.
            _saveStatus = NetWorkState.NONE;
        }
        callback();
    }

    private static void callback() {
        Log.d("++++++_saveStatus: ", String.valueOf(_saveStatus));
        org.cocos2dx.lib.Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The enum name fills the placeholder, e.g. GPRS gives
                // mSDK.onNetWorkStateChange('GPRS'). The static field is read only when the
                // runnable runs on the GL thread, so a later broadcast may already have changed
                // it.
                org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.evalString(String.format("mSDK.onNetWorkStateChange('%s')", _saveStatus));
            }
        });
    }
}
