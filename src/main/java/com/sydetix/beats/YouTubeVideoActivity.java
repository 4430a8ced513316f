package com.sydetix.beats;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sydetix.beats.tracking.TrackerData;

/**
 * Plays the YouTube video "VideoId". Stand-in: the embedded YouTube player is an outside library
 * that is not part of this build. In its place the screen shows the video's thumbnail, and a tap
 * on it hands the video to the YouTube app or the browser.
 */
public class YouTubeVideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Config1.setStatusBarColor(this);
        setContentView(R.layout.activity_youtube_video);
        new TrackerData(this).sendGoogleAnalyticScreenName(Config1.ayc_prifix + "Video");

        Config1.setTitleBar(this, getString(R.string.video));

        final String videoId = getIntent().getStringExtra("VideoId");
        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        Config1.IntializeImageLoaderInstance(this);
        ImageLoader.getInstance().displayImage(String.format(Config1.youtuble_url, videoId), imageView);
        findViewById(R.id.videoSurfaceContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId)));
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Config1.backActivityTrasaction(this);
    }
}
