/*
 * Shows a bottom-sheet menu of actions for one song, whose JSON arrives in the "SongData" extra.
 * It builds one row per feature number from a sequence array and hides rows that don't apply to
 * this song or to the caller. Every row, plus the fixed delete and cancel rows, shares one click
 * listener that dispatches on the row's tag. Closing collapses the sheet and finishes the activity
 * after a delay, so the sheet animates out. The go-to-artist action instead returns the song JSON
 * to the caller as a result and finishes at once.
 */
package com.sydetix.beats;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydetix.beats.network.Network;
import com.sydetix.beats.util.AlertBoxUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SongOptionActivity extends Activity {

    /**
     * Controls the sheet's expand and collapse; it is set in onCreate and used by the delayed
     * expand and by CloseOptions.
     */
    BottomSheetBehavior behavior;

    /**
     * Filled from the SongData JSON, whose keys are read in the order rcode, title, videoId,
     * artistid, artist. A missing key stops parsing there and later fields keep their defaults.
     * For example, without "videoId" the id stays "", so the watch-video row is hidden, and
     * artistId stays null, so the go-to-artist row is hidden too.
     */
    String trackId = "", trackName = "",videoId = "", artistId, artistName;
    JSONObject selectedHashMap;
    int stopAnimation = 0;
    /**
     * Each flag turns true only when its intent extra is present and true. isArtist is also forced
     * true when the song has no usable artist id, and then it means the artist row is left out.
     */
    private boolean isPlayer = false, isArtist = false, isOffline = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Constants(this).setOrientation();
        setContentView(R.layout.song_option_new);
        overridePendingTransition(0, 0);
        // The window fills the screen, so taps outside the sheet land on the coordinator layout,
        // whose click listener closes the menu.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        behavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));

        //Load app information if it is not set yet
        if (Config1.OCID.equals("") || Config1.myVersion.equals("")) {
            Config1.setInformation(SongOptionActivity.this);
        }

        try {
            // Assumes the intent has extras. "rcode", "title", "videoId" and "artist" are required
            // keys; "artistid" is optional.
            selectedHashMap = new JSONObject(getIntent().getExtras().getString("SongData"));
            trackId = selectedHashMap.getString("rcode");
            trackName = selectedHashMap.getString("title");
            videoId = selectedHashMap.getString("videoId");
            if(selectedHashMap.has("artistid"))
                artistId = selectedHashMap.getString("artistid");
            artistName = selectedHashMap.getString("artist");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        final CoordinatorLayout cll = (CoordinatorLayout) findViewById(R.id.cllayoutoption);
        cll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloseOptions();
            }
        });
        //Get Parameter from intent
        String[] seqArray;
        Intent intent = getIntent();
        boolean isFav = intent.getExtras().getBoolean("isFav");
        if (isFav) {
            // A favorites caller gets its own sequence array; the favorite row is skipped for it
            // further down.
            seqArray = Config1.seq_arr_for_fav_songOption_feature;
        } else {
            seqArray = Config1.seq_arr_for_songOption_feature;
        }
        if (intent.hasExtra("isPlayer")) {
            if (intent.getExtras().getBoolean("isPlayer"))
                isPlayer = intent.getExtras().getBoolean("isPlayer");
        }
        if (intent.hasExtra("IsTabOffline")) {
            if (intent.getExtras().getBoolean("IsTabOffline"))
                isOffline = intent.getExtras().getBoolean("IsTabOffline");
        }

        if (intent.hasExtra("isArtist")) {
            if (intent.getExtras().getBoolean("isArtist"))
                isArtist = intent.getExtras().getBoolean("isArtist");
        }
        //No usable artist id: hide the "go to artist" option
        if (artistId != null) {
            // An id of "0" counts as no artist.
            if (artistId.equalsIgnoreCase("0"))
                isArtist = true;
        } else {
            isArtist = true;
        }
        //Row Prepare
        LinearLayout rowLayout = (LinearLayout) findViewById(R.id.linear_main_row_layout);
        LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // icon and text_arr are indexed by the same zero-based feature index, so an entry added to
        // one must be added to the other at the same position.
        int[] icon = {
                R.drawable.ic_offline,
                R.drawable.share_whatsapp_container,
                R.drawable.save_to_device_que,
                R.drawable.fav_que,
                R.drawable.share_container,
                R.drawable.ic_setcallertune,
                R.drawable.video_ic,
                R.drawable.go_to_artist};

        String[] text_arr = new String[]{
                getResources().getString(R.string.offline_download),
                getResources().getString(R.string.song_option_share_whatsapp),
                getResources().getString(R.string.song_option_save_to_device),
                getResources().getString(R.string.song_option_favorite),
                getResources().getString(R.string.song_option_share),
                getResources().getString(R.string.song_option_crbt),
                getResources().getString(R.string.song_option_watch_video),
                getResources().getString(R.string.song_option_artist)
        };

        // Entries before index 3 of the sequence array are not turned into rows.
        for (int counter = 3; counter < seqArray.length; counter++) {
            View inflate = vi.inflate(R.layout.song_option_row, null);
            LinearLayout row = (LinearLayout) inflate.findViewById(R.id.song_option_row_layout);
            ImageView iconImage = (ImageView) inflate.findViewById(R.id.imageView_song_option_icon);
            TextView iconText = (TextView) inflate.findViewById(R.id.textView_song_option_name);

            // Sequence values are 1-based feature numbers; the decrement turns them into indexes
            // into icon and text_arr, and values above 8 are skipped. For example, "4" becomes 3,
            // the favorite row, while "9" becomes 8, which is out of range. A non-numeric entry
            // throws NumberFormatException.
            int feature_seq = Integer.parseInt(seqArray[counter]);
            if (--feature_seq < icon.length) {
                iconImage.setImageResource(icon[feature_seq]);
                //Favorite Icon Set
                if(feature_seq == 3)
                {
                    if(isFav)
                        continue;
                    // The icon shows the filled state when this track is already among the stored
                    // favorite codes.
                    if(Config1.favRcodeArray.contains(trackId))
                        iconImage.setImageResource(R.drawable.fav_active);
                    else
                        iconImage.setImageResource(R.drawable.fav_que);
                }
                else if (feature_seq == 6) {
                    // "-" or an empty id means the song has no video, so the watch-video row is
                    // not added.
                    if (videoId.equals("-") || videoId.length() == 0)
                        continue;
                }
                else if(feature_seq == 7)
                {
                    if(isArtist)
                        continue;
                }
                iconText.setText(text_arr[feature_seq]);
                // The tag is the zero-based index, which the click listener parses back to pick
                // its case, so case 3 is favorite and case 7 is go-to-artist.
                row.setTag(feature_seq);//Store Icons Position
                row.setOnClickListener(customClickListener);
                rowLayout.addView(inflate);
            }
        }
        //Add listener to the delete and cancel rows
        final LinearLayout deletelayout = (LinearLayout) findViewById(R.id.delete_layout);
        LinearLayout cancellayout = (LinearLayout) findViewById(R.id.cancel_layout);
        // These two rows go through the same listener, whose switch handles them as 10 (delete)
        // and 11 (cancel), so their tags must parse as those numbers.
        deletelayout.setOnClickListener(customClickListener);
        cancellayout.setOnClickListener(customClickListener);
        if (intent.getExtras().getBoolean("isDelete"))
            deletelayout.setVisibility(View.VISIBLE);
        else
            deletelayout.setVisibility(View.GONE);

        // Expanding after a short delay lets the sheet be laid out first, so it slides up from the
        // collapsed state.
        new Handler().postDelayed(new java.lang.Runnable() {
            @Override
            public void run() {
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        },50);
    }

    /**
     * Collapses the sheet and finishes only after 500 ms, giving the collapse animation time to
     * run. Back presses and taps outside the sheet also end up here.
     */
    private void CloseOptions() {
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        new Handler().postDelayed(new java.lang.Runnable() {
            @Override
            public void run() {
                Config1.gotoArtist_indexid = -1;//Clear Prev ref
                finish();
            }
        }, 500);

    }

    @Override
    public void onBackPressed() {
        CloseOptions();
    }

    @Override
    public void onPause() {
        new Config1().onPauseCustome(SongOptionActivity.this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        new Config1().onStopCustome(SongOptionActivity.this);
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();

        new Config1().onStartCustome(SongOptionActivity.this);
    }

    private Handler mHandler = new Handler();
    private View.OnClickListener customClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Menu rows carry their feature index as the tag; the delete and cancel rows carry 10
            // and 11.
            switch (Integer.parseInt(v.getTag().toString())) {
                case 1://Share Whatsapp
                    Config1.openShareOption(SongOptionActivity.this, SongOptionActivity.this, "", trackId, trackName, true);
                    break;
                case 2://Save To Device
                    if (Network.HaveNetworkConnection(SongOptionActivity.this)) {
                        Intent intent = new Intent(SongOptionActivity.this, SaveToDeviceActivity.class);
                        // The original SongData string is forwarded unchanged rather than the
                        // parsed fields.
                        intent.putExtra("SongData", getIntent().getExtras().getString("SongData"));
                        startActivity(intent);
                    } else {
                        AlertBoxUtil alertBoxUtil = new AlertBoxUtil();
                        alertBoxUtil.messageAlert(SongOptionActivity.this, getResources().getString(R.string.network_title), getResources().getString(R.string.network_message));
                    }
                    Config1.gotoArtist_indexid = -1;
                    break;
                case 3://Favorite
                    // The row's first child is taken to be the icon ImageView, which favAction
                    // receives so it can update the icon.
                    ImageView imageView = (ImageView) ((ViewGroup) v).getChildAt(0);
                    Config1.favAction(false, SongOptionActivity.this, SongOptionActivity.this, trackId, trackName, imageView, mHandler, false);
                    break;
                case 4://Share
                    Config1.openShareOption(SongOptionActivity.this, SongOptionActivity.this, "", trackId, trackName, false);
                    break;
                case 5://CRBT
                    Config1.openCRBT(SongOptionActivity.this, SongOptionActivity.this, getIntent().getExtras().getString("SongData"));
                    break;
                case 6://goto video
                    Config1.openVideo(SongOptionActivity.this, SongOptionActivity.this, videoId);
                    stopAnimation = 1;//Set for no Animation
                    CloseOptions();
                    break;
                case 7://goto artist
                    Intent returnIntent = new Intent();
                    // The whole song JSON goes back to the caller under "GOTO_ARTIST", and the
                    // activity finishes at once, without the collapse delay.
                    returnIntent.putExtra("GOTO_ARTIST", selectedHashMap.toString());
                    setResult(RESULT_OK, returnIntent);
                    finish();
                    break;

                case 11://Cancel layout
                    CloseOptions();
                    break;
                case 10://Delete Layout
                    // Exactly one delete flag is set, chosen by where the menu was opened: the
                    // player first, then the offline tab, otherwise the regular list.
                    if (isPlayer) {
                        Config1.isPlayerSongDelete = true;
                    } else if (isOffline)
                        Config1.isOfflineSongDelete = true;
                    else
                        Config1.isSongDelete = true;
                    CloseOptions();
                    break;
            }
        }
    };
}
