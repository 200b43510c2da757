package com.prireza.sdks.googleplay.util;

/**
 * The result of an in-app billing operation: its response code and a message that tells it.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message + " (response: " + response + ")";
    }

    public String getMessage() {
        return mMessage;
    }
}
