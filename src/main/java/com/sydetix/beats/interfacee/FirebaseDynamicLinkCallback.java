/*
 * Callback that gives a reference id on success or a failure message.
 */
package com.sydetix.beats.interfacee;

public interface FirebaseDynamicLinkCallback {
	public void onDynamickLinkSuccess(String refId);
	public void onDynamickLinkFailed(String message);
}
