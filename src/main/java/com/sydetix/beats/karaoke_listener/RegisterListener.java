package com.sydetix.beats.karaoke_listener;

import com.sydetix.beats.karaoke_networkinterface.ApiRequestResponse;

//--------------------------- Class ---------------------------------//
// Register The Listener with Networkcallback Listener //
// Same Listener Get Response on Webservice Class onResponse and onErrorResponse/

public class RegisterListener {

    /**
     * Only one listener is held at a time. Registering replaces the previous one, and responses
     * that arrive with none registered are dropped.
     */
    private static ApiRequestResponse listener;

    public static void registerListener(ApiRequestResponse response) {
        listener = response;
    }

    /*
     * '0' success response, any other value failure
     */
    public static void sendResponse(String msg, int method) {
        // Zero goes to success; any other value, including negative ones, goes to failure.
        if (method == 0) {
            if (listener != null) {
                listener.success(msg);
            }
        } else {
            if (listener != null) {
                listener.failure(msg);
            }
        }
    }

    public static void removelistener() {
        listener = null;
    }


}
