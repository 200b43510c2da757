/*
 * Checks that stat channel 215 reads the install referrer from the Play Store's referrer service
 * and passes it to the game. The test installs a Play Store package, registers its referrer
 * service and binds that service to a stub returning a fixed referrer. It also sets ANDROID_ID. It
 * then expects a PLAYINSTALL.javaCallJsOnInstallReferrer script carrying the referrer, the device
 * id and the game code as JSON.
 */
package com.prireza.sdks.playinstall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.melnoto.Logs;
import com.melnoto.sanguogj.AppActivity;
import com.prireza.main.XAMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayInstallManagerTest {

    @Test
    public void theInstallReferrerReachesTheGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the Play Store and its referrer service, as a device has them
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = "com.android.vending";
        playStore.versionCode = 80837300;
        shadowOf(app.getPackageManager()).installPackage(playStore);
        ComponentName service = new ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        // The service is registered with the bind action's intent filter, so an intent with that
        // action resolves to it.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service,
                new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        // Binding to this component returns the stub. Its c method answers each request with a
        // bundle holding the referrer under install_referrer.
        shadowOf(app).setComponentNameAndServiceForBindService(service, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle referrer = new Bundle();
                referrer.putString("install_referrer", "utm_source=ads&utm_campaign=spring");
                return referrer;
            }
        });
        // The deviceId in the expected script is this ANDROID_ID value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");

        Robolectric.buildActivity(AppActivity.class).setup();
        XAMain.xaInitStat("{\"channel\":215,\"PlayInstallReferrerPostUrl\":\"https://collect.example.com\"}");
        // Idling lets the bind and the callback run before the last script is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("PLAYINSTALL.javaCallJsOnInstallReferrer('{\"referData\":\"utm_source=ads&utm_campaign=spring\","
                + "\"deviceId\":\"a1b2c3d4\",\"gameCode\":\"com.monawa.waryong3k\"}')", Logs.lastScript());
    }
}
