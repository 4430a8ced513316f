package com.sydetix.beats.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The tap on a push notification: the message's data goes to ClickActionHelper.
 */
public class ClickActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ClickActionHelper.startActivity(intent.getExtras(), context);
    }
}
