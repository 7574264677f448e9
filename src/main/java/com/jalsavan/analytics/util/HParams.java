package com.jalsavan.analytics.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event parameters; HVTAgent sends each one as p_name.
 */
public class HParams {
    private final JSONObject params = new JSONObject();

    public HParams put(String name, Object value) {
        try {
            params.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public JSONObject toJSONObject() {
        try {
            return new JSONObject(params.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
