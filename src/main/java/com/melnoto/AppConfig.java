/*
 * Constants for Bugly crash reporting: the app id and channel name.
 */
package com.melnoto;

public class AppConfig {
    /**
     * Bugly 异常上报
     */
    public static final String BUGLY_APP_ID = "BUGLY_APP_ID_PLACEHOLDER";
    public static final String BUGLY_CHANNEL = "Bugly_android";


}
