/*
 * Settings screen that turns sticker sharing for WhatsApp and Messenger on or off, stored in the
 * "Setting" preferences under isSelectedAll, isWhatsApp and isMessenger. Every key defaults to
 * true when missing. On screen, each toggle changes its check icon and the "all" switch icon, then
 * commits the preferences. After each toggle, Config1.getStickeyArray refreshes
 * Config1.strickyArray, and CheckFrontAppService is started if that list is non-empty or stopped
 * if it is empty. Leaving the screen sends an analytics event naming the final choice.
 */
package com.sydetix.beats;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sydetix.beats.tracking.TrackerData;

import java.util.ArrayList;

import org.json.JSONObject;

public class ViralitySettingsActivity extends AppCompatActivity {

    ArrayList<JSONObject> changeLanguageResult = new ArrayList<>();

    /**
     * to handle back key press.
     */
    @Override
    public void onBackPressed() {
        SharedPreferences prefs = getSharedPreferences("Setting", Context.MODE_PRIVATE);
        // Defaults match onCreate, so keys that were never saved report "All".
        boolean WhatsApp = prefs.getBoolean("isWhatsApp", true);
        boolean Messenger = prefs.getBoolean("isMessenger", true);

        String settingValue = "";
        // Worked mapping: both on gives "All", only WhatsApp gives "WhatsApp", only Messenger
        // gives "Messenger", and both off gives "Remove All".
        if (WhatsApp && Messenger) {
            settingValue = "All";
        } else if (WhatsApp) {
            settingValue = "WhatsApp";
        } else if (Messenger) {
            settingValue = "Messenger";
        } else {
            settingValue = "Remove All";
        }
        new TrackerData(this).sendGoogleAnalyticEvent(Config1.ayc_prifix+"Sticker Setting", settingValue, "".toString(), -1);

        // The event is sent before the activity finishes; Config1.backActivityTrasaction runs
        // after super.onBackPressed.
        super.onBackPressed();
        Config1.backActivityTrasaction(this);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Config1.setStatusBarColor(this);
        setContentView(R.layout.activity_virality_settings);

        // Config1.setInformation is called only when OCID or myVersion has not been filled yet.
        if (Config1.OCID.equals("") || Config1.myVersion.equals("")) {
            Config1.setInformation(this);
        }

        // getting & managing views
        LayoutInflater mInflater = getLayoutInflater();
        // The custom action bar layout is inflated with a null parent and set on the toolbar below
        // as its custom view.
        ViewGroup mCustomView = (ViewGroup) mInflater.inflate(R.layout.action_bar_settings, null);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tbhome);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(mCustomView);
        final ImageButton imgBackButton = (ImageButton) findViewById(R.id.but_back);
        new TrackerData(this).sendGoogleAnalyticScreenName(Config1.ayc_prifix+"Sticker Settings");
        TrackerData.InsertFlurryLog("Sticker Settings");

        final ImageButton imagebutton_all = (ImageButton) findViewById(R.id.imagebutton_all);
        final RelativeLayout rel_whatsapp = (RelativeLayout) findViewById(R.id.rel_whatsapp);
        final RelativeLayout rel_messenger = (RelativeLayout) findViewById(R.id.rel_messenger);

        final ImageView imageView_whatsapp_check = (ImageView) findViewById(R.id.imageView_whatsapp_check);
        final ImageView imageView_messenger_check = (ImageView) findViewById(R.id.imageView_messenger_check);
        final SharedPreferences prefs = getSharedPreferences("Setting", Context.MODE_PRIVATE);
        boolean selectedAll = prefs.getBoolean("isSelectedAll", true);
        boolean WhatsApp = prefs.getBoolean("isWhatsApp", true);
        boolean Messenger = prefs.getBoolean("isMessenger", true);

        if (selectedAll) {
            imagebutton_all.setImageResource(R.drawable.quality_on);
        } else {
            imagebutton_all.setImageResource(R.drawable.quality_off);
        }

        if (WhatsApp) {
            imageView_whatsapp_check.setImageResource(R.drawable.checked);
        } else {
            imageView_whatsapp_check.setImageResource(R.drawable.unchecked);
        }

        if (Messenger) {
            imageView_messenger_check.setImageResource(R.drawable.checked);
        } else {
            imageView_messenger_check.setImageResource(R.drawable.unchecked);
        }


        // Both apps checked turns the all switch icon on even if isSelectedAll is stored as false.
        // For example, false, true, true still shows quality_on.
        if (WhatsApp && Messenger) {
            imagebutton_all.setImageResource(R.drawable.quality_on);
        }

        imgBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        imagebutton_all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Click handlers read with default true, like onCreate, so a tap acts on the state
                // that is shown.
                boolean isSelectedAll = prefs.getBoolean("isSelectedAll", true)
                        || (prefs.getBoolean("isWhatsApp", true) && prefs.getBoolean("isMessenger", true));
                SharedPreferences.Editor edit = prefs.edit();
                // With the stored flag false but both apps true, isSelectedAll is still true, so
                // the tap turns everything off, matching the icon onCreate showed.
                if (!isSelectedAll) {
                    imageView_messenger_check.setImageResource(R.drawable.checked);
                    imageView_whatsapp_check.setImageResource(R.drawable.checked);
                    imagebutton_all.setImageResource(R.drawable.quality_on);
                    edit.putBoolean("isSelectedAll", true);
                    edit.putBoolean("isWhatsApp", true);
                    edit.putBoolean("isMessenger", true);
                } else {
                    imageView_whatsapp_check.setImageResource(R.drawable.unchecked);
                    imageView_messenger_check.setImageResource(R.drawable.unchecked);
                    imagebutton_all.setImageResource(R.drawable.quality_off);
                    edit.putBoolean("isSelectedAll", false);
                    edit.putBoolean("isWhatsApp", false);
                    edit.putBoolean("isMessenger", false);
                }
                // commit writes synchronously, so the new values are stored before
                // Config1.getStickeyArray runs next.
                edit.commit();

                // starting or stopping service on the basic of user's settings
                Config1.getStickeyArray(ViralitySettingsActivity.this);
                // startService on a service that is already running only delivers another start
                // command; stopService on one that is not running does nothing.
                if (Config1.strickyArray.size() > 0) {
                    startService(new Intent(ViralitySettingsActivity.this, CheckFrontAppService.class));
                } else {
                    stopService(new Intent(ViralitySettingsActivity.this, CheckFrontAppService.class));
                }
            }
        });

        rel_whatsapp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isWhatsApp = prefs.getBoolean("isWhatsApp", true);
                SharedPreferences.Editor edit = prefs.edit();
                // Turning WhatsApp on sets isSelectedAll only if Messenger is already on. For
                // example, Messenger off leaves the all switch off and its stored flag unchanged.
                if (!isWhatsApp) {
                    imageView_whatsapp_check.setImageResource(R.drawable.checked);
                    boolean isMeassenger = prefs.getBoolean("isMessenger", true);
                    if (isMeassenger) {
                        imagebutton_all.setImageResource(R.drawable.quality_on);
                        edit.putBoolean("isSelectedAll", true);
                    }
                    edit.putBoolean("isWhatsApp", true);
                } else {
                    // Turning one app off always turns the all switch off, whatever the other
                    // app's state.
                    imageView_whatsapp_check.setImageResource(R.drawable.unchecked);
                    imagebutton_all.setImageResource(R.drawable.quality_off);
                    edit.putBoolean("isSelectedAll", false);
                    edit.putBoolean("isWhatsApp", false);
                }

                edit.commit();

                // starting or stopping service on the basic of user's settings
                Config1.getStickeyArray(ViralitySettingsActivity.this);
                if (Config1.strickyArray.size() > 0) {
                    startService(new Intent(ViralitySettingsActivity.this, CheckFrontAppService.class));
                } else {
                    stopService(new Intent(ViralitySettingsActivity.this, CheckFrontAppService.class));
                }
            }
        });

        rel_messenger.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isMessenger = prefs.getBoolean("isMessenger", true);
                SharedPreferences.Editor edit = prefs.edit();
                // Mirrors the WhatsApp handler: turning Messenger on sets isSelectedAll only when
                // WhatsApp is on, and turning it off clears isSelectedAll.
                if (!isMessenger) {
                    imageView_messenger_check.setImageResource(R.drawable.checked);
                    boolean isWhatsApp = prefs.getBoolean("isWhatsApp", true);
                    if (isWhatsApp) {
                        imagebutton_all.setImageResource(R.drawable.quality_on);
                        edit.putBoolean("isSelectedAll", true);
                    }
                    edit.putBoolean("isMessenger", true);
                } else {
                    imageView_messenger_check.setImageResource(R.drawable.unchecked);
                    imagebutton_all.setImageResource(R.drawable.quality_off);
                    edit.putBoolean("isSelectedAll", false);
                    edit.putBoolean("isMessenger", false);
                }

                edit.commit();

                // starting or stopping service on the basic of user's settings
                Config1.getStickeyArray(ViralitySettingsActivity.this);
                if (Config1.strickyArray.size() > 0) {
                    startService(new Intent(ViralitySettingsActivity.this, CheckFrontAppService.class));
                } else {
                    stopService(new Intent(ViralitySettingsActivity.this, CheckFrontAppService.class));
                }


            }
        });
    }

    @Override
    public void onPause() {
        // Config1's pause hook runs before super.onPause.
        new Config1().onPauseCustome(this);
        super.onPause();

    }

    @Override
    protected void onStop() {
        // The Flurry session and Config1's stop hook end before super.onStop, mirroring onStart,
        // which calls super first and then starts them.
        TrackerData.onStopSession_Flurry(this);
        new Config1().onStopCustome(this);
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        new Config1().onStartCustome(this);
        TrackerData.onStartSession_Flurry(this);
    }


}
