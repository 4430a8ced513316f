/*
 * Callback that hands back a request's response or error as strings.
 */
package com.sydetix.beats.interfacee;

public interface ApiRequestResponse {
	public void success(String response);
	public void failure(String error);
}
