package com.sydetix.beats.refferral;

import android.app.Activity;
import android.content.Intent;

import com.sydetix.beats.BaseFragmentActivity;
import com.sydetix.beats.Config1;
import com.sydetix.beats.TrailScreenActivity;

/**
 * The last step of a sign-in: the free-trial offer when the login reply asked for it
 * (Config1.optScreenVisibility, with the reply's Config1.optScreenConfig); else, for a sign-in
 * started for a result, back to the screen that waits (Config1.loginCaller), the sign-in screens
 * above it finishing so that it gets its result; else the app's main screen. The offer and the
 * main screen open in a new task, so Back does not lead into the sign-in screens again.
 */
public class ContinueLoginRefferal {

    public void continueLoging(Activity activity, boolean issubscriptionPlaydirect, boolean islogindirectPlay) {
        Intent intent;
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        if (Config1.optScreenVisibility) {
            intent = new Intent(activity, TrailScreenActivity.class);
            intent.putExtra("optScreenConfig", Config1.optScreenConfig);
        } else if (Config1.loginCaller != null) {
            intent = new Intent().setComponent(Config1.loginCaller);
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        } else {
            intent = new Intent(activity, BaseFragmentActivity.class);
        }
        intent.putExtra("issubscriptionPlaydirect", issubscriptionPlaydirect);
        intent.putExtra("islogindirectPlay", islogindirectPlay);
        intent.setFlags(flags);
        activity.startActivity(intent);
        Config1.pushActivityTrasaction(activity);
    }
}
