package com.sydetix.beats;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sydetix.beats.Volley.VolleyCallback;
import com.sydetix.beats.Volley.VolleyRequest;
import com.sydetix.beats.model.CountryInfo;
import com.sydetix.beats.network.Network;
import com.sydetix.beats.util.AlertBoxUtil;
import com.sydetix.beats.util.PrefsManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher. It restores the signed-in user, counts the session, loads the country configuration
 * into Config1 and opens BaseFragmentActivity, with TourActivity on top of it on the first
 * session. Without a network, a signed-in user with offline songs goes straight to offline mode.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Config1.setStatusBarColor(this);
        setContentView(R.layout.activity_splash);
        Config1.setInformation(this);
        // The language chosen in Settings, for the screens of this start.
        Config1.setLocale(Config1.languageCode, this);

        // Set by the player notification, whose tap brings the running app back.
        Config1.isPlayerNotificationClick = getIntent().getBooleanExtra("isPlayerNotificationClick", false);

        // Creating the PrefsManager loads a saved sign-in back into Config1.
        new PrefsManager(this);

        // The session count decides the first start (tour) and, in BaseFragmentActivity, when the
        // user guide may show.
        SharedPreferences settings = getSharedPreferences("Setting", 0);
        Config1.session = settings.getInt("session", 0) + 1;
        settings.edit().putInt("session", Config1.session).commit();

        if (Network.HaveNetworkConnection(this)) {
            Config1.is_nonetwork_offline = false;
            Config1.isOffline = false;
            getConfig();
        } else if (!Config1.userId.equals("0") && Config1.isOfflineRecords(this)) {
            Config1.is_nonetwork_offline = true;
            Config1.isOffline = true;
            openHome();
        } else {
            showErrorAndFinish(getString(R.string.network_title), getString(R.string.network_message));
        }
    }

    /**
     * getConfig (100). The reply carries countryInfo (the fields of CountryInfo), settings (Config1
     * fields by name) and leftMenuButtons (the server's drawer entries).
     */
    private void getConfig() {
        Map<String, String> params = CreateRequestClass.CreateMapRequest("100");
        VolleyRequest.RequestJsonToServer(this, params, "getConfig", new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                if (isFinishing()) {
                    return;
                }
                try {
                    if (result.getInt("code") == 0) {
                        setCountryInfo(new Gson().fromJson(result.getJSONObject("countryInfo").toString(), CountryInfo.class));
                        setSettings(result.getJSONObject("settings"));
                        JSONArray buttons = result.getJSONArray("leftMenuButtons");
                        Config1.leftMenuButtons = new ArrayList<JSONObject>();
                        for (int i = 0; i < buttons.length(); i++) {
                            Config1.leftMenuButtons.add(buttons.getJSONObject(i));
                        }
                        openHome();
                    } else {
                        showErrorAndFinish("", result.getString("message"));
                    }
                } catch (JSONException e) {
                    showErrorAndFinish("", getString(R.string.unknownMsg));
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                if (!isFinishing()) {
                    Config1.showJsonError(SplashActivity.this, error, true);
                }
            }
        });
    }

    /**
     * The country switches arrive as text, so "true" in any case turns a switch on.
     */
    private void setCountryInfo(CountryInfo countryInfo) {
        Config1.IsSubscriptionAvailable = Boolean.parseBoolean(countryInfo.IsSubscriptionAvailable);
        Config1.IsDownloadAvailable = Boolean.parseBoolean(countryInfo.IsDownloadAvailable);
        Config1.isKaraokeAvailable = Boolean.parseBoolean(countryInfo.isKaraokeAvailable);
        Config1.crbtAvailable = Boolean.parseBoolean(countryInfo.crbtAvailable);
        Config1.isPromoCodeScreen = Boolean.parseBoolean(countryInfo.isPromoCodeScreen);
        Config1.showStickyIcon = Boolean.parseBoolean(countryInfo.showStickyIcon);
        Config1.isPlayLoginRequired = Boolean.parseBoolean(countryInfo.isPlayLoginRequired);
        Config1.isVideoLoginRequired = Boolean.parseBoolean(countryInfo.isVideoLoginRequired);
        Config1.isCrbtLoginRequired = Boolean.parseBoolean(countryInfo.isCrbtLoginRequired);
        Config1.isDataCacheEnabled = Boolean.parseBoolean(countryInfo.dataCacheEnable);
        Config1.OCID = countryInfo.OCID;
        Config1.TheameColor = countryInfo.TheameColor;
        Config1.MobileLength = countryInfo.MobileLength;
        Config1.DialingCode = countryInfo.DialingCode;
        Config1.otpLength = countryInfo.otpLength;
        Config1.otpPosition = countryInfo.otpPosition;
        Config1.userdevid = countryInfo.userdevid;
        Config1.subscriptionUrl = countryInfo.subscriptionUrl;
        Config1.subLinkOpenAction = countryInfo.subLinkOpenAction;
        Config1.Share_Link = countryInfo.Share_Link;
        Config1.updateRequired = countryInfo.updateRequired;
        // SettingsActivity names the newer version from here.
        getSharedPreferences("Setting", 0).edit().putString("NewAppVersion", countryInfo.NewAppVersion).commit();
        // A comma separated list of 1-based song option numbers, e.g. "1,4,3".
        Config1.seq_arr_for_songOption_feature = countryInfo.songOptionsSequence.split(",");
    }

    /**
     * Each key names a static field of Config1 and sets it by the field's type: a string, a
     * boolean, an int, or an array of strings for a String[] or ArrayList field. Keys that name no
     * field are skipped.
     */
    private void setSettings(JSONObject settings) throws JSONException {
        Iterator<String> keys = settings.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                Field field = Config1.class.getField(key);
                Class<?> type = field.getType();
                if (type == boolean.class) {
                    field.setBoolean(null, settings.getBoolean(key));
                } else if (type == int.class) {
                    field.setInt(null, settings.getInt(key));
                } else if (type == String[].class || type == ArrayList.class) {
                    JSONArray array = settings.getJSONArray(key);
                    ArrayList<String> values = new ArrayList<String>();
                    for (int i = 0; i < array.length(); i++) {
                        values.add(array.getString(i));
                    }
                    field.set(null, type == ArrayList.class ? values : values.toArray(new String[0]));
                } else {
                    field.set(null, settings.getString(key));
                }
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            }
        }
    }

    /**
     * A tap on the player notification returns to the BaseFragmentActivity already running;
     * every other start begins a fresh task. The launching extras go on to BaseFragmentActivity.
     */
    private void openHome() {
        Intent home = new Intent(this, BaseFragmentActivity.class);
        if (getIntent().getExtras() != null) {
            home.putExtras(getIntent().getExtras());
        }
        if (Config1.isPlayerNotificationClick) {
            home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        // TourActivity finishes when the user continues, which uncovers the home screen.
        if (Config1.session == 1) {
            startActivities(new Intent[]{home, new Intent(this, TourActivity.class)});
        } else {
            startActivity(home);
        }
        finish();
    }

    private void showErrorAndFinish(String title, String message) {
        final AlertBoxUtil alertBoxUtil = new AlertBoxUtil();
        alertBoxUtil.confirmationAlert(this, title, message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertBoxUtil.release();
                finish();
            }
        });
    }
}
