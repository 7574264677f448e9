/*
 * Callback contract that hands a JSONObject to its implementer.
 */
package com.fenrenix.advertising.inter;

import org.json.JSONObject;

public interface JsonCallBack {
    public void json(JSONObject json);
}
