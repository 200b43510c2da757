/*
 * Holds integer codes as public static constants: channel identifiers, with 0 meaning none, and
 * lifecycle-stage codes numbered 1 to 6 in start-to-restart order.
 */
package com.prireza.util;

public class XAConstants
{
    public static final int CHANNEL_NONE = 0;

    public static final int CHANNEL_TA = 211;
    public static final int CHANNEL_ADBRIX = 213;
    public static final int CHANNEL_KAKAO = 214;
    public static final int CHANNEL_FIREBASE = 17;

    public static final int CHANNEL_GOOGLEPLAY = 3;
    public static final int CHANNEL_PLAYINSTALL = 215;
    
    /**
     * These lifecycle values overlap the channel values (onPause and CHANNEL_GOOGLEPLAY are both
     * 3), so the two groups must not share one field.
     */
    public static final int onStart = 1;
    public static final int onResume = 2;
    public static final int onPause = 3;
    public static final int onStop = 4;
    public static final int onDestroy = 5;
    public static final int onRestart = 6;
}
