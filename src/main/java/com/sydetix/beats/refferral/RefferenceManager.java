/*
 * Each getter and setter opens the same private preferences file and reads or writes one key.
 * commit() writes synchronously, so each value is on disk before its setter returns.
 */
package com.sydetix.beats.refferral;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The referral data of this install and whether it was applied or skipped, in the "Refference"
 * preferences, which signing out leaves alone.
 */
public class RefferenceManager {

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("Refference", Context.MODE_PRIVATE);
    }

    public String getRefferData(Context context) {
        // An empty string means no referral data has been stored.
        return prefs(context).getString("RefferData", "");
    }

    public void setRefferData(Context context, String refferData) {
        prefs(context).edit().putString("RefferData", refferData).commit();
    }

    public boolean getRefferDataApplied(Context context) {
        // Both flags default to false, so a fresh install counts as neither applied nor skipped.
        return prefs(context).getBoolean("RefferDataApplied", false);
    }

    public void setlRefferDataApplied(Context context, boolean applied) {
        prefs(context).edit().putBoolean("RefferDataApplied", applied).commit();
    }

    public boolean getRefferDataSkipped(Context context) {
        return prefs(context).getBoolean("RefferDataSkipped", false);
    }

    public void setlRefferDataSkipped(Context context, boolean skipped) {
        prefs(context).edit().putBoolean("RefferDataSkipped", skipped).commit();
    }
}
