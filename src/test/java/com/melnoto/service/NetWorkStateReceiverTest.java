/*
 * Drives the network receiver that AppActivity registers by setting the wifi and mobile network
 * infos and sending the connectivity broadcast. It then checks the script sent to the game, the
 * engine's task limit and AppActivity's network state code. The second test maps mobile subtypes
 * to state codes.
 */
package com.melnoto.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.melnoto.Logs;
import com.melnoto.sanguogj.AppActivity;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NetWorkStateReceiverTest {

    /**
     * Builds a connected or disconnected info of the given type and subtype; the subtype name is
     * set by reflection because the shadow factory takes none.
     */
    private static NetworkInfo network(int type, int subtype, String subtypeName, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, subtype,
                connected, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(info, "mSubtypeName", subtypeName);
        return info;
    }

    /**
     * Applies one network situation and returns the last script the game was handed.
     */
    private static String change(AppActivity activity, NetworkInfo wifi, NetworkInfo mobile) {
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        // Wifi wins when both are up; with neither up there is no active network.
        connectivity.setActiveNetworkInfo(wifi.isConnected() ? wifi : mobile.isConnected() ? mobile : null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered on the main looper, so idling it runs the receiver before the
        // script is read.
        shadowOf(Looper.getMainLooper()).idle();
        return Logs.lastScript();
    }

    @Test
    public void aChangeSetsTheTaskLimitAndTellsTheGame() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        NetworkInfo wifiOff = network(ConnectivityManager.TYPE_WIFI, 0, "", false);
        NetworkInfo mobileOff = network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, "LTE", false);

        // Mobile on LTE is reported as 'GPRS', with task limit 32 and state 3.
        assertEquals("mSDK.onNetWorkStateChange('GPRS')",
                change(activity, wifiOff, network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, "LTE", true)));
        assertEquals(32, Cocos2dxHelper.getMaxProcessingTasks());
        assertEquals(3, AppActivity.getNetworkState());

        // Wifi gives limit 1 and state 5.
        assertEquals("mSDK.onNetWorkStateChange('WIFI')",
                change(activity, network(ConnectivityManager.TYPE_WIFI, 0, "", true), mobileOff));
        assertEquals(1, Cocos2dxHelper.getMaxProcessingTasks());
        assertEquals(5, AppActivity.getNetworkState());

        // With no network the state is 0 and the limit is 1, as after wifi.
        assertEquals("mSDK.onNetWorkStateChange('NONE')", change(activity, wifiOff, mobileOff));
        assertEquals(1, Cocos2dxHelper.getMaxProcessingTasks());
        assertEquals(0, AppActivity.getNetworkState());
    }

    @Test
    public void networkStateByMobileSubtype() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        NetworkInfo wifiOff = network(ConnectivityManager.TYPE_WIFI, 0, "", false);
        // The codes rise with the mobile generation in these cases: EDGE 1, HSPA and TD-SCDMA 2,
        // LTE 3, NR 4.
        Object[][] cases = {
                {TelephonyManager.NETWORK_TYPE_EDGE, "EDGE", 1},
                {TelephonyManager.NETWORK_TYPE_HSPA, "HSPA", 2},
                {TelephonyManager.NETWORK_TYPE_LTE, "LTE", 3},
                {TelephonyManager.NETWORK_TYPE_TD_SCDMA, "TD-SCDMA", 2},
                {TelephonyManager.NETWORK_TYPE_NR, "NR", 4},
        };
        for (Object[] c : cases) {
            change(activity, wifiOff, network(ConnectivityManager.TYPE_MOBILE, (int) c[0], (String) c[1], true));
            // The subtype name labels a failing case.
            assertEquals(c[1].toString(), c[2], AppActivity.getNetworkState());
        }
    }
}
