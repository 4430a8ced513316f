/*
 * Profile screen for a searched user. The intent extras give the image URL, the follow state as
 * the string isArtistFollowed, and the user id. The screen shows follower counts, one of two
 * follow buttons and two tabs. Both tab fragments receive the same extras Bundle and report back
 * through FollowUnFollowCount, which updates the counts, the visible button and the profile image.
 * A click on either button calls followUnFollow, which flips the labels and follow at once and
 * reverts them if the request fails; follow is 0 while the user is shown as followed and 1 while
 * not.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.sydetix.beats.Config1;
import com.sydetix.beats.Follow_UnFollowApi;
import com.sydetix.beats.R;
import com.sydetix.beats.carousel.CustomViewPager;
import com.sydetix.beats.fragment.UserProfileCollabFragment;
import com.sydetix.beats.fragment.UserProfileSoloFragment;
import com.sydetix.beats.interfacee.FollowUnFollowCallback;
import com.sydetix.beats.interfacee.FollowUnFollowCount;
import com.sydetix.beats.karaoke_metadata.CallbackMetaData;
import com.sydetix.beats.network.Network;
import com.sydetix.beats.tracking.TrackerData;
import com.squareup.picasso.Picasso;

import commonutils.DataManager;

import java.util.Random;

import org.json.JSONObject;

public class SearchUserProfileActivity extends AppCompatActivity {


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.karaoke_activity_search_profile);
        new TrackerData(this).sendGoogleAnalyticScreenName(Config1.ayc_prifix + "Karaoke User Profile Screen");
        toolBar();
        // Without extras the defaults apply: a null image URL, an empty artistId, and
        // isArtistFollowed "true", which shows the followed state.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            image = bundle.getString("image");
            if (bundle.containsKey("isArtistFollowed"))
                isArtistFollowed = bundle.getString("isArtistFollowed");
            if (bundle.containsKey("userid"))
                artistId = bundle.getString("userid");
        }
        manager = DataManager.getInstance();
        mViewPager = (CustomViewPager) findViewById(R.id.vhl_viewpager);
        mViewPager.setPagingEnabled(false);
        mViewPager.setOffscreenPageLimit(1);
        mTabs = (TabLayout) findViewById(R.id.tbType);
        no_of_followers = (TextView) findViewById(R.id.no_of_followers);
        no_of_following = (TextView) findViewById(R.id.no_of_following);
        followers = (TextView) findViewById(R.id.followers);
        following = (TextView) findViewById(R.id.following);
        btn_follow = (Button) findViewById(R.id.follow);
        btn_guest_unfollow = (Button) findViewById(R.id.guest_unfollow);
        search_user_image = (ImageView) findViewById(R.id.search_user_image);
        search_user_name = (TextView) findViewById(R.id.search_user_name);
        // The count fields are still empty strings here, so both counts stay blank until a tab
        // fragment's callback fills them.
        no_of_followers.setText(followersCount);
        no_of_following.setText(followingCount);
        // Only one of the two buttons is ever visible. btn_follow shows the followed state and
        // btn_guest_unfollow the not-followed state. follow is set to match that state here and
        // later updated by a fragment callback or a click.
        if (isArtistFollowed.equalsIgnoreCase("true")) {
            btn_follow.setText(getString(R.string.following));

            btn_guest_unfollow.setVisibility(View.GONE);
            btn_follow.setVisibility(View.VISIBLE);
        } else {
            btn_follow.setVisibility(View.GONE);

            btn_guest_unfollow.setVisibility(View.VISIBLE);
            btn_guest_unfollow.setText(getString(R.string.follow));
            follow = 1;

        }
        // The adapter hands bundle to the fragments it creates, so the adapter is set only after
        // bundle has been read above.
        mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        mTabs.setupWithViewPager(mViewPager);

        followers.setOnClickListener(onclickListener);
        following.setOnClickListener(onclickListener);
        btn_follow.setOnClickListener(onclickListener);
        btn_guest_unfollow.setOnClickListener(onclickListener);
        try {
            // Any exception thrown while starting the image load is swallowed.
            Picasso.with(SearchUserProfileActivity.this).load(image).placeholder(R.drawable.default_profile).error(R.drawable.default_profile).into(search_user_image);
        } catch (Exception e) {
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == 1) {
                if (resultCode == 5) {
                    CallbackMetaData.getInstance().setCallingActivity("Karaoke");
                    Intent intent = new Intent(SearchUserProfileActivity.this, Activity_Share_Screen.class);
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
     * Uniform random integer from 5 to 15 inclusive: nextInt(11) yields 0 to 10, and 5 is added.
     */
    public int randomBox() {
        Random r = new Random();
        int highest = 15;
        int lowest = 5;
        int result = r.nextInt(highest - lowest + 1) + lowest;
        return result;
    }

    Bundle bundle;
    int follow = 0, start = 0;
    String stored = "";
    String artistId = "";
    /**
     * Default used when the extra is absent, so a missing flag shows the followed state.
     */
    String isArtistFollowed = "true";
    String followersCount = "";
    String followingCount = "";
    DataManager manager;
    Button btn_follow, btn_guest_unfollow;
    TextView no_of_followers, no_of_following, followers, following, search_user_name;
    ImageView search_user_image;
    String image;

    TabLayout mTabs;
    private CustomViewPager mViewPager;

    /**
     * Both buttons lead to the same toggle; only the analytics action differs, "Follow" or
     * "UnFollow". The direction of the request comes from follow, not from which button was
     * clicked.
     */
    private View.OnClickListener onclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            if (id == R.id.follow) {
                new TrackerData(SearchUserProfileActivity.this).sendGoogleAnalyticEvent(Config1.ayc_prifix + "Karaoke", "Follow", "Click".toString(), -1);
                followUnFollow(artistId);

            } else if (id == R.id.guest_unfollow) {
                new TrackerData(SearchUserProfileActivity.this).sendGoogleAnalyticEvent(Config1.ayc_prifix + "Karaoke", "UnFollow", "Click".toString(), -1);
                followUnFollow(artistId);

            }
        }
    };

    /**
     * Two pages: solo at position 0, and collab at every other position through default, so
     * getItem never returns null. Titles for positions beyond 1 are null.
     */
    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    UserProfileSoloFragment soloFragment = new UserProfileSoloFragment(new FollowUnFollowCount() {
                        @Override
                        public void followUnFollowCount(JSONObject response) {
                            try {
                                // These locals shadow the fields of the same names, so those
                                // fields keep their initial empty values. All three keys are read
                                // before any view changes, so one missing key leaves the counts
                                // and buttons unchanged.
                                String followingCount = response.getString("followingCount");
                                String followersCount = response.getString("followersCount");
                                String isArtistFollowed = response.getString("isArtistFollowed");
                                no_of_followers.setText(followersCount);
                                no_of_following.setText(followingCount);
                                // Only isArtistFollowed "true" is shown as followed.
                                if (isArtistFollowed.equalsIgnoreCase("true")) {
                                    btn_follow.setText(getString(R.string.following));

                                    btn_guest_unfollow.setVisibility(View.GONE);
                                    btn_follow.setVisibility(View.VISIBLE);

                                    follow = 0;
                                } else {
                                    btn_follow.setVisibility(View.GONE);

                                    btn_guest_unfollow.setVisibility(View.VISIBLE);
                                    btn_guest_unfollow.setText(getString(R.string.follow));

                                    follow = 1;
                                }
                            } catch (Exception e) {
                            }
                            // Read in a separate try, so the image still loads when the count keys
                            // are missing, and the counts still update when the image key is
                            // missing.
                            try {
                                String profile = response.getString("image");
                                Picasso.with(SearchUserProfileActivity.this).load(profile).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).into(search_user_image);

                            } catch (Exception e) {
                            }
                        }
                    });
                    // The same Bundle object is given as arguments to both fragments.
                    soloFragment.setArguments(bundle);
                    return soloFragment;
                default:
                    // Uses the same callback logic as the solo tab, so whichever fragment responds
                    // last decides what is shown.
                    UserProfileCollabFragment collabFragment = new UserProfileCollabFragment(new FollowUnFollowCount() {
                        @Override
                        public void followUnFollowCount(JSONObject response) {
                            try {
                                String followingCount = response.getString("followingCount");
                                String followersCount = response.getString("followersCount");
                                String isArtistFollowed = response.getString("isArtistFollowed");
                                no_of_followers.setText(followersCount);
                                no_of_following.setText(followingCount);
                                // Same rule as in the solo tab: only isArtistFollowed "true"
                                // means followed.
                                if (isArtistFollowed.equalsIgnoreCase("true")) {
                                    btn_follow.setText(getString(R.string.following));

                                    btn_guest_unfollow.setVisibility(View.GONE);
                                    btn_follow.setVisibility(View.VISIBLE);

                                    follow = 0;
                                } else {
                                    btn_follow.setVisibility(View.GONE);

                                    btn_guest_unfollow.setVisibility(View.VISIBLE);
                                    btn_guest_unfollow.setText(getString(R.string.follow));

                                    follow = 1;
                                }
                            } catch (Exception e) {
                            }
                            try {
                                String profile = response.getString("image");
                                Picasso.with(SearchUserProfileActivity.this).load(profile).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).into(search_user_image);

                            } catch (Exception e) {
                            }
                        }
                    });
                    collabFragment.setArguments(bundle);
                    return collabFragment;

            }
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
        public int getCount() {
            return 2;
        }
    }

    boolean isComment = false;

    /**
     * The labels and follow are flipped before the request is sent, and reverted if it fails. ArtistType
     * "1" is sent when moving from not followed (1) to followed, and "2" when moving the other
     * way. Button visibility is not changed here. The argument passed in is artistId.
     */
    private void followUnFollow(String songId) {
        String ArtistType = "1";
        // Captured before the flip so the failure callback can restore it.
        final int previousFollow = follow;

        // Without a connection, nothing changes and a long toast shows the no-network title.
        if (Network.HaveNetworkConnection(this)) {
            // A follow value other than 0 or 1 skips both branches but still sends the request
            // with the initial ArtistType "1".
            if (follow == 1) {
                isComment = false;

                btn_follow.setText(getString(R.string.following));
                btn_guest_unfollow.setText(getString(R.string.following));
                follow = 0;
                ArtistType = "1";


            } else if (follow == 0) {
                isComment = false;

                btn_guest_unfollow.setText(getString(R.string.follow));

                btn_follow.setText(getString(R.string.follow));
                follow = 1;
                ArtistType = "2";
            }
            // The request is sent right after the labels change, so the screen shows the new state
            // while the request is pending.
            new Follow_UnFollowApi(SearchUserProfileActivity.this).followUnFollowApi(ArtistType, songId, "0", new FollowUnFollowCallback() {
                @Override
                public void onFollowUnFollowRequestSuccess(JSONObject response) {
                    try {
                        int code = response.getInt("code");
                        String message = response.getString("message");
                        // Codes 336 and 337 each show the server's message. Any other code, or a
                        // response lacking code or message, shows nothing. In every success case
                        // the flipped state is kept.
                        if (code == 336) {
                            Toast.makeText(SearchUserProfileActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                        } else if (code == 337) {
                            Toast.makeText(SearchUserProfileActivity.this, "" + message, Toast.LENGTH_SHORT).show();

                        }
                    } catch (Exception c) {
                    }
                }

                @Override
                public void onFollowUnFollowFailure(VolleyError error) {
                    // Example: follow was 1, and the click set it to 0 with "following" labels. On
                    // failure follow goes back to 1, and both labels go back to "follow".
                    follow = previousFollow;
                    String label = getString(previousFollow == 0 ? R.string.following : R.string.follow);
                    btn_follow.setText(label);
                    btn_guest_unfollow.setText(label);
                }
            });


        } else
            Toast.makeText(this, getString(R.string.no_network_title), Toast.LENGTH_LONG).show();
    }

    FollowUnFollowCount countCallback;

    /**
     * Must run after setContentView, since it finds the toolbar in the activity layout. The custom
     * view is inflated without a parent and attached as the action bar's custom view. It shows the
     * edit-artist-profile title and a back button that runs onBackPressed.
     */
    void toolBar() {
        ViewGroup v1 = (ViewGroup) getLayoutInflater().inflate(R.layout.action_bar_settings, null);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tbhome);
        toolbar.setContentInsetStartWithNavigation(0);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(v1);

        TextView textView_nav_title = (TextView) v1.findViewById(R.id.textView_nav_title);
        textView_nav_title.setText(getString(R.string.edit_artist_profile));

        ImageButton back = (ImageButton) v1.findViewById(R.id.but_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }


}
