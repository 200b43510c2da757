/*
 * Contract for a lookup tagged with a channel flag that returns a string variable for a JSON
 * request.
 */
package com.prireza.interf;

import org.json.JSONObject;

public interface XAVariablesInterf {

    int getChannelFlag();

    String getVariable(JSONObject jObject);

}
