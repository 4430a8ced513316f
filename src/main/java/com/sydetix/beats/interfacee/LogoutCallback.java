/*
 * Callback with a single no-argument hook fired on logout.
 */
package com.sydetix.beats.interfacee;

public interface LogoutCallback {
	public void onlogout();
}
