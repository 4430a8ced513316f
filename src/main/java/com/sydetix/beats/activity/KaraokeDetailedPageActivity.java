/*
 * Detail screen for one karaoke song. It reads the song id, title and image, plus an optional
 * karaoke id and a JSON array of karaoke languages, from the launching intent. It shows the title
 * and cover image and hosts two non-swipeable tabs, solo and collab, whose fragments receive the
 * same intent extras. The sing button either sends users who need a subscription to
 * SubscriptionActivity, or records the song in Sung_Song_Details and starts StartSinging with the
 * language array. In onActivityResult, request code 1 with result 5 opens the share screen.
 */
package com.sydetix.beats.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydetix.beats.Config1;
import com.sydetix.beats.R;
import com.sydetix.beats.SubscriptionActivity;
import com.sydetix.beats.UserStatus;
import com.sydetix.beats.carousel.CustomViewPager;
import com.sydetix.beats.fragment.CollabDetailPageFragment;
import com.sydetix.beats.fragment.SoloDetailPageFragment;
import com.sydetix.beats.karaoke_metadata.CallbackMetaData;
import com.sydetix.beats.karaoke_metadata.Sung_Song_Details;
import com.sydetix.beats.tracking.TrackerData;
import com.squareup.picasso.Picasso;

import commonutils.DataManager;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class KaraokeDetailedPageActivity extends AppCompatActivity {
    TabLayout mTabs;
    private CustomViewPager mViewPager;
    ImageView img_logo;
    TextView txt_name, txt_desc;
    Button btn_sing;
    DataManager manager;
    /**
     * The "" defaults hold only when the intent has no extras at all. With extras present, a
     * missing key makes getString return null.
     */
    String songId = "";
    String songName = "";
    String recordId = "";
    String image;
    /**
     * Starts as an empty array, so startSinging receives an empty array when the extra is absent
     * or cannot be parsed.
     */
    JSONArray karaokeLang = new JSONArray();
    Bundle bundle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.karaoke_detail_page_activity);

        TrackerData tData = new TrackerData(KaraokeDetailedPageActivity.this);
        tData.sendGoogleAnalyticScreenName(Config1.ayc_prifix + "Karaoke Detailed Screen");

        bundle = getIntent().getExtras();
        if (bundle != null) {
            songId = bundle.getString("rcode");
            songName = bundle.getString("title");
            image = bundle.getString("image");
            if (bundle.containsKey("karaokeId")) {
                recordId = bundle.getString("karaokeId");
            }
            // A parse failure is swallowed, and karaokeLang stays as the empty array.
            if (bundle.containsKey("karaokeLang")) {
                try {
                    String strArray = bundle.getString("karaokeLang");
                    karaokeLang = new JSONArray(strArray);
                } catch (JSONException e) {
                }
            }
        }

        ViewGroup viewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.action_bar_settings, null);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tbhome);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // The custom view's back button shares onClickListener, which handles it in the but_back
        // case.
        getSupportActionBar().setCustomView(viewGroup);
        ((ImageButton) viewGroup.findViewById(R.id.but_back)).setOnClickListener(onClickListener);
        ((TextView) viewGroup.findViewById(R.id.textView_nav_title)).setText("Karaoke");

        manager = DataManager.getInstance();
        btn_sing = (Button) findViewById(R.id.btn_sing);
        img_logo = (ImageView) findViewById(R.id.img_logo);
        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_desc = (TextView) findViewById(R.id.txt_desc);
        txt_name.setText(songName);
        // Both the name and the description views show the song name.
        txt_desc.setText(songName);

        btn_sing.setOnClickListener(onClickListener);
        // Picasso shows the launcher icon while loading and on load errors. Any exception thrown
        // while setting up the load, such as for an empty path, is swallowed.
        try {
            Picasso.with(KaraokeDetailedPageActivity.this).load(image).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).into(img_logo);
        } catch (Exception e) {
        }
        mViewPager = (CustomViewPager) findViewById(R.id.vhl_viewpager);
        // With paging disabled, tabs change only when the TabLayout is tapped. An offscreen limit
        // of 1 keeps the other of the two pages alive.
        mViewPager.setPagingEnabled(false);
        mViewPager.setOffscreenPageLimit(1);
        mTabs = (TabLayout) findViewById(R.id.tbType);

        // The adapter is set before setupWithViewPager, so the tabs take their labels from
        // getPageTitle.
        mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        mTabs.setupWithViewPager(mViewPager);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int id = v.getId();
            switch (id) {
                case R.id.btn_sing:
                    // Users who need a subscription go to SubscriptionActivity with the "premium"
                    // option. Otherwise the song details are set before singing starts, and any
                    // exception from that path is logged and shown to the user.
                    if (UserStatus.isUserSubscriptionRequired()) {
                        Intent intent = new Intent(KaraokeDetailedPageActivity.this, SubscriptionActivity.class);
                        intent.putExtra("download_option", "premium");
                        intent.putExtra("UserId", Config1.userId);
                        startActivity(intent);
                    } else {
                        try {
                            Sung_Song_Details.setSong_id(songId);
                            Sung_Song_Details.setSong_type(true);
                            // The song id, type and record id "0" are stored in Sung_Song_Details
                            // before StartSinging is created and called.
                            Sung_Song_Details.setSong_rec_id("0");
                            StartSinging startObj = new StartSinging(KaraokeDetailedPageActivity.this);
                            startObj.startSinging(songId, songName, karaokeLang);
                        } catch (Exception e) {
                            Log.e("KaraokeDetailedPage", "Unable to start singing", e);
                            Toast.makeText(KaraokeDetailedPageActivity.this, R.string.unable_to_start_singing, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

                // This is the last case, so the missing break lets nothing else run.
                case R.id.but_back:
                    onBackPressed();
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Request code 1 with result 5 marks the calling activity as "Karaoke" and opens the
            // share screen with HomeScreen set to false. This activity stays open underneath.
            if (requestCode == 1) {
                if (resultCode == 5) {
                    CallbackMetaData.getInstance().setCallingActivity("Karaoke");
                    Intent intent = new Intent(KaraokeDetailedPageActivity.this,
                            Activity_Share_Screen.class);
                    intent.putExtra("HomeScreen", false);
                    startActivity(intent);
                }

            } else {
                // Any other request code only shows a toast for results 2, 3, 4 and 6. For result
                // 2 the message reads "exception" from the extras; if data is null, the resulting
                // exception is caught below and logged.
                if (resultCode == 4) {
                    Toast.makeText(this, "Coming from exit dialog Audio", Toast.LENGTH_SHORT).show();
                } else if (resultCode == 3) {
                    Toast.makeText(this, "Coming from exit dialog Video", Toast.LENGTH_SHORT).show();
                } else if (resultCode == 2) {
                    Toast.makeText(this, "Coming from exit dialog exception" + data.getExtras().getString("exception"), Toast.LENGTH_SHORT).show();
                } else if (resultCode == 6) {
                    Toast.makeText(this, "Coming from new Song click", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            Log.e("KaraokeDetailedPage", "Failed to handle activity result", e);
        }
    }

    /**
     * Supplies exactly two pages. Both fragments get the activity's intent extras as their
     * arguments, which is how they receive the song id and the other values.
     */
    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.solo);
                case 1:
                    return getString(R.string.collab);
                default:
                    return null;
            }
        }

        @Override
        public Fragment getItem(int pos) {
            switch (pos) {
                case 0:
                    SoloDetailPageFragment adFragment = new SoloDetailPageFragment();
                    adFragment.setArguments(getIntent().getExtras());
                    return adFragment;

                case 1:
                    CollabDetailPageFragment collabDetailPageFragment = new CollabDetailPageFragment();
                    collabDetailPageFragment.setArguments(getIntent().getExtras());
                    return collabDetailPageFragment;

            }
            // Reached only for positions other than 0 and 1, which getCount never produces.
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }

    }


    /**
     * Returns a random integer from 5 to 15 inclusive: nextInt(11) gives 0 to 10, and 5 is added.
     */
    public int randomBox() {
        int box;
        Random r = new Random();
        box = r.nextInt(11) + 5;
        return box;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
