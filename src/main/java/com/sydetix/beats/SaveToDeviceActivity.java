package com.sydetix.beats;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Saving a song ("SongData") to the device is a purchase: a signed-in user goes to the
 * subscription page with the song, which offers it alone or with premium as the country allows
 * and starts the download once it is paid for. A guest signs in first. Nothing shows here.
 */
public class SaveToDeviceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        if (Config1.userId.equals("0")) {
            intent = new Intent(this, LoginActivity_New.class);
        } else {
            intent = new Intent(this, SubscriptionActivity.class);
            intent.putExtra("SongData", getIntent().getStringExtra("SongData"));
            intent.putExtra("download_option", "both");
            intent.putExtra("UserId", Config1.userId);
        }
        startActivity(intent);
        finish();
    }
}
