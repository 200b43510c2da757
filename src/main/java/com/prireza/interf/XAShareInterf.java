/*
 * Sharing contract: an implementer reports its channel flag and shares using JSON parameters.
 */
package com.prireza.interf;

import org.json.JSONObject;

public interface XAShareInterf {


    int getChannelFlag();

    void share(JSONObject params);
}
