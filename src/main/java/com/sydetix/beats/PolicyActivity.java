/*
 * Shows the privacy policy as a web page chosen by Config1.languageCode, after setting the status
 * bar colour, the title bar and the analytics screen name; pressing back runs the default handling
 * and then Config1's back transition.
 */
package com.sydetix.beats;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sydetix.beats.tracking.TrackerData;

/**
 * The privacy policy page, in the app's language.
 */
public class PolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Config1.setStatusBarColor(this);
        setContentView(R.layout.activity_policy);
        new TrackerData(this).sendGoogleAnalyticScreenName(Config1.ayc_prifix + "Privacy Policy");

        Config1.setTitleBar(this, getString(R.string.title_privacy_policy));

        WebView webView = (WebView) findViewById(R.id.webView1);
        // Links open inside the screen.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // The language code forms one path segment, so changing Config1.languageCode changes which
        // policy page loads.
        webView.loadUrl("http://terms.example/" + Config1.languageCode + "/app/privacy");
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; the transition call follows it.
        super.onBackPressed();
        Config1.backActivityTrasaction(this);
    }
}
