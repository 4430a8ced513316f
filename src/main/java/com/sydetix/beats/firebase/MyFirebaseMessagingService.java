/*
 * Turns each incoming push data message into a tappable notification. The data map is copied into
 * a Bundle, which supplies the notification text and also travels as the extras of the broadcast a
 * tap sends to ClickActionReceiver, which in turn hands them to ClickActionHelper.
 */
package com.sydetix.beats.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sydetix.beats.R;

import java.util.Map;

/**
 * Shows each data message as a notification of its "title" and "message"; a tap hands the whole
 * data to ClickActionReceiver.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Every push notification shares this single channel, which is created on demand on Android O
     * and later.
     */
    private static final String CHANNEL_ID = "push";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Bundle data = new Bundle();
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            data.putString(entry.getKey(), entry.getValue());
        }
        // One id per message, so that each notification keeps its own data.
        int id = (int) System.currentTimeMillis();
        Intent tap = new Intent(this, ClickActionReceiver.class).putExtras(data);
        // FLAG_CANCEL_CURRENT drops any earlier pending intent with the same request code, so a
        // tap always carries this message's data.
        PendingIntent contentIntent = PendingIntent.getBroadcast(this, id, tap, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not replace it, so repeating this for
            // each message keeps the first settings.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_HIGH));
        }
        // Bundle.getString returns null for a missing key, so a message without "title" or
        // "message" shows no text in that place.
        manager.notify(id, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.notification_top)
                .setContentTitle(data.getString("title"))
                .setContentText(data.getString("message"))
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .build());
    }
}
