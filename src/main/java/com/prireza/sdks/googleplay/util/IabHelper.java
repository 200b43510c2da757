package com.prireza.sdks.googleplay.util;

/**
 * The in-app billing helper of the older billing set-up. GPWorkManager disposes of it when the
 * game screen ends; once disposed it is not to be used again.
 */
public class IabHelper {
    boolean mDisposed = false;

    /**
     * Nothing is under way here, so disposing finishes at once.
     */
    public void disposeWhenFinished() {
        mDisposed = true;
    }
}
