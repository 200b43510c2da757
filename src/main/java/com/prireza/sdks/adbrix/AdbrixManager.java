/*
 * Forwards game events to the AdBrix SDK as a statistics component. upload() reads an eventType
 * from the JSON and routes it to one helper per event, and each helper builds AdBrix attribute or
 * commerce models and calls the matching AdBrixRm method. For purchases it pairs the incoming
 * orderId with a product record saved in Cocos2d-x local storage. sharedManager() creates a single
 * shared instance, init() only sets an enabled flag, and every lifecycle callback is empty.
 */
package com.prireza.sdks.adbrix;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.igaworks.v2.core.AdBrixRm;
import com.prireza.interf.XALifeCycleInterf;
import com.prireza.interf.XAStatInterf;
import com.prireza.main.XAMain;
import com.prireza.util.XALog;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.json.JSONException;
import org.json.JSONObject;

public class AdbrixManager  implements XAStatInterf, XALifeCycleInterf {

    private String appId;
    private String channel;
    private String gameVersion;
    private Activity activity;
    private boolean requestPermission;
    /**
     * Set to true by init() and never reset; inited() reports this value.
     */
    private boolean _enabled = false;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private boolean uploadWorkData = false;



    /**
     * Created lazily by sharedManager() and kept for as long as the class is loaded.
     */
    private static  AdbrixManager xamanager = null;

    /**
     * The first call creates the instance and copies XAMain.activity into it; later calls return
     * the same object without refreshing the activity.
     */
    public static AdbrixManager sharedManager() {
        if(xamanager == null){
            xamanager = new AdbrixManager();
            xamanager.setActivity(XAMain.activity);
        }
        return xamanager;
    }

    @Override
    public boolean inited() {
        return _enabled;
    }

    @Override
    public boolean initParams(JSONObject jObject)  {
        XALog.I(  "AdbrixManager InitParams");
        return true;
    }

    @Override
    public void init(JSONObject jObject)  {

        _enabled = true;
    }

    /**
     * Lifecycle codes and all the activity callbacks below are no-ops in this manager.
     */
    @Override
    public void lifeCycle(int lifecycle) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {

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
    public void upload(JSONObject jObject) {
        XALog.I("AdbrixManager upload: "+jObject);
        try {
            String eventType = jObject.getString("eventType");
            if(eventType.equals("login")){
                // A login without a userId is skipped without error, while the other events need
                // userId and throw when it is missing.
                if( jObject.has("userId") )
                    loginAndLogoutEvent(jObject.getString("userId"));

            }else if(eventType.equals("logout")){
                // Passing null makes loginAndLogoutEvent take the SDK logout path.
                loginAndLogoutEvent(null);

            }else if(eventType.equals("create_role")){
                characterCreatedEvent(jObject.getString("userId"));

            }else if(eventType.equals("setLevel")){
                levelAchievedEvent(jObject.getString("userId"), jObject.getInt("level"));

            }else if(eventType.equals("learning_complete")){
                tutorialCompleteEvent(jObject.getString("userId"), false);

            }else if(eventType.equals("learning_skip")){
                tutorialCompleteEvent(jObject.getString("userId"), true);

            }else if(eventType.equals("onChargeSuccess")){

                String orderId = jObject.getString("orderId");
                // Product id and name stay empty when no matching stored record exists, so the
                // purchase is still sent but without product details.
                String productId = "";
                String productName = "";
                try {

                    // Product details come from the stored JSON only when its orderId equals this
                    // event's orderId; for example, a stored orderId A1 and an event orderId B2
                    // leave both product fields empty.
                    String lastOrderAndProductId = Cocos2dxLocalStorage.getItem("LAST_ORDER_ID_AND_PRODUCT_ID");
                    if(lastOrderAndProductId!=null){
                        JSONObject json = new JSONObject(lastOrderAndProductId);
                        if(json.has("orderId") && orderId.equals(json.getString("orderId"))){
                            productId = json.getString("productId");
                            productName = json.getString("productName");
                        }
                    }


                }catch (Exception e){
                    e.printStackTrace();
                }


                // The amount is read after the lookup; if it is missing, the JSONException skips
                // the purchase entirely.
                long amount = jObject.getLong("amount");
                purchaseEvent(orderId, productId, productName, amount);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void loginAndLogoutEvent(String userId){
        // Null selects logout, and any non-null value, even an empty string, logs in.
        if(userId!=null)
            AdBrixRm.login(userId);
        else
            AdBrixRm.logout();
    }


    public void characterCreatedEvent(String userId){
        // The user id is attached as the user_id attribute, the same way the tutorial and level
        // events attach it.
        AdBrixRm.AttrModel attr = new AdBrixRm.AttrModel().setAttrs("user_id", userId);
        AdBrixRm.GameProperties.CharacterCreated characterCreatedEvent = new AdBrixRm.GameProperties.CharacterCreated().setAttrModel(attr);
        AdBrixRm.Game.characterCreated(characterCreatedEvent);
    }

    public void tutorialCompleteEvent(String userId, boolean isSkip){
        AdBrixRm.AttrModel attr = new AdBrixRm.AttrModel().setAttrs("user_id", userId);
        // isSkip is true for learning_skip and false for learning_complete.
        AdBrixRm.GameProperties.TutorialComplete tutorialCompleteEvent = new AdBrixRm.GameProperties.TutorialComplete().setIsSkip(isSkip).setAttrModel(attr);
        AdBrixRm.Game.tutorialComplete(tutorialCompleteEvent);
    }

    public void levelAchievedEvent(String userId, int level){
        // Only multiples of 5 up to 50 are sent, for example 5, 10 and 50, and also 0 and negative
        // multiples such as -5; level 12 or level 55 sends nothing.
        if(level<=50 && level%5==0){
            AdBrixRm.AttrModel attr = new AdBrixRm.AttrModel().setAttrs("user_id", userId);
            AdBrixRm.GameProperties.LevelAchieved levelAchievedEvent = new AdBrixRm.GameProperties.LevelAchieved().setLevel(level).setAttrModel(attr);
            AdBrixRm.Game.levelAchieved(levelAchievedEvent);
        }
    }

    public void purchaseEvent(String orderId, String productId, String productName, long amount){

        // Builds one product line with quantity 1, whose price is the whole amount, in KRW.
        AdBrixRm.CommerceProductModel productModel = new AdBrixRm.CommerceProductModel()
                .setProductID(productId)
                .setProductName(productName)
                .setPrice(amount)
                .setCurrency(AdBrixRm.Currency.KR_KRW)
                .setQuantity(1);
// purchase를 호출합니다.
        ArrayList<AdBrixRm.CommerceProductModel> list = new ArrayList<>();
        list.add(productModel);
        // Sends the single-item list with the amount as the total, zeros for the next two numeric
        // arguments, and mobile payment as the method.
        AdBrixRm.Common.purchase(orderId, list, amount, 0, 0, AdBrixRm.CommercePaymentMethod.MobilePayment);
    }



}
