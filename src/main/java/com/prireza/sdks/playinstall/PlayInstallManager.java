/*
 * Reads the Google Play install referrer at startup and hands it to the script layer. initParams
 * builds and connects an InstallReferrerClient when the config carries a
 * PlayInstallReferrerPostUrl key. On a successful connection the referrer string, the Android id
 * and the package name are sent through XAMain.dybCallback, and the connection is then closed.
 * init only marks the module enabled, and upload reads nothing beyond eventType. The activity
 * captured from XAMain at creation is used both to build the client and to read the package name.
 */
package com.prireza.sdks.playinstall;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.prireza.interf.XALifeCycleInterf;
import com.prireza.interf.XAStatInterf;
import com.prireza.main.XAMain;
import com.prireza.util.XALog;
import com.melnoto.sanguogj.AppActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayInstallManager implements XAStatInterf,XALifeCycleInterf{

    private boolean _enabled = false;

    private Activity activity;

    private static PlayInstallManager xamanager;

    private InstallReferrerClient referrerClient;

    public static PlayInstallManager sharedManager() {
        if(xamanager == null) {
            xamanager = new PlayInstallManager();
            xamanager.setActivity(XAMain.activity);
        }
        return xamanager;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean inited() {
        return _enabled;
    }

    @Override
    public boolean initParams(JSONObject params) {
        XALog.I("PlayInstallManager InitParams");

        // Only the presence of the key is checked; its value is never read here. Without the key
        // no client is created and no referrer is reported, yet initParams still returns true.
        if(params.has("PlayInstallReferrerPostUrl")) {
            XALog.I("InitParams initInstallReferrerClient");
            initInstallReferrerClient();
            startInstallReferrerClient();
        }
        return true;
    }

    @Override
    public void init(JSONObject params) {
        _enabled = true;
    }

    @Override
    public void upload(JSONObject eventValues) {
        XALog.I("PlayInstallManager upload: " + eventValues);
        try {
            // The event type is read and discarded, so this module sends nothing on upload; a
            // missing key only prints a stack trace.
            eventValues.getString("eventType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }




    private void initInstallReferrerClient() {
        referrerClient = InstallReferrerClient.newBuilder(activity).build();
    }


    private void startInstallReferrerClient() {

        // Returns early if initInstallReferrerClient has not run yet; the client must be built
        // first, as initParams does.
        if (null == referrerClient)
            return;

        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Connection established
                        try {
                            JSONObject param = new JSONObject();
                            // getInstallReferrer can throw RemoteException and put can throw
                            // JSONException; either one aborts the callback, but control still
                            // falls through to endConnection below.
                            param.put("referData",referrerClient.getInstallReferrer().getInstallReferrer());
                            param.put("deviceId", AppActivity.getAndroidId());
                            param.put("gameCode", activity.getPackageName());
                            // Delivered to the script side under the PLAYINSTALL module name with
                            // the javaCallJsOnInstallReferrer handler.
                            XAMain.dybCallback("PLAYINSTALL", "javaCallJsOnInstallReferrer", param);
                        } catch (RemoteException | JSONException e) {
                            e.printStackTrace();
                        }

                        // Break the connection
                        referrerClient.endConnection();
                        break;
                    // Neither failure code reports anything to the host; the referrer is simply
                    // not sent.
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // Connection couldn't be established
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }



    /**
     * Lifecycle callbacks are empty; the referrer connection is not tied to them.
     */
    @Override
    public void lifeCycle(int state) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(Bundle outState) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }
}
