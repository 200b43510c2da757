package com.prireza.sdks.googleplay.util;

/**
 * The result of an in-app billing operation: its response code and a message that tells it.
 */
public class IabResult {
    String mMessage;

    public IabResult(int response, String message) {
        mMessage = message + " (response: " + response + ")";
    }

    public String getMessage() {
        return mMessage;
    }
}
