/*
 * Callback that reports billing request success, a failure message, or a Volley error.
 */
package com.sydetix.beats.interfacee;

import com.android.volley.VolleyError;

public interface BillingCallback {
	
	public void onBillingRequestSuccess();
	public void onBillingRequestFailed(String message);
	public void onBillingFailure(VolleyError error);
	
}
