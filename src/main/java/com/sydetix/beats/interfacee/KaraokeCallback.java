/*
 * Callback for a karaoke request: a JSON success, a Volley error, or a JSON failure reply.
 */
package com.sydetix.beats.interfacee;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface KaraokeCallback {
	public void onKaraokeRequestSuccess(JSONObject jsonObject );
	public void onKaraokeFailure(VolleyError error);
	public void onKaraokeRequesFailed(JSONObject jsonObject);
}
