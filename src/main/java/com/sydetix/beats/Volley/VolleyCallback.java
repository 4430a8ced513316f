package com.sydetix.beats.Volley;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Answer of VolleyRequest.RequestJsonToServer: the reply as one JSON object, or the transport,
 * HTTP or parse error.
 */
public interface VolleyCallback {
    void onSuccess(JSONObject result);

    void onFailure(VolleyError error);
}
