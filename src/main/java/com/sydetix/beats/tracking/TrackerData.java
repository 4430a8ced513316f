package com.sydetix.beats.tracking;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.flurry.android.FlurryAgent;
import com.sydetix.beats.Config1;

/**
 * The app's analytics. Google Analytics events and screens and the registration and search
 * events go to the log; the Flurry helpers hand on to FlurryAgent.
 */
public class TrackerData {

    private static final String TAG = "TrackerData";

    Activity activity;

    /**
     * Every screen makes one of these first, so the Facebook SDK gets the application's context
     * here (FacebookSdk.getApplicationContext() is read by code that has no context of its own).
     * A fragment's callback may pass a null activity once it is detached; the events are still
     * logged.
     */
    public TrackerData(Activity activity) {
        this.activity = activity;
        if (activity != null) {
            FacebookSdk.sdkInitialize(activity);
        }
    }

    public void sendGoogleAnalyticScreenName(String screenName) {
        Log.d(TAG, "screen: " + screenName);
    }

    public void sendGoogleAnalyticEvent(String category, String action, String label, long value) {
        GATracker(activity, category, action, label, value);
    }

    public static void GATracker(Context context, String category, String action, String label, long value) {
        Log.d(TAG, "event: " + category + " / " + action + " / " + label + " / " + value);
    }

    public void logCompletedRegistrationEvent(String registrationMethod) {
        Log.d(TAG, "completed registration: " + registrationMethod);
    }

    public void logSearchedEvent(String contentType, String contentData, String contentId, String searchString,
                                 boolean success) {
        Log.d(TAG, "searched: " + contentType + " / " + contentData + " / " + contentId + " / " + searchString
                + " / " + success);
    }

    public static void InsertFlurryLog(String eventName) {
        FlurryAgent.logEvent(eventName, false);
    }

    public static void InsertFlurryError(String errorId, String message, String errorClass) {
        FlurryAgent.onError(errorId, message, errorClass);
    }

    public static void onStartSession_Flurry(AppCompatActivity activity) {
        FlurryAgent.onStartSession(activity, Config1.flurryKey);
    }

    public static void onStopSession_Flurry(FragmentActivity activity) {
        FlurryAgent.onEndSession(activity);
    }
}
