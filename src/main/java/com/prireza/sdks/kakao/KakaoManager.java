/*
 * Forwards game analytics events to the Kakao ad tracker. The host calls upload with a JSON object
 * whose eventType picks one of three paths: a Google purchase receipt is passed on as-is, a
 * registration becomes a SignUp event, and a charge success becomes a Purchase event. That
 * Purchase event is built from the amount plus product details looked up in Cocos2dx local
 * storage. callFunc exposes the receipt path by function name. The shared instance keeps the
 * activity taken from XAMain at creation, init only sets the enabled flag, and the lifecycle
 * callbacks are empty.
 */
package com.prireza.sdks.kakao;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.kakao.ad.common.json.Product;
import com.kakao.ad.common.json.Purchase;
import com.kakao.ad.common.json.SignUp;
import com.kakao.ad.tracker.KakaoAdTracker;
import com.prireza.interf.XACallFuncInterf;
import com.prireza.interf.XALifeCycleInterf;
import com.prireza.interf.XAStatInterf;
import com.prireza.main.XAMain;
import com.prireza.util.XAConstants;
import com.prireza.util.XALog;

import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class KakaoManager implements XAStatInterf,XALifeCycleInterf,XACallFuncInterf{

    /**
     * Set only by init. initParams always reports success without touching it, so inited stays
     * false until init runs.
     */
    private boolean _enabled = false;
    private boolean uploadWorkData = false;
    private String gameVersion;
    private String appId;
    private boolean requestPermission;
    private String channel;
    private Activity activity;

    private static KakaoManager xamanager;

    /**
     * Lazily creates the single instance and binds it to XAMain.activity at that moment; a later
     * change to XAMain.activity is not seen unless setActivity is called.
     */
    public static KakaoManager sharedManager() {
        if(xamanager == null) {
            xamanager = new KakaoManager();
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
        XALog.I("KakaoManager InitParams");
        return true;
    }

    @Override
    public void init(JSONObject params) {
        _enabled = true;
    }

    @Override
    public void upload(JSONObject userInfo) {

        XALog.I("KakaoManager upload: " + userInfo);
        String eventType = "";
        // Every key is read with getString or getLong, which throw on a missing key; the outer
        // catch then only prints the trace and no event is sent. An eventType matching none of the
        // three branches does nothing.
        try {
            eventType = userInfo.getString("eventType");
            if(eventType.equals("google_purchase")) {
                sendInAppPurchaseData(userInfo.getString("originalJson"));
            } else if (eventType.equals("complete_registration")) {
                // accountId를 입력해주세요
                String accountId = userInfo.getString("userId");
                characterCreatedEvent(accountId);
            } else if (eventType.equals("onChargeSuccess")){
                String orderId = userInfo.getString("orderId");
                String productId = "";
                String productName = "";
                try {
                    // The stored record is matched by orderId: productId and productName are
                    // filled in only when it equals this charge's orderId, and otherwise both stay
                    // empty. A missing record parses as the default "{}" and a malformed one is
                    // caught here, so the purchase event is still sent either way.
                    JSONObject lastOrder = new JSONObject(Cocos2dxHelper.getStringForKey("LAST_ORDER_ID_AND_PRODUCT_ID",
                            "{}"));
                    if(lastOrder.has("orderId")) {
                        if(orderId.equals(lastOrder.getString("orderId"))) {
                            productId = lastOrder.getString("productId");
                            productName = lastOrder.getString("productName");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // amount must be present: if getLong throws, the outer catch skips the event
                // entirely.
                purchaseEvent(orderId,productId,productName,userInfo.getLong("amount"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String callFunc(JSONObject params) {
        XALog.I("KakaoManager callFunc: " + params);
        try {
            String funcName = params.getString("funcName");
            if(funcName.equals("sendInAppPurchaseData")) {
                sendInAppPurchaseData(params.getString("originalJson"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Always returns null, whatever function was named; unknown names are ignored.
        return null;
    }


    /**
     *
     "01. 캐릭터 생성 이벤트를 전달한다."
     */

    public void characterCreatedEvent(String accountId) {
        SignUp signUp = new SignUp();
        KakaoAdTracker.getInstance().sendEvent(signUp);
    }

    /**
     * "02. 유료 결제 발생 시 이벤트를 전달한다."
     * @param orderId 주문번호
     * @param name 상품명
     * @param price 금액
     */
    public void purchaseEvent(String orderId, String productId, String name, long price) {
        // 각 구매 상품의 정보를 Product 객체에 담는다.
        Product product = new Product();
        // 상품명을 넣어주세요.
        product.name = name;
        // 구매수량을 넣어주세요.
        product.quantity = 1;
        // 구매금액을 넣어주세요.
        product.price = price;

        // Wraps a single product, so the loop below yields a quantity of 1 and a total_price equal
        // to price; for example, price 3300 gives totals of 1 and 3300.0.
        List<Product> products = Arrays.asList(product);

        // 총 구매 수량를 계산한다.
        int total_quantity = 0;

        // 총 결제 금액을 계산한다.
        double total_price = 0;

        // 총 구매 수량과 총 금액 계산은 이런식으로 하면 됩니다.
        for (Product p: products) {
            total_quantity += p.quantity;
            total_price += p.price;
        }

        // 유료 구매는 반드시 Purchase 객체를 이용합니다.
        Purchase purchase = new Purchase();
        // The same one-item list backs both the totals above and the products field, and the
        // currency set next is always that of Locale.KOREA, the Korean won.
        purchase.products = products;

        // 구매한 통화를 넣어주세요
        purchase.currency = Currency.getInstance(Locale.KOREA);

        // 총 구매 수량을 넣어주세요.
        purchase.total_quantity = total_quantity;

        // 총 금액을 넣어주세요.
        purchase.total_price = total_price;

        // Purchase 객체의 정보를 담아서 유료 구매 이벤트를 전송합니다.
        KakaoAdTracker.getInstance().sendEvent(purchase);
    }

    /**
     * The raw receipt JSON goes straight to the tracker with no parsing here; both upload and
     * callFunc route to this method.
     */
    public void sendInAppPurchaseData(String receipt) {
        // 유료 결제 확인 이벤트 정보를 담아서 전송합니다.
        KakaoAdTracker.getInstance().sendInAppPurchaseData(receipt);
    }

    @Override
    public int getChannelFlag() {
        return XAConstants.CHANNEL_KAKAO;
    }

    /**
     * Lifecycle hooks from here on are empty; the tracker is driven only through upload and
     * callFunc.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void lifeCycle(int state) {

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
