/*
 * Callback that receives a comment request's JSON result or its Volley error.
 */
package com.sydetix.beats.interfacee;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface CommentCallback {
	public void onCommentRequestSuccess(JSONObject jsonObject );
	public void onCommentFailure(VolleyError error);
	
}
