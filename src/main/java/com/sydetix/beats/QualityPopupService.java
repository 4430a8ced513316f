package com.sydetix.beats;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the alarm AudioQualityPopup sets after a choice: from now on the audio-quality popup
 * shows again once SongService has counted the listening time anew.
 */
public class QualityPopupService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        getSharedPreferences("Audio_Quality", 0).edit().putBoolean("willQulatiPopupShow", true).commit();
        Config1.willQulatiPopupShow = true;
        Config1.counterOf5Min = 0;
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
