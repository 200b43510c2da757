/*
 * Runs once when the process starts and sets up two ad-tracking SDKs. It initialises adbrix first,
 * then Kakao's tracker, with keys and ids read from string resources.
 */
package com.melnoto;

import android.app.Application;
import android.os.Build;

import com.igaworks.v2.core.application.AbxActivityHelper;
import com.igaworks.v2.core.application.AbxActivityLifecycleCallbacks;
import com.kakao.ad.tracker.KakaoAdTracker;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        //adbrix
        AbxActivityHelper.initializeSdk(this, getString(com.melnoto.sanguogj.R.string.adbrix_app_key), getString(com.melnoto.sanguogj.R.string.adbrix_secret_key));
        // registerActivityLifecycleCallbacks exists only from API 14, so older devices skip
        // adbrix's activity callbacks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            this.registerActivityLifecycleCallbacks(new AbxActivityLifecycleCallbacks());
        }
        //kakao
        if (!KakaoAdTracker.isInitialized()) {
            KakaoAdTracker.getInstance().init(getApplicationContext(), getString(com.melnoto.sanguogj.R.string.kakao_ad_track_id));
        }
    }
}
