/*
 * Walks XAMain through set-up. xaInit reads the debug flag, the callback target and the login,
 * work and stat channel numbers, and each named channel's module is initialised. xaChannelInited
 * then reports "1" or "0" for each channel; an unknown or missing channel reads "0". Later calls
 * show that an unknown login or work channel brings up the unavailable toasts. They also show that
 * xaInitSimple, xaInitLogin, xaInitWork and xaInitStat each set up or reselect one part at a time.
 */
package com.prireza.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melnoto.Logs;
import com.melnoto.sanguogj.AppActivity;
import com.prireza.sdks.adbrix.AdbrixManager;
import com.prireza.sdks.googleplay.GPLoginManager;
import com.prireza.sdks.ta.TaManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class XAMainTest {

    @Test
    public void setUpInitsTheNamedChannels() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // With debugmode 1 a toast announces debug logging. callbackobj and callbackfun join into
        // the game.onSdk target that receives the init answer.
        XAMain.xaInit("{\"debugmode\":1,\"callbackobj\":\"game\",\"callbackfun\":\"onSdk\",\"loginchannel\":0,"
                + "\"workchannel\":3,\"gpBase64EncodedPublicKey\":\"MIIBIjAN\",\"statchannel\":213}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SDK debug log is on", ShadowToast.getTextOfLatestToast());
        // channel 0 answers init to the callback target that the set-up named
        assertEquals("game.onSdk('{\"code\":1,\"callbackType\":\"init\"}')", Logs.lastScript());
        assertEquals("1", XAMain.xaChannelInited("{\"channel\":0}"));
        // The toast count is saved so the test can check that a login on channel 0 shows no
        // unavailable toast within one simulated second.
        int toasts = ShadowToast.shownToastCount();
        XAMain.xaLogin("{}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(toasts, ShadowToast.shownToastCount());
        // billing's set-up has finished (unavailable without a Play Store)
        assertEquals("1", XAMain.xaChannelInited("{\"channel\":3}"));
        // Stat channel 213, named in xaInit, initialises the AdbrixManager singleton.
        assertTrue(AdbrixManager.sharedManager().inited());
        assertEquals("0", XAMain.xaChannelInited("{\"channel\":99}"));
        assertEquals("0", XAMain.xaChannelInited("{}"));

        // an unknown login or work channel falls back to -1, where no module is
        XAMain.xaInit("{\"loginchannel\":99,\"workchannel\":99}");
        XAMain.xaLogin("{}");
        // Idling runs the posted toast so that it can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("登录渠道不可用!请核对登录参数或网络，切换有效VPN等！", ShadowToast.getTextOfLatestToast());
        XAMain.xaWork("{\"workItem\":\"gem1\",\"workVerify\":\"v1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付渠道不可用!请核对支付参数或网络，切换有效VPN等", ShadowToast.getTextOfLatestToast());
        // billing is set up already: xaInitWork only makes 3 the work channel again
        XAMain.xaInitWork("{\"channel\":3}");
        toasts = ShadowToast.shownToastCount();
        XAMain.xaWork("{\"workItem\":\"gem1\",\"workVerify\":\"v1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts, ShadowToast.shownToastCount());

        // xaInitSimple changes only the callback target, and the next init answer goes to
        // mSDK.OnGameSdkCallback.
        XAMain.xaInitSimple("{\"callbackobj\":\"mSDK\",\"callbackfun\":\"OnGameSdkCallback\"}");
        int scripts = Logs.scripts().size();
        // Without a channel, xaInitLogin neither sends a script nor initialises GPLoginManager.
        // With channel 3 it does both.
        XAMain.xaInitLogin("{\"gpClientId\":\"web-client\"}");
        assertEquals(scripts, Logs.scripts().size());
        assertFalse(GPLoginManager.sharedManager().inited());
        XAMain.xaInitLogin("{\"channel\":3,\"gpClientId\":\"web-client\"}");
        assertTrue(GPLoginManager.sharedManager().inited());
        assertEquals("mSDK.OnGameSdkCallback('{\"code\":1,\"callbackType\":\"init\"}')", Logs.lastScript());

        // Channel 211 takes TaAppId and TaServerUrl, and the sharedInstance call is logged with
        // both values.
        XAMain.xaInitStat("{\"channel\":211,\"TaAppId\":\"ta-app\",\"TaServerUrl\":\"https://ta.example.com\"}");
        assertTrue(TaManager.sharedManager().inited());
        assertTrue(Logs.of("ThinkingAnalyticsSDK").contains("sharedInstance appId=ta-app serverUrl=https://ta.example.com"));
    }
}
