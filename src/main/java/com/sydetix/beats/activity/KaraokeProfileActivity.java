/*
 * Karaoke profile screen. It stops the streaming player on creation, then shows follower and
 * following counts above two fixed tabs, solo and collab. The solo fragment is given a
 * FollowUnFollowCount callback that writes the counts into the two count views. The followers and
 * following labels open their list screens only when the displayed count text is not "0". On back,
 * if Config1.isPushKaraokeProfile is set, the flag is cleared and BaseFragmentActivity is opened.
 */
package com.sydetix.beats.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sydetix.beats.BaseFragmentActivity;
import com.sydetix.beats.Config1;
import com.sydetix.beats.R;
import com.sydetix.beats.carousel.CustomViewPager;
import com.sydetix.beats.fragment.ProfileCollabFragment;
import com.sydetix.beats.fragment.ProfileSoloFragment;
import com.sydetix.beats.interfacee.FollowUnFollowCount;
import com.sydetix.beats.karaoke_metadata.CallbackMetaData;
import com.sydetix.beats.tracking.TrackerData;

import commonutils.DataManager;

import java.util.Random;

import org.json.JSONObject;

public class KaraokeProfileActivity extends AppCompatActivity {
    TabLayout mTabs;
    private CustomViewPager mViewPager;
    DataManager manager;
    TextView no_of_followers, no_of_following;
    TextView followers, following;
    int start = 0;
    String stored = "";
    FollowUnFollowCount countCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_karaoke_profile);
        // The streaming player is stopped before any of the screen is set up.
        StopStreamingPlayer stopPlayer = new StopStreamingPlayer(KaraokeProfileActivity.this);
        stopPlayer.stopStreamingPlayer();


        TrackerData tData = new TrackerData(KaraokeProfileActivity.this);
        tData.sendGoogleAnalyticScreenName(Config1.ayc_prifix + "Karaoke Profile Screen");

        Toolbar toolbar = (Toolbar) findViewById(R.id.tbhome);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        ViewGroup viewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.action_bar_settings, null);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(viewGroup);
        ((TextView) viewGroup.findViewById(R.id.textView_nav_title)).setText(getString(R.string.edit_karaoke_profile));
        ((ImageButton) viewGroup.findViewById(R.id.but_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        manager = DataManager.getInstance();
        mViewPager = (CustomViewPager) findViewById(R.id.vhl_viewpager);
        // Paging is disabled, so tabs change only by tapping; an offscreen limit of 1 keeps both
        // pages alive.
        mViewPager.setPagingEnabled(false);
        mViewPager.setOffscreenPageLimit(1);
        mTabs = (TabLayout) findViewById(R.id.tbType);
        no_of_followers = (TextView) findViewById(R.id.no_of_followers);
        no_of_following = (TextView) findViewById(R.id.no_of_following);
        followers = (TextView) findViewById(R.id.followers);
        following = (TextView) findViewById(R.id.following);

        mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        mTabs.setupWithViewPager(mViewPager);
        followers.setOnClickListener(onclickListener);
        following.setOnClickListener(onclickListener);

    }


    private View.OnClickListener onclickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.followers:
                    // Compares the displayed text, not a stored number. Before the solo fragment's
                    // callback fills the view, it holds whatever text the layout gives it, and a
                    // tap opens FollowerActivity unless that text is exactly "0".
                    if (!(no_of_followers.getText().toString().equals("0"))) {
                        Intent intent = new Intent(KaraokeProfileActivity.this, FollowerActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(KaraokeProfileActivity.this, "No followers available", Toast.LENGTH_SHORT).show();

                    }

                    break;
                case R.id.following:
                    // Same text check as for followers, using the following count to decide
                    // between FollowingActivity and a toast.
                    if (!no_of_following.getText().toString().equals("0")) {
                        Intent intent = new Intent(KaraokeProfileActivity.this, FollowingActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(KaraokeProfileActivity.this, "No following available", Toast.LENGTH_SHORT).show();

                    }

                    break;

            }


        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Handles results like the karaoke detail screen, except that this activity finishes
            // after opening the share screen.
            if (requestCode == 1) {
                if (resultCode == 5) {
                    CallbackMetaData.getInstance().setCallingActivity("Karaoke");
                    Intent intent = new Intent(KaraokeProfileActivity.this,
                            Activity_Share_Screen.class);
                    intent.putExtra("HomeScreen", false);
                    startActivity(intent);
                    finish();
                }

            } else {
                if (resultCode == 4) {
                    Toast.makeText(this, "Coming from exit dialog Audio", Toast.LENGTH_SHORT).show();
                } else if (resultCode == 3) {
                    Toast.makeText(this, "Coming from exit dialog Video", Toast.LENGTH_SHORT).show();
                } else if (resultCode == 2) {
                    // If data is null, reading the extras throws. The empty catch below swallows
                    // that exception silently, with no log.
                    Toast.makeText(this, "Coming from exit dialog exception" + data.getExtras().getString("exception"), Toast.LENGTH_SHORT).show();
                } else if (resultCode == 6) {
                    Toast.makeText(this, "Coming from new Song click", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {

        }
    }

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

            // Position 0 gives the solo fragment, and every other position gives the collab
            // fragment.
            if (pos == 0) {

                // Only the solo fragment gets the count callback, so only it can update the
                // counts. Both values are read as strings; a missing key throws JSONException,
                // which is swallowed, leaving the earlier text in place.
                ProfileSoloFragment adFragment = new ProfileSoloFragment(new FollowUnFollowCount() {
                    @Override
                    public void followUnFollowCount(JSONObject object) {
                        try {
                            String followingCount = object.getString("followingCount");
                            String followersCount = object.getString("followersCount");
                            no_of_followers.setText(followersCount);
                            no_of_following.setText(followingCount);
                        } catch (Exception e) {

                        }
                    }
                });
                return adFragment;

            } else {
                ProfileCollabFragment profileCollabFragment = new ProfileCollabFragment();
                return profileCollabFragment;
            }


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
        // super.onBackPressed finishes this activity first. If the flag is set, it is cleared
        // before BaseFragmentActivity is started, so a later back press does not open it again.
        super.onBackPressed();
        if (Config1.isPushKaraokeProfile) {
            Config1.isPushKaraokeProfile = false;
            Intent intent = new Intent(this, BaseFragmentActivity.class);
            startActivity(intent);
            Config1.pushActivityTrasaction(this);
        }
    }
}
