package com.tapstream.sdk;

import android.util.Log;

/**
 * Stand-in for the Tapstream attribution SDK (an outside service): fired events go to the log.
 * Only the members the app calls.
 */
public class Tapstream {

    private static Tapstream instance;

    public static synchronized Tapstream getInstance() {
        if (instance == null) {
            instance = new Tapstream();
        }
        return instance;
    }

    public void fireEvent(Event event) {
        Log.d("Tapstream", "event: " + event.getName() + (event.isOneTimeOnly() ? " (one time only)" : ""));
    }
}
