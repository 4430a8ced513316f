package com.sydetix.beats.refferral;

import android.content.Context;

import com.android.volley.VolleyError;
import com.sydetix.beats.CreateRequestClass;
import com.sydetix.beats.Volley.VolleyCallback;
import com.sydetix.beats.Volley.VolleyRequest;
import com.sydetix.beats.interfacee.RefferalCallback;

import java.util.Map;

import org.json.JSONObject;

/**
 * Sends a referral or promo code to applicationInstallViaShare.
 */
public class RefferralApi {

    Context context;

    public RefferralApi(Context context) {
        this.context = context;
    }

    /**
     * action: "OPEN" for the install referrer stored on this device, "MANUAL" for a typed code.
     * A reply with code 0 is onRefferalSuccess, any other reply onRefferalFailed, a transport error
     * onRefferalFailure.
     */
    public void getIntalledAppData(String countryCode, String promoCode, String action, String type,
                                   final RefferalCallback callback) {
        Map<String, String> params = CreateRequestClass.CreateMapGetInstallingRequest(context.getPackageName(),
                promoCode, type);
        params.put("countryCode", countryCode);
        params.put("action", action);
        VolleyRequest.RequestJsonToServer(context, params, "applicationInstallViaShare", new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result.optInt("code", -1) == 0) {
                    callback.onRefferalSuccess(result);
                } else {
                    callback.onRefferalFailed(result);
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                callback.onRefferalFailure(error);
            }
        });
    }
}
