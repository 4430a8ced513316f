/*
 * Shows the terms-of-use page in a WebView under a custom action bar. onCreate reads an optional
 * title from the intent extras, falling back to a string resource. It then loads a terms address
 * that includes Config1.languageCode. CustomWebViewClient keeps every link inside the WebView and
 * shows a loading dialog per page, using the shared isShow flag. Back closes the screen with the
 * Config1 transition, and start and stop open and close Flurry sessions and Config1 hooks.
 */
package com.sydetix.beats;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sydetix.beats.tracking.TrackerData;
import com.sydetix.beats.util.ProgressDialogClass;

public class TermsActivity extends AppCompatActivity {

    private String intentUrl;
    private String intentTitle;
    boolean isShow = false;
    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Config1.setStatusBarColor(this);
        setContentView(R.layout.activity_terms);
        // Extras may be absent. In that case the title stays null and the default title is used.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            intentTitle = bundle.getString("title");
            intentUrl = bundle.getString("url");
        }
        // Device information is filled in only when OCID or myVersion is still empty.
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

        TextView view = (TextView) findViewById(R.id.textView_nav_title);
        // The toolbar shows the intent title when isNotNull accepts it, otherwise the terms-of-use
        // string.
        view.setText(isNotNull(intentTitle) ? intentTitle : getString(R.string.title_activity_terms_of_use));

        ImageButton but_back = (ImageButton) findViewById(R.id.but_back);
        but_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        WebView webView = (WebView) findViewById(R.id.webView1);
        webView.setWebViewClient(new CustomWebViewClient());
        // languageCode becomes a path segment just before "/app/terms", so each language loads its
        // own terms page.
        String url = "http://terms.example/" + Config1.languageCode + "/app/terms";
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * True only for a non-null, non-empty value that is not the text "null" in any case. For
     * example, "NULL" gives false and "Terms" gives true.
     */
    private boolean isNotNull(String val) {
        return val != null && !val.equalsIgnoreCase("") && !val.equalsIgnoreCase("null") ? true : false;
    }

    private class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // isShow prevents stacking dialogs when several loads start before one finishes.
            if (!isShow) {
                ProgressDialogClass.showProgressDialog(TermsActivity.this,
                        getResources().getString(R.string.Loading));
            }
            isShow = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Dismissal is skipped while finishing, but isShow is still reset so the next load
            // shows a dialog.
            if (!isFinishing()) {
                ProgressDialogClass.dismissProgressDialog();
            }
            isShow = false;
        }
    }

    @Override
    public void onBackPressed() {

        // The platform back runs first, then the isback flag and the Config1 back transition.
        super.onBackPressed();
        Config1.isback = true;
        Config1.backActivityTrasaction(this);

    }

    @Override
    public void onPause() {
        Config1 config = new Config1();
        config.onPauseCustome(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Closes the Flurry session opened in onStart before the Config1 stop hook.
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
        // The Flurry session starts after the Config1 start hook.
        TrackerData.onStartSession_Flurry(this);
    }


}
