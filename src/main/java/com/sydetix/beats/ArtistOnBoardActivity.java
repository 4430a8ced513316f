/*
 * Opens the page named by the intent's "url" extra in a WebView with JavaScript on, under a title
 * bar whose back button finishes the screen with a slide.
 */
package com.sydetix.beats;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sydetix.beats.tracking.TrackerData;

/**
 * The upload music page that UploadMusic gives as "url", where artists join the app.
 */
public class ArtistOnBoardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Config1.setStatusBarColor(this);
        setContentView(R.layout.activity_artist_on_board);
        new TrackerData(this).sendGoogleAnalyticScreenName(Config1.ayc_prifix + "Artist On Board");

        Config1.setTitleBar(this, getString(R.string.title_upload_music));

        WebView webView = (WebView) findViewById(R.id.webView1);
        // Links open inside the screen.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This runs after super.onBackPressed because overridePendingTransition takes effect only
        // right after finish or startActivity.
        Config1.backActivityTrasaction(this);
    }
}
