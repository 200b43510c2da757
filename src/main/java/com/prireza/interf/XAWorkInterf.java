/*
 * Contract for a work component: a readiness check, JSON setup and validation, a work call without
 * arguments, and validation of work parameters.
 */
package com.prireza.interf;

import org.json.JSONObject;

public interface XAWorkInterf {


    boolean inited();

    boolean initParams(JSONObject jObject);

    void init(JSONObject jObject);

    void work();

    boolean workParams(JSONObject jObject);

}
