/*
 * Callback for a referral request: a JSON success, a JSON failure reply, or a Volley error.
 */
package com.sydetix.beats.interfacee;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface RefferalCallback {
    public void onRefferalSuccess (JSONObject jsonObject);
    public void onRefferalFailed(JSONObject jsonObject);
    public void onRefferalFailure(VolleyError error);
}
