/*
 * Contract for a game-side component driven by JSON: a readiness check, parameter validation,
 * initialization, integer lifecycle codes, login, logout, user info upload and exit.
 */
package com.prireza.interf;

import org.json.JSONObject;

public interface XAGameInterf{


    boolean inited();

    boolean initParams(JSONObject jObject);

    void init(JSONObject jObject);

    void lifeCycle(int lifecycle);

    void login(JSONObject jObject);

    void logout();

    void upUserInfo(JSONObject jObject);

    void exit();

}
