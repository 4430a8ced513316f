/*
 * Callback that receives a follow/unfollow request's JSON result or the Volley error that ended
 * it.
 */
package com.sydetix.beats.interfacee;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface FollowUnFollowCallback {
	public void onFollowUnFollowRequestSuccess(JSONObject jsonObject );
	public void onFollowUnFollowFailure(VolleyError error);
}
