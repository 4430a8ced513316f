/*
 * Shows the subscription or song-purchase web page in a WebView and turns special links on that
 * page into app actions. onCreate builds the page address from intent extras and Config1 device
 * fields. It then either loads that address in the WebView or, when subLinkOpenAction is "3",
 * hands it to an external viewer and finishes. CustomWebViewClient checks each navigation and,
 * depending on subLinkOpenAction, either parses marker URLs and forwards them to
 * MyJavaScriptInterface or opens later links externally. The flags isSuccess, isError, isShow and
 * isGoback and the counter openUrlCount are shared by the client callbacks, the toolbar back
 * button and onBackPressed, and they decide dialogs and back navigation.
 */
package com.sydetix.beats;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.sydetix.beats.network.Network;
import com.sydetix.beats.tracking.TrackerData;
import com.sydetix.beats.util.AlertBoxUtil;
import com.sydetix.beats.util.ProgressDialogClass;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class SubscriptionActivity extends AppCompatActivity {

    WebView myBrowser;
    /**
     * isSuccess is set by any charging result and makes back leave for the main screen instead of
     * stepping through page history. isError is set by the first load error; after that
     * shouldOverrideUrlLoading lets every URL load, and later errors raise no new alert.
     */
    Boolean isSuccess = false, isError = false;
    /**
     * isShow blocks a second loading dialog while one is up. isGoback hides the dialog for a page
     * reached by a back step and is reset at the next onPageStarted. issubscriptionPlaydirect
     * comes from the intent and is used up once by subscriptionPlaydirect.
     */
    boolean isShow = false, isGoback = false, issubscriptionPlaydirect;
    /**
     * Static, so onDestroy clears it only while it still points at this instance's view.
     */
    public static TextView textView_nav_title;
    String url = "";
    /**
     * Counts finished page loads. While it is zero, mode "2" does not push links out, so the first
     * page always opens in the WebView.
     */
    int openUrlCount = 0;
    String lang = "en";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Config1.setStatusBarColor(this);
        setContentView(R.layout.subscription);

        TrackerData trackerData = new TrackerData(this);
        trackerData.sendGoogleAnalyticScreenName(Config1.ayc_prifix + "Subscription");
        Config1.isback = true;
        TrackerData.InsertFlurryLog("Subscription");

        if (Config1.OCID.equals("") || Config1.myVersion.equals("")) {
            Config1.setInformation(this);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.tbhome);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.action_bar_settings, null);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(actionBarLayout);

        textView_nav_title = (TextView) findViewById(R.id.textView_nav_title);
        if (Config1.subscriptionUserType.equals("3") || Config1.subscriptionUserType.equals("4")) {
            textView_nav_title.setText(getString(R.string.title_purchase_song));
        } else {
            textView_nav_title.setText(getString(R.string.title_premium));
        }
        ImageButton but_back = (ImageButton) findViewById(R.id.but_back);
        but_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // A back step inside the page is allowed only while the WebView has history and no
                // charge has succeeded. isGoback keeps the loading dialog hidden for that step.
                // Otherwise the button takes the same path as the system back key.
                if (myBrowser.canGoBack() && !isSuccess) {
                    isGoback = true;
                    myBrowser.goBack();
                } else {
                    onBackPressed();
                }
            }
        });

        // This local url hides the field url. It first holds the UserId extra and then becomes the
        // full page address.
        String rcode = "", title = "", artist = "", albumtitle = "", image = "", url = "",
                downloadoption = "";
        try {
            // SongData is a JSON string. A missing field throws JSONException, which skips the
            // rest of this block, so any later fields and extras keep their "" defaults.
            if (this.getIntent().getExtras().containsKey("SongData")) {
                JSONObject songdata = new JSONObject(
                        this.getIntent().getExtras().getString("SongData"));
                rcode = songdata.getString("rcode");
                title = songdata.getString("title");
                artist = songdata.getString("artist");
                albumtitle = songdata.getString("albumtitle");
                image = songdata.getString("image");
            }
            if (getIntent().hasExtra("issubscriptionPlaydirect"))
                this.issubscriptionPlaydirect = this.getIntent().getExtras().getBoolean("issubscriptionPlaydirect");

            url = this.getIntent().getExtras().getString("UserId");
            downloadoption = this.getIntent().getExtras().getString("download_option");
            // "both" is kept when subscription and download are both available. It becomes
            // "alacarte" when only download is available, and it stays "both" when neither is.
            if (downloadoption.equals("both")) {
                if (Config1.IsSubscriptionAvailable && Config1.IsDownloadAvailable)
                    downloadoption = "both";
                else if (Config1.IsDownloadAvailable)
                    downloadoption = "alacarte";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        myBrowser = (WebView) findViewById(R.id.mybrowser);
        myBrowser.getSettings().setDefaultTextEncodingName("utf-8");

        myBrowser.requestFocusFromTouch();
        myBrowser.setWebViewClient(new CustomWebViewClient());
        // Passing true also drops cached files on disk, so the page is fetched again.
        myBrowser.clearCache(true);

        // For example, "en-GB" gives "en", "en" keeps the default "en", and a code such as "pt-BR"
        // is passed whole.
        if (Config1.languageCode.startsWith("en")) {
            if (Config1.languageCode.length() > 2) {
                lang = Config1.languageCode;
                lang = lang.substring(0, 2);
            }
        } else {
            lang = Config1.languageCode;
        }
        // The query text is appended directly to Config1.subscriptionUrl, so that value has to end
        // where a parameter can start. With an rcode, title, artist and album are URL-encoded by
        // encodeParam, while rcode and image go in unchanged.
        if (rcode.equals("")) {
            url = String
                    .format(
                            Config1.subscriptionUrl
                                    + "platform=app&userid=%s&download_option=%s&ocid=%s&os=%s&osv=%s&model=%s&devid=%s&appv=%s&udevid=%s&devpin=%s&languageCode=%s",
                            url, downloadoption, Config1.OCID, Config1.OS_NAME,
                            Config1.myVersion, Config1.myDeviceModel,
                            Config1.myDeviceId, Config1.AppVersion,
                            Config1.userdevid, Config1.RId, lang);
        } else {
            url = String
                    .format(
                            Config1.subscriptionUrl
                                    + "platform=app&rcode=%s&title=%s&artist=%s&album=%s&image=%s&userid=%s&download_option=%s&ocid=%s&os=%s&osv=%s&model=%s&devid=%s&appv=%s&udevid=%s&devpin=%s&languageCode=%s",
                            rcode, encodeParam(title), encodeParam(artist), encodeParam(albumtitle), image, url,
                            downloadoption, Config1.OCID, Config1.OS_NAME,
                            Config1.myVersion, Config1.myDeviceModel,
                            Config1.myDeviceId,
                            Config1.AppVersion,
                            Config1.userdevid, Config1.RId, lang);
        }
        /*Load Url Only If Network Connection is available */
        boolean isConnected = Network.HaveNetworkConnection(this);
        if (isConnected == true) {
            // Mode "3" records isSubscriptionOpen in the "Setting" preferences and opens the
            // address in an external viewer. The activity then finishes without loading the
            // WebView.
            if (Config1.subLinkOpenAction.equals("3")) {
                SharedPreferences.Editor isSubscriptionOpen = getSharedPreferences(
                        "Setting", Activity.MODE_PRIVATE).edit();
                isSubscriptionOpen.putBoolean("isSubscriptionOpen", true).commit();
                Intent intent_subscription_action = new Intent(
                        Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent_subscription_action);
                finish();
            } else {
                myBrowser.loadUrl(url);
            }
        } else {
            // Without a network the page is not loaded. Confirming the alert runs onBackPressed
            // and then releases the alert.
            final AlertBoxUtil alertObj = new AlertBoxUtil();
            alertObj.confirmationAlert(SubscriptionActivity.this,
                    getResources().getString(R.string.network_title),
                    getResources().getString(R.string.network_message), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            onBackPressed();
                            alertObj.release();
                        }
                    });
        }
        myBrowser.getSettings().setJavaScriptEnabled(true);

    }

    /* Actions requested by the subscription page through special URLs */
    public class MyJavaScriptInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        MyJavaScriptInterface(Context c) {
            mContext = c;
        }

        /**
         * isSuccess is set for any code. Only the two listed codes also clear history, mark the
         * user type "3", refresh the custom dimension and persist the type to the "Setting"
         * preferences.
         */
        public void successfulCharging(String code) {
            isSuccess = true;
            boolean isJavascriptInterface = false;
            if (code.equals("241") || code.equals("231")) {
                isJavascriptInterface = true;
            }

            if (isJavascriptInterface) {
                // After this, canGoBack is false, so back routes through the isSuccess path.
                myBrowser.clearHistory();
                Config1.subscriptionUserType = "3";
                Config1.setCustomeDimensionValue();
                SharedPreferences pref = getSharedPreferences("Setting", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("subscriptionUserType", Config1.subscriptionUserType);
                editor.commit();

            }

        }

        public void downloadSong(String songUrl, String title) {
            // An empty song address is ignored.
            if (songUrl.length() > 0) {
                Config1.deviceDownload(SubscriptionActivity.this, songUrl, title);
            }
        }

        /**
         * Direct play is tried first for subscribed users. CLEAR_TOP with SINGLE_TOP then brings
         * an existing BaseFragmentActivity forward instead of stacking a new copy, and this screen
         * closes.
         */
        public void openHomePage() {
            if (Config1.isUserSubscribe())
                subscriptionPlaydirect();

            Intent i = new Intent(SubscriptionActivity.this, BaseFragmentActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
            Config1.backActivityTrasaction(SubscriptionActivity.this);
            SubscriptionActivity.this.finish();
        }

        public void openAccountPage() {
            // Only CLEAR_TOP is set, so an existing MyAccountActivity above which others sit is
            // recreated rather than reused.
            Intent i = new Intent(SubscriptionActivity.this, MyAccountActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            Config1.backActivityTrasaction(SubscriptionActivity.this);
            SubscriptionActivity.this.finish();
        }

        public void openMailComposer(String email, String subject) {
            // The address is wrapped in a one-element array as EXTRA_EMAIL expects, and the user
            // picks the mail app from a chooser.
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{email});
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            intent.setType("text/html");
            startActivity(Intent.createChooser(intent, "Send mail"));
        }
    }

    //Web client
    private class CustomWebViewClient extends WebViewClient {

        /**
         * Returning true stops the WebView from loading the URL itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Once an error has occurred every URL passes through, which lets about:blank load.
            if (isError) {
                return false;
            }
            // Mode "1" records isSubscriptionOpen on each navigation, then tests the markers below
            // in order, and the first match wins. Without a network the navigation is blocked and
            // an alert is shown.
            if (Config1.subLinkOpenAction.equals("1")) {
                SharedPreferences.Editor isSubscriptionOpen = getSharedPreferences(
                        "Setting", Activity.MODE_PRIVATE).edit();
                isSubscriptionOpen.putBoolean("isSubscriptionOpen", true).commit();
                boolean isConnected = Network.HaveNetworkConnection(SubscriptionActivity.this);
                if (isConnected == true) {
                    if (url.contains("mailto:")) {
                        int start = url.indexOf("mailto:");
                        int end = url.indexOf("?subject=");
                        String email = url.substring(start + 7, end < 0 ? url.length() : end);
                        String subject = end < 0 ? "" : url.substring(end + 9, url.length());
                        try {
                            subject = URLDecoder.decode(subject, "UTF-8");
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                        new MyJavaScriptInterface(SubscriptionActivity.this).openMailComposer(email, subject);
                        return true;
                    } else if (url.contains("openaccountpage:")) {
                        new MyJavaScriptInterface(SubscriptionActivity.this).openAccountPage();
                        return true;
                    } else if (url.contains("openhomepage:")) {
                        new MyJavaScriptInterface(SubscriptionActivity.this).openHomePage();
                        return true;
                    } else if (url.contains("downloadsong:")) {
                        // The URL must contain "eltit:" after the song address. Example:
                        // "downloadsong:song.mp3eltit:My%20Song" gives songUrl "song.mp3", found
                        // after the 13-character marker, and title "My Song", found after the
                        // 6-character "eltit:" and then decoded.
                        int start = url.indexOf("downloadsong:");
                        int dEnd = url.indexOf("eltit:");
                        String songUrl = url.substring(start + 13, dEnd);
                        String songTitle = url.substring(dEnd + 6, url.length());
                        try {
                            songTitle = URLDecoder.decode(songTitle, "UTF-8");
                        } catch (UnsupportedEncodingException e2) {
                            e2.printStackTrace();
                        }

                        new MyJavaScriptInterface(SubscriptionActivity.this).downloadSong(songUrl, songTitle);
                        return true;
                    } else if (url.contains("successfulcharging=")) {
                        // Everything after the 19-character marker is the code, so
                        // "...successfulcharging=ABC" gives "ABC".
                        int start = url.indexOf("successfulcharging=");
                        String code = url.substring(start + 19, url.length());

                        new MyJavaScriptInterface(SubscriptionActivity.this).successfulCharging(code);
                        return true;
                    }
                    // A URL with no marker loads normally in the WebView.
                    return false;
                } else {
                    final AlertBoxUtil alertObj1 = new AlertBoxUtil();
                    alertObj1.confirmationAlert(SubscriptionActivity.this,
                            getResources().getString(R.string.network_title),
                            getResources().getString(R.string.network_message), new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    alertObj1.release();
                                }
                            });
                    return true;
                }
            } else if (openUrlCount != 0) {
                if (Config1.subLinkOpenAction.equals("2")) {
                    SharedPreferences.Editor isSubscriptionOpen = getSharedPreferences(
                            "Setting", Activity.MODE_PRIVATE).edit();
                    isSubscriptionOpen.putBoolean("isSubscriptionOpen", true)
                            .commit();
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    SubscriptionActivity.this.finish();
                    return true;
                }
            }
            return false;
        }

        /**
         * Loads started with loadUrl or by redirects also pass through shouldOverrideUrlLoading
         * here. If it claims the URL, stopLoading halts the WebView load.
         */
        public void onPageStarted(WebView view, String url, Bitmap icon) {
            if (shouldOverrideUrlLoading(view, url)) {
                view.stopLoading();
            }
            // One dialog is shown per load. It is skipped for back steps and while the activity is
            // finishing.
            if (!isShow && !isGoback && !isFinishing()) {
                ProgressDialogClass.showProgressDialog(
                        SubscriptionActivity.this,
                        getResources().getString(R.string.Loading));
                isShow = true;
            }
            isGoback = false;
        }

        public void onPageFinished(WebView view, String url) {
            // Each finished load bumps the counter and puts the page's own title in the toolbar.
            openUrlCount++;
            if (openUrlCount > 0) {
                textView_nav_title.setText(view.getTitle());
            }

            if (!isFinishing()) {
                ProgressDialogClass.dismissProgressDialog();
            }
            isShow = false;
        }

        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Only the first error acts. It blanks the page, restores the default title for the
            // user type and shows one alert. Code -2 or ERROR_TIMEOUT gets the network text; other
            // codes get a generic title with an empty message. Confirming the alert finishes the
            // activity.
            if (!isError) {
                isError = true;
                myBrowser.loadUrl("about:blank");

                if (Config1.subscriptionUserType.equals("3") || Config1.subscriptionUserType.equals("4")) {
                    textView_nav_title.setText(getString(R.string.title_purchase_song));
                } else {
                    textView_nav_title.setText(getString(R.string.title_premium));
                }

                String title = getResources().getString(R.string.network_title);
                String message = getResources().getString(R.string.network_message);

                if (errorCode == -2 || errorCode == WebViewClient.ERROR_TIMEOUT) {
                    title = getResources().getString(R.string.network_title);
                    message = getResources().getString(R.string.network_message);
                } else {
                    title = getResources().getString(R.string.unknownMsg);
                    message = "";
                }

                final AlertBoxUtil alertObj = new AlertBoxUtil();
                alertObj.confirmationAlert(SubscriptionActivity.this, title, message,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                finish();
                                alertObj.release();
                            }
                        });
            }
        }

    }

    /**
     * The flag is cleared before playing, so later calls do nothing. The player is looked up as a
     * fragment in R.id.fragmentRight of this activity, and if it is absent nothing plays but the
     * flag still stays cleared.
     */
    public void subscriptionPlaydirect() {
        if (this.issubscriptionPlaydirect) {
            issubscriptionPlaydirect = false;
            PlayerActivity fragment = (PlayerActivity) getSupportFragmentManager()
                    .findFragmentById(R.id.fragmentRight);
            if (fragment != null) {

                fragment.playSong(0);
            }
        }

    }

    @Override
    public void onBackPressed() {

        Config1.isback = true;
        // After a successful charge the main screen is brought forward. If BaseFragmentActivity
        // sits below in the task, CLEAR_TOP closes this activity along with the others above it.
        if (isSuccess) {
            myBrowser.clearHistory();
            Intent intent = new Intent(SubscriptionActivity.this, BaseFragmentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            Config1.backActivityTrasaction(this);
            if (Config1.isUserSubscribe())
                subscriptionPlaydirect();
        } else if (myBrowser.canGoBack()) {
            isGoback = true;
            myBrowser.goBack();
        } else {
            // A push-opened subscription starts the main screen before closing this one. The flag
            // is reset so this happens once.
            if (Config1.isPushSubscription) {
                Config1.isPushSubscription = false;
                Intent intent = new Intent(SubscriptionActivity.this, BaseFragmentActivity.class);
                startActivity(intent);
                super.onBackPressed();
            } else
                super.onBackPressed();
            Config1.backActivityTrasaction(this);
            if (Config1.isUserSubscribe())
                subscriptionPlaydirect();


        }


    }

    @Override
    public void onPause() {
        // The Config1 pause hook runs before the platform's onPause.
        Config1 config = new Config1();
        config.onPauseCustome(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The static title is cleared only if it still belongs to this instance, so a newer
        // instance keeps its own. The plain WebViewClient stops the custom callbacks from writing
        // to the cleared title.
        if (textView_nav_title != null && textView_nav_title == findViewById(R.id.textView_nav_title)) {
            myBrowser.setWebViewClient(new WebViewClient());
            textView_nav_title = null;
        }
        super.onDestroy();
    }

    /**
     * URL-encodes with UTF-8, for example "Rock & Roll" becomes "Rock+%26+Roll". If encoding is
     * unsupported the raw value is returned.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    @Override
    protected void onStop() {
        // Ends the Flurry session begun in onStart, then runs the Config1 stop hook.
        TrackerData.onStopSession_Flurry(this);
        Config1 config = new Config1();
        config.onStopCustome(this);
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Config1 config = new Config1();
        config.onStartCustome(this);
        // Flurry is started with Config1.flurryKey after the Config1 start hook.
        FlurryAgent.onStartSession(this, Config1.flurryKey);
    }


}
