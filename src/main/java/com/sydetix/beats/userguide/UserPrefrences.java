package com.sydetix.beats.userguide;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;

/**
 * Which user guides have been shown, in the "UserGuide" preferences (Config1.prefsTourClear
 * clears them so every guide shows again).
 */
public class UserPrefrences {

    /**
     * True the first time a guide is asked for, false from then on.
     */
    public static boolean userGuidePrefs(FragmentActivity activity, String guide) {
        SharedPreferences prefs = activity.getSharedPreferences("UserGuide", Context.MODE_PRIVATE);
        if (prefs.getBoolean(guide, false)) {
            return false;
        }
        prefs.edit().putBoolean(guide, true).commit();
        return true;
    }
}
