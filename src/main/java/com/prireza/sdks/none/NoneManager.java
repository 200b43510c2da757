/*
 * Fallback game-platform module with no login, logout or exit behaviour: its only effect is to
 * mark itself initialised on init and report success to the host.
 */
package com.prireza.sdks.none;

import com.prireza.interf.XAGameInterf;
import com.prireza.main.XAMain;

import org.json.JSONException;
import org.json.JSONObject;

public class NoneManager implements XAGameInterf {

    private boolean _inited = false;

    private static NoneManager nonemanager;

    public static NoneManager sharedManager() {
        if(nonemanager == null) {
            nonemanager = new NoneManager();
        }
        return nonemanager;
    }

    @Override
    public boolean inited() {
        return _inited;
    }

    @Override
    public boolean initParams(JSONObject params) {
        return true;
    }

    @Override
    public void init(JSONObject params) {
        _inited = true;
        // 此处初始化完成回调，用于应用初始化，调用登录接口。如果不需要此接口则不需要回调。
        JSONObject result = new JSONObject();
        try {
            // Code 1 with callbackType "init" is delivered through XAMain.dybCallback; if building
            // the object fails, the callback is skipped but _inited is already true.
            result.put("code",1);
            result.put("callbackType","init");
            XAMain.dybCallback(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void login(JSONObject loginInfo) {

    }

    @Override
    public void upUserInfo(JSONObject params) {

    }

    @Override
    public void logout() {

    }

    @Override
    public void exit() {

    }

    @Override
    public void lifeCycle(int state) {

    }

}
