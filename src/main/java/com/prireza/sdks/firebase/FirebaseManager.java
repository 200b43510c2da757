package com.prireza.sdks.firebase;

import com.prireza.interf.XAVariablesInterf;
import com.prireza.util.XAConstants;

import org.json.JSONObject;

/**
 * Keeps the push token that MyFirebaseMessagingService received, for the game to read through
 * xaVariable.
 */
public class FirebaseManager implements XAVariablesInterf {

    private static FirebaseManager xamanager;

    private String token = "";

    public static FirebaseManager sharedManager() {
        if (xamanager == null) {
            xamanager = new FirebaseManager();
        }
        return xamanager;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public int getChannelFlag() {
        return XAConstants.CHANNEL_FIREBASE;
    }

    /**
     * The push token, "" before one came.
     */
    @Override
    public String getVariable(JSONObject jObject) {
        return token;
    }
}
