/*
 * Wraps the followUnFollow backend call. It builds the common request form with event code 241 and
 * adds type, artistid and start. It then passes the JSON reply or the Volley error straight to the
 * caller's callback without reading it.
 */
package com.sydetix.beats;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.sydetix.beats.Volley.VolleyCallback;
import com.sydetix.beats.Volley.VolleyRequest;
import com.sydetix.beats.interfacee.FollowUnFollowCallback;

import java.util.Map;

import org.json.JSONObject;

/**
 * Follows (type "1") or unfollows ("2") a singer, or lists the user's followings ("3") or
 * followers ("4") from offset start (followUnFollow, 241). The reply goes to the callback as it
 * came.
 */
public class Follow_UnFollowApi {

    /**
     * The activity whose context is handed to VolleyRequest for each call.
     */
    Activity mActivity;

    public Follow_UnFollowApi(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void followUnFollowApi(String type, String artistId, String start, final FollowUnFollowCallback followUnFollowCallback) {
        Map<String, String> params = CreateRequestClass.CreateMapRequest("241");
        params.put("type", type);
        params.put("artistid", artistId);
        // start is sent for every type, including follow and unfollow.
        params.put("start", start);

        VolleyRequest.RequestJsonToServer(mActivity, params, "followUnFollow", new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                followUnFollowCallback.onFollowUnFollowRequestSuccess(result);
            }

            @Override
            public void onFailure(VolleyError error) {
                followUnFollowCallback.onFollowUnFollowFailure(error);
            }
        });
    }
}
