/*
 * Checks that starting the application brings up the Adbrix and Kakao ad trackers with the keys
 * and track id from string resources, and that Adbrix logs each resumed screen.
 */
package com.melnoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.kakao.ad.tracker.KakaoAdTracker;
import com.melnoto.sanguogj.PermissionActivity;
import com.melnoto.sanguogj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startsAdbrixAndKakaoWithTheKeysFromResources() {
        // Robolectric builds the manifest's application before the test runs, so its start-up has
        // already logged.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        assertTrue(Logs.of("AdBrixRm").contains("initializeSdk appKey=" + app.getString(R.string.adbrix_app_key)
                + " secretKey=" + app.getString(R.string.adbrix_secret_key)));
        assertTrue(KakaoAdTracker.isInitialized());
        assertEquals("init trackId=" + app.getString(R.string.kakao_ad_track_id), Logs.of("KakaoAdTracker").get(0));

        // Adbrix follows the sessions of every screen
        Robolectric.buildActivity(PermissionActivity.class).setup();
        // setup runs the screen through resume, which produces this session log.
        assertTrue(Logs.of("AdBrixRm").contains("session resumed com.melnoto.sanguogj.PermissionActivity"));
    }
}
