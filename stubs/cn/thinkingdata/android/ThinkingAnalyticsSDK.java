/*
 * Stand-in for the ThinkingData analytics SDK, whose client reports to the maker's servers and is
 * not to be had here. One instance per app id keeps the distinct id, account, super properties
 * and user properties, and logs each event with them under the tag "ThinkingAnalyticsSDK".
 */
package cn.thinkingdata.android;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingAnalyticsSDK {
    private static final String TAG = "ThinkingAnalyticsSDK";
    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();
    private static boolean trackLog = false;
    private static long timeOffset = 0;

    public enum AutoTrackEventType {
        APP_INSTALL, APP_START, APP_END, APP_CRASH
    }

    private String distinctId = UUID.randomUUID().toString();
    private String accountId;
    private JSONObject superProperties = new JSONObject();
    private final JSONObject userProperties = new JSONObject();

    public static ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        ThinkingAnalyticsSDK instance = instances.get(appId);
        if (instance == null) {
            instance = new ThinkingAnalyticsSDK();
            instances.put(appId, instance);
            log("sharedInstance appId=" + appId + " serverUrl=" + serverUrl);
        }
        return instance;
    }

    /** The instance made before for this app id, or null. */
    public static ThinkingAnalyticsSDK sharedInstance(Context context, String appId) {
        return instances.get(appId);
    }

    public static void enableTrackLog(boolean enable) {
        trackLog = enable;
    }

    /** Server time in milliseconds; events are stamped with it from now on. */
    public static void calibrateTime(long timestamp) {
        timeOffset = timestamp - System.currentTimeMillis();
    }

    public String getDistinctId() {
        return distinctId;
    }

    public void identify(String identity) {
        distinctId = identity;
        log("identify " + identity);
    }

    public void login(String accountId) {
        this.accountId = accountId;
        log("login " + accountId);
    }

    public void enableAutoTrack(List<AutoTrackEventType> eventTypeList) {
        log("enableAutoTrack " + eventTypeList);
    }

    public void setSuperProperties(JSONObject properties) {
        superProperties = properties;
    }

    public void track(String eventName, JSONObject properties) {
        JSONObject event = new JSONObject();
        try {
            copy(superProperties, event, true);
            copy(properties, event, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        log("track " + eventName + " #time=" + (System.currentTimeMillis() + timeOffset) + " #distinct_id=" + distinctId
                + " #account_id=" + accountId + " " + event);
    }

    public void user_set(JSONObject properties) {
        setUser(properties, true, "user_set ");
    }

    /** Sets only the properties that have no value yet. */
    public void user_setOnce(JSONObject properties) {
        setUser(properties, false, "user_setOnce ");
    }

    private void setUser(JSONObject properties, boolean overwrite, String what) {
        try {
            copy(properties, userProperties, overwrite);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        log(what + properties + " -> " + userProperties);
    }

    private static void copy(JSONObject from, JSONObject to, boolean overwrite) throws JSONException {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (overwrite || !to.has(key)) {
                to.put(key, from.get(key));
            }
        }
    }

    private static void log(String message) {
        if (trackLog) {
            Log.i(TAG, message);
        } else {
            Log.d(TAG, message);
        }
    }
}
