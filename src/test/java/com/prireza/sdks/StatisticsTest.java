/*
 * Checks that xaUpload events reach the stat modules, read through the AdBrixRm, KakaoAdTracker
 * and ThinkingAnalyticsSDK logs. An upload without a channel goes to each channel listed at
 * set-up: here 213 from xaInit and 214 from xaInitStat. An upload with a channel goes to that
 * module alone. A purchase event takes its product from the last order that the game stores as
 * JSON under LAST_ORDER_ID_AND_PRODUCT_ID, when the order ids match.
 */
package com.prireza.sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melnoto.Logs;
import com.melnoto.sanguogj.AppActivity;
import com.prireza.main.XAMain;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    /**
     * The last order as the game saves it. Its orderId o-1 is the one named by the first purchase
     * upload.
     */
    private static final String LAST_ORDER = "{\"orderId\":\"o-1\",\"productId\":\"gp_gem1\",\"productName\":\"Gems\"}";

    /**
     * Returns the events the Adbrix module has logged, in order. A saved size is used to slice off
     * only the new ones.
     */
    private static List<String> adbrix() {
        return Logs.of("AdBrixRm");
    }

    private static void upload(String params) {
        XAMain.xaUpload(params);
    }

    @Test
    public void uploadsReachTheStatChannels() {
        Robolectric.buildActivity(AppActivity.class).setup();
        XAMain.xaInit("{\"statchannel\":213}");
        XAMain.xaInitStat("{\"channel\":214}");
        shadowOf(Looper.getMainLooper()).idle();
        // The order is written to both local storage and the helper's key-value store, so the test
        // holds whichever one the module reads.
        Cocos2dxLocalStorage.setItem("LAST_ORDER_ID_AND_PRODUCT_ID", LAST_ORDER);
        Cocos2dxHelper.setStringForKey("LAST_ORDER_ID_AND_PRODUCT_ID", LAST_ORDER);

        // without a channel every listed stat channel gets it, with the stored last order
        upload("{\"eventType\":\"onChargeSuccess\",\"orderId\":\"o-1\",\"amount\":1100}");
        // An amount of 1100 becomes the price, the sales total and the KRW total, with quantity 1
        // and zero discount and delivery.
        assertEquals("purchase o-1 [gp_gem1/Gems 1100.0 KR_KRW x1] sales=1100.0 discount=0.0 delivery=0.0 MobilePayment", Logs.last("AdBrixRm"));
        assertEquals("sendEvent Purchase [Gems x1 1100.0] total_quantity=1 total_price=1100.0 KRW", Logs.last("KakaoAdTracker"));

        // with a channel only that module; an order that is not the stored one has no product
        int adbrixEvents = adbrix().size();
        // The line shows an empty item name before x1, and 500 as both the price and the total.
        upload("{\"channel\":214,\"eventType\":\"onChargeSuccess\",\"orderId\":\"o-2\",\"amount\":500}");
        assertEquals("sendEvent Purchase [ x1 500.0] total_quantity=1 total_price=500.0 KRW", Logs.last("KakaoAdTracker"));
        // The Adbrix count is unchanged, so only channel 214 received the event.
        assertEquals(adbrixEvents, adbrix().size());
        upload("{\"channel\":214,\"eventType\":\"complete_registration\",\"userId\":\"u1\"}");
        assertEquals("sendEvent SignUp", Logs.last("KakaoAdTracker"));
        upload("{\"channel\":214,\"eventType\":\"google_purchase\",\"originalJson\":\"receipt-1\"}");
        assertEquals("sendInAppPurchaseData receipt-1", Logs.last("KakaoAdTracker"));

        // Each event gets channel 213 by dropping its opening brace and prefixing the channel
        // field, so all of them go to the Adbrix module alone.
        for (String event : Arrays.asList(
                "{\"eventType\":\"login\",\"userId\":\"u1\"}",
                "{\"eventType\":\"login\"}",
                "{\"eventType\":\"create_role\",\"userId\":\"u1\"}",
                "{\"eventType\":\"setLevel\",\"userId\":\"u1\",\"level\":7}",
                "{\"eventType\":\"setLevel\",\"userId\":\"u1\",\"level\":10}",
                "{\"eventType\":\"setLevel\",\"userId\":\"u1\",\"level\":55}",
                "{\"eventType\":\"learning_complete\",\"userId\":\"u1\"}",
                "{\"eventType\":\"learning_skip\",\"userId\":\"u1\"}",
                "{\"eventType\":\"logout\"}")) {
            upload("{\"channel\":213," + event.substring(1));
        }
        // Nine uploads give six lines. A login without userId and setLevel 7 and 55 log nothing,
        // while level 10 is logged. learning_complete and learning_skip both become
        // tutorialComplete and differ only in isSkip.
        List<String> events = adbrix().subList(adbrixEvents, adbrix().size());
        assertEquals(Arrays.asList(
                "login u1",
                "characterCreated {user_id=u1}",
                "levelAchieved level=10 {user_id=u1}",
                "tutorialComplete isSkip=false {user_id=u1}",
                "tutorialComplete isSkip=true {user_id=u1}",
                "logout"), events);
    }

    @Test
    public void thinkingDataTracksAndSetsUserProperties() {
        Robolectric.buildActivity(AppActivity.class).setup();
        XAMain.xaInitStat("{\"channel\":211,\"TaAppId\":\"ta-app\",\"TaServerUrl\":\"https://ta.example.com\"}");
        // eventValues is JSON nested as a string. The module logs in with #account_id and tracks
        // event_id as the event name, leaving event_id, ServerTime and event_time out of the
        // properties.
        upload("{\"channel\":211,\"eventType\":\"ta_track_upload\",\"eventValues\":\"{\\\"event_id\\\":\\\"role_login\\\","
                + "\\\"ServerTime\\\":1700000000000,\\\"event_time\\\":\\\"2023-11-14\\\",\\\"#account_id\\\":\\\"acc-9\\\","
                + "\\\"server_id\\\":\\\"s1\\\",\\\"server_name\\\":\\\"North\\\",\\\"account_id\\\":\\\"acc-9\\\","
                + "\\\"channel_id\\\":\\\"gp\\\",\\\"role_id\\\":\\\"r1\\\",\\\"role_name\\\":\\\"Liu\\\",\\\"level\\\":\\\"12\\\","
                + "\\\"vip_level\\\":\\\"2\\\",\\\"total_fight\\\":\\\"9000\\\",\\\"coins_amount\\\":\\\"50\\\","
                + "\\\"diamond_amount\\\":\\\"5\\\",\\\"stage\\\":\\\"3-1\\\"}\"}");
        assertTrue(Logs.of("ThinkingAnalyticsSDK").contains("login acc-9"));
        String track = Logs.last("ThinkingAnalyticsSDK");
        assertTrue(track, track.startsWith("track role_login ") && track.contains("#account_id=acc-9"));
        assertTrue(track, track.contains("\"stage\":\"3-1\"") && track.contains("\"server_name\":\"North\""));
        assertFalse(track, track.contains("event_id") || track.contains("ServerTime") || track.contains("event_time"));

        // Four property uploads are sent: uid twice, then level twice.
        for (String values : Arrays.asList("{\\\"event_id\\\":\\\"uid\\\",\\\"ServerTime\\\":1,\\\"uid\\\":\\\"u-1\\\"}",
                "{\\\"event_id\\\":\\\"uid\\\",\\\"ServerTime\\\":2,\\\"uid\\\":\\\"u-2\\\"}",
                "{\\\"event_id\\\":\\\"level\\\",\\\"ServerTime\\\":3,\\\"level\\\":\\\"13\\\"}",
                "{\\\"event_id\\\":\\\"level\\\",\\\"ServerTime\\\":4,\\\"level\\\":\\\"14\\\"}")) {
            upload("{\"channel\":211,\"eventType\":\"ta_property_upload\",\"eventValues\":\"" + values + "\"}");
        }
        // The last user_set sends only level 14. The merged state still shows uid u-1 rather than
        // u-2, while level takes the newest value.
        assertEquals("user_set {\"level\":\"14\"} -> {\"uid\":\"u-1\",\"level\":\"14\"}", Logs.last("ThinkingAnalyticsSDK"));
    }
}
