/*
 * Builds the settings screen, where the user picks a streaming quality, language and account
 * actions, and sees version and update status, with links to help, legal and social pages.
 * onCreate binds every view and reads the stored quality from the "Setting" preferences file. It
 * also reads login, subscription and version values that live in the shared Config1 state. Clicks
 * go through one shared listener, and quality changes go through setAudioSettings, which updates
 * both the widgets and Config1.quality. Language changes are confirmed in a dialog and then
 * restart through the splash screen. Promo codes are entered in a popup and sent to the server,
 * with results shown in alert boxes.
 */
package com.sydetix.beats;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.sydetix.beats.Volley.VolleyCallback;
import com.sydetix.beats.Volley.VolleyRequest;
import com.sydetix.beats.interfacee.RefferalCallback;
import com.sydetix.beats.network.Network;
import com.sydetix.beats.refferral.RefferralApi;
import com.sydetix.beats.tracking.TrackerData;
import com.sydetix.beats.util.AlertBoxUtil;
import com.sydetix.beats.util.ProgressDialogClass;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manage Activity.
 */
public class SettingsActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    LinearLayout layout_low, layout_med, layout_high;
    ImageButton imagebutton_auto;
    LinearLayout audio_settings_btn_layout, audio_btns_line;
    TextView low_text, med_text, high_text;
    ImageView imageView_low, imageView_med, imageView_high;
    /**
     * True once setAudioSettings(0) has switched auto quality on, and false while the manual
     * low/medium/high buttons are in use; each call with status 0 flips it.
     */
    Boolean autoEnable;
    /**
     * Current quality code: 0 is auto, 1 is low, 2 is medium and 3 is high. The same values are
     * stored under the "Quality" key.
     */
    int audioStatus = 0;
    /**
     * Handle to the private "Setting" preferences file, which holds "Quality", "tempState" and
     * "NewAppVersion".
     */
    SharedPreferences prefs;
    TextView textView_version, textView_new_version;
    Button updatenow;
    Spinner spinner_language;
    /**
     * Language codes matched by index with R.array.languages, so a spinner position picks both a
     * code and its display name.
     */
    String[] language_code_array;

    /**
     * Sets Config1.isback before leaving. If Config1.isPush is set, it clears the flag and starts
     * BaseFragmentActivity before the default back handling finishes this screen. The shared
     * transition is applied last.
     */
    @Override
    public void onBackPressed() {
        Config1.isback = true;
        if (Config1.isPush) {
            Config1.isPush = false;
            startActivity(new Intent(SettingsActivity.this, BaseFragmentActivity.class));
        }
        super.onBackPressed();
        Config1.backActivityTrasaction(SettingsActivity.this);
    }

    /**
     * Binds all views and listeners, then restores quality, account, promo, version and language
     * state from preferences and Config1. The spinner listener is attached only after the current
     * language is selected.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Config1.setStatusBarColor(SettingsActivity.this);
        setContentView(R.layout.manage_settings);

        // Reloads the shared Config1 information when either the OCID or the stored version is
        // empty.
        if (Config1.OCID.equals("") || Config1.myVersion.equals("")) {
            Config1.setInformation(this);
        }

        Toolbar tbhome = (Toolbar) findViewById(R.id.tbhome);
        tbhome.setContentInsetStartWithNavigation(0);
        setSupportActionBar(tbhome);
        getSupportActionBar().setTitle("");

        LayoutInflater inflator = getLayoutInflater();
        // The custom action bar view is inflated with no parent. Once it is set as the custom
        // view, but_back can be found through the activity's findViewById.
        ViewGroup v = (ViewGroup) inflator.inflate(R.layout.action_bar_settings, null);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(v);
        ImageButton but_back = (ImageButton) findViewById(R.id.but_back);
        but_back.setOnClickListener(mClickListener);

        new TrackerData(this).sendGoogleAnalyticScreenName(Config1.ayc_prifix + "Setting");
        TrackerData.InsertFlurryLog("SETTINGS");

        RelativeLayout rel_auto = (RelativeLayout) findViewById(R.id.rel_auto);
        imagebutton_auto = (ImageButton) findViewById(R.id.imagebutton_auto);

        rel_auto.setOnClickListener(mClickListener);
        imagebutton_auto.setOnClickListener(mClickListener);
        // Starts the auto toggle as off. The setAudioSettings call below, or the subscription
        // block, may switch it on.
        imagebutton_auto.setBackgroundResource(R.drawable.quality_off);

        low_text = (TextView) findViewById(R.id.textView_low);
        med_text = (TextView) findViewById(R.id.textView_med);
        high_text = (TextView) findViewById(R.id.textView_high);
        audio_settings_btn_layout = (LinearLayout) findViewById(R.id.audio_settings_btn);
        layout_low = (LinearLayout) findViewById(R.id.btn_low);
        layout_med = (LinearLayout) findViewById(R.id.btn_med);
        layout_high = (LinearLayout) findViewById(R.id.btn_high);
        audio_btns_line = (LinearLayout) findViewById(R.id.audio_btns_line);

        layout_low.setOnClickListener(mClickListener);
        layout_med.setOnClickListener(mClickListener);
        layout_high.setOnClickListener(mClickListener);

        imageView_low = (ImageView) findViewById(R.id.imageView_low);
        imageView_med = (ImageView) findViewById(R.id.imageView_med);
        imageView_high = (ImageView) findViewById(R.id.imageView_high);

        autoEnable = false;

        prefs = getSharedPreferences("Setting", MODE_PRIVATE);
        // If nothing is stored, 0 (auto) is used. Example: a stored 0 with autoEnable false takes
        // the auto-on branch of setAudioSettings and leaves autoEnable true. A stored 2 shows
        // medium and leaves autoEnable false.
        audioStatus = prefs.getInt("Quality", 0);
        setAudioSettings(audioStatus);

        // For these subscription users, auto is forced and the toggle cannot be clicked. If the
        // stored quality was 1 to 3, autoEnable is still false here, so the inner block switches
        // the view to auto. If it was 0, setAudioSettings already did this and left autoEnable
        // true, so the block is skipped.
        if (Config1.IsSubscriptionAvailable && !Config1.subscriptionUserType.equals("3") && !Config1.subscriptionUserType.equals("4")) {
            Config1.quality = "auto";
            imagebutton_auto.setClickable(false);
            if (!autoEnable) {
                //set imagebutton to on, hide audio btns
                imagebutton_auto.setBackgroundResource(R.drawable.quality_on);

                layout_low.setEnabled(false);
                layout_med.setEnabled(false);
                layout_high.setEnabled(false);
                audio_settings_btn_layout.setVisibility(View.GONE);
                audio_btns_line.setVisibility(View.GONE);
                audioStatus = 0;
                Config1.quality = "auto";
            }
        } else {
            imagebutton_auto.setClickable(true);
        }

        LinearLayout password_layout = (LinearLayout) findViewById(R.id.password_layout);
        // Users signed in through a social login have the password section hidden.
        if (Config1.isFBLogin || Config1.isGPlusLogin) {
            password_layout.setVisibility(View.GONE);
        }

        TextView button_updateProfile = (TextView) findViewById(R.id.button_updateProfile);
        button_updateProfile.setOnClickListener(mClickListener);

        TextView button_forgotPwd = (TextView) findViewById(R.id.button_forgotPwd);
        button_forgotPwd.setOnClickListener(mClickListener);

        // When userId is "0", only the forgot-password entry shows. Any other id shows
        // update-password instead.
        if (Config1.userId.equals("0")) {
            button_updateProfile.setVisibility(View.GONE);
            button_forgotPwd.setVisibility(View.VISIBLE);
        } else {
            button_updateProfile.setVisibility(View.VISIBLE);
            button_forgotPwd.setVisibility(View.GONE);
        }

        LinearLayout lay_stickey = (LinearLayout) findViewById(R.id.lay_stickey);
        TextView button_virality = (TextView) findViewById(R.id.button_virality);
        TextView button_promo_code = (TextView) findViewById(R.id.button_promo_code);
        button_virality.setOnClickListener(mClickListener);
        button_promo_code.setOnClickListener(mClickListener);

        // Both the promo row and its container follow the isPromoCodeScreen flag.
        if (Config1.isPromoCodeScreen) {
            lay_stickey.setVisibility(View.VISIBLE);
            button_promo_code.setVisibility(View.VISIBLE);
        } else {
            lay_stickey.setVisibility(View.GONE);
            button_promo_code.setVisibility(View.GONE);
        }

        TextView textView_faq = (TextView) findViewById(R.id.button_faq);
        textView_faq.setOnClickListener(mClickListener);

        TextView textView_feedback = (TextView) findViewById(R.id.button_feedback);
        textView_feedback.setOnClickListener(mClickListener);

        TextView textView_rate = (TextView) findViewById(R.id.button_rate);
        textView_rate.setOnClickListener(mClickListener);

        TextView textView_terms = (TextView) findViewById(R.id.textView_terms);
        textView_terms.setOnClickListener(mClickListener);

        TextView textView_privacy = (TextView) findViewById(R.id.textView_privacy);
        textView_privacy.setOnClickListener(mClickListener);

        textView_version = (TextView) findViewById(R.id.textView_version);

        PackageInfo pInfo = null;
        try {
            pInfo = SettingsActivity.this.getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version;
        if (pInfo != null) {
            version = pInfo.versionName;
        }

        // The virality entry stays visible only when showStickyIcon is set and the SDK level is 21
        // or lower.
        if (!Config1.showStickyIcon || Build.VERSION.SDK_INT > 21) {
            button_virality.setVisibility(View.GONE);
        }

        updatenow = (Button) findViewById(R.id.updatenow);
        updatenow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the app's store page, built from Config1.Play_Link plus the package name
                // held in Config1.
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(Config1.Play_Link + "id=" + Config1.AppPagkName));
                startActivity(intent);

            }
        });

        textView_new_version = (TextView) findViewById(R.id.textView_new_version);
        // Defaults to an empty string, so the "new version" line can show no number if the key was
        // never saved.
        String sharedVersion = prefs.getString("NewAppVersion", "");

        // When updateRequired is "1", the update prompt is hidden and the version is labelled
        // latest. Any other value shows the outdated label, the stored new version and the update
        // button.
        if (Config1.updateRequired.equals("1")) {
            textView_new_version.setVisibility(View.GONE);
            updatenow.setVisibility(View.GONE);
            textView_version.setText(getString(R.string.version) + " " + Config1.AppVersion + " " + getString(R.string.latest));
        } else {
            textView_new_version.setVisibility(View.VISIBLE);
            updatenow.setVisibility(View.VISIBLE);
            textView_version.setText(getString(R.string.version) + " " + Config1.AppVersion + " " + getString(R.string.outdated));
            textView_new_version.setText(getString(R.string.new_version) + " " + sharedVersion + " " + getString(R.string.available));
        }

        ImageView imageView_fb = (ImageView) findViewById(R.id.imageView_fb);
        ImageView imageView_twitter = (ImageView) findViewById(R.id.imageView_twitter);
        ImageView imageView_youtube = (ImageView) findViewById(R.id.imageView_youtube);
        // Each social icon opens its fixed page through an ACTION_VIEW intent, handled by whatever
        // app is registered for it.
        imageView_fb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent2 = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://www.facebook.com/examplemusic"));
                startActivity(intent2);

            }
        });
        imageView_twitter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent2 = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://twitter.com/examplemusic"));
                startActivity(intent2);

            }
        });
        imageView_youtube.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent2 = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://www.youtube.com/user/examplemusic"));

                startActivity(intent2);

            }
        });

        language_code_array = getResources().getStringArray(R.array.languages_code);
        spinner_language = (Spinner) findViewById(R.id.spinner_language);

        // Finds the index of the current language code, or keeps 0 if none matches. Example: with
        // codes {"en","hi","ta"} and languageCode "ta", arrayPos is 2.
        int arrayPos = 0;
        for (int i = 0; i < language_code_array.length; i++) {
            if (Config1.languageCode.equals(language_code_array[i])) {
                arrayPos = i;
                break;
            }
        }
        spinner_language.setSelection(arrayPos);
        // Once attached, the listener also gets the initial selection. Because that position
        // matches Config1.languageCode, no dialog appears.
        spinner_language.setOnItemSelectedListener(SettingsActivity.this);

        // Records whether the screen was opened with a PROMO_CODE extra. onResume acts on this
        // flag.
        Config1.isPushPROMO_CODE = getIntent().hasExtra("PROMO_CODE");

    }

    /**
     * Field initializers run when the activity is constructed, so this listener already exists
     * when onCreate attaches it to the views.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.but_back:
                // Both ids lead to the same back behavior and the same analytics event.
                case R.id.textView_version:
                    onBackPressed();
                    new TrackerData(SettingsActivity.this).sendGoogleAnalyticEvent(Config1.ayc_prifix + "Setting", "Click", "Back".toString(), -1);
                    break;
                // The wrapper row only reacts for users who meet the subscription condition: it
                // offers a buy prompt that opens SubscriptionActivity with the premium option. For
                // other users, a click does nothing here.
                case R.id.rel_auto:
                    if (Config1.IsSubscriptionAvailable && !Config1.subscriptionUserType.equals("3") && !Config1.subscriptionUserType.equals("4")) {
                        final AlertBoxUtil alertBoxUtil = new AlertBoxUtil();
                        alertBoxUtil.confirmationAlert(SettingsActivity.this, "", "" + getResources().getString(R.string.non_subcribed_user), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertBoxUtil.release();
                                Intent intent = new Intent(SettingsActivity.this, SubscriptionActivity.class);
                                intent.putExtra("download_option", "premium");
                                intent.putExtra("UserId", Config1.userId);
                                startActivity(intent);
                                Config1.pushActivityTrasaction(SettingsActivity.this);
                            }
                        }, getResources().getString(R.string.buy_now));
                    }
                    break;
                // audioStatus is read again after setAudioSettings, so the stored value follows
                // the toggle. Example: with auto on (autoEnable true) and tempState 3, the call
                // turns auto off, sets audioStatus to 3, and 3 is saved. With auto off, 0 is
                // saved.
                case R.id.imagebutton_auto:
                    audioStatus = 0;
                    setAudioSettings(audioStatus);
                    prefs.edit().putInt("Quality", audioStatus).commit();
                    new TrackerData(SettingsActivity.this).sendGoogleAnalyticEvent(Config1.ayc_prifix + "Setting", "Streaming Quality", "Auto".toString(), -1);
                    break;
                // Manual choices are also saved as "tempState", so turning auto off later restores
                // this choice.
                case R.id.btn_low:
                    audioStatus = 1;
                    setAudioSettings(audioStatus);
                    prefs.edit().putInt("Quality", audioStatus).commit();
                    prefs.edit().putInt("tempState", audioStatus).commit();
                    new TrackerData(SettingsActivity.this).sendGoogleAnalyticEvent(Config1.ayc_prifix + "Setting", "Streaming Quality", "Low".toString(), -1);
                    break;
                case R.id.btn_med:
                    audioStatus = 2;
                    setAudioSettings(audioStatus);
                    prefs.edit().putInt("Quality", audioStatus).commit();
                    prefs.edit().putInt("tempState", audioStatus).commit();
                    new TrackerData(SettingsActivity.this).sendGoogleAnalyticEvent(Config1.ayc_prifix + "Setting", "Streaming Quality", "Medium".toString(), -1);
                    break;
                case R.id.btn_high:
                    audioStatus = 3;
                    setAudioSettings(audioStatus);
                    prefs.edit().putInt("Quality", audioStatus).commit();
                    prefs.edit().putInt("tempState", audioStatus).commit();
                    new TrackerData(SettingsActivity.this).sendGoogleAnalyticEvent(Config1.ayc_prifix + "Setting", "Streaming Quality", "High".toString(), -1);
                    break;
                case R.id.button_virality:
                    Intent virality_settings = new Intent(SettingsActivity.this, ViralitySettingsActivity.class);
                    startActivity(virality_settings);
                    Config1.pushActivityTrasaction(SettingsActivity.this);
                    break;
                case R.id.button_updateProfile:

                    startActivity(new Intent(SettingsActivity.this, UpdatePasswordActivity.class));
                    Config1.pushActivityTrasaction(SettingsActivity.this);

                    new TrackerData(SettingsActivity.this).sendGoogleAnalyticEvent(Config1.ayc_prifix + "Setting", "Manage", "Update Password".toString(), -1);

                    break;

                case R.id.button_forgotPwd:

                    startActivity(new Intent(SettingsActivity.this, ForgotPasswordActivity.class));
                    Config1.pushActivityTrasaction(SettingsActivity.this);

                    new TrackerData(SettingsActivity.this).sendGoogleAnalyticEvent(Config1.ayc_prifix + "Setting", "Manage", "Forgot Password".toString(), -1);

                    break;

                case R.id.button_faq:
                    Uri uri = Uri.parse("http://content.example/app/faqs?lang=" + Config1.languageCode);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    break;
                case R.id.button_feedback:
                    startActivity(new Intent(SettingsActivity.this, FeedbackActivity.class));
                    Config1.pushActivityTrasaction(SettingsActivity.this);
                    break;
                case R.id.textView_terms:
                    startActivity(new Intent(SettingsActivity.this, TermsActivity.class));
                    Config1.pushActivityTrasaction(SettingsActivity.this);
                    break;
                case R.id.textView_privacy:
                    startActivity(new Intent(SettingsActivity.this, PolicyActivity.class));
                    Config1.pushActivityTrasaction(SettingsActivity.this);
                    break;

                // A signed-in user gets the promo popup. A user whose id is "0" is sent to login
                // first, with request code 3.
                case R.id.button_promo_code:
                    if (!Config1.userId.equalsIgnoreCase("0")) {
                        promoCode(SettingsActivity.this);
                    } else {
                        Intent signUp = new Intent(SettingsActivity.this, LoginActivity_New.class);
                        startActivityForResult(signUp, 3);
                        Config1.pushActivityTrasaction(SettingsActivity.this);
                    }
                    break;
                case R.id.button_rate:

                    try {

                        new TrackerData(SettingsActivity.this).sendGoogleAnalyticEvent(Config1.ayc_prifix + "Setting", "Manage", "Rate Beats".toString(), -1);

                        // Sets "dontshowagain" in the "apprater" preferences after the store page
                        // opens. If no app can handle the market URI, startActivity throws first
                        // and the flag is not written.
                        SharedPreferences prefs = getSharedPreferences("apprater", 0);
                        SharedPreferences.Editor editor = prefs.edit();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + SettingsActivity.this.getApplicationContext().getPackageName())));
                        // Mark that the dialog already shown so it dosnt show
                        // again
                        editor.putBoolean("dontshowagain", true);
                        editor.commit();

                        // When the player has not been started, starts ForegroundService with the
                        // current album and song names and marks the app as in the background.
                        if (!Config1.isPlayerStarted) {
                            Intent i = new Intent("com.sydetix.android.apis.FOREGROUND");
                            i.setClass(SettingsActivity.this, ForegroundService.class);
                            i.putExtra("AlbumName", Config1.albumName);
                            i.putExtra("SongName", Config1.songName);
                            startService(i);
                            Config1.isBackground = true;
                        }

                    } catch (ActivityNotFoundException ae) {
                        // Thrown when no installed app can open the market link. Any other
                        // exception is swallowed by the next catch.
                        ae.printStackTrace();
                    } catch (Exception e) {

                    }

                    break;


            }
        }
    };

    /**
     * Applies a quality code to the widgets and to Config1.quality. Codes 1 to 3 always show that
     * button highlighted and leave autoEnable unchanged. Code 0 toggles between auto and manual.
     * Values outside 0 to 3 change nothing.
     */
    public void setAudioSettings(int status) {
        switch (status) {
            case 0:
                // Auto is on, so it is switched off. The buttons are re-enabled and the last
                // manual choice from tempState is restored.
                if (autoEnable) {
                    imagebutton_auto.setBackgroundResource(R.drawable.quality_off);
                    //show audio btns
                    layout_low.setEnabled(true);
                    layout_med.setEnabled(true);
                    layout_high.setEnabled(true);
                    audio_settings_btn_layout.setVisibility(View.VISIBLE);
                    // With no saved manual choice, medium (2) is used. Any value other than 1 or 3
                    // also falls to medium.
                    int tempState = prefs.getInt("tempState", 2);

                    //if audio was audioStatus 1, use setting 1
                    if (tempState == 1) {
                        imageView_med.setVisibility(View.GONE);
                        med_text.setTextColor(Color.parseColor("#000000"));
                        imageView_low.setVisibility(View.VISIBLE);
                        low_text.setTextColor(Color.parseColor("#51c5e6"));
                        imageView_high.setVisibility(View.GONE);
                        high_text.setTextColor(Color.parseColor("#000000"));
                        audio_btns_line.setVisibility(View.VISIBLE);
                        audioStatus = 1;
                        Config1.quality = "low";
                    }
                    //if audio was audioStatus 3, use setting 3
                    else if (tempState == 3) {
                        imageView_med.setVisibility(View.GONE);
                        med_text.setTextColor(Color.parseColor("#000000"));
                        imageView_low.setVisibility(View.GONE);
                        low_text.setTextColor(Color.parseColor("#000000"));
                        imageView_high.setVisibility(View.VISIBLE);
                        high_text.setTextColor(Color.parseColor("#51c5e6"));
                        audio_btns_line.setVisibility(View.VISIBLE);
                        audioStatus = 3;
                        Config1.quality = "high";
                    }
                    //else is in default setting "medium"
                    else {
                        imageView_med.setVisibility(View.VISIBLE);
                        med_text.setTextColor(Color.parseColor("#51c5e6"));
                        imageView_low.setVisibility(View.GONE);
                        low_text.setTextColor(Color.parseColor("#000000"));
                        imageView_high.setVisibility(View.GONE);
                        high_text.setTextColor(Color.parseColor("#000000"));
                        audio_btns_line.setVisibility(View.VISIBLE);
                        audioStatus = 2;
                        Config1.quality = "medium";
                    }
                } else {
                    //set imagebutton to on, hide audio btns
                    imagebutton_auto.setBackgroundResource(R.drawable.quality_on);

                    layout_low.setEnabled(false);
                    layout_med.setEnabled(false);
                    layout_high.setEnabled(false);
                    audio_settings_btn_layout.setVisibility(View.GONE);
                    audio_btns_line.setVisibility(View.GONE);
                    audioStatus = 0;
                    Config1.quality = "auto";
                }
                // The flip happens after either branch, so the next status-0 call takes the other
                // branch.
                autoEnable = !autoEnable;
                break;
            // Codes 1 to 3 also make the button row visible, because it may have been hidden by
            // auto mode.
            case 1:
                //set view to audioStatus 1
                audio_settings_btn_layout.setVisibility(View.VISIBLE);
                audio_btns_line.setVisibility(View.VISIBLE);
                imageView_med.setVisibility(View.GONE);
                med_text.setTextColor(Color.parseColor("#000000"));
                imageView_low.setVisibility(View.VISIBLE);
                low_text.setTextColor(Color.parseColor("#51c5e6"));
                imageView_high.setVisibility(View.GONE);
                high_text.setTextColor(Color.parseColor("#000000"));
                audioStatus = 1;
                Config1.quality = "low";
                break;
            case 2:
                //set view to audioStatus 2
                audio_settings_btn_layout.setVisibility(View.VISIBLE);
                audio_btns_line.setVisibility(View.VISIBLE);
                imageView_med.setVisibility(View.VISIBLE);
                med_text.setTextColor(Color.parseColor("#51c5e6"));
                imageView_low.setVisibility(View.GONE);
                low_text.setTextColor(Color.parseColor("#000000"));
                imageView_high.setVisibility(View.GONE);
                high_text.setTextColor(Color.parseColor("#000000"));
                audioStatus = 2;
                Config1.quality = "medium";
                break;
            case 3:
                //set view to audioStatus 3
                audio_settings_btn_layout.setVisibility(View.VISIBLE);
                audio_btns_line.setVisibility(View.VISIBLE);
                imageView_med.setVisibility(View.GONE);
                med_text.setTextColor(Color.parseColor("#000000"));
                imageView_low.setVisibility(View.GONE);
                low_text.setTextColor(Color.parseColor("#000000"));
                imageView_high.setVisibility(View.VISIBLE);
                high_text.setTextColor(Color.parseColor("#51c5e6"));
                audioStatus = 3;
                Config1.quality = "high";
                break;
        }
    }

    /**
     * Drops view references and resets the quality state when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        layout_low = null;
        layout_med = null;
        layout_high = null;
        imagebutton_auto = null;
        imageView_low = null;
        imageView_med = null;
        imageView_high = null;
        autoEnable = false;
        audioStatus = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on resume while the flag is set. It opens the promo dialog for signed-in users,
        // once, and login otherwise.
        if (Config1.isPushPROMO_CODE) {
            if (!Config1.userId.equalsIgnoreCase("0")) {
                Config1.isPushPROMO_CODE = false;
                promoCode(SettingsActivity.this);
            } else {
                // The flag stays set in this branch, so the check runs again in onResume when the
                // user returns from login.
                Intent signUp = new Intent(SettingsActivity.this, LoginActivity_New.class);
                startActivityForResult(signUp, 3);
                Config1.pushActivityTrasaction(SettingsActivity.this);
            }
        }
    }

    /**
     * Runs the shared Config1 pause hook before the framework pause.
     */
    @Override
    public void onPause() {
        new Config1().onPauseCustome(this);
        super.onPause();
    }

    /**
     * Ends the analytics session and runs the shared stop hook before the framework stop.
     */
    @Override
    protected void onStop() {
        TrackerData.onStopSession_Flurry(this);
        new Config1().onStopCustome(this);
        super.onStop();
    }

    /**
     * Runs the shared start hook and begins the analytics session after the framework start.
     */
    @Override
    protected void onStart() {
        super.onStart();
        new Config1().onStartCustome(this);
        TrackerData.onStartSession_Flurry(this);

    }

    /**
     * Handles spinner changes. Picking the current language does nothing more than restyle the
     * text. Picking another one opens a dialog that either applies the language and restarts
     * through SplashActivity, or puts the spinner back.
     */
    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, final int position, long arg3) {
        // The spinner's first child is the selected view. Its text is set to white so it is
        // readable on this layout.
        TextView textView = (TextView) arg0.getChildAt(0);
        textView.setTextColor(ContextCompat.getColor(this, R.color.white));

        if (!Config1.languageCode.equals(language_code_array[position])) {
            final String[] buttons = new String[2];
            buttons[0] = getString(R.string.ok);
            buttons[1] = getString(R.string.cancel);
            final AlertBoxUtil alertBoxUtil = new AlertBoxUtil();
            String[] languages = getResources().getStringArray(R.array.languages);
            // The chosen language's display name, taken from the parallel array at the same
            // position, is put into the confirmation message.
            String msg = String.format(getResources().getString(R.string.chnage_language_msg), languages[position]);

            alertBoxUtil.decisionAlert(SettingsActivity.this, getResources().getString(R.string.chnage_language_title), msg, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The change is applied only with a network connection. Otherwise a network
                    // alert is shown, and its button closes both alerts without changing the
                    // language.
                    if (Network.HaveNetworkConnection(SettingsActivity.this)) {
                        Config1.languageCode = language_code_array[position];
                        new TrackerData(SettingsActivity.this).sendGoogleAnalyticEvent(Config1.ayc_prifix + "Setting", "Change Language", Config1.languageCode.toString(), -1);

                        Config1.updateLanguage(SettingsActivity.this);
                        Config1.setLocaleRestart(Config1.languageCode, SettingsActivity.this);

                        // Sets the shared offline flag before the app restarts through
                        // SplashActivity.
                        Config1.is_nonetwork_offline = true;

                        Intent i = new Intent(SettingsActivity.this, SplashActivity.class);
                        SettingsActivity.this.startActivity(i);

                        alertBoxUtil.release();
                    } else {
                        final AlertBoxUtil alertBoxObj = new AlertBoxUtil();
                        alertBoxObj.confirmationAlert(SettingsActivity.this, getResources().getString(R.string.network_title), SettingsActivity.this.getResources().getString(R.string.network_message), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertBoxObj.release();
                                alertBoxUtil.release();
                            }
                        });
                    }
                }
            }, new View.OnClickListener() {
                // Cancel searches for the index of the current language again and reselects it.
                // The callback that follows matches the current code, so no second dialog appears.
                @Override
                public void onClick(View v) {
                    int arrayPos = 0;
                    for (int i = 0; i < language_code_array.length; i++) {
                        if (Config1.languageCode.equals(language_code_array[i])) {
                            arrayPos = i;
                            break;
                        }
                    }
                    spinner_language.setSelection(arrayPos);
                    alertBoxUtil.release();
                }
            }, buttons);
        }
    }

    /**
     * Nothing happens when the selection is cleared.
     */
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    /**
     * Shows a promo code popup with no title and a transparent background, which can be dismissed
     * by touching outside. OK sends the code, and cancel only closes the popup.
     */
    public void promoCode(final Context _context) {
        final Dialog dialog = new Dialog(_context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.promocode_popup);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        TextView lable = (TextView) dialog.findViewById(R.id.lable);
        final EditText ed_promocode = (EditText) dialog.findViewById(R.id.ed_promocode);
        Button btn_promo_cancel = (Button) dialog.findViewById(R.id.btn_promo_cancel);
        Button btn_promo_ok = (Button) dialog.findViewById(R.id.btn_promo_ok);

        btn_promo_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Without a network connection, only a toast is shown and the popup stays open.
                if (Network.HaveNetworkConnection(_context)) {
                    try {
                        // Needs a user id other than "0" and a non-empty code. Otherwise a toast
                        // asks for the code and the popup stays open.
                        if (!Config1.userId.equalsIgnoreCase("0") && ed_promocode.getText().toString().length() > 0) {
                            ProgressDialogClass.showProgressDialog(_context, _context.getResources().getString(R.string.Loading));
                            final AlertBoxUtil alertBoxUtil = new AlertBoxUtil();

                            RefferralApi refferralApi = new RefferralApi(_context);
                            // Sends the country code, the typed code, the "MANUAL" action and "2"
                            // to the referral API. The progress dialog is dismissed in each
                            // callback.
                            refferralApi.getIntalledAppData(Config1.countryCode, ed_promocode.getText().toString(), "MANUAL", "2", new RefferalCallback() {
                                @Override
                                public void onRefferalSuccess(JSONObject jsonObject) {
                                    ProgressDialogClass.dismissProgressDialog();
                                    try {
                                        // Alerts are shown only while the activity is not
                                        // finishing, since a dialog cannot attach to a closing
                                        // window. A reply with no "message" field falls to the
                                        // generic unknown-message alert.
                                        if (!isFinishing()) {
                                            alertBoxUtil.messageAlert(_context, "", jsonObject.getString("message"));
                                        }
                                    } catch (JSONException e) {
                                        ProgressDialogClass.dismissProgressDialog();
                                        if (!isFinishing()) {
                                            alertBoxUtil.confirmationAlert(_context, "", getResources().getString(R.string.unknownMsg), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    alertBoxUtil.release();
                                                }
                                            });
                                        }
                                    }
                                }

                                @Override
                                public void onRefferalFailed(JSONObject jsonObject) {
                                    ProgressDialogClass.dismissProgressDialog();
                                    if (!isFinishing()) {
                                        alertBoxUtil.confirmationAlert(_context, "", getResources().getString(R.string.unknownMsg), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                alertBoxUtil.release();
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onRefferalFailure(VolleyError volleyError) {
                                    // A network-level error is passed to the shared Config1 JSON
                                    // error display.
                                    if (!isFinishing()) {
                                        ProgressDialogClass.dismissProgressDialog();
                                        Config1.showJsonError(_context, volleyError, false);
                                    }

                                }
                            });

                            // The popup closes as soon as the request is sent, without waiting for
                            // a reply. The result arrives later as an alert.
                            dialog.dismiss();

                        } else {
                            Toast.makeText(_context, "" + _context.getString(R.string.enter_promocode), Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(_context, getResources().getString(R.string.network_message), Toast.LENGTH_LONG).show();
                }
            }
        });

        btn_promo_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Posts a promo code to the "applicationInstallViaShare" request through VolleyRequest. The
     * progress dialog stays up until a callback arrives, and the reply is shown the same way as in
     * promoCode.
     */
    public void sendPromoCode(String packagename, String promo_code, final Context ctx) {
        ProgressDialogClass.showProgressDialog(ctx, ctx.getResources().getString(R.string.Loading));
        Map<String, String> headers = CreateRequestClass.CreateMapGetInstallingRequest(packagename, promo_code, "2");
        // The header map from CreateRequestClass gets an extra "action" entry set to "MANUAL".
        headers.put("action", "MANUAL");
        final AlertBoxUtil alertBoxUtil = new AlertBoxUtil();
        VolleyRequest.RequestJsonToServer(ctx, headers, "applicationInstallViaShare", new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                ProgressDialogClass.dismissProgressDialog();
                try {
                    if (!isFinishing()) {
                        alertBoxUtil.messageAlert(ctx, "", jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    if (!isFinishing()) {
                        alertBoxUtil.confirmationAlert(ctx, "", getResources().getString(R.string.unknownMsg), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertBoxUtil.release();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                if (!isFinishing()) {
                    ProgressDialogClass.dismissProgressDialog();
                    Config1.showJsonError(ctx, volleyError, false);
                }
            }
        });
    }
}
