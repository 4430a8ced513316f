package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Flurry analytics SDK (an outside service): sessions, events and errors go to
 * the log. Only the members the app calls.
 */
public class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    public static void onStartSession(Context context, String apiKey) {
        Log.d(TAG, "session start: " + context.getClass().getSimpleName());
    }

    public static void onEndSession(Context context) {
        Log.d(TAG, "session end: " + context.getClass().getSimpleName());
    }

    public static void logEvent(String eventId, boolean timed) {
        Log.d(TAG, "event: " + eventId + (timed ? " (timed)" : ""));
    }

    public static void onError(String errorId, String message, String errorClass) {
        Log.d(TAG, "error: " + errorId + " / " + message + " / " + errorClass);
    }
}
