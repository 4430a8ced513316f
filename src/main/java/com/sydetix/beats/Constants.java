package com.sydetix.beats;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;

public class Constants {

    private Activity activity;

    public Constants(Activity activity) {
        this.activity = activity;
    }

    /**
     * Locks the popup screens to portrait. Android 8.0 refuses a fixed orientation for a
     * translucent activity, so there the screen follows the activity behind it.
     */
    public void setOrientation() {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
