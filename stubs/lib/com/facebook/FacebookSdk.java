package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK (an outside sign-in and app-events service): it only keeps the
 * application's context, handed in by sdkInitialize (the app's TrackerData does so for every
 * screen). Only the members the app calls.
 */
public class FacebookSdk {

    private static Context applicationContext;

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
