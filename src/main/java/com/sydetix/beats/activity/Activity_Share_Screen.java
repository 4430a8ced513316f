/*
 * Shows the karaoke score screen after a song. It stops any leftover video player, fills in the
 * user's name, photo, song title and score, and starts UploadingFileService to upload the
 * recording. rating() reads the score from the DataManager singleton and writes it back, then
 * shows the stored value. The static save button carries the upload state. startUploadService()
 * dims and disables it while an upload starts, or enables it and offers a retry dialog when there
 * is no network. Back and Sing More both close the screen, opening BaseFragmentActivity first when
 * the intent's HomeScreen extra is true.
 */
package com.sydetix.beats.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydetix.beats.BaseFragmentActivity;
import com.sydetix.beats.Config1;
import com.sydetix.beats.R;
import com.sydetix.beats.UploadingFileService;
import com.sydetix.beats.karaoke_metadata.CallbackMetaData;
import com.sydetix.beats.karaoke_metadata.UserprofileMetadata;
import com.sydetix.beats.network.Network;
import com.sydetix.beats.tracking.TrackerData;
import com.sydetix.beats.util.AlertBoxUtil;
import com.sydetix.beats.util.CircularProgressBar;
import com.squareup.picasso.Picasso;

import commonutils.DataManager;

import java.util.Random;

public class Activity_Share_Screen extends Activity {
    Button sing_more;

    /**
     * This is static, so it refers to the save button of the most recently created instance of
     * this screen, and is cleared when that instance is destroyed.
     */
    public static Button save;
    TextView song_name, user_name, rating_;
    TextView txtpercentage;
    ImageView user_image;
    CircularProgressBar progressBar;
    Handler handler = new Handler();
    boolean isBackScreen = false;
    /**
     * Name of the screen that started the karaoke flow, read from CallbackMetaData. "Beatz" takes
     * the user name from Config1 instead of the profile metadata.
     */
    String call="";
    DataManager manager;
    private UserprofileMetadata mdata;
    /**
     * Set from the launching intent's HomeScreen extra. When true, leaving this screen opens
     * BaseFragmentActivity before finishing.
     */
    boolean homeScreen = false;
    int totalprogress = 0;
    Bundle bundle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_screen);

        // Analytics and player cleanup are best effort. Any exception here, including an
        // IllegalStateException from the player, is swallowed so the score screen still opens.
        try {
            TrackerData trackerData = new TrackerData(Activity_Share_Screen.this);
            trackerData.sendGoogleAnalyticScreenName(Config1.ayc_prifix + "Karaoke Score Screen");

            // Stops and releases the static player left by VideoPlayerActivity so its playback
            // does not go on behind the score screen.
            if (VideoPlayerActivity.player != null) {
                VideoPlayerActivity.player.stop();
                VideoPlayerActivity.player.release();
            }
        } catch (IllegalStateException e) {
        } catch (Exception e) {
        }

        manager = DataManager.getInstance();

        bundle = getIntent().getExtras();

        // Without extras, homeScreen stays false and leaving the screen only finishes it.
        if (bundle != null) {
            homeScreen = bundle.getBoolean("HomeScreen");
        }

        sing_more = (Button) findViewById(R.id.sing_more);
        // Assigning the static field makes this instance's button the one reachable through
        // Activity_Share_Screen.save.
        save = (Button) findViewById(R.id.save);
        user_image = (ImageView) findViewById(R.id.user_image);
        progressBar = (CircularProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        txtpercentage = (TextView) findViewById(R.id.txtpercentage);
        song_name = (TextView) findViewById(R.id.song_name);
        user_name = (TextView) findViewById(R.id.user_name);
        rating_ = (TextView) findViewById(R.id.rating);

        mdata = UserprofileMetadata.getInstance();
        call = CallbackMetaData.getInstance().getCallingActivity();

        loadUserImage();

        // call must be non-null here. The match ignores case, so "beatz" also takes the Config1
        // branch.
        if (call.equalsIgnoreCase("Beatz")) {
            user_name.setText(Config1.userName);
        } else {
            user_name.setText(mdata.getUser_name());
        }

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // While an upload is starting the button is disabled, so this branch only tells
                // the user the file is still being prepared. Once the button is enabled, a tap
                // starts the upload again.
                if (save.isEnabled()) {
                    startUploadService();
                } else {
                    Toast.makeText(Activity_Share_Screen.this, "" +
                            Activity_Share_Screen.this.getString(R.string.preparing_your_file), Toast.LENGTH_SHORT).show();
                }

            }
        });

        sing_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    TrackerData trackerData = new TrackerData(Activity_Share_Screen.this);
                    trackerData.sendGoogleAnalyticEvent(Config1.ayc_prifix + "Karaoke", "Karaoke score ", "Sing More", -1L);

                if (homeScreen) {
                    Intent intent = new Intent(Activity_Share_Screen.this, BaseFragmentActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });

        rating();

        // The upload starts as soon as the screen opens; the save button only re-runs this call.
        startUploadService();

    }

    /**
     * Starts UploadingFileService when a connection exists. Otherwise it leaves save enabled for a
     * manual retry and shows a Cancel/Retry dialog. Retry releases the dialog and calls this
     * method again, so each retry rechecks the network and may show the dialog again.
     */
    void startUploadService() {

        if (Network.HaveNetworkConnection(this)) {

            save.setVisibility(View.VISIBLE);
            save.setEnabled(false);
            // Alpha 0.7 greys out the disabled button; the offline branch sets it back to 1.
            save.setAlpha(0.7f);
            Intent i = new Intent(Activity_Share_Screen.this, UploadingFileService.class);
            startService(i);

        } else {

            save.setVisibility(View.VISIBLE);
            save.setEnabled(true);
            save.setAlpha(1f);

            final AlertBoxUtil alertBoxUtil = new AlertBoxUtil();
            String[] buttonLabels = {getString(R.string.cancel), getString(R.string.retry)};
            alertBoxUtil.decisionAlert(this, "", getString(R.string.no_network_title),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertBoxUtil.release();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertBoxUtil.release();
                            startUploadService();
                        }
                    }, buttonLabels);

        }

    }


    //for setting the rating, capped at 90 and random when none was recorded
    void rating() {
        // A stored rating of 0 is taken to mean that no rating was recorded.
        int defaultValue = 0;
        int ratingValue = (int) manager.getSing_rating();
        if (ratingValue == defaultValue) {
            ratingValue = randomBox();
            manager.setSing_rating(ratingValue);
        } else {
            // For example, a stored 95 is rewritten as 90 and shown as "90/100", 72 is written
            // back unchanged, and 0 becomes a random value such as 12.
            if (ratingValue >= 90) {
                manager.setSing_rating(90);
            } else {
                manager.setSing_rating(ratingValue);
            }

        }


        // The text is read back from manager, so it shows the stored, possibly capped value.
        int rat_value = (int) manager.getSing_rating();
        song_name.setText(manager.getSong_title());
        rating_.setText(rat_value + "/100");

    }

    @Override
    public void onBackPressed() {
        // For a plain Activity, super.onBackPressed() already starts finishing the screen. The
        // analytics event and the optional home screen still follow.
        super.onBackPressed();
        TrackerData trackerData = new TrackerData(this);
        trackerData.sendGoogleAnalyticEvent(Config1.ayc_prifix + "Karaoke", "Karaoke Score ", "Back", -1L);

        // Both branches act the same way: they open BaseFragmentActivity when homeScreen is set,
        // then finish.
        if (call.equalsIgnoreCase("Beatz")) {

            if (homeScreen) {
                Intent intent = new Intent(Activity_Share_Screen.this, BaseFragmentActivity.class);
                startActivity(intent);
            }
            finish();
        } else {
            if (homeScreen) {
                Intent intent = new Intent(Activity_Share_Screen.this, BaseFragmentActivity.class);
                startActivity(intent);
            }
            finish();

        }
    }

    @Override
    protected void onDestroy() {
        // The getContext() check protects a newer instance's button. If another share screen was
        // created after this one, save points at that screen's button and is left alone.
        if (save != null && save.getContext() == this) {
            save = null;
        }
        super.onDestroy();
    }

    private void loadUserImage() {
        // Picasso loads Config1.userImage in the background and shows the launcher icon while it
        // loads and if loading fails.
        Picasso.with(Activity_Share_Screen.this)
                .load(Config1.userImage)
                .placeholder(R.drawable.ic_launcher)
                .error(R.drawable.ic_launcher)
                .into(user_image);
    }

    // random value from 5 to 15
    private int randomBox() {

        int binNumber = 0;
        // A new Random is made on each call. nextInt(11) yields 0 to 10 and 5 is added, so a draw
        // of 7 returns 12.
        Random random = new Random();

        int minimum = 5;
        int number = 0;

        number = random.nextInt(11);


        binNumber = (number + minimum);

        return binNumber;

    }
}
