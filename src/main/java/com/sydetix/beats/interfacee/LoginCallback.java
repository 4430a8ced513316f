/*
 * Callback that reports login success, a failure message, or a Volley error.
 */
package com.sydetix.beats.interfacee;

import com.android.volley.VolleyError;

public interface LoginCallback {
	
	public void onLoginRequestSuccess();
	public void onLoginRequestFailed(String message);
	public void onLoginFailure(VolleyError error);
	
}
