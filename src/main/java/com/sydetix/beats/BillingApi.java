/*
 * Sends a subscription billing request for a phone number and turns the server's JSON reply into
 * calls on a BillingCallback. The request goes out through the activity given to the constructor.
 * The context passed to billing only supplies the fallback error text.
 */
package com.sydetix.beats;

import android.app.Activity;
import android.content.Context;

import com.android.volley.VolleyError;
import com.sydetix.beats.Volley.VolleyCallback;
import com.sydetix.beats.Volley.VolleyRequest;
import com.sydetix.beats.interfacee.BillingCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingApi {

    Activity mActivity;

    public BillingApi(Activity act) {
        mActivity = act;

    }

    // Sends a billing request; code 332 means success
    public void billing(final Context con, String msidn, String eventType, final BillingCallback callback) {

        // Request "75" sends a normalised msisdn and fixed operator fields. eventType is passed
        // through unchanged.
        Map<String, String> map = CreateRequestClass.CreateMapRequest("75");
        map.put("msisdn", Config1.createValidNumber(msidn));
        map.put("etype", eventType);
        map.put("via", "1");
        map.put("op", "hutchtri");
        map.put("opid", "24");

        VolleyRequest.RequestJsonToServer(mActivity, map, "subscription", new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {

                try {
                    int code = result.getInt("code");
                    // When mActivity is null, a reply with a readable code produces no callback at
                    // all.
                    if (mActivity != null) {
                        if (code == 332) {
                            callback.onBillingRequestSuccess();
                        } else {
                            callback.onBillingRequestFailed(result.getString("message"));
                        }
                    }
                } catch (JSONException e) {
                    // A reply without a readable code or message falls back to the generic
                    // unknownMsg text.
                    if (con != null) {
                        callback.onBillingRequestFailed(con.getResources().getString(R.string.unknownMsg));
                    }
                } catch (NullPointerException e2) {
                    callback.onBillingRequestFailed(con.getResources().getString(R.string.unknownMsg));
                } catch (Exception e2) {

                }
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                // Network and HTTP errors reach onBillingFailure with the Volley error, kept apart
                // from refusals that the server itself sends.
                callback.onBillingFailure(volleyError);
            }
        });
    }
}
