/*
 * Builds one two-button decision alert through AlertBoxUtil with the premium title and the
 * non-subscriber message. Both buttons release the alert first. The subscribe button then opens
 * SubscriptionActivity with download_option "premium" and the current user id, and applies
 * Config1's forward transition for the activity.
 */
package com.sydetix.beats;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.sydetix.beats.util.AlertBoxUtil;

/**
 * The offer to subscribe again, for a song saved offline while subscribed that plays only with a
 * subscription.
 */
public class PremiumPopup {

    public void showRateDialog(final FragmentActivity activity) {
        final AlertBoxUtil alert = new AlertBoxUtil();
        // The labels list cancel before subscribe, the same order as the two listeners passed
        // below.
        String[] keys = new String[]{activity.getString(R.string.cancel), activity.getString(R.string.subscribe)};
        alert.decisionAlert(activity, activity.getString(R.string.title_premium), activity.getString(R.string.non_sub_user),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only dismisses the alert and starts nothing.
                        alert.release();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.release();
                        // No SongData extra is set here, and download_option is "premium" rather
                        // than the "both" that SaveToDeviceActivity sends.
                        Intent intent = new Intent(activity, SubscriptionActivity.class);
                        intent.putExtra("download_option", "premium");
                        intent.putExtra("UserId", Config1.userId);
                        activity.startActivity(intent);
                        Config1.pushActivityFragmentActivityTrasaction(activity);
                    }
                }, keys);
    }
}
