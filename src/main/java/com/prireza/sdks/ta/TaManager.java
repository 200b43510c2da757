/*
 * Sends game events and user properties to the ThinkingAnalytics SDK. initParams must run before
 * init, because init creates the SDK instance from the app id and server URL that initParams
 * stored. upload then takes a JSON string of event values and acts on eventType. It either tracks
 * an event after setting super properties, enabling auto-tracking and handling login identity, or
 * it writes user properties. Every upload first calibrates the SDK clock from the payload's
 * ServerTime.
 */
package com.prireza.sdks.ta;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.prireza.interf.XALifeCycleInterf;
import com.prireza.interf.XAStatInterf;
import com.prireza.main.XAMain;
import com.prireza.util.XALog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TaManager implements XAStatInterf,XALifeCycleInterf {

    private boolean _enabled = false;
    private String TaAppId;
    private String TaServerUrl;
    private Activity activity;
    /**
     * SDK handle returned by sharedInstance in init and used by every upload path.
     */
    private ThinkingAnalyticsSDK instance;

    private static TaManager xamanager;

    public static TaManager sharedManager() {
        if(xamanager == null) {
            xamanager = new TaManager();
            xamanager.setActivity(XAMain.activity);
        }
        return xamanager;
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
        XALog.I("ContentValues initParams");
        try {
            // Both keys are read in one try block. If either is missing, the method returns false,
            // so the module is neither listed nor initialised.
            TaAppId = params.getString("TaAppId");
            TaServerUrl = params.getString("TaServerUrl");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void init(JSONObject params) {
        // Reads TaAppId and TaServerUrl as stored by initParams, which is why that call must come
        // first.
        instance = ThinkingAnalyticsSDK.sharedInstance(activity, TaAppId, TaServerUrl);
        // 打开日志
        ThinkingAnalyticsSDK.enableTrackLog(true);
        _enabled = true;
    }

    @Override
    public void upload(JSONObject params) {
        XALog.I("TaManager upload: " + params);
        try {
            String eventType = params.getString("eventType");
            // A payload without eventValues is dropped silently. eventValues is itself a JSON
            // string, which is parsed into an object on the next lines.
            if(!params.has("eventValues"))
                return;
            String json = params.getString("eventValues");
            JSONObject eventValues = new JSONObject(json);
            if(eventType.equals("ta_track_upload")) {
                String eventId = eventValues.getString("event_id");
                // Order matters here. Super properties are registered before track so that the
                // event carries them. event_id, ServerTime and event_time are removed only after
                // setSuperProperties and trackByEvent have read the object, so they are not sent
                // as event properties.
                ThinkingAnalyticsSDK.calibrateTime(eventValues.getLong("ServerTime"));
                setSuperProperties(eventValues);
                autoCollector();
                trackByEvent(eventValues,eventId);
                eventValues.remove("event_id");
                eventValues.remove("ServerTime");
                eventValues.remove("event_time");
                instance.track(eventId,eventValues);
            } else if(eventType.equals("ta_property_upload")) {
                String eventId = eventValues.getString("event_id");
                ThinkingAnalyticsSDK.calibrateTime(eventValues.getLong("ServerTime"));
                user_set(eventValues,eventId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trackByEvent(JSONObject eventValues, String eventId) {
        try {
            if(eventId.equals("app_login")) {
                String distinct_id = instance.getDistinctId();
                // For app_login, the distinct id read from the stored instance is passed back to
                // identify on the instance fetched by app id.
                ThinkingAnalyticsSDK instance = ThinkingAnalyticsSDK.sharedInstance(activity,TaAppId);
                instance.identify(distinct_id);
            }
            // role_login binds the account id from the #account_id key. A missing key is caught
            // here, and upload still goes on to track the event.
            if(eventId.equals("role_login")) {
                String account_id = eventValues.getString("#account_id");
                instance.login(account_id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void user_set(JSONObject params, String eventId) {
        try {
            params.remove("event_id");
            params.remove("ServerTime");
            params.remove("event_time");
            // The eleven listed ids go to user_setOnce, and any other id falls to the default and
            // uses user_set. The metadata keys are removed first so they are not stored as
            // properties.
            switch (eventId) {
                case "first_charge_time":
                case "role_create_time":
                case "uid":
                case "is_old_player":
                case "channel_id":
                case "first_charge_amount":
                case "platform_id":
                case "first_vip_level_up_time":
                case "country":
                case "server_id":
                case "account_register_time":
                    instance.user_setOnce(params);
                    break;
                default:
                    instance.user_set(params);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void autoCollector() {
        // Enables auto-tracking of install, start, end and crash events. Because this runs on each
        // ta_track_upload, the same list is applied again on every tracked event.
        List<ThinkingAnalyticsSDK.AutoTrackEventType> eventTypeList = new ArrayList<>();
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
        ThinkingAnalyticsSDK instance = ThinkingAnalyticsSDK.sharedInstance(activity,TaAppId);
        instance.enableAutoTrack(eventTypeList);
    }

    private void setSuperProperties(JSONObject params) {
        JSONObject super_param = new JSONObject();
        try {
            // All eleven values are copied with getString. The first missing key stops the copy,
            // and whatever was copied so far is still set; for example, if role_id is missing,
            // only server_id, server_name, account_id and channel_id are registered.
            super_param.put("server_id",params.getString("server_id"));
            super_param.put("server_name",params.getString("server_name"));
            super_param.put("account_id",params.getString("account_id"));
            super_param.put("channel_id",params.getString("channel_id"));
            super_param.put("role_id",params.getString("role_id"));
            super_param.put("role_name",params.getString("role_name"));
            super_param.put("level",params.getString("level"));
            super_param.put("vip_level",params.getString("vip_level"));
            super_param.put("total_fight",params.getString("total_fight"));
            super_param.put("coins_amount",params.getString("coins_amount"));
            super_param.put("diamond_amount",params.getString("diamond_amount"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        instance.setSuperProperties(super_param);
    }


    /**
     * Lifecycle callbacks do nothing; the SDK is driven only through init and upload.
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
