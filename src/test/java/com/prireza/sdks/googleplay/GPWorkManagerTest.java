/*
 * Exercises Google Play billing through XAMain's work channel and GPWorkManager. Without set-up, a
 * work call shows the payment toast; after xaInit with channel 3 for both login and work, billing
 * is initialised. A delivered purchase is matched to the payload stored under its product id and
 * saved in local storage under GooglePurchases, keyed by order id. It is also written to the
 * KakaoAdTracker log and replayed to the game by a setUser upload. workParams is then checked for
 * how it builds the item id from the product prefix.
 */
package com.prireza.sdks.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.melnoto.Logs;
import com.melnoto.sanguogj.AppActivity;
import com.prireza.main.XAMain;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GPWorkManagerTest {
    /**
     * BOUGHT and PENDING differ in purchaseState, 0 and 4, and only BOUGHT is expected to be
     * saved.
     */
    private static final String BOUGHT = "{\"orderId\":\"GPA.3311\",\"packageName\":\"com.monawa.waryong3k\","
            + "\"productId\":\"gp_gem1\",\"purchaseTime\":1700000000000,\"purchaseState\":0,\"purchaseToken\":\"tok-1\"}";
    private static final String PENDING = "{\"orderId\":\"GPA.3312\",\"packageName\":\"com.monawa.waryong3k\","
            + "\"productId\":\"gp_gem2\",\"purchaseTime\":1700000000000,\"purchaseState\":4,\"purchaseToken\":\"tok-2\"}";

    @Test
    public void purchaseThroughTheWorkChannel() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        XAMain.xaWork("{\"workItem\":\"gem1\",\"workVerify\":\"order-77\"}");
        assertEquals("支付渠道不可用!请核对支付参数或网络，切换有效VPN等", ShadowToast.getTextOfLatestToast());
        // login and work both on 3: two modules there, so billing gets its own set-up
        XAMain.xaInit("{\"loginchannel\":3,\"gpClientId\":\"web-client\",\"workchannel\":3,"
                + "\"gpBase64EncodedPublicKey\":\"MIIBIjAN\",\"gpProductCode\":\"gp_\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GPWorkManager.sharedManager().inited());

        int scripts = Logs.scripts().size();
        int toasts = ShadowToast.shownToastCount();
        XAMain.xaWork("{\"workItem\":\"gem1\",\"workVerify\":\"order-77\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // no Play Store here: the item is not found and nothing is bought
        assertEquals(scripts, Logs.scripts().size());
        assertEquals(toasts, ShadowToast.shownToastCount());

        // Play delivers a purchase made with the payload that work() stored for the product
        Cocos2dxHelper.setStringForKey("gp_gem1", "order-77");
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        // One update carries both purchases. Only GPA.3311 is kept, and the gp_gem1 payload key is
        // cleared once it is used.
        GPWorkManager.sharedManager().onPurchasesUpdated(ok, Arrays.asList(new Purchase(BOUGHT, "sig-1"), new Purchase(PENDING, "sig-2")));

        // GooglePurchases is a JSON object keyed by orderId, and each entry holds
        // developerPayload, oriJson and sign.
        JSONObject saved = new JSONObject(Cocos2dxLocalStorage.getItem("GooglePurchases"));
        assertEquals(1, saved.length());
        JSONObject entry = saved.getJSONObject("GPA.3311");
        assertEquals("order-77", entry.getString("developerPayload"));
        assertEquals(BOUGHT, entry.getString("oriJson"));
        assertEquals("sig-1", entry.getString("sign"));
        assertNull(Cocos2dxHelper.getStringForKey("gp_gem1", null));
        assertTrue(Logs.of("KakaoAdTracker").contains("sendInAppPurchaseData " + BOUGHT));

        // setUser on channel 3 sends the saved purchase back to the game as a work callback.
        XAMain.xaUpload("{\"channel\":3,\"eventType\":\"setUser\"}");
        shadowOf(Looper.getMainLooper()).idle();
        String script = Logs.lastScript();
        String prefix = "mSDK.OnGameSdkCallback('";
        assertTrue(script, script.startsWith(prefix));
        // The script wraps JSON as mSDK.OnGameSdkCallback('...'). Cutting off the prefix and the
        // closing quote and bracket leaves the object, where code is the string "1" and
        // originalJson is a nested object.
        JSONObject replay = new JSONObject(script.substring(prefix.length(), script.length() - 2));
        assertEquals("1", replay.getString("code"));
        assertEquals("work", replay.getString("callbackType"));
        assertEquals(3, replay.getInt("channel"));
        assertEquals("GPA.3311", replay.getJSONObject("originalJson").getString("orderId"));
        assertEquals("sig-1", replay.getString("signature"));
        assertEquals("order-77", replay.getString("developerPayload"));

        // an item is the product prefix + workItem; productId stands only without a prefix
        GPWorkManager work = GPWorkManager.sharedManager();
        // With the prefix gp_, workItem gem1 gives gp_gem1, and productId "other" is ignored.
        assertTrue(work.workParams(new JSONObject("{\"workItem\":\"gem1\",\"workVerify\":\"v1\",\"productId\":\"other\"}")));
        assertEquals("gp_gem1", work.getWorkItem());
        // A missing workItem or workVerify returns false and leaves the previous item and verify
        // unchanged.
        assertFalse(work.workParams(new JSONObject("{\"workVerify\":\"v2\"}")));
        assertFalse(work.workParams(new JSONObject("{\"workItem\":\"gem2\"}")));
        assertEquals("gp_gem1", work.getWorkItem());
        assertEquals("v1", work.getWorkVerify());

        work.setProductCode("");
        // With the prefix empty, the item becomes com.game.gem1.
        assertTrue(work.workParams(new JSONObject("{\"workItem\":\"gem1\",\"workVerify\":\"v3\",\"productId\":\"com.game.gem1\"}")));
        assertEquals("com.game.gem1", work.getWorkItem());
    }
}
