/*
 * Contract for a statistics component: a readiness check, JSON setup and validation, integer
 * lifecycle codes, and upload of JSON events.
 */
package com.prireza.interf;

import org.json.JSONObject;

public interface XAStatInterf {


    boolean inited();

    boolean initParams(JSONObject jObject);

    void init(JSONObject jObject);

    void lifeCycle(int lifecycle);

    void upload(JSONObject jObject);

}
