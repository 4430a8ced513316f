/*
 * Karaoke landing screen: it stops any streaming playback, reports the screen to analytics,
 * installs a custom toolbar whose back button runs onBackPressed, and hosts three fixed tabs in a
 * CustomViewPager. Above the tabs, linear holds banner views that parseJson builds from a list of
 * container JSON objects. activityCreated first renders the list cached in a JSON file, keeping
 * its text in stored and its objects in getResult. Later the songs tab's callback delivers the
 * network list, which is cached again only when its text differs from stored, and which then
 * replaces the banners. Returning from request 1 with result 5 opens the share screen.
 */
package com.sydetix.beats.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydetix.beats.BaseFragmentActivity;
import com.sydetix.beats.Config1;
import com.sydetix.beats.R;
import com.sydetix.beats.carousel.CustomViewPager;
import com.sydetix.beats.fragment.CollabFragment;
import com.sydetix.beats.fragment.SoloFragment;
import com.sydetix.beats.fragment.SongsKaraokeFragment;
import com.sydetix.beats.home.BannerView;
import com.sydetix.beats.interfacee.KaraokeBannerCallback;
import com.sydetix.beats.json.internal.ReadWriteJsonFileUtils;
import com.sydetix.beats.karaoke_metadata.CallbackMetaData;
import com.sydetix.beats.tracking.TrackerData;

import commonutils.DataManager;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KaraokeTabsActivity extends AppCompatActivity {

    private TabLayout mTabs;
    private CustomViewPager mViewPager;
    LinearLayout linear, header;
    DataManager manager;
    /**
     * Container objects behind the banners. They are filled from the cache in activityCreated, and
     * replaced by the network list when that list's text differs from stored.
     */
    ArrayList<JSONObject> getResult = new ArrayList<JSONObject>();
    /**
     * Raw cached banner text, or null when readJsonFileData returns null. Each network list's text
     * is compared with it, ignoring case, to decide whether the cache file is rewritten.
     */
    String stored = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_karaoke_tab);

        StopStreamingPlayer stoStreamingPlayer=new StopStreamingPlayer(KaraokeTabsActivity.this);
        stoStreamingPlayer.stopStreamingPlayer();

        new TrackerData(KaraokeTabsActivity.this).sendGoogleAnalyticScreenName(Config1.ayc_prifix+"Karaoke" + " Screen");

        // Inflated with no parent because it is attached below as the action bar's custom view.
        // The back button and title are looked up inside this view, not in the activity layout.
        ViewGroup v1 = (ViewGroup) getLayoutInflater().inflate(R.layout.action_bar_settings, null);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tbhome);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(v1);

        ImageButton back = (ImageButton) v1.findViewById(R.id.but_back);
        back.setOnClickListener(onClickListener);
        TextView Title = (TextView) v1.findViewById(R.id.textView_nav_title);
        Title.setText("Karaoke");

        linear = (LinearLayout) findViewById(R.id.linear);
        header = (LinearLayout) findViewById(R.id.vhl_header);
        manager = commonutils.DataManager.getInstance();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        // The banner strip is made half as tall as the screen is wide, e.g. a 1080-pixel-wide
        // screen gives a 540-pixel strip; the existing layout params are changed in place.
        float h = (float) (width * 0.5);
        linear.getLayoutParams().height = (int) h;

        mViewPager = (CustomViewPager) findViewById(R.id.vhl_viewpager);
        mTabs = (TabLayout) findViewById(R.id.tabs);

        mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        mTabs.setupWithViewPager(mViewPager);
        mViewPager.setPagingEnabled(false);
        // An offscreen limit of 1 keeps one neighbouring page on each side alive, so the songs
        // fragment stays created while the solo tab is showing.
        mViewPager.setOffscreenPageLimit(1);

        // Must run after linear and header are found above, since parseJson adds views to linear
        // and may hide header.
        activityCreated();
    }

    /**
     * Renders from getResult if it already holds items. Otherwise, while start is 0, it reads the
     * cache entry whose name is built from the fixed menu id "205" and Config1.countryCode, giving
     * "Banner_Karaoke_205_" followed by the country code.
     */
    void activityCreated() {
        String second_menu_name = "205";
        if (getResult.size() > 0) {
            parseJson(getResult);
        } else if (start == 0) {
            // Load the cached banner list before the network response arrives
            ReadWriteJsonFileUtils fileUtils = new ReadWriteJsonFileUtils(this);
            stored = fileUtils.readJsonFileData("BannerKaraokeSongs", "Banner_Karaoke_" + second_menu_name + "_" + Config1.countryCode);
            try {
                // A null read skips rendering, so the banners then come only from the network
                // callback and header stays visible. Cached text that is not a JSON array throws
                // JSONException, which is printed and leaves the strip empty.
                if (stored != null) {
                    JSONArray Jarray = new JSONArray(stored);
                    for (int i = 0; i < Jarray.length(); i++) {
                        JSONObject object = Jarray.getJSONObject(i);
                        // getResult is empty at this point, so inserting at index i appends the
                        // objects in array order.
                        getResult.add(i, object);
                    }

                    parseJson(getResult);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == 1) {
                if (resultCode == 5) {
                    CallbackMetaData.getInstance().setCallingActivity("Karaoke");
                    Intent intent = new Intent(KaraokeTabsActivity.this, Activity_Share_Screen.class);
                    intent.putExtra("HomeScreen", false);
                    startActivity(intent);
                }
            } else if (resultCode == 4) {
                Toast.makeText(this, "Coming from exit dialog Audio", Toast.LENGTH_SHORT).show();
            } else if (resultCode == 3) {
                Toast.makeText(this, "Coming from exit dialog Video", Toast.LENGTH_SHORT).show();
            } else if (resultCode == 2) {
                Toast.makeText(this, "Coming from exit dialog exception" + data.getExtras().getString("exception"), Toast.LENGTH_SHORT).show();
            } else if (resultCode == 6) {
                Toast.makeText(this, "Coming from new Song click", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns a uniformly random integer from 5 to 15 inclusive: nextInt(15 - 5 + 1) yields 0 to
     * 10, and 5 is added.
     */
    public int randomBox() {


        Random r = new Random();
        int highest = 15;
        int lowest = 5;
        int result = r.nextInt(highest - lowest + 1) + lowest;
        return result;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            if (id == R.id.but_back) {
                onBackPressed();
            }
        }
    };

    private int start = 0;
    private Handler mHandler = new Handler();


    @Override
    public void onBackPressed() {
        // The super call finishes this screen first. When Config1.isPushKaraoke is set, the flag
        // is cleared so this fires only once, and BaseFragmentActivity is started in its place.
        super.onBackPressed();
        if (Config1.isPushKaraoke) {
            Config1.isPushKaraoke = false;
            startActivity(new Intent(this, BaseFragmentActivity.class));
            Config1.pushActivityTrasaction(this);
        }
    }

    /**
     * Three fixed pages titled songs, solo and collab. Positions outside 0 to 2 get null from both
     * getItem and getPageTitle.
     */
    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    // Only the songs tab reports banner data back to this activity, and it does so
                    // through this callback.
                    return new SongsKaraokeFragment(new KaraokeBannerCallback() {
                        @Override
                        public void onSuceessKaraokeCallback(JSONObject response) {
                            try {
                                // A response without containerList throws, the catch swallows the
                                // exception, and the banners loaded from the cache stay on screen.
                                JSONArray containerList = response.getJSONArray("containerList");
                                ArrayList<JSONObject> albumlist = new ArrayList<JSONObject>();
                                for (int i = 0; i < containerList.length(); i++) {
                                    JSONObject objects = containerList.getJSONObject(i);
                                    albumlist.add(objects);
                                }

                                // ArrayList.toString joins the objects' JSON text with ", " inside
                                // brackets. That text is itself a valid JSON array, so this same
                                // string is what activityCreated later parses from the cache file.
                                String albumlist_res = albumlist.toString();
                                // The comparison is with the text read at startup. If it matches,
                                // the cache file and getResult are left as they are; otherwise
                                // getResult is replaced and the file is rewritten.
                                if (stored != null && stored.equalsIgnoreCase(albumlist_res)) {

                                } else {
                                    getResult.clear();
                                    getResult = albumlist;
                                    ReadWriteJsonFileUtils fileUtils = new ReadWriteJsonFileUtils(KaraokeTabsActivity.this);
                                    String second_menu_name = "205";
                                    fileUtils.createJsonFileData("BannerKaraokeSongs", "Banner_Karaoke_" + second_menu_name + "_" + Config1.countryCode, albumlist_res);
                                }
                                // Both branches render the network list. parseJson appends views,
                                // so linear is emptied first.
                                linear.removeAllViews();
                                parseJson(albumlist);
                            } catch (Exception e) {
                            }
                        }
                    });

                case 1:
                    return new SoloFragment();


                case 2:
                    return new CollabFragment();

            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            switch (position) {
                case 0:
                    return getString(R.string.songs);


                case 1:
                    return getString(R.string.solo);

                case 2:

                    return getString(R.string.collab);
            }
            return null;
        }

        @Override
        public int getCount() {
            return 3;

        }
    }


    /**
     * Adds one BannerView for each object whose containerTypeId is "4", passing the object's index
     * j in the whole list; with types 1, 4, 4 the banners get indexes 1 and 2. An empty list hides
     * header instead. A missing containerTypeId or containerId stops the loop at that object, and
     * the banners already added stay.
     */
    void parseJson(ArrayList<JSONObject> response1) {
        try {
            if (response1.size() > 0) {
                for (int j = 0; j < response1.size(); j++) {
                    JSONObject object = response1.get(j);
                    String containerTypeId = object.getString("containerTypeId");
                    String containerId = object.getString("containerId");
                    if (containerTypeId.equalsIgnoreCase("4")) {
                        BannerView bannerView = new BannerView(this);
                        linear.addView(bannerView.getCustomView(j, object, containerId));
                    }
                }

            } else {
                header.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {
            e.getMessage();
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
