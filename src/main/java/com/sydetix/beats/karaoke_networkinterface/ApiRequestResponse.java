/*
 * Receives a network reply: body text on success, error text otherwise.
 */
package com.sydetix.beats.karaoke_networkinterface;

public interface ApiRequestResponse {
    void success(String response);
    void failure(String error);
}
