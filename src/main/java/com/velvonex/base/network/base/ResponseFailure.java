package com.velvonex.base.network.base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request that failed. toString() is a JSON object {"code": status, "message": message}, so
 * the JS bridges can pass it to the page's callback.
 */
public class ResponseFailure extends ResponseComplete {
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", getStatusCode());
            json.put("message", getMessage());
        } catch (JSONException ignored) {
            // put only throws for non-finite numbers
        }
        return json.toString();
    }
}
