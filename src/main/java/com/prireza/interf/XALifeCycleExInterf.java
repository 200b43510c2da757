/*
 * Receives Android permission-request results and window focus changes as plain method calls.
 */
package com.prireza.interf;

public interface XALifeCycleExInterf {

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onWindowFocusChanged(boolean hasFocus);

}
