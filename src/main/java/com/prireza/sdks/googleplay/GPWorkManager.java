/*
 * Runs Google Play in-app purchases and reports each paid item to the game through
 * XAMain.dybCallback. init connects a BillingClient, and onBillingSetupFinished marks the manager
 * ready and starts stats. workParams then chooses the SKU and its verify string, and work looks up
 * that SKU and launches the billing flow. Purchases arrive in onPurchasesUpdated. There each
 * completed purchase is saved in Cocos2dx local storage, consumed, and, once consumed, sent to the
 * game by callbackGP. queryPurchases, triggered by a "setUser" upload, resends the saved records
 * and asks Play for owned purchases again.
 */
package com.prireza.sdks.googleplay;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.prireza.interf.XALifeCycleInterf;
import com.prireza.interf.XAStatInterf;
import com.prireza.interf.XAWorkInterf;
import com.prireza.main.XAMain;
import com.prireza.sdks.googleplay.util.IabBroadcastReceiver;
import com.prireza.sdks.googleplay.util.IabHelper;
import com.prireza.util.XAConstants;
import com.prireza.util.XALog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google支付
 */

public class GPWorkManager implements XAWorkInterf,XALifeCycleInterf,XAStatInterf,
        PurchasesUpdatedListener,ConsumeResponseListener,BillingClientStateListener {
    /**
     * Log tag shared by every message from this class.
     */
    static final String TAG = "GPBilling";

    /**
     * consume and queryPurchases call callbackGP through this static field rather than through
     * this, so they rely on the singleton being the instance in use.
     */
    private static GPWorkManager _gpworkmanager = null;
    public static GPWorkManager sharedManager() {
        if( _gpworkmanager == null ) {
            _gpworkmanager = new GPWorkManager();
        }
        return _gpworkmanager;
    }

    private Activity activity;
    public Activity getActivity() {
        return activity;
    }
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * onDestroy disposes this helper and unregisters mBroadcastReceiver when they are set; this
     * class never assigns either one.
     */
    IabHelper mHelper;
    /**
     * Required by initParams, which fails without it.
     */
    private String base64EncodedPublicKey = "";
    public String getBase64EncodedPublicKey() {
        return base64EncodedPublicKey;
    }
    public void setBase64EncodedPublicKey(String base64EncodedPublicKey) {
        this.base64EncodedPublicKey = base64EncodedPublicKey;
    }

    /**
     * Optional prefix put in front of the game's workItem to form the Play SKU; it stays empty
     * unless initParams receives a non-null gpProductCode.
     */
    private String productCode = "";
    public String getProductCode() {
        return productCode;
    }
    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    /**
     * The full SKU for the current purchase, set by workParams and read by work.
     */
    private String workItem;
    public String getWorkItem() {
        return workItem;
    }
    public void setWorkItem(String workItem) {
        this.workItem = workItem;
    }

    /**
     * The game's verify string for the current purchase; it travels with the order as
     * developerPayload.
     */
    private String workVerify;
    public String getWorkVerify() {
        return workVerify;
    }
    public void setWorkVerify(String workVerify) {
        this.workVerify = workVerify;
    }

    private IabBroadcastReceiver mBroadcastReceiver;
    private PurchasesUpdatedListener purchasesUpdatedListener;
    private BillingClient billingClient;

    /**
     * Set only in onBillingSetupFinished; workParams and queryPurchases refuse to act while it is
     * false.
     */
    private boolean _inited = false;
    @Override
    public boolean inited() {
        return _inited;
    }

    @Override
    public boolean initParams(JSONObject data) {
        XALog.I(TAG, "GPWorkManager initParams: " + data.toString());

        // init passes this activity to the BillingClient builder, and workParams uses it to show a
        // toast.
        this.setActivity(XAMain.activity);

        // 参数初始化
        try {

            // Only gpBase64EncodedPublicKey is required; a missing or JSON-null gpProductCode
            // keeps the empty prefix.
            if( !data.has("gpBase64EncodedPublicKey") ) {
                XALog.I("gpBase64EncodedPublicKey cant be null");
                return false;
            }
            if( data.has("gpProductCode") && !data.isNull("gpProductCode") ) {
                this.setProductCode( data.getString("gpProductCode") );
            }

            this.setBase64EncodedPublicKey(data.getString("gpBase64EncodedPublicKey"));

            XALog.I(TAG, "GPWorkManager InitParams Base64EncodedPublicKey: " + this.getBase64EncodedPublicKey());

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public void init(JSONObject data) {
        // The client uses this object both as purchase listener and as connection listener, so
        // setup ends in onBillingSetupFinished or onBillingServiceDisconnected. Pending purchases
        // are enabled, which is why onPurchasesUpdated must skip any purchase not yet PURCHASED.
        XALog.D(TAG, "Starting setup.");

        /**
         *  google 支付
         */
        billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build();
        /**
         * 商户支付请求链接.
         */
        billingClient.startConnection(this);
    }


    @Override
    public boolean workParams(JSONObject data) {

        XALog.I(TAG, "GPWorkManager workParams: " + data.toString());

        // Before billing setup finishes, shows a short toast on the UI thread and rejects the
        // request.
        if ( !_inited ) {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity.getApplicationContext(), "cant pay!", Toast.LENGTH_SHORT).show();
                }
            });

            return false;
        }

        try {

            // Both workItem and workVerify must be present; if either is missing, the method
            // returns false and neither field changes.
            if( !data.has("workItem") ) {
                XALog.E(TAG, "workItem cant be null");
                return false;
            }

            if( !data.has("workVerify") ) {
                XALog.E(TAG, "workVerify cant be null");
                return false;
            }

            // 商品ID = 产品前缀 + workItem
            this.setWorkItem(this.getProductCode() + data.getString("workItem"));
            // The SKU has already been built as prefix plus workItem; for example, prefix
            // "com.game." and workItem "gem10" give "com.game.gem10".
            this.setWorkVerify(data.getString("workVerify"));

            // 未设置产品前缀时直接使用productId
            if(data.has("productId")){
                // productId replaces the SKU only when no prefix is set. For example, an empty
                // prefix with workItem "gem10" and productId "sku.gem10" gives "sku.gem10"; with
                // any prefix, productId is ignored.
                if("".equals(this.getProductCode())){
                    this.setWorkItem(data.getString("productId"));
                }
            }
        } catch( JSONException e ) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public void work() {

        try {
            // Copied into a final local so the asynchronous listener sees the SKU chosen now, even
            // if workParams runs again before the reply.
            final String skuToSell = this.getWorkItem();

            List<String> skuList = new ArrayList<>();
            skuList.add(skuToSell);
            // The query asks for two SKUs, but only the entry equal to skuToSell launches a
            // purchase; every other returned entry just logs "goods search fail".
            skuList.add("google_pay");
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            // A failed query or a null list is only logged; the game gets no work
                            // callback in that case.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    if(skuDetails.getSku().equals(skuToSell)){
                                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                .setSkuDetails(skuDetails)
                                                .build();

                                        /**
                                         * 拉起google 支付流程
                                         */
                                        try {
                                            // Saves the verify string under the product id taken
                                            // from the SKU JSON. onPurchasesUpdated reads it back
                                            // by product id, so the right payload is found even if
                                            // workVerify has changed by then.
                                            JSONObject json = new JSONObject(skuDetails.getOriginalJson());
                                            Cocos2dxHelper.setStringForKey(json.getString("productId"), getWorkVerify());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        // The outcome does not come back here; Play delivers it to
                                        // onPurchasesUpdated.
                                        billingClient.launchBillingFlow(activity, flowParams);
                                    }else{
                                        XALog.D(TAG, "goods search fail !!!!");
                                    }

                                }
                            }else{
                                XALog.D(TAG, "goods search fail !!!!");
                            }
                        }
                    });
        } catch( Exception e ) {
            // Any exception, for example from calling work before init has created billingClient,
            // is printed and the purchase is not started.
            e.printStackTrace();
        }

    }

    /**
     * onDestroy 方法
     */
    @Override
    public void onDestroy() {
        // very important:
        if (mBroadcastReceiver != null) {
            // Unregisters the receiver and disposes the helper only when they exist.
            activity.unregisterReceiver(mBroadcastReceiver);
        }

        // very important:
        XALog.D(TAG, "Destroying helper.");
        if (mHelper != null) {
            mHelper.disposeWhenFinished();
            mHelper = null;
        }
    }

    @Override
    public void lifeCycle(int type) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onRestart() {

    }

    /**
     * 活动响应
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs; billing results reach this class through onPurchasesUpdated, not through
        // activity results.
        XALog.D(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Handles both live purchase results and the replies that queryPurchases forwards here.
        XALog.E(TAG, "--》" + billingResult.getDebugMessage());
        // A null or empty list goes to the else branch even when the code is OK. There the client
        // reconnects only on SERVICE_DISCONNECTED or SERVICE_UNAVAILABLE; every other code, such
        // as a user cancel, sends no callback to the game.
        if (purchases != null && purchases.size() > 0){
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Log.i(TAG, "购买成功，开始消耗商品");
                for (Purchase purchase : purchases) {
                    Log.i(TAG, "PurchaseToken->"+purchase.getPurchaseToken());

                    // Pending or other unfinished purchases are skipped, neither saved nor
                    // consumed.
                    if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                        XALog.D(TAG, "purchase not completed, state = " + purchase.getPurchaseState());
                        continue;
                    }

                    String purchaseToken = purchase.getPurchaseToken();
                    String originalJson = purchase.getOriginalJson();
                    String sign = purchase.getSignature();
                    String workVerify = this.getWorkVerify();

                    try {
                        JSONObject json = new JSONObject(originalJson);
                        String item = json.getString("productId");
                        // Looks up the payload that work saved for this product id; if none was
                        // saved, it falls back to the current workVerify.
                        workVerify = Cocos2dxHelper.getStringForKey(item,this.getWorkVerify());

                        JSONObject tempJson = new JSONObject();
                        tempJson.put("developerPayload",workVerify);
                        tempJson.put("oriJson",originalJson);
                        tempJson.put("sign",sign);

                        XALog.D(TAG, workVerify);
                        XALog.D(TAG, originalJson);
                        XALog.D(TAG, sign);

                        // 增加保存操作
                        JSONObject storageJson = new JSONObject();
                        // "GooglePurchases" holds one JSON object that maps order id to
                        // {developerPayload, oriJson, sign}; for example, {"order-1": {...}}. A
                        // repeated order id overwrites its entry.
                        String storagePurchase = Cocos2dxLocalStorage.getItem("GooglePurchases");
                        if(storagePurchase != null){
                            XALog.E(TAG,"保存没消耗的订单信息前，打印GooglePurchases数据");
                            XALog.E(TAG,storagePurchase);
                            storageJson = new JSONObject(storagePurchase);
                        }
                        storageJson.put(purchase.getOrderId(),tempJson);

                        Cocos2dxLocalStorage.setItem("GooglePurchases",storageJson.toString());
                        // Removes the per-product payload once the order record has been written.
                        Cocos2dxHelper.deleteValueForKey(item);

                        XALog.E(TAG,"保存没消耗的订单信息后，打印GooglePurchases数据");
                        XALog.E(TAG,Cocos2dxLocalStorage.getItem("GooglePurchases"));

                    }catch (Exception e){
                        // A failure while saving is only printed; the purchase is still consumed.
                        e.printStackTrace();
                    }

                    // The record is written before consuming. If the purchase is consumed but the
                    // game never gets the callback, queryPurchases can still resend it from
                    // storage.
                    consume(purchaseToken,originalJson,sign,workVerify);

                    // Runs right after consumeAsync is started, so the broadcast does not wait for
                    // or depend on the consume result.
                    broadcastPurchase(purchase);
                }
            }
        } else{
            int code = billingResult.getResponseCode();
            if (code == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED || code == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
                // Reconnects so that a later queryPurchases or purchase can go through.
                billingClient.startConnection(this);
            }
        }
    }

    /**
     * consume
     * @param purchaseToken
     * @param oriJson
     * @param sign
     * @param workVerify
     */
    private void consume(String purchaseToken, String oriJson, String sign, String workVerify) {
        // Only a successful consume reports the purchase to the game; a failed consume is only
        // logged, and the stored record stays in place.
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        Log.e(TAG, "onConsumeResponse code = " + billingResult.getResponseCode() + " ,  msg = " + billingResult.getDebugMessage() + " , purchaseToken = " + purchaseToken);
                        Log.w(TAG, "-->" + purchaseToken);
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Log.i(TAG, "consume  success ");
                            _gpworkmanager.callbackGP(oriJson,sign,workVerify);
                        } else {
                            Log.e(TAG, "consume  fail ");
                        }
                    }
                });
    }


    /**
     * Sends the "work" callback with code as the string "1", the Google Play channel, the purchase
     * JSON parsed into an object, the signature and the developer payload; if oriJson does not
     * parse, the exception is printed and nothing is sent.
     */
    private void callbackGP(String oriJson,String sign,String workVerify) {
        try {

            XALog.E(TAG,"回调游戏，通知服务器");
            XALog.D(TAG, workVerify);
            XALog.D(TAG, oriJson);
            XALog.D(TAG, sign);

            JSONObject result = new JSONObject();
            JSONObject orderObject = new JSONObject(oriJson);
            result.put("code", "1");
            result.put("callbackType", "work");
            result.put("channel", XAConstants.CHANNEL_GOOGLEPLAY);
            result.put("originalJson", orderObject);
            result.put("signature", sign);
            result.put("developerPayload", workVerify);

            XAMain.dybCallback(result);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Success needs a null err and a non-null info; the purchase's own JSON then gains code "1",
     * signature and callbackType. Otherwise it sends code "0" with the error text, using an empty
     * string when err is null.
     */
    private void callback(String err, com.prireza.sdks.googleplay.util.Purchase info) {
        try {
            if( err == null && info != null ) {
                XALog.I(TAG, "GPWorkManager Callback OriginalJson: " + info.getOriginalJson());

                JSONObject orderInfo = new JSONObject(info.getOriginalJson());
                orderInfo.put("code", "1");
                orderInfo.put("signature", info.getSignature());
                orderInfo.put("callbackType", "work");
                XAMain.dybCallback(orderInfo);

            } else {

                JSONObject error = new JSONObject();
                error.put("code", "0");
                error.put("error", err == null ? "" : err);
                error.put("callbackType", "work");
                XAMain.dybCallback(error);
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String s) {
        // The class-level consume listener only logs; consume passes its own anonymous listener,
        // which does the reporting.
        XALog.D(TAG, "spend over");
    }

    @Override
    public void onBillingServiceDisconnected() {
        XALog.D(TAG, "onBillingServiceDisconnected");
        // Starts a new connection right away after each disconnect.
        billingClient.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        XALog.D(TAG, "onBillingSetupFinished");
        // Marks the manager ready whenever setup finishes, without checking the response code, and
        // then starts stats for the Google Play channel.
        _inited = true;

        // 初始化统计
        try {
            JSONObject initParams = new JSONObject();
            initParams.put("channel", XAConstants.CHANNEL_GOOGLEPLAY);

            XAMain.xaInitStat(initParams.toString());

        } catch( Exception e ) {
            e.printStackTrace();
        }

    }

    @Override
    public void upload(JSONObject data) {
        XALog.I("GPWorkManager upload: " + data);
        try {
            // Only eventType "setUser" starts purchase recovery. A missing eventType throws a
            // JSONException, which is printed.
            if (data.getString("eventType").equals("setUser"))
                queryPurchases();
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public void queryPurchases() {

        // Does nothing until the client exists and setup has finished.
        if( billingClient == null || !_inited ) {
            return;
        }

        XALog.E(TAG,"开始补单");
        try{
            // Resends every stored order record to the game through callbackGP. Entries are not
            // removed here, so each call sends them again.
            String storagePurchase = Cocos2dxLocalStorage.getItem("GooglePurchases");
            if(storagePurchase != null){
                XALog.E(TAG,"存在消耗了，但没有通知服务器的订单，打印GooglePurchases数据");
                XALog.E(TAG,Cocos2dxLocalStorage.getItem("GooglePurchases"));
                JSONObject storageJson = new JSONObject(storagePurchase);
                Iterator<String> iterator = storageJson.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Values that are not JSON objects are skipped.
                    if(storageJson.get(key) instanceof JSONObject){
                        JSONObject temp = (JSONObject)storageJson.get(key);
                        String developerPayload = temp.getString("developerPayload");
                        String oriJson = temp.getString("oriJson");
                        String sign = temp.getString("sign");
                        _gpworkmanager.callbackGP(oriJson,sign,developerPayload);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        // Asks Play for the INAPP purchases it still reports as owned and sends the reply through
        // onPurchasesUpdated. Any completed purchases there are saved, consumed and reported
        // exactly like new ones.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                onPurchasesUpdated(billingResult,list);
            }
        });

    }

    /**
     * Passes the raw purchase JSON string to XAMain.xaCallFunc, under channel CHANNEL_KAKAO and
     * function name "sendInAppPurchaseData"; any error is printed and ignored.
     */
    private void broadcastPurchase(Purchase purchase) {
        try {
            JSONObject callParams = new JSONObject();
            callParams.put("channel", XAConstants.CHANNEL_KAKAO);
            callParams.put("funcName", "sendInAppPurchaseData");
            callParams.put("originalJson", purchase.getOriginalJson());
            XAMain.xaCallFunc(callParams.toString());
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
