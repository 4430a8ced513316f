package com.sydetix.beats.firebase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sydetix.beats.BaseFragmentActivity;
import com.sydetix.beats.Config1;
import com.sydetix.beats.LoginActivity_New;
import com.sydetix.beats.SplashActivity;
import com.sydetix.beats.SubscriptionActivity;
import com.sydetix.beats.SystemNotificationPopUp;

public class ClickActionHelper {

    /**
     * A push launch. It sets Config1.isPush and the flag that "push" names without its "isPush"
     * prefix ("Playlist" sets isPushPlaylist), then opens the activity class named in "screen".
     * Without one, a message with only a "Notification" text opens SystemNotificationPopUp; any
     * other goes through SplashActivity for a user with no number, else to BaseFragmentActivity.
     */
    public static void startActivity(Bundle data, Context context){
        Config1.clearFlags();
        Config1.isPush = true;
        try {
            Config1.class.getField("isPush" + data.getString("push")).setBoolean(null, true);
        } catch (Exception e) {
        }
        Class screenClass;
        try {
            screenClass = Class.forName(data.getString("screen"));
        } catch (Exception e) {
            if (data.containsKey("Notification") && !data.containsKey("push"))
                screenClass = SystemNotificationPopUp.class;
            else if(Config1.number.equals(""))
                screenClass = SplashActivity.class;
            else
                screenClass = BaseFragmentActivity.class;
        }
        // The premium screen checks the user as the drawer's footer does: a guest signs in first.
        if (screenClass == SubscriptionActivity.class) {
            if (Config1.userId.equals("0"))
                screenClass = LoginActivity_New.class;
            data.putString("download_option", "premium");
            data.putString("UserId", Config1.userId);
        }
        Intent i = new Intent(context,screenClass);
        i.putExtras(data);
        // Started from the notification's receiver, outside any activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
