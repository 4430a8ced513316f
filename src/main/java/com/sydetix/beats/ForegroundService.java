package com.sydetix.beats;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

/**
 * Keeps the app in the foreground, with a notification of the last song's names, while the user
 * is briefly in another app (the store, the camera, the gallery) and no song plays. Started with
 * the action com.sydetix.android.apis.FOREGROUND; stopping the service removes the notification.
 */
public class ForegroundService extends Service {

    static final String ACTION_FOREGROUND = "com.sydetix.android.apis.FOREGROUND";
    private static final String CHANNEL_ID = "foreground";
    private static final int NOTIFICATION_ID = 1112;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ACTION_FOREGROUND.equals(intent.getAction())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name),
                        NotificationManager.IMPORTANCE_LOW);
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            }
            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.notification_top)
                    .setContentTitle(intent.getStringExtra("SongName"))
                    .setContentText(intent.getStringExtra("AlbumName"))
                    .build();
            startForeground(NOTIFICATION_ID, notification);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
