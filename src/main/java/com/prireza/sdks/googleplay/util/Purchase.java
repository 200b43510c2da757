package com.prireza.sdks.googleplay.util;

/**
 * An in-app purchase as Google Play reports it: its original JSON and the signature of that JSON.
 */
public class Purchase {
    String mOriginalJson;
    String mSignature;

    public Purchase(String jsonPurchaseInfo, String signature) {
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }
}
