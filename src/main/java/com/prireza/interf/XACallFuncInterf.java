/*
 * Contract for a handler tagged with a channel flag that takes a JSON request and returns a string
 * result.
 */
package com.prireza.interf;

import org.json.JSONObject;

public interface XACallFuncInterf {

    int getChannelFlag();

    String callFunc(JSONObject jObject) ;
}
