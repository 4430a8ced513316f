/*
 * Runs the app's main screen: a navigation drawer spliced in above the window's content, a toolbar
 * whose menu can switch to an inline search box, and a container (R.id.fragmentLeft) whose
 * fragments changeFragment and addFragment swap. On a fresh creation, onCreate reads static push
 * flags in Config1 to pick the first screen. With no flag set it calls a drawer router with group
 * 0 and child -1, which opens the home fragment. Much state is shared through static Config1
 * fields: user id "0" marks a guest, and the karaoke, subscription and download flags decide both
 * which groups buildDummyData puts in the drawer and which display* handler a tapped group index
 * reaches, so the two must change together. onBackPressed unwinds the player overlay, the back
 * stack or a push-opened screen before the activity may close, and the activity installs itself as
 * the default uncaught-exception handler so the music service is stopped before a crash goes on.
 */
package com.sydetix.beats;

import android.annotation.TargetApi;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.os.StrictMode;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sydetix.beats.Volley.VolleyCallback;
import com.sydetix.beats.Volley.VolleyRequest;
import com.sydetix.beats.activity.Activity_Share_Screen;
import com.sydetix.beats.activity.InviteFriendsActivity;
import com.sydetix.beats.activity.KaraokeProfileActivity;
import com.sydetix.beats.activity.KaraokeTabsActivity;
import com.sydetix.beats.activity.VideoPlayerActivity;
import com.sydetix.beats.adapter.NavigationExpandableAdapter;
import com.sydetix.beats.firebase.FirebaseUtils;
import com.sydetix.beats.json.internal.ReadWriteJsonFileUtils;
import com.sydetix.beats.karaoke_metadata.CallbackMetaData;
import com.sydetix.beats.model.NavChildtem;
import com.sydetix.beats.model.NavGroupItem;
import com.sydetix.beats.network.Network;
import com.sydetix.beats.refferral.FreeOfflineFeatureFragment;
import com.sydetix.beats.tabs.AllAlbumFragment;
import com.sydetix.beats.tracking.TrackerData;
import com.sydetix.beats.userguide.UserGuideActivity1;
import com.sydetix.beats.userguide.UserPrefrences;
import com.sydetix.beats.util.AlertBoxUtil;
import com.sydetix.beats.util.PrefsManager;
import com.sydetix.beats.util.ProgressDialogClass;

import commonutils.DataManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the support-library activity and implements Thread.UncaughtExceptionHandler; onCreate
 * registers each new instance as the process-wide default handler, so a crash on any thread goes
 * through uncaughtException below while this instance is the latest one created.
 */
@TargetApi(9)
public class BaseFragmentActivity extends AppCompatActivity implements
        Thread.UncaughtExceptionHandler {


    /**
     * Static, so it holds the drawer of the most recently created instance; moveDrawerToTop
     * assigns it, and the toolbar listener, isClose, the display* routers and the first-run hint
     * all open or close the drawer through it.
     */
    public static DrawerLayout mDrawerLayout;
    Toolbar toolbar;
    ExpandableListView mDrawerList;
    /**
     * Group list handed to the adapter when initDrawer builds it; later rebuilds in onResume and
     * logout assign a fresh list straight to ExpAdapter.groups, so this field keeps only the first
     * list.
     */
    private ArrayList<NavGroupItem> ExpListItems;
    RelativeLayout layout_drawer;
    JSONObject selectedHashmap;
    /**
     * Set true only after a sign-out the server confirms with code 174; onDestroy copies it into
     * Config1.ispromotionalScreen.
     */
    boolean logout = false;
    private long mBackPressed;
    Handler mHandler = new Handler();
    /**
     * True while the search box is being left on purpose, by submitting a query or tapping its
     * back button; the focus listener checks it so that losing focus in those cases does not
     * invalidate the menu a second time. onCreateOptionsMenu resets it to false each time it
     * builds the search layout.
     */
    boolean isActionBackPress = false;
    /**
     * Compared with Config1.languageCode when the settings screen returns result 2; this file
     * never reassigns it, so any language code other than "en" at that moment sends the app back
     * through SplashActivity.
     */
    String lastSelectedLanguage = "en";
    /**
     * Fragment most recently shown through changeFragment or the one-argument addFragment; the
     * two-argument addFragment leaves it unchanged. onBackPressed tests whether it is an
     * OfflineActivity before stopping playback in offline mode.
     */
    public Fragment mFragment;
    RelativeLayout nav_header_container;
    RelativeLayout nav_header_container1;
    private ActionBarDrawerToggle mDrawerToggle;
    CircleImageView circleimg;
    ImageView full_blurImage;
    TextView txt_email, txt_name, txt_footer;
    /**
     * Both layouts live in the drawer header and are static, so logout and onResume change the
     * views from the latest initDrawer call; premium_name_lay is shown for subscribers and
     * lay_footer offers the subscription when one is available.
     */
    static RelativeLayout premium_name_lay;
    static RelativeLayout lay_footer;
    /**
     * User id seen at the last onResume; when Config1.userId differs, the drawer groups are
     * rebuilt. It starts at "0" and logout resets it to "0", matching the guest marker used
     * throughout.
     */
    String tempUserId = "0";
    NavigationExpandableAdapter ExpAdapter;
    DataManager manager;
    private int isSerachViewOn = 0;
    /**
     * One-shot request for the search layout: the search action sets it and invalidates the menu,
     * and onCreateOptionsMenu clears it as soon as it inflates the search menu, so the next
     * invalidation restores the normal menu.
     */
    boolean b_SearchView = false;
    private int TIME_INTERVAL = 1000;
    int currentHourPosition = 0;
    View.OnClickListener onclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Writes IsClose as true into the saved state; logout uses the same key with false in the
     * result intent it hands back to its caller.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("IsClose", true);
    }

    /**
     * Handler that was the default before this instance took over; uncaughtException delegates to
     * it, so onCreate must have stored it before any crash reaches this activity.
     */
    private Thread.UncaughtExceptionHandler defaultUEH;

    /**
     * Runs on the thread that failed: it clears the isRadio preference and stops SongService so
     * playback does not outlive the crash, passes the error to the saved default handler, and then
     * calls System.exit(0), which is reached only if that handler returns.
     */
    public void uncaughtException(Thread thread, Throwable arg1) {

        Intent intent = new Intent(this, SongService.class);

        SharedPreferences settings = getSharedPreferences("Setting", 0);
        // commit() writes synchronously, so the flag is stored before the delegate may tear the
        // process down.
        settings.edit().putBoolean("isRadio", false).commit();
        stopService(intent);

        defaultUEH.uncaughtException(thread, arg1);
        System.exit(0);

    }

    /**
     * Sets up the root toolbar with the logo, an empty title and the drawer icon as the home
     * button. It does nothing while any fragment is on the back stack, so onBackPressed calls it
     * only once it is back at the root screen.
     */
    public void setToolbarValue() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            toolbar = (Toolbar) findViewById(R.id.tbhome);
            toolbar.setContentInsetStartWithNavigation(0);
            setSupportActionBar(toolbar);
            getSupportActionBar().setIcon(getDrawable(R.drawable.header_logo));
            getSupportActionBar().setTitle("");
            getSupportActionBar().show();
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The navigation icon toggles the drawer by its content view, layout_drawer,
                    // rather than by gravity as isClose does.
                    if (mDrawerLayout.isDrawerOpen(layout_drawer)) {
                        mDrawerLayout.closeDrawer(layout_drawer);
                    } else {
                        mDrawerLayout.openDrawer(layout_drawer);
                        // Only when the drawer opens, from the second session on, and only for
                        // users who are not subscribed while subscriptions are offered; the guide
                        // screen appears only if its preference allows it, but
                        // Config1.pushActivityTrasaction runs whenever the outer conditions hold.
                        if (Config1.session > 1) {
                            if (Config1.IsSubscriptionAvailable && !Config1.isUserSubscribe()) {
                                if (UserPrefrences.userGuidePrefs(BaseFragmentActivity.this, "GetMTNPremium"))
                                    startActivity(new Intent(BaseFragmentActivity.this, UserGuideActivity1.class).putExtra("imgcount", 1));
                                Config1.pushActivityTrasaction(BaseFragmentActivity.this);
                            }
                        }
                    }
                }
            });


        }

    }

    /**
     * Order matters here: the layout must be set before moveDrawerToTop lifts the window content
     * into the drawer, Config1.resources and the image loader must exist before the toolbar and
     * drawer are built, and initDrawer needs the views moveDrawerToTop looks up. The first screen
     * is picked only on a fresh start.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Config1.customTimeforTheme(true, this);
        Config1.setStatusBarColor(this);

        setContentView(R.layout.fragmrnt_activity_main);
        manager = DataManager.getInstance();
        // Fills the static Config1 tile sizes before any fragment is added, since the first
        // fragment is created later in this method.
        setWidthHeight();
        // Remembers whoever was the default handler before this instance replaces it.
        defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        // If the default is a previous BaseFragmentActivity, its saved handler is taken instead,
        // so recreating the activity does not build a chain of stale instances; each new instance
        // delegates straight to the handler that was in place before any of them.
        if (defaultUEH instanceof BaseFragmentActivity) {
            defaultUEH = ((BaseFragmentActivity) defaultUEH).defaultUEH;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);

        // initialize the View
        moveDrawerToTop();
        // Shared resources and the image loader are set up before setToolbarValue and initDrawer,
        // which load drawables and profile images.
        Config1.resources = getResources();
        Config1.IntializeImageLoaderInstance(this);
        setToolbarValue();

        // Reset subscription
        FirebaseUtils.resetSubscription();

        // Initialize the Drawer.
        initDrawer();
        // Forces the overflow menu button even on devices with a hardware menu key.
        getOverflowMenu();
        TrackerData tkc = new TrackerData(this);
        tkc.sendGoogleAnalyticScreenName(Config1.ayc_prifix + "Home");


        // Favourite and offline code lists start empty on every creation; offline records are
        // reloaded from the database only for a signed-in user, so a guest keeps an empty offline
        // list.
        Config1.favRcodeArray = new ArrayList<>();
        Config1.offlineRcodeArray = new ArrayList<>();
        if (!Config1.userId.equals("0"))
            Config1.GetOfflineRecordFromDatabase(BaseFragmentActivity.this);


        System.out.println("calling on oncreat Base fragment::::::: ");

        // A pending app-finish request left by onBackPressed: the flag is cleared first so the
        // next launch is not ended too, then the activity finishes, isRadio is cleared, and the
        // process exits before anything below runs.
        SharedPreferences settings = getSharedPreferences("Setting", 0);
        if (settings.getBoolean("appfinish", false)) {
            settings.edit().putBoolean("appfinish", false).commit();
            finish();
            SharedPreferences setting1 = getSharedPreferences("Setting", 0);
            setting1.edit().putBoolean("isRadio", false).commit();
            System.exit(0);
        }
        // Static handles to the two panes of the layout; the player code and onBackPressed read
        // mainRel's visibility to learn whether the full player is covering the main content.
        Config1.mainRel = (RelativeLayout) findViewById(R.id.fragmentLeft1);
        Config1.playerRel = (RelativeLayout) findViewById(R.id.fragmentright1);
        // Only a fresh start chooses the first fragment; after recreation the FragmentManager
        // restores the fragments it held.
        if (savedInstanceState == null) {

            // The push flags are tested in this fixed order, and the first one that is set decides
            // the first screen. Branches that read getIntent().getExtras() need the launching
            // intent to carry extras. Most flags stay set until onBackPressed clears them, but
            // isPushHomeTabIndex, isPushSearch and a locked isPushKaraoke are cleared here.
            if (Config1.isPushAllPlaylist) {

                // Carries the push's "type" extra as TYPE, the same key displayCategories sets for
                // the artist, playlist, genre and trending lists.
                Bundle bundle = new Bundle();
                bundle.putString("TYPE", getIntent().getExtras().getString("type"));
                AllAlbumFragment fragment = new AllAlbumFragment();
                fragment.setArguments(bundle);
                addFragment(fragment);
            } else if (Config1.isPushPlaylist) {

                addFragment(new SongListFragment());
            } else if (Config1.isPushArtist) {

                addFragment(new NewArtistPage());
            } else if (Config1.isPushOffline) {

                addFragment(new OfflineActivity());
            } else if (Config1.isPushFav) {

                addFragment(new FavouritActivity());
            } else if (Config1.isPushDiscover) {

                // The push's "index" extra is passed on unchanged as the fragment's index
                // argument.
                DiscoverFragment fragment1 = new DiscoverFragment();
                Bundle bundle = new Bundle();
                bundle.putString("index", getIntent().getExtras().getString("index"));
                fragment1.setArguments(bundle);
                addFragment(fragment1);
            } else if (Config1.is_nonetwork_offline) {
                Config1.isPlayerNotificationClick = false;
                addFragment(new OfflineActivity());
            } else if (Config1.isPushAboutApp) {

                addFragment(new AboutApp());
            } else if (Config1.isPushAllTrackList) {
                // Arguments shaped like the drawer's All Tracks entry (empty ITEM_URL and RID, ID
                // "0"), but TYPE and Name come from the lower-case "type" and "name" extras.
                Bundle bundle = new Bundle();
                bundle.putString("ITEM_URL", "");
                bundle.putString("TYPE", getIntent().getExtras().getString("type"));
                bundle.putString("Name", getIntent().getExtras().getString("name"));
                bundle.putString("RID", "");
                bundle.putString("ID", "0");
                SongListFragment list = new SongListFragment();
                list.setArguments(bundle);
                addFragment(list);
            } else if (Config1.isPushArtistSingle) {
                // This push uses capitalised extra keys; the TYPE extra fills both ITEM_URL and
                // TYPE, while Name and RID come from their own extras.
                Bundle bundle = new Bundle();
                bundle.putString("ITEM_URL", getIntent().getExtras().getString("TYPE"));
                bundle.putString("TYPE", getIntent().getExtras().getString("TYPE"));
                bundle.putString("Name", getIntent().getExtras().getString("Name"));
                bundle.putString("RID", getIntent().getExtras().getString("RID"));
                bundle.putString("ID", "0");
                SongListFragment list = new SongListFragment();
                list.setArguments(bundle);
                addFragment(list);
            } else if (Config1.isPushArtisVideo) {
                // Video lists reuse AllAlbumFragment with the artist's name as containerTitle and
                // its id as artistid.
                Bundle bundle = new Bundle();
                bundle.putString("TYPE", getIntent().getExtras().getString("type"));
                bundle.putString("containerTitle", getIntent().getExtras().getString("artistName"));
                bundle.putString("artistid", getIntent().getExtras().getString("artistid"));
                AllAlbumFragment list = new AllAlbumFragment();
                list.setArguments(bundle);
                addFragment(list);
            } else if (Config1.isPushHomeTabIndex) {
                // Shown with changeFragment without a back-stack entry, which also sets
                // Config1.isback, unlike the addFragment calls of the other branches.
                Config1.isPushHomeTabIndex = false;
                HomeActivityNew fragment = new HomeActivityNew();
                changeFragment(fragment, false);
            } else if (Config1.isPushReferral) {
                addFragment(new FreeOfflineFeatureFragment());
            } else if (Config1.isPushSearch) {
                // The query arrives as the Search_text extra and is passed on under the same key,
                // just as a query typed into the toolbar search is.
                Config1.isPushSearch = false;
                Bundle args = getIntent().getExtras();
                Bundle bundle = new Bundle();
                bundle.putString("Search_text", args.getString("Search_text"));
                SearchActivity search = new SearchActivity();
                search.setArguments(bundle);
                addFragment(search);
            } else if (Config1.isPushKaraoke && karaokeLocked()) {
                // The karaoke hub keeps the drawer's check: the subscribe prompt, over home.
                Config1.isPushKaraoke = false;
                changeFragment(new HomeActivityNew(), false);
                gotoKaraokeTab();
            } else if (Config1.isPushKaraoke) {
                // Unlocked karaoke push: the tabs screen replaces this activity, which finishes,
                // and the karaoke_text extra is forwarded unchanged.
                Intent intent = new Intent(BaseFragmentActivity.this, KaraokeTabsActivity.class);
                intent.putExtra("karaoke_text", getIntent().getExtras().getString("karaoke_text"));
                startActivity(intent);
                finish();
            } else if (Config1.isPushKaraokeProfile) {
                // As from the drawer, a guest signs in first.
                Intent intent = new Intent(BaseFragmentActivity.this,
                        Config1.userId.equals("0") ? LoginActivity_New.class : KaraokeProfileActivity.class);
                // The profile or login screen replaces this activity, which finishes right after
                // starting it.
                startActivity(intent);
                finish();
            } else if (Config1.isPushKaraokePlay) {
                // Plays the pushed URL from the playerurl extra, then finishes this activity.
                Intent intent = new Intent(BaseFragmentActivity.this, VideoPlayerActivity.class);
                intent.putExtra("playerurl", getIntent().getExtras().getString("playerurl"));
                startActivity(intent);
                finish();
            }
            else if(Config1.isPushRadioPlay){
                // The radio push passes the intent's own extras, not the empty bundle created just
                // above, as the home fragment's arguments.
                HomeActivityNew fragment = new HomeActivityNew();
                Bundle bundle = new Bundle();
                Bundle b=getIntent().getExtras();
                // Normalises the id under lower-case "rid": if the extras hold "rid" it is
                // rewritten with the same value, otherwise the value of "RID" is copied; for
                // extras {RID: "12"} the fragment receives rid "12" as well, and with neither key
                // rid is null.
                if(b.containsKey("rid")){
                    b.putString("rid", b.getString("rid"));
                }else
                    b.putString("rid",b.getString("RID"));

                fragment.setArguments(b);
                changeFragment(fragment, false);
            }
            else if (Config1.ispromotional) {
                // Promotional push: the serialized cdata_array extra is parsed and handed, with
                // the title, item type id and type, to Config1.homeClickListener at position 0.
                // Malformed JSON only prints a trace, other failures are ignored, and missing
                // extras skip the work; in each of these cases this branch adds no fragment.
                try {
                    Bundle args = getIntent().getExtras();
                    if (args != null) {
                        String type = args.getString("type");
                        String itemTypeId = args.getString("itemTypeId");
                        String resourceTitle = args.getString("resourceTitle");
                        String cdataArray = args.getString("cdata_array");

                        JSONArray array = new JSONArray(cdataArray);
                        Config1.homeClickListener(this, resourceTitle, array, 0, itemTypeId, type, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {

                }
            } else {

                // Default start: a pending tour flag is cleared and Config1.prefsTourClear called,
                // then the routing the drawer's child clicks use runs with group 0 and child -1,
                // which reaches displayCategories case -1 and shows HomeActivityNew without a
                // back-stack entry.
                if (Config1.istour) {
                    Config1.istour = false;
                    Config1.prefsTourClear(this);
                }
                if (Config1.userId.equals("0")) {
                    displayView_without_login(0, -1);
                } else {
                    // When neither subscription nor download is offered, only subscribers get the
                    // full profile routing; IsDownloadAvailable is already false inside this
                    // branch, so the inner test comes down to isUserSubscribe().
                    if (!Config1.IsSubscriptionAvailable && !Config1.IsDownloadAvailable) {
                        if (Config1.isUserSubscribe() || Config1.IsDownloadAvailable) {
                            displayViewlogin(0, -1);
                        } else {
                            displayViewlogin_without_Account(0, -1);
                        }
                    } else {
                        displayViewlogin(0, -1);

                    }
                }

                // Shows the guest or the signed-in header now that the start screen is chosen.
                Nav_headervisiblity();
            }
        }

        // permitAll turns off every StrictMode check for this thread, so main-thread disk and
        // network work that follows, such as the database reads in uploadOfflineStats, is not
        // reported or penalised.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

        }
        // Sends play logs stored while offline; it returns at once without a network connection.
        uploadOfflineStats();

        // The keyboard data request runs only with a connection, on API level 21 or lower, and
        // when Config1.showStickyIcon is set.
        if (Network.HaveNetworkConnection(this) && (Build.VERSION.SDK_INT <= 21)) {
            if (Config1.showStickyIcon) {
                KeyboardData keyboardData = new KeyboardData(this);
                keyboardData.GetDataFromServer();
            }
        }

        // The audio quality popup's first-run check runs before its flag is read, and the flag
        // defaults to true when the Audio_Quality preferences do not hold it yet.
        new AudioQualityPopup().isFirstTime(this);
        SharedPreferences audioPopup = getSharedPreferences("Audio_Quality", 0);
        Config1.willQulatiPopupShow = audioPopup.getBoolean("willQulatiPopupShow", true);

        //Button Guid Show
        boolean isDrawerOpen = settings.getBoolean("isFirstTimeDrawerOpen", false);
        // First-run drawer hint, skipped in offline mode: the flag is saved before the drawer
        // opens so the hint runs once, and the drawer closes again after 3000 ms.
        if (!isDrawerOpen && !Config1.isOffline) {
            settings.edit().putBoolean("isFirstTimeDrawerOpen", true).commit();
            mDrawerLayout.openDrawer(layout_drawer);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDrawerLayout.closeDrawer(layout_drawer);
                }
            }, 3000L);
        }

    }

    /**
     * Derives the static tile sizes other screens read from the width returned by Config1.getWidth
     * and the display density; width / 2 and width / 3 are integer divisions, so an odd width
     * loses its remainder before the density term is subtracted.
     */
    private void setWidthHeight() {
        int width = Config1.getWidth(this);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Config1.ppi = metrics.density;
        // For example, a width of 1080 with density 3.0 gives (int)(540 - 27.99) = 512 for width
        // and 512 + 120 = 632 for height; circle_width below becomes 360 - 90 = 270.
        Config1.width = (int) (float) (((width / 2) - (9.33) * Config1.ppi));
        Config1.height = (int) ((Config1.width) + (40 * Config1.ppi));
        Config1.circle_width = (int) (((width / 3) - (30 * Config1.ppi)));
        Config1.circle_height = Config1.circle_width;
        Config1.width_banner = width / 1;
        Config1.height__banner = (int) ((Config1.width_banner) + (40 * Config1.ppi));
        //Carousel
        Config1.width_carousel = (int) (float) (((width) / 2.5) - (7 * Config1.ppi));
        Config1.height__carousel = (int) ((Config1.width_carousel) + (18 * Config1.ppi));
        Config1.width_twocolumn = (int) ((width / 2) - (10 * Config1.ppi));
        Config1.height_twocolumn = (int) ((Config1.width_twocolumn) + (40 * Config1.ppi));
        Config1.single_width = (int) ((width / 1) - (10 * Config1.ppi));
        Config1.single_height = (int) ((Config1.single_width) + (40 * Config1.ppi));
        Config1.width_twovideocolumn = (int) ((width / 2) - (7 * Config1.ppi));
        // Video tiles are three quarters as high as wide, so a 519-pixel column gives (int)389.25
        // = 389.
        Config1.height_twovideocolumn = (int) ((Config1.width_twovideocolumn) * (0.75));

        Config1.search_width = (int) ((width / 2) - (20 * Config1.ppi));
        Config1.search_height = (int) ((Config1.search_width) + (40 * Config1.ppi));
        // Unlike the others this adds to the width, so the image is wider than the width it starts
        // from: 1080 + 60 + 30 at density 3.0 gives 1170, and the height is the same.
        Config1.img_width = (int) ((width / 1) + (20 * Config1.ppi) + (10 * Config1.ppi));
        Config1.img_height = Config1.img_width;
    }

    /**
     * Builds a menu only on the root screen and returns false whenever a fragment is on the back
     * stack, which leaves the toolbar without a menu. b_SearchView selects between the normal menu
     * and the search layout.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            // Inflate the menu; this adds items to the action bar if it is present.
            menu.clear();
            // Normal mode restores the drawer icon as the home button, which the search layout
            // turns off.
            if (!b_SearchView) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getMenuInflater().inflate(R.menu.main, menu);
                menu.findItem(R.id.action_notification);
            } else {
                // Search mode: the flag is cleared at once so the next invalidation, from submit,
                // back or lost focus, builds the normal menu again.
                b_SearchView = false;
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setHomeButtonEnabled(false);
                getMenuInflater().inflate(R.menu.main1, menu);

                MenuItem actionItem = menu.findItem(R.id.edt_mySearch);
                // The search item's action view is a RelativeLayout holding the SearchView and a
                // back button; both ids must exist in the main1 layout.
                final RelativeLayout mainLayout = (RelativeLayout) MenuItemCompat.getActionView(actionItem);
                final SearchView searchView = (SearchView) mainLayout.findViewById(R.id.edt_search);
                searchView.setIconifiedByDefault(false);
                SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
                // Searchable info comes from this activity's component, and setIconified(false)
                // opens the box already expanded.
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
                searchView.setIconified(false);
                isActionBackPress = false;
                Config1.setSearchView(searchView, getApplicationContext());
                searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        // Losing focus without a submit or back tap closes the search box by
                        // rebuilding the menu; gaining focus shows the keyboard for the focused
                        // field.
                        if (!b) {

                            if (isActionBackPress) {

                            } else {
                                invalidateOptionsMenu();
                            }
                        } else {
                            View last = view.findFocus();
                            Config1.showKeyboard(last, BaseFragmentActivity.this);
                        }

                    }

                });
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        Config1.hideSoftKeyboardForAll(BaseFragmentActivity.this);
                        isActionBackPress = true;

                        Bundle bundle = new Bundle();
                        bundle.putString("Search_text", query);
                        SearchActivity search = new SearchActivity();
                        search.setArguments(bundle);
                        changeFragment(search, true);
                        return true;
                    }


                    // Returning false leaves text changes to the SearchView's default handling.
                    @Override
                    public boolean onQueryTextChange(String newText) {

                        return false;
                    }
                });
                // The back button closes search: because b_SearchView was already cleared,
                // invalidating the menu restores the normal menu.
                ImageButton backBtn = (ImageButton) mainLayout.findViewById(R.id.imageButton_back);
                backBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isActionBackPress = true;
                        Config1.hideSoftKeyboardForAll(BaseFragmentActivity.this);
                        invalidateOptionsMenu();
                    }
                });
            }
            return true;
        }
        return false;

    }

    /**
     * The offline and search items return true at once; the notification item opens
     * NotificationActivity with isNotification false but still falls through to super. Every other
     * item, including home, goes to super, while the drawer icon is handled by the toolbar's
     * navigation listener.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id=item.getItemId();
        if (id == R.id.action_freeoffline) {
            changeFragment(new OfflineActivity(), true);
            return true;
        }
        if (id == R.id.action_search) {
            b_SearchView = true;
            invalidateOptionsMenu();
            return true;
        }
        if(id == R.id.action_notification){
            Bundle bundle = new Bundle();
            NotificationActivity fragment = new NotificationActivity();
            bundle.putBoolean("isNotification", false);
            fragment.setArguments(bundle);
            changeFragment(fragment, true);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Signs the user out on the server; the caller shows a progress dialog first and both
     * callbacks dismiss it. Local state is reset only when the response code is 174, while
     * FirebaseUtils.logout and the player reset depend only on the code being readable.
     */
    void logout() {

        TrackerData tkc = new TrackerData(this);
        tkc.sendGoogleAnalyticEvent(Config1.ayc_prifix + "Registration", "Sign Out", "Logout", (long) -1);

        Map<String, String> sendparameter1 = CreateRequestClass.CreateMapRequest("5");
        final BaseFragmentActivity ctx = this;
        AlertBoxUtil alert = new AlertBoxUtil();
        VolleyRequest.RequestJsonToServer(this, sendparameter1, "signout", new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                ProgressDialogClass.dismissProgressDialog();
                try {
                    // A response without "code" throws JSONException, which only prints a trace;
                    // nothing after this line runs then, but the dialog is already dismissed.
                    int state_id = result.getInt("code");
                    // Runs for every response that carries a code, before the 174 check.
                    FirebaseUtils.logout();
                    if (state_id == 174) {
                        tempUserId = "0";
                        TrackerData tkc = new TrackerData(BaseFragmentActivity.this);
                        tkc.sendGoogleAnalyticEvent(Config1.ayc_prifix + "Registration", "Sign Out", "", (long) -1);
                        PrefsManager prefsManager = new PrefsManager(BaseFragmentActivity.this);
                        prefsManager.saveLoggedOut();
                        // Puts every user field in Config1 back to guest values; userId "0" is the
                        // guest marker that routing, the drawer and onResume test, and
                        // subscriptionUserType "1" makes karaokeLocked return true whenever
                        // subscriptions are offered.
                        Config1.userType = 1;
                        Config1.isFBLogin = false;
                        Config1.isGPlusLogin = false;
                        Config1.permanentPassword = "";
                        Config1.emaiId = "";
                        Config1.number = "";
                        Config1.userId = "0";
                        Config1.userName = "";
                        Config1.userGender = "1";
                        Config1.userImage = "";
                        Config1.subscriptionUserType = "1";
                        Config1.setCustomeDimensionValue();

                        // Hands IsClose false back to whatever started this activity for a result.
                        Intent intent = new Intent();
                        intent.putExtra("IsClose", false);
                        Config1.favRcodeArray.clear();
                        setResult(RESULT_OK, intent);

                        // A guest sees the subscription footer only when subscriptions are
                        // offered; the premium label is hidden either way.
                        if (Config1.IsSubscriptionAvailable) {
                            lay_footer.setVisibility(View.VISIBLE);
                            premium_name_lay.setVisibility(View.GONE);
                        } else {
                            lay_footer.setVisibility(View.GONE);
                            premium_name_lay.setVisibility(View.GONE);
                        }

                        TrackerData.InsertFlurryLog("SIGNOUT");

                        DatabaseHelper dbHelper = new DatabaseHelper(BaseFragmentActivity.this);
                        dbHelper.openDataBaseForWrite();
                        dbHelper.close();

                        // Header and drawer groups are rebuilt for a guest before the login screen
                        // opens and this activity finishes; logout=true is read later in
                        // onDestroy.
                        Nav_headervisiblity();
                        ExpAdapter.groups = buildDummyData();
                        ExpAdapter.notifyDataSetChanged();
                        Intent i = new Intent(BaseFragmentActivity.this, LoginActivity_New.class);
                        startActivity(i);
                        logout = true;
                        finish();
                    }
                    // Stops playback whenever playing needs a login: the static media player is
                    // released and cleared, isRadio is reset and SongService stopped, then the
                    // static PlayerActivity controls are reset to a paused state at 0:00. Those
                    // static views must already exist when this runs.
                    if (Config1.isPlayLoginRequired) {

                        if (Config1.isServiceRunning(SongService.class.getName(), BaseFragmentActivity.this)) {

                            if (Config1.mediaPlayer != null) {
                                Config1.mediaPlayer.release();
                                Config1.mediaPlayer = null;
                            }
                            SharedPreferences settings = getSharedPreferences("Setting", 0);
                            settings.edit().putBoolean("isRadio", false).commit();
                            Intent musicService = new Intent(BaseFragmentActivity.this, SongService.class);
                            stopService(musicService);
                        }
                        Config1.SONG_PAUSED = true;
                        PlayerActivity.btnPlay.setImageResource(R.drawable.play);
                        PlayerActivity.btnPlay1.setImageResource(R.drawable.play);
                        PlayerActivity.songCurrentDurationLabel.setText("0:00");
                        PlayerActivity.songCurrentDurationLabel1.setText("0:00");
                        PlayerActivity.songProgressBar.setProgress(0);
                        PlayerActivity.songProgressBar1.setProgress(0);
                        PlayerActivity.progressBar_activity.setVisibility(View.GONE);
                        PlayerActivity.progressBar_activity_mini.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failure only closes the dialog and reports the error; no local state changes, so the
            // user stays signed in.
            @Override
            public void onFailure(VolleyError error) {
                ProgressDialogClass.dismissProgressDialog();
                Config1.showJsonError((Context) ctx, error, false);
            }
        });
    }

    /**
     * Uses reflection on ViewConfiguration's private sHasPermanentMenuKey field, setting it to
     * false so the action bar shows the overflow button even on devices with a hardware menu key.
     * If the field is absent on this platform version, the exception is only printed.
     */
    private void getOverflowMenu() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the analytics session and runs Config1's onStopCustome before the framework's onStop.
     */
    @Override
    protected void onStop() {
        TrackerData.onStopSession_Flurry(this);
        Config1 config1 = new Config1();
        config1.onStopCustome(this);
        super.onStop();
    }

    @Override
    protected void onPause() {
        // Unregisters the receiver registered in onResume, so tokens are taken only while the
        // activity is in the foreground, before the analytics session ends and Config1's
        // onPauseCustome runs.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver);
        TrackerData.onStopSession_Flurry(this);
        Config1 config1 = new Config1();
        config1.onPauseCustome(this);
        super.onPause();

    }

    @Override
    protected void onStart() {
        // Runs Config1's onStartCustome and opens the analytics session before the framework's
        // onStart.
        Config1 config1 = new Config1();
        config1.onStartCustome(this);
        TrackerData.onStartSession_Flurry(this);
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Each named broadcast is unregistered through Config1, and any exception is ignored,
            // so one failing call ends the list early without stopping the rest of onDestroy.
            Config1.unregisterBroadcast(this, "PlayerSongList");
            Config1.unregisterBroadcast(this, "Recoomendation");
            Config1.unregisterBroadcast(this, "NewArtistPage");
            Config1.unregisterBroadcast(this, "Offline");
            Config1.unregisterBroadcast(this, "Favorite");
            Config1.unregisterBroadcast(this, "SongList");
        } catch (NullPointerException e) {
        } catch (Exception e) {
        }

        // The promotional screen flag becomes true only when this activity ends after a confirmed
        // sign-out.
        if (logout) {
            Config1.ispromotionalScreen = true;
        } else {
            Config1.ispromotionalScreen = false;
        }

        // Stops the foreground service rateAPPNavg may have started, on API 19 and later, and
        // clears its flag.
        if (Build.VERSION.SDK_INT >= 19) {
            if (Config1.isBackground) {
                Intent i = new Intent(BaseFragmentActivity.this, ForegroundService.class);
                stopService(i);
                Config1.isBackground = false;
            }
        }
    }

    /**
     * Back handling: in a normal session the player overlay is closed first, then the back stack
     * is popped, and only at the root may the activity exit, with an open drawer closed on the
     * first press. For a screen opened from a push with nothing on the back stack, home is shown
     * instead.
     */
    @Override
    public void onBackPressed() {
        Config1.hideSoftKeyboardForAll(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // && binds tighter than ||, so the normal path runs when none of these push flags is set
        // or when the back stack is not empty. isPushRadioPlay and isPushHomeTabIndex are not
        // tested, so they never send back presses to the push branch.
        if (!Config1.isPushDedication && !Config1.isPushPlaylist && !Config1.isPushArtist
                && !Config1.isPushFav && !Config1.isPushTrackPlay && !Config1.isPushOffline && !Config1.isPushDiscover
                && !Config1.isPushSubscription && !Config1.isPushAllPlaylist
                && !Config1.ispromotional && !Config1.isPushArtistSingle && !Config1.isPushReferral
                && !Config1.isPushAllTrackList && !Config1.isPushAboutApp && !Config1.isPushArtisVideo && !Config1.istour
                && !Config1.isPushSearch && !Config1.isPushKaraoke && !Config1.isPushKaraokeProfile
                && !Config1.isPushKaraokePlay
                || (fragmentManager.getBackStackEntryCount() != 0)) {
            // Offline-without-network mode: once a connection is back the app restarts through
            // SplashActivity, stopping playback first if the offline list is showing; otherwise
            // the overlay is closed and the back stack popped, or at the root the activity may
            // close.
            if (Config1.is_nonetwork_offline) {
                if (Network.HaveNetworkConnection(this)) {
                    if (mFragment instanceof OfflineActivity) {
                        PlayerActivity.stopSong(this);
                        PlayerActivity.changePlayPauseButton();
                    }
                    Intent i = new Intent(this, SplashActivity.class);
                    startActivity(i);
                } else if (fragmentManager.getBackStackEntryCount() > 0) {
                    // If the full player hides the main pane, the main pane is shown and the
                    // player panels hidden before popping.
                    if (Config1.mainRel.getVisibility() == View.GONE) {
                        getSupportActionBar().show();
                        Config1.mainRel.setVisibility(View.VISIBLE);
                        Config1.player_header.setVisibility(View.GONE);
                        Config1.player_bottom_layout.setVisibility(View.GONE);
                        Config1.player_top_layout.setVisibility(View.GONE);
                        Config1.horizontalScrollView_player.setVisibility(View.GONE);
                    }
                    fragmentManager.popBackStack();
                    fragmentManager.beginTransaction().commit();
                } else if (isClose()) {
                    super.onBackPressed();
                }
            } else if (Config1.mainRel.getVisibility() == View.GONE) {
                getSupportActionBar().show();
                if (!Config1.isOffline) {
                    if (Config1.playerbottomlayoutQueue) {
                        // Assumes the fragment in R.id.fragmentRight is a PlayerActivity.
                        PlayerActivity fragment = (PlayerActivity) getSupportFragmentManager().findFragmentById(R.id.fragmentRight);
                        fragment.showMainPlayerView();
                    } else {
                        Config1.mainRel.setVisibility(View.VISIBLE);
                        Config1.player_bottom_layout.setVisibility(View.GONE);
                        Config1.player_header.setVisibility(View.GONE);
                        Config1.player_top_layout.setVisibility(View.GONE);
                        Config1.horizontalScrollView_player.setVisibility(View.GONE);
                        Config1.viewpagerview = false;
                        Config1.relativeLayout_drag_player.setVisibility(View.VISIBLE);
                        if (fragmentManager.getBackStackEntryCount() != 0) {
                            onBackPressed();
                        } else {
                            invalidateOptionsMenu();
                            setToolbarValue();
                        }
                    }
                } else {
                    // Leaves the appfinish flag for the next onCreate, which finishes and exits
                    // the process on launch.
                    if (Config1.isAppFinish) {
                        SharedPreferences setting = getSharedPreferences("Setting", 0);
                        setting.edit().putBoolean("appfinish", true).commit();
                    }
                    // On API 10 and older, a paused song whose service is still running stops the
                    // service and ends the process outright.
                    if (Build.VERSION.SDK_INT <= 10) {
                        if (Config1.SONG_PAUSED) {
                            if (Config1.isServiceRunning(SongService.class.getName(), this)) {
                                SharedPreferences settings = getSharedPreferences("Setting", 0);
                                settings.edit().putBoolean("isRadio", false).commit();
                                Intent musicService = new Intent(this, SongService.class);
                                stopService(musicService);
                                System.exit(0);
                            }
                        }
                    }

                    if (isClose()) {
                        super.onBackPressed();
                    }
                }
            } else if (fragmentManager.getBackStackEntryCount() > 0) {

                // count is read before popping: with 2 entries the pop leaves one fragment
                // stacked, so the logo is removed; with 1 entry the pop returns to the root, so
                // the logo comes back. getDrawable(int) exists only from API 21, and any exception
                // here is ignored.
                int count = fragmentManager.getBackStackEntryCount();
                try {
                    if (count > 1) {
                        getSupportActionBar().setIcon(null);
                    } else {
                        getSupportActionBar().setIcon(getDrawable(R.drawable.header_logo));
                    }
                } catch (Exception e) {
                }

                fragmentManager.popBackStack();
                fragmentManager.beginTransaction().commit();
            } else {
                invalidateOptionsMenu();
                setToolbarValue();
                TrackerData.InsertFlurryLog("app_exit");
                if (Config1.isAppFinish) {
                    SharedPreferences setting = getSharedPreferences("Setting", 0);
                    setting.edit().putBoolean("appfinish", true).commit();
                }

                if (Build.VERSION.SDK_INT <= 10) {
                    if (Config1.SONG_PAUSED) {
                        if (Config1.isServiceRunning(SongService.class.getName(), this)) {
                            SharedPreferences settings = getSharedPreferences("Setting", 0);
                            settings.edit().putBoolean("isRadio", false).commit();
                            Intent musicService = new Intent(this, SongService.class);
                            stopService(musicService);
                            System.exit(0);
                        }
                    }
                }

                if (isClose()) {
                    super.onBackPressed();
                }
            }
        } else {
            // Push-opened screen with an empty back stack: every flag tested above is cleared,
            // along with Config1.isPush, and home replaces the current fragment without a
            // back-stack entry, so the next press follows the normal path.
            Config1.isPushKaraoke = false;
            Config1.isPushKaraokeProfile = false;
            Config1.isPushKaraokePlay = false;
            Config1.isPushDedication = false;
            Config1.isPushArtist = false;
            Config1.isPushPlaylist = false;
            Config1.isPushFav = false;
            Config1.isPushOffline = false;
            Config1.isPushTrackPlay = false;
            Config1.isPushDiscover = false;
            Config1.isPushSubscription = false;
            Config1.isPushAllPlaylist = false;
            Config1.ispromotional = false;
            Config1.isPushArtistSingle = false;
            Config1.isPushReferral = false;
            Config1.isPushAllTrackList = false;
            Config1.isPushAboutApp = false;
            Config1.isPushArtisVideo = false;
            Config1.istour = false;
            Config1.isPushSearch = false;
            Config1.isPush = false;
            changeFragment(new HomeActivityNew(), false);
        }
    }


    /**
     * Returns false after closing the drawer if it is open at the start edge, true otherwise;
     * callers let the activity finish only on true, so one press closes the drawer and a second
     * exits.
     */
    private boolean isClose() {
        Boolean isClose = true;
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
            isClose = false;
        }
        return isClose;
    }

    /**
     * Registers the token receiver for the foreground period, rebuilds the drawer groups if the
     * user id changed since the last resume, for example after signing in on another screen,
     * refreshes the header, and updates the premium and subscription views for a signed-in user.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(tokenReceiver, new IntentFilter("tokenReceiver"));
        if (!tempUserId.equals(Config1.userId)) {
            ExpAdapter.groups = buildDummyData();
        }
        tempUserId = Config1.userId;
        Nav_headervisiblity();

        // A one-shot close request set elsewhere is turned into a back press.
        if (Config1.isAppClose) {
            Config1.isAppClose = false;
            onBackPressed();
        } else {
            // Visibility for a signed-in user; a guest's views keep what logout or initDrawer set.
            // When neither subscription nor download is offered only the premium label changes,
            // and the footer keeps its state.
            if (!Config1.userId.equals("0")){
                if(!Config1.IsSubscriptionAvailable && !Config1.IsDownloadAvailable){
                    if (Config1.isUserSubscribe() || Config1.IsDownloadAvailable) {
                        premium_name_lay.setVisibility(View.VISIBLE);
                    } else {
                        premium_name_lay.setVisibility(View.GONE);
                    }
                }else if(Config1.isUserSubscribe()){
                    lay_footer.setVisibility(View.GONE);
                    premium_name_lay.setVisibility(View.VISIBLE);
                }else{

                    premium_name_lay.setVisibility(View.GONE);
                    if (Config1.IsSubscriptionAvailable) {
                        lay_footer.setVisibility(View.VISIBLE);
                    } else {
                        lay_footer.setVisibility(View.GONE);
                    }
                }


        }
        }
    }

    //Read Offline Stats Data
    private void uploadOfflineStats() {
        // Without a connection nothing is read. Otherwise the stored rows are fetched as one JSON
        // string, the database is closed before the request is sent, and the rows are deleted only
        // when the server later answers with code 0.
        if (Network.HaveNetworkConnection(this)) {
            DatabaseHelper dbHelper = new DatabaseHelper(this);
            dbHelper.openDataBaseForRead();
            int flag = dbHelper.getCountfetchOfTable("Offline_Stats");
            String json = "";
            if (flag > 0) {
                json = dbHelper.fetchOfflineStatsData();
                dbHelper.close();
                updateOfflineStats(json);
            } else {
                dbHelper.close();
            }
        }
    }

    //Update Offline Stats Data
    private void updateOfflineStats(String json) {

        // The stored JSON goes under "json" on the map CreateRequestClass builds for request "77";
        // code 0 is the only response that clears the Offline_Stats table, and on failure the rows
        // stay for the next onCreate to send again.
        Map<String, String> sendparameter1 = CreateRequestClass.CreateMapRequest("77");
        sendparameter1.put("json", json);
        VolleyRequest.RequestJsonToServer(this, sendparameter1, "offLineStreamingLogs", new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    int state_id = result.getInt("code");
                    if (state_id == 0) {
                        DatabaseHelper dbHelper = new DatabaseHelper(BaseFragmentActivity.this);
                        dbHelper.openDataBaseForWrite();
                        dbHelper.deletePlayerData("Offline_Stats");
                        dbHelper.close();

                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(VolleyError error) {
            }
        });
    }

    /**
     * Replaces whatever fragment is in R.id.fragmentLeft and records it in mFragment. With
     * addToBackStack true the replacement can be undone by back; with false it cannot. commit()
     * only schedules the change, and Config1.isback is set true either way.
     */
    void changeFragment(Fragment fragment, Boolean addToBackStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.replace(R.id.fragmentLeft, fragment);
        mFragment = fragment;
        ft.commit();
        Config1.isback = true;
    }

    /**
     * Replaces the container's fragment like changeFragment without a back-stack entry, but leaves
     * Config1.isback untouched.
     */
    void addFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.fragmentLeft, fragment);
        mFragment = fragment;
        ft.commit();
    }

    /**
     * Adds on top of the current fragment instead of replacing it, and does not update mFragment,
     * so onBackPressed's offline check still sees the earlier fragment.
     */
    void addFragment(Fragment fragment, boolean stack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.fragmentLeft, fragment);
        if (stack) {
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    /**
     * requestCode 1 comes from the settings screen opened by displaySettings and requestCode 3
     * from the login opened by the drawer footer. The resultCode checks for 4, 3, 2 and 6 come
     * before the requestCode 3 check, so a login result with one of those codes only shows a
     * toast. Any exception, such as a null data intent for result 2, is swallowed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);

            if (requestCode == 1) {
                // 05 is an octal literal, equal to 5.
                if (resultCode == 05) {
                    CallbackMetaData.getInstance().setCallingActivity("Karaoke");
                    Intent myIntent = new Intent(BaseFragmentActivity.this, Activity_Share_Screen.class);
                    myIntent.putExtra("HomeScreen", true);
                    startActivity(myIntent);
                    finish();
                } else if (resultCode == 2) {
                    // A changed language marks the app for an offline-mode restart and reopens
                    // SplashActivity.
                    if (!lastSelectedLanguage.equals(Config1.languageCode)) {
                        Config1.is_nonetwork_offline = true;
                        Intent i = new Intent(this, SplashActivity.class);
                        startActivity(i);
                    }
                }
            } else if (resultCode == 4) {
                Toast.makeText(this, "Coming from exit dialog Audio", Toast.LENGTH_SHORT).show();
            } else if (resultCode == 3) {
                Toast.makeText(this, "Coming from exit dialog Video", Toast.LENGTH_SHORT).show();
            } else if (resultCode == 2) {
                Toast.makeText(this, "Coming from exit dialog exception" + data.getExtras().getString("exception"), Toast.LENGTH_SHORT).show();
            } else if (resultCode == 6) {
                Toast.makeText(this, "Coming from new Song click", Toast.LENGTH_SHORT).show();
            } else if (requestCode == 3) {
                // After login, a signed-in user without a subscription goes on to the subscription
                // screen and a subscriber is told they already have premium; nothing happens
                // without a connection or if login left the user id at "0".
                if (Network.HaveNetworkConnection(this)) {
                    if (!Config1.userId.equals("0")) {
                        if (!Config1.isUserSubscribe()) {
                            Intent intent = new Intent(this, SubscriptionActivity.class);
                            intent.putExtra("download_option", "premium");
                            intent.putExtra("UserId", Config1.userId);
                            startActivity(intent);
                            Config1.pushActivityTrasaction(this);
                        } else {
                            Toast.makeText(this, getString(R.string.already_premium_user_msg), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Inflates the DrawerLayout from activity_navigation, removes the decor view's first child,
     * which holds the content set by setContentView together with the toolbar, and places it
     * inside drawer_content, then adds the drawer layout to the decor view. The drawer therefore
     * slides over the toolbar as well.
     */
    private void moveDrawerToTop() {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        DrawerLayout fullLayout = (DrawerLayout) inflater.inflate(
                R.layout.activity_navigation, null);
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        View child = decor.getChildAt(0);
        decor.removeView(child);
        FrameLayout container = (FrameLayout) fullLayout
                .findViewById(R.id.drawer_content);
        container.addView(child, 0);
        // The drawer list is padded by the status bar height so its top is not hidden under the
        // status bar.
        fullLayout.findViewById(R.id.drawer).setPadding(0,
                getStatusBarHeight(), 0, 0);
        decor.addView(fullLayout);

        // initialize the View
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // These lookups work through the activity because the drawer layout is now part of the
        // decor view.
        mDrawerList = (ExpandableListView) findViewById(R.id.drawer);
        layout_drawer = (RelativeLayout) findViewById(R.id.rel_layout_drawer);
    }

    /**
     * Reads the platform dimension status_bar_height by name; returns 0 when the platform does not
     * define it.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");

        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Builds the drawer header from navigation_headerview, the footer from left_footer and the
     * expandable groups from buildDummyData, and wires the child, group, footer and header link
     * handlers.
     */
    private void initDrawer() {

        View headerViews = this.getLayoutInflater().inflate(R.layout.navigation_headerview, null);
        // Drawer Header
        premium_name_lay = (RelativeLayout) headerViews
                .findViewById(R.id.premium_name_lay);

        if (Config1.isUserSubscribe()) {
            premium_name_lay.setVisibility(View.VISIBLE);
        } else {
            premium_name_lay.setVisibility(View.GONE);
        }

        nav_header_container = (RelativeLayout) headerViews
                .findViewById(R.id.nav_header_container);
        circleimg = (CircleImageView) headerViews.findViewById(R.id.circleimg);
        nav_header_container1 = (RelativeLayout) headerViews.findViewById(R.id.nav_header_container1);
        txt_footer = (TextView) headerViews
                .findViewById(R.id.txt_footer);
        lay_footer = (RelativeLayout) headerViews.findViewById(R.id.lay_footer);
        // When neither subscription nor download is offered, lay_footer keeps the visibility from
        // its layout and only the premium label set above applies.
        if (Config1.IsSubscriptionAvailable || Config1.IsDownloadAvailable) {
            if (Config1.isUserSubscribe()) {
                lay_footer.setVisibility(View.GONE);
                premium_name_lay.setVisibility(View.VISIBLE);
            } else {
                premium_name_lay.setVisibility(View.GONE);
                if (Config1.IsSubscriptionAvailable) {
                    lay_footer.setVisibility(View.VISIBLE);
                } else {
                    lay_footer.setVisibility(View.GONE);
                }
            }
        }

        // Footer tap: a signed-in user goes to the subscription screen; a guest goes to login with
        // request code 3, and onActivityResult continues to the subscription screen after login.
        lay_footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Network.HaveNetworkConnection(BaseFragmentActivity.this)) {
                    if (!Config1.userId.equals("0")) {
                        Intent intent = new Intent(BaseFragmentActivity.this, SubscriptionActivity.class);
                        intent.putExtra("download_option", "premium");
                        intent.putExtra("UserId", Config1.userId);
                        startActivity(intent);
                        Config1.pushActivityTrasaction(BaseFragmentActivity.this);
                    } else {

                        TrackerData tkc = new TrackerData(BaseFragmentActivity.this);
                        tkc.sendGoogleAnalyticEvent(Config1.ayc_prifix+"Left Menu", "Get Beats Premium", "", (long) -1);
                        Intent intent = new Intent(BaseFragmentActivity.this, LoginActivity_New.class);
                        startActivityForResult(intent, 3);
                        Config1.pushActivityTrasaction(BaseFragmentActivity.this);
                    }
                } else {
                    AlertBoxUtil alert = new AlertBoxUtil();
                    alert.messageAlert(
                            BaseFragmentActivity.this,
                            getResources().getString(R.string.network_title),
                            getResources().getString(R.string.network_message));
                }
            }
        });

        TextView txt_login = (TextView) headerViews
                .findViewById(R.id.txt_nav_login);
        TextView txt_regiter = (TextView) headerViews
                .findViewById(R.id.txt_nav_register);
        full_blurImage = (ImageView) headerViews
                .findViewById(R.id.full_blurImage);
        txt_name = (TextView) headerViews.findViewById(R.id.txt_name);
        txt_email = (TextView) headerViews.findViewById(R.id.txt_email);

        // The header is added before setAdapter; older ListView versions do not accept a header
        // once the adapter is set.
        mDrawerList.addHeaderView(headerViews);

        // initialize Drawer
        mDrawerLayout.setDrawerListener(createDrawerToggle());

        View footerView = this.getLayoutInflater().inflate(R.layout.left_footer, null);
        mDrawerList.addFooterView(footerView);
        // prepare the array
        ExpListItems = buildDummyData();
        ExpAdapter = new NavigationExpandableAdapter(this, ExpListItems);
        mDrawerList.setAdapter(ExpAdapter);
        // Group 0 starts expanded.
        mDrawerList.expandGroup(0);
        // Child taps route by the same rule onCreate uses: guest routing, the account-less profile
        // routing when neither subscription nor download is offered and the user is not
        // subscribed, or the full routing. Returning false leaves the list's default click
        // handling in place.
        mDrawerList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                if (Config1.userId.equals("0")) {

                    displayView_without_login(groupPosition, childPosition);
                } else {

                    if (!Config1.IsSubscriptionAvailable && !Config1.IsDownloadAvailable) {
                        if (Config1.isUserSubscribe() || Config1.IsDownloadAvailable) {
                            displayViewlogin(groupPosition, childPosition);
                        }else{
                            displayViewlogin_without_Account(groupPosition, childPosition);
                        }

                    }else{
                        displayViewlogin(groupPosition, childPosition);
                    }

                }
                return false;
            }
        });

        // With karaoke available, group 2 has no children, so tapping it toggles expand and
        // collapse; both listeners call gotoKaraokeTab for it, and each tap opens karaoke or the
        // subscribe prompt. The guest and signed-in branches do the same thing.
        mDrawerList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
                if (Config1.isKaraokeAvailable) {
                    if (!Config1.userId.equals("0")) {
                        if (groupPosition == 2) {
                            TrackerData tkc = new TrackerData(BaseFragmentActivity.this);
                            tkc.sendGoogleAnalyticEvent(Config1.ayc_prifix+"Left Menu", "Category", "KaraokeTab", (long) -1);
                            gotoKaraokeTab();
                        }
                    } else {
                        if (groupPosition == 2) {
                            TrackerData tkc = new TrackerData(BaseFragmentActivity.this);
                            tkc.sendGoogleAnalyticEvent(Config1.ayc_prifix+"Left Menu", "Category", "KaraokeTab", (long) -1);
                            gotoKaraokeTab();
                        }
                    }
                }
            }
        });

        // Mirrors the collapse listener; only the analytics label differs.
        mDrawerList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {


                if (Config1.isKaraokeAvailable) {

                    NavGroupItem parent = new NavGroupItem();
                    if (!Config1.userId.equals("0")) {
                        if (groupPosition == 2) {
                            TrackerData tkc = new TrackerData(BaseFragmentActivity.this);
                            tkc.sendGoogleAnalyticEvent(Config1.ayc_prifix+"Left Menu", "Category", "KaraokeTab Screen", (long) -1);

                            gotoKaraokeTab();
                        }
                    } else {

                        if (groupPosition == 2) {
                            TrackerData tkc = new TrackerData(BaseFragmentActivity.this);
                            tkc.sendGoogleAnalyticEvent(Config1.ayc_prifix+"Left Menu", "Category", "KaraokeTab Screen", (long) -1);

                            gotoKaraokeTab();
                        }
                    }
                }
            }
        });

        // Both header links open LoginActivity_New; only the login link adds an empty LoginMsg
        // extra.
        View.OnClickListener mlistener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.txt_nav_login:
                        Intent intent = new Intent(BaseFragmentActivity.this, LoginActivity_New.class);
                        intent.putExtra("LoginMsg", "");
                        startActivity(intent);
                        Config1.pushActivityTrasaction(BaseFragmentActivity.this);
                        break;
                    case R.id.txt_nav_register:
                        Intent intent1 = new Intent(BaseFragmentActivity.this, LoginActivity_New.class);
                        startActivity(intent1);
                        Config1.pushActivityTrasaction(BaseFragmentActivity.this);
                        break;
                }
            }
        };

        txt_login.setOnClickListener(mlistener);
        txt_regiter.setOnClickListener(mlistener);
    }

    /**
     * Creates and keeps the toggle so onPostCreate can sync its icon. The open and closed
     * callbacks defer to the toggle, while onDrawerStateChanged is empty and does not call super.
     */
    private DrawerLayout.DrawerListener createDrawerToggle() {
        // ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon
        mDrawerToggle = new ActionBarDrawerToggle(
                this, /* host Activity */
                mDrawerLayout, /* DrawerLayout object */
                R.drawable.ic_drawer,  /* nav drawer icon to replace 'Up' caret */
                R.string.drawer_open, /* "open drawer" description */
                R.string.drawer_close  /* "close drawer" description */
        ) {

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            public void onDrawerStateChanged(int newState) {
            }
        };
        return mDrawerToggle;
    }

    /**
     * Group names come from a resource array picked by sign-in and karaoke state, followed by one
     * name per server-sent entry in Config1.leftMenuButtons. Five parallel lists are filled so
     * index i lines up in each; fixed positions get child items from resource arrays, while later
     * positions become link groups with url, isExternal and popup fields. The positions must match
     * the group numbers in the three displayView* routers.
     */
    private ArrayList<NavGroupItem> buildDummyData() {
        String[] nav_drawer_items = null, nav_drawer_items_without = null, nav_drawer_items_lite = null;
        ArrayList<String> Offlinearray = new ArrayList<String>();
        ArrayList<String> URLArray = new ArrayList<String>();
        ArrayList<String> isExternal = new ArrayList<String>();
        ArrayList<String> popupText = new ArrayList<String>();
        ArrayList<String> popupTitle = new ArrayList<String>();
        NavGroupItem group;


        ArrayList<NavGroupItem> result = new ArrayList<NavGroupItem>();
        result.clear();
        // With karaoke available, guests and signed-in users get the same uploadmusic array;
        // without it they get different arrays.
        if (!Config1.userId.equals("0")) {
            if (Config1.isKaraokeAvailable) {
                nav_drawer_items_lite = getResources().getStringArray(
                        R.array.nav_drawer_group_items_lite_uploadmusic);
            } else {
                nav_drawer_items_lite = getResources().getStringArray(
                        R.array.nav_drawer_group_items_lite);
            }

        } else {
            if (Config1.isKaraokeAvailable) {
                nav_drawer_items_lite = getResources().getStringArray(
                        R.array.nav_drawer_group_items_lite_uploadmusic);
            } else {
                nav_drawer_items_lite = getResources().getStringArray(
                        R.array.nav_drawer_group_items_guest);

            }
        }

        Offlinearray.clear();
        URLArray.clear();
        isExternal.clear();
        popupText.clear();
        popupTitle.clear();

        // Every list is first filled with the base names so later entries line up: with N base
        // names and two buttons, index N in URLArray holds the first button's url while indexes 0
        // to N-1 hold names.
        Offlinearray.addAll(Arrays.asList(nav_drawer_items_lite));
        URLArray.addAll(Arrays.asList(nav_drawer_items_lite));
        isExternal.addAll(Arrays.asList(nav_drawer_items_lite));
        popupText.addAll(Arrays.asList(nav_drawer_items_lite));
        popupTitle.addAll(Arrays.asList(nav_drawer_items_lite));

        // Each button must carry all five keys; a missing key throws JSONException, which is
        // ignored and ends the loop, possibly after some lists have grown by one more entry than
        // others. The try blocks around later reads catch the index errors that can follow.
        try {
            for (int i = 0; i < Config1.leftMenuButtons.size(); i++) {
                Offlinearray.add(Config1.leftMenuButtons.get(i).getString("title"));
                URLArray.add(Config1.leftMenuButtons.get(i).getString("url"));
                isExternal.add(Config1.leftMenuButtons.get(i).getString("isExternal"));
                popupText.add(Config1.leftMenuButtons.get(i).getString("popupText"));
                popupTitle.add(Config1.leftMenuButtons.get(i).getString("popupTitle"));
            }

        } catch (JSONException e) {
        } catch (Exception e) {

        }

        // Karaoke layout: 0 categories, 1 my music, 2 karaoke without children, 3 profile (guests:
        // settings), 4 settings (guests: others), 5 others (guests: a plain group); anything later
        // is a link group.
        if (Config1.isKaraokeAvailable) {


            for (int i = 0; i < Offlinearray.size(); ++i) {
                group = new NavGroupItem();
                if (i == 0) {
                    // The categories arrays without the without_crbt suffix are used only when
                    // crbtAvailable is set; otherwise the without_crbt arrays are used.
                    if (Config1.crbtAvailable) {
                        nav_drawer_items = getResources().getStringArray(
                                R.array.nav_drawer_categories_items);
                        TypedArray imgs = getResources().obtainTypedArray(
                                R.array.nav_drawer_categories_icons);
                        group.setName(Offlinearray.get(i));
                        ArrayList<NavChildtem> ch = new ArrayList<NavChildtem>();
                        group.setItems(ch);
                        for (int j = 0; j < nav_drawer_items.length; j++) {
                            NavChildtem child = new NavChildtem();
                            child.setTitle(nav_drawer_items[j]);
                            // getResourceId returns -1 when the icon array is shorter than the
                            // title array.
                            child.setIcon(imgs.getResourceId(j, -1));
                            group.getItems().add(child);
                        }
                    } else {
                        nav_drawer_items_without = getResources().getStringArray(
                                R.array.nav_drawer_categories_items_without_crbt);
                        TypedArray imgs = getResources().obtainTypedArray(
                                R.array.nav_drawer_categories_icons_without_crbt);
                        group.setName(Offlinearray.get(i));
                        ArrayList<NavChildtem> ch = new ArrayList<NavChildtem>();
                        group.setItems(ch);
                        for (int j = 0; j < nav_drawer_items_without.length; j++) {
                            NavChildtem child = new NavChildtem();
                            child.setTitle(nav_drawer_items_without[j]);
                            child.setIcon(imgs.getResourceId(j, -1));
                            group.getItems().add(child);
                        }
                    }
                } else if (i == 1) {
                    nav_drawer_items = getResources().getStringArray(R.array.nav_drawer_my_music_items);
                    TypedArray imgs = getResources().obtainTypedArray(R.array.nav_drawer_my_music_icons);

                    group.setName(Offlinearray.get(i));
                    ArrayList<NavChildtem> ch = new ArrayList<NavChildtem>();
                    group.setItems(ch);
                    for (int j = 0; j < nav_drawer_items.length; j++) {
                        NavChildtem child = new NavChildtem();
                        child.setTitle(nav_drawer_items[j]);
                        child.setIcon(imgs.getResourceId(j, -1));
                        group.getItems().add(child);
                    }
                } else if (i == 2) {
                    // The karaoke group has no children; taps on it are handled by the expand and
                    // collapse listeners.
                    group.setName(Offlinearray.get(i));
                    ArrayList<NavChildtem> ch = new ArrayList<NavChildtem>();
                    group.setItems(ch);
                } else if (i == 3) {
                    // Signed-in profile items follow the routing rule: the without_acc arrays are
                    // used exactly when displayViewlogin_without_Account will handle the taps, and
                    // that handler's cases are one lower than displayProfile's because its first
                    // case is Edit Profile.
                    if (!Config1.userId.equals("0")) {
                        TypedArray imgs;
                        if (!Config1.IsSubscriptionAvailable && !Config1.IsDownloadAvailable) {
                            if (Config1.isUserSubscribe() || Config1.IsDownloadAvailable) {
                                nav_drawer_items = getResources().getStringArray(R.array.nav_drawer_profile_items);
                                imgs = getResources().obtainTypedArray(R.array.nav_drawer_profile_icons);

                            } else {
                                nav_drawer_items = getResources().getStringArray(R.array.nav_drawer_profile_items_without_acc);
                                imgs = getResources().obtainTypedArray(R.array.nav_drawer_profile_icons_without_acc);
                            }
                        } else {
                            nav_drawer_items = getResources().getStringArray(R.array.nav_drawer_profile_items);
                            imgs = getResources().obtainTypedArray(R.array.nav_drawer_profile_icons);
                        }

                        group.setName(Offlinearray.get(i));
                        ArrayList<NavChildtem> ch = new ArrayList<NavChildtem>();
                        group.setItems(ch);
                        for (int j = 0; j < nav_drawer_items.length; j++) {
                            NavChildtem child = new NavChildtem();
                            child.setTitle(nav_drawer_items[j]);
                            child.setIcon(imgs.getResourceId(j, -1));
                            group.getItems().add(child);
                        }
                    } else {
                        nav_drawer_items = getResources().getStringArray(R.array.nav_drawer_setting_items);
                        TypedArray imgs = getResources().obtainTypedArray(R.array.nav_drawer_setting_icons);

                        group.setName(Offlinearray.get(i));
                        ArrayList<NavChildtem> ch = new ArrayList<NavChildtem>();
                        group.setItems(ch);
                        for (int j = 0; j < nav_drawer_items.length; j++) {
                            NavChildtem child = new NavChildtem();
                            child.setTitle(nav_drawer_items[j]);
                            child.setIcon(imgs.getResourceId(j, -1));
                            group.getItems().add(child);
                        }
                    }

                } else if (i == 4) {
                    if (!Config1.userId.equals("0")) {

                        //for USer who logeged in
                        nav_drawer_items = getResources().getStringArray(R.array.nav_drawer_setting_items);
                        TypedArray imgs = getResources().obtainTypedArray(R.array.nav_drawer_setting_icons);


                        group.setName(Offlinearray.get(i));
                        ArrayList<NavChildtem> ch = new ArrayList<NavChildtem>();
                        group.setItems(ch);
                        for (int j = 0; j < nav_drawer_items.length; j++) {
                            NavChildtem child = new NavChildtem();
                            child.setTitle(nav_drawer_items[j]);
                            child.setIcon(imgs.getResourceId(j, -1));
                            group.getItems().add(child);
                        }
                    } else {
                        // Guests get the nav_drawer_other arrays with the invite entry only when
                        // isPromoCodeScreen is set; displayOthers opens Invite Friends at child 5.
                        if (Config1.isPromoCodeScreen) {
                            nav_drawer_items = getResources().getStringArray(R.array.nav_drawer_other_items);
                            TypedArray imgs = getResources().obtainTypedArray(R.array.nav_drawer_other_icons);
                            group.setName(Offlinearray.get(i));
                            ArrayList<NavChildtem> ch = new ArrayList<NavChildtem>();
                            group.setItems(ch);

                            for (int j = 0; j < nav_drawer_items.length; j++) {
                                NavChildtem child = new NavChildtem();
                                child.setTitle(nav_drawer_items[j]);
                                child.setIcon(imgs.getResourceId(j, -1));
                                group.getItems().add(child);
                            }
                        } else {
                            nav_drawer_items = getResources().getStringArray(R.array.nav_drawer_other_items_without_invite);
                            TypedArray imgs = getResources().obtainTypedArray(R.array.nav_drawer_other_icons_without_invite);

                            group.setName(Offlinearray.get(i));
                            ArrayList<NavChildtem> ch = new ArrayList<NavChildtem>();
                            group.setItems(ch);
                            for (int j = 0; j < nav_drawer_items.length; j++) {
                                NavChildtem child = new NavChildtem();
                                child.setTitle(nav_drawer_items[j]);
                                child.setIcon(imgs.getResourceId(j, -1));
                                group.getItems().add(child);
                            }
                        }

                    }

                } else if (i == 5) {
                    if (!Config1.userId.equals("0")) {
                        if (Config1.isPromoCodeScreen) {
                            //for USer who logeged in
                            nav_drawer_items = getResources().getStringArray(R.array.nav_drawer_other_items);
                            TypedArray imgs = getResources().obtainTypedArray(R.array.nav_drawer_other_icons);
                            group.setName(Offlinearray.get(i));
                            ArrayList<NavChildtem> ch = new ArrayList<NavChildtem>();
                            group.setItems(ch);

                            for (int j = 0; j < nav_drawer_items.length; j++) {
                                NavChildtem child = new NavChildtem();
                                child.setTitle(nav_drawer_items[j]);
                                child.setIcon(imgs.getResourceId(j, -1));
                                group.getItems().add(child);
                            }
                        } else {
                            //for USer who logeged in
                            nav_drawer_items = getResources().getStringArray(R.array.nav_drawer_other_items_without_invite);
                            TypedArray imgs = getResources().obtainTypedArray(R.array.nav_drawer_other_icons_without_invite);
                            group.setName(Offlinearray.get(i));
                            ArrayList<NavChildtem> ch = new ArrayList<NavChildtem>();
                            group.setItems(ch);

                            for (int j = 0; j < nav_drawer_items.length; j++) {
                                NavChildtem child = new NavChildtem();
                                child.setTitle(nav_drawer_items[j]);
                                child.setIcon(imgs.getResourceId(j, -1));
                                group.getItems().add(child);
                            }
                        }
                    } else {
                        // A guest's group at this position has a name but no children.
                        group.setName(Offlinearray.get(i));
                        ArrayList<NavChildtem> ch = new ArrayList<NavChildtem>();
                        group.setItems(ch);

                    }
                } else {
                    // Positions past the fixed groups take the server button data; a failed read
                    // only prints a trace and leaves the group partly filled.
                    try {
                        group.setName(Offlinearray.get(i));
                        group.setUrl(URLArray.get(i));
                        group.setIsExternal(isExternal.get(i));
                        group.setPopupText(popupText.get(i));
                        group.setPopupTitle(popupTitle.get(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ArrayList<NavChildtem> ch = new ArrayList<NavChildtem>();
                    group.setItems(ch);
                }
                result.add(group);
            }

        } else {

            // Layout without karaoke: the same groups one position earlier from index 2 on, with 2
            // profile (guests: settings), 3 settings (guests: others), 4 others (guests: plain), 5
            // read as a link group, and later positions also link groups.
            for (int i = 0; i < Offlinearray.size(); ++i) {
                group = new NavGroupItem();
                if (i == 0) {

                    if (Config1.crbtAvailable) {
                        nav_drawer_items = getResources().getStringArray(
                                R.array.nav_drawer_categories_items);
                        TypedArray imgs = getResources().obtainTypedArray(
                                R.array.nav_drawer_categories_icons);
                        group.setName(Offlinearray.get(i));
                        ArrayList<NavChildtem> ch = new ArrayList<NavChildtem>();
                        group.setItems(ch);
                        for (int j = 0; j < nav_drawer_items.length; j++) {
                            NavChildtem child = new NavChildtem();
                            child.setTitle(nav_drawer_items[j]);
                            child.setIcon(imgs.getResourceId(j, -1));
                            group.getItems().add(child);
                        }
                    } else {
                        nav_drawer_items_without = getResources().getStringArray(
                                R.array.nav_drawer_categories_items_without_crbt);
                        TypedArray imgs = getResources().obtainTypedArray(
                                R.array.nav_drawer_categories_icons_without_crbt);
                        group.setName(Offlinearray.get(i));
                        ArrayList<NavChildtem> ch = new ArrayList<NavChildtem>();
                        group.setItems(ch);
                        for (int j = 0; j < nav_drawer_items_without.length; j++) {
                            NavChildtem child = new NavChildtem();
                            child.setTitle(nav_drawer_items_without[j]);
                            child.setIcon(imgs.getResourceId(j, -1));
                            group.getItems().add(child);
                        }
                    }

                } else if (i == 1) {
                    nav_drawer_items = getResources().getStringArray(R.array.nav_drawer_my_music_items);
                    TypedArray imgs = getResources().obtainTypedArray(R.array.nav_drawer_my_music_icons);

                    group.setName(Offlinearray.get(i));
                    ArrayList<NavChildtem> ch = new ArrayList<NavChildtem>();
                    group.setItems(ch);
                    for (int j = 0; j < nav_drawer_items.length; j++) {
                        NavChildtem child = new NavChildtem();
                        child.setTitle(nav_drawer_items[j]);
                        child.setIcon(imgs.getResourceId(j, -1));
                        group.getItems().add(child);
                    }

                } else if (i == 2) {
                    if (!Config1.userId.equals("0")) {
                        TypedArray imgs;
                        if (!Config1.IsSubscriptionAvailable && !Config1.IsDownloadAvailable) {
                            if (Config1.isUserSubscribe() || Config1.IsDownloadAvailable) {
                                nav_drawer_items = getResources().getStringArray(R.array.nav_drawer_profile_items);
                                imgs = getResources().obtainTypedArray(R.array.nav_drawer_profile_icons);

                            } else {
                                nav_drawer_items = getResources().getStringArray(R.array.nav_drawer_profile_items_without_acc);
                                imgs = getResources().obtainTypedArray(R.array.nav_drawer_profile_icons_without_acc);
                            }
                        } else {
                            nav_drawer_items = getResources().getStringArray(R.array.nav_drawer_profile_items);
                            imgs = getResources().obtainTypedArray(R.array.nav_drawer_profile_icons);
                        }

                        group.setName(Offlinearray.get(i));
                        ArrayList<NavChildtem> ch = new ArrayList<NavChildtem>();
                        group.setItems(ch);
                        for (int j = 0; j < nav_drawer_items.length; j++) {
                            NavChildtem child = new NavChildtem();
                            child.setTitle(nav_drawer_items[j]);
                            child.setIcon(imgs.getResourceId(j, -1));
                            group.getItems().add(child);
                        }
                    } else {
                        nav_drawer_items = getResources().getStringArray(R.array.nav_drawer_setting_items);
                        TypedArray imgs = getResources().obtainTypedArray(R.array.nav_drawer_setting_icons);

                        group.setName(Offlinearray.get(i));
                        ArrayList<NavChildtem> ch = new ArrayList<NavChildtem>();
                        group.setItems(ch);
                        for (int j = 0; j < nav_drawer_items.length; j++) {
                            NavChildtem child = new NavChildtem();
                            child.setTitle(nav_drawer_items[j]);
                            child.setIcon(imgs.getResourceId(j, -1));
                            group.getItems().add(child);
                        }
                    }

                } else if (i == 3) {
                    if (!Config1.userId.equals("0")) {
                        //for USer who logeged in
                        nav_drawer_items = getResources().getStringArray(R.array.nav_drawer_setting_items);
                        TypedArray imgs = getResources().obtainTypedArray(R.array.nav_drawer_setting_icons);


                        group.setName(Offlinearray.get(i));
                        ArrayList<NavChildtem> ch = new ArrayList<NavChildtem>();
                        group.setItems(ch);
                        for (int j = 0; j < nav_drawer_items.length; j++) {
                            NavChildtem child = new NavChildtem();
                            child.setTitle(nav_drawer_items[j]);
                            child.setIcon(imgs.getResourceId(j, -1));
                            group.getItems().add(child);
                        }
                    } else {
                        if (Config1.isPromoCodeScreen) {
                            nav_drawer_items = getResources().getStringArray(R.array.nav_drawer_other_items);
                            TypedArray imgs = getResources().obtainTypedArray(R.array.nav_drawer_other_icons);
                            group.setName(Offlinearray.get(i));
                            ArrayList<NavChildtem> ch = new ArrayList<NavChildtem>();
                            group.setItems(ch);

                            for (int j = 0; j < nav_drawer_items.length; j++) {
                                NavChildtem child = new NavChildtem();
                                child.setTitle(nav_drawer_items[j]);
                                child.setIcon(imgs.getResourceId(j, -1));
                                group.getItems().add(child);
                            }
                        } else {
                            nav_drawer_items = getResources().getStringArray(R.array.nav_drawer_other_items_without_invite);
                            TypedArray imgs = getResources().obtainTypedArray(R.array.nav_drawer_other_icons_without_invite);

                            group.setName(Offlinearray.get(i));
                            ArrayList<NavChildtem> ch = new ArrayList<NavChildtem>();
                            group.setItems(ch);
                            for (int j = 0; j < nav_drawer_items.length; j++) {
                                NavChildtem child = new NavChildtem();
                                child.setTitle(nav_drawer_items[j]);
                                child.setIcon(imgs.getResourceId(j, -1));
                                group.getItems().add(child);
                            }
                        }

                    }

                } else if (i == 4) {
                    if (!Config1.userId.equals("0")) {
                        if (Config1.isPromoCodeScreen) {
                            //for USer who logeged in
                            nav_drawer_items = getResources().getStringArray(R.array.nav_drawer_other_items);
                            TypedArray imgs = getResources().obtainTypedArray(R.array.nav_drawer_other_icons);
                            group.setName(Offlinearray.get(i));
                            ArrayList<NavChildtem> ch = new ArrayList<NavChildtem>();
                            group.setItems(ch);

                            for (int j = 0; j < nav_drawer_items.length; j++) {
                                NavChildtem child = new NavChildtem();
                                child.setTitle(nav_drawer_items[j]);
                                child.setIcon(imgs.getResourceId(j, -1));
                                group.getItems().add(child);
                            }
                        } else {
                            //for USer who logeged in
                            nav_drawer_items = getResources().getStringArray(R.array.nav_drawer_other_items_without_invite);
                            TypedArray imgs = getResources().obtainTypedArray(R.array.nav_drawer_other_icons_without_invite);
                            group.setName(Offlinearray.get(i));
                            ArrayList<NavChildtem> ch = new ArrayList<NavChildtem>();
                            group.setItems(ch);

                            for (int j = 0; j < nav_drawer_items.length; j++) {
                                NavChildtem child = new NavChildtem();
                                child.setTitle(nav_drawer_items[j]);
                                child.setIcon(imgs.getResourceId(j, -1));
                                group.getItems().add(child);
                            }
                        }
                    } else {
                        group.setName(Offlinearray.get(i));
                        ArrayList<NavChildtem> ch = new ArrayList<NavChildtem>();
                        group.setItems(ch);

                    }
                } else if (i == 5) {

                    group.setName(Offlinearray.get(i));
                    ArrayList<NavChildtem> ch = new ArrayList<NavChildtem>();
                    group.setItems(ch);

                    // Index 5 reads the link fields without a try, unlike the positions after it.
                    group.setUrl(URLArray.get(i));
                    group.setIsExternal(isExternal.get(i));
                    group.setPopupText(popupText.get(i));
                    group.setPopupTitle(popupTitle.get(i));
                } else {
                    try {
                        group.setName(Offlinearray.get(i));
                        group.setUrl(URLArray.get(i));
                        group.setIsExternal(isExternal.get(i));
                        group.setPopupText(popupText.get(i));
                        group.setPopupTitle(popupTitle.get(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ArrayList<NavChildtem> ch = new ArrayList<NavChildtem>();
                    group.setItems(ch);

                }
                result.add(group);
            }
        }

        return result;
    }

    //Navigation Drawer Actions


    void displayViewlogin(int groupPosition, int childPostion) {
        // Signed-in routing with the full profile list; the karaoke group pushes profile, settings
        // and others one position later. Group positions past those listed, such as server link
        // groups, do nothing here except close the drawer.
        Bundle bundle = new Bundle();
        if (Config1.isKaraokeAvailable) {
            if (groupPosition == 0) {
                displayCategories(childPostion, bundle);
            } else if (groupPosition == 1) {
                displayMyMusic(childPostion);
            } else if (groupPosition == 2) {
                gotoKaraokeTab();
            } else if (groupPosition == 3) {
                displayProfile(childPostion);
            } else if (groupPosition == 4) {
                displaySettings(childPostion, bundle);
            } else if (groupPosition == 5) {
                displayOthers(childPostion);
            }
        } else {
            if (groupPosition == 0) {
                displayCategories(childPostion, bundle);
            } else if (groupPosition == 1) {
                displayMyMusic(childPostion);
            } else if (groupPosition == 2) {
                displayProfile(childPostion);
            } else if (groupPosition == 3) {
                displaySettings(childPostion, bundle);
            } else if (groupPosition == 4) {
                displayOthers(childPostion);
            }
        }
        mDrawerLayout.closeDrawer(layout_drawer);

    }

    /**
     * Guest routing: there is no profile group, so settings and others follow my music and, when
     * available, karaoke.
     */
    void displayView_without_login(int groupPosition, int childPostion) {
        Bundle bundle = new Bundle();
        if (Config1.isKaraokeAvailable) {
            if (groupPosition == 0) {
                displayCategories(childPostion, bundle);
            } else if (groupPosition == 1) {
                displayMyMusic(childPostion);
            } else if (groupPosition == 2) {
                gotoKaraokeTab();
            } else if (groupPosition == 3) {
                displaySettings(childPostion, bundle);
            } else if (groupPosition == 4) {
                displayOthers(childPostion);
            }

        } else {
            if (groupPosition == 0) {
                displayCategories(childPostion, bundle);
            } else if (groupPosition == 1) {
                displayMyMusic(childPostion);
            } else if (groupPosition == 2) {
                displaySettings(childPostion, bundle);
            } else if (groupPosition == 3) {
                displayOthers(childPostion);
            }
        }
        mDrawerLayout.closeDrawer(layout_drawer);
    }

    void displayViewlogin_without_Account(int groupPosition, int childPostion) {
        Bundle bundle = new Bundle();
        // Same positions as displayViewlogin, but the profile group goes to
        // displayProfile_withoutAccount.
        if (Config1.isKaraokeAvailable) {
            if (groupPosition == 0) {
                displayCategories(childPostion, bundle);
            } else if (groupPosition == 1) {
                displayMyMusic(childPostion);
            } else if (groupPosition == 2) {
                gotoKaraokeTab();
            } else if (groupPosition == 3) {
                //for USer who logeged in
                displayProfile_withoutAccount(childPostion);
            } else if (groupPosition == 4) {
                displaySettings(childPostion, bundle);
            } else if (groupPosition == 5) {
                displayOthers(childPostion);
            }
        } else {
            if (groupPosition == 0) {
                displayCategories(childPostion, bundle);
            } else if (groupPosition == 1) {
                displayMyMusic(childPostion);
            } else if (groupPosition == 2) {
                //for USer who logeged in
                displayProfile_withoutAccount(childPostion);
            } else if (groupPosition == 3) {
                displaySettings(childPostion, bundle);
            } else if (groupPosition == 4) {
                displayOthers(childPostion);
            }
        }
        mDrawerLayout.closeDrawer(layout_drawer);

    }

    /**
     * Syncs the drawer toggle icon with the drawer state; only this two-argument overload is
     * overridden here.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    /**
     * Fills the signed-in header: the guest container is hidden, the name shows only when not
     * empty, and the second line shows the phone number without its dialing code unless
     * Config1.emaiId contains the domain tested below, in which case that line is hidden.
     */
    private void SetUserProfileInfo(TextView txt_name, TextView txt_email) {
        nav_header_container1.setVisibility(View.GONE);
        nav_header_container.setVisibility(View.VISIBLE);
        txt_name.setText(Config1.userName);
        if (txt_name.getText().length() > 0) {
            txt_name.setVisibility(View.VISIBLE);
        } else {
            txt_name.setVisibility(View.GONE);
        }
        if (Config1.emaiId.contains("facebook.com")) {
            txt_email.setVisibility(View.GONE);
        } else {
            // Drops the dialing-code prefix by length: with DialingCode "+99" and number "+99123"
            // it shows "123". number must be at least as long as DialingCode.
            txt_email.setText(Config1.number.substring(Config1.DialingCode
                    .length()));
            txt_email.setVisibility(View.VISIBLE);
        }
        // The placeholder and its blurred copy are shown first; when the remote image loads, the
        // background blur is redone from it, while the image loader puts the image itself into
        // circleimg.
        circleimg.setImageResource(R.drawable.ic_profile);
        try {
            Bitmap bitmap_full = ((BitmapDrawable) ResourcesCompat.getDrawable(
                    getResources(), R.drawable.ic_profile, null)).getBitmap();
            if (bitmap_full != null) {
                setBlurImage(full_blurImage, bitmap_full);
            }
        } catch (Exception e) {
        }
        ImageLoader.getInstance().displayImage(Config1.userImage, circleimg, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    setBlurImage(full_blurImage, loadedImage);
                }
            }
        });

        // Tapping the avatar opens the profile screen and closes the drawer.
        circleimg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaseFragmentActivity.this, MyProfileActivity.class);
                startActivity(intent);
                mDrawerLayout.closeDrawer(layout_drawer);

            }
        });
    }

    /**
     * Shows the bitmap, then replaces it with BlurBuilder.blur of the view; if that returns null,
     * a 10 by 10 copy is set instead, which the view scales up into a coarse blur, at 70% opacity.
     * Any exception leaves whatever was set last.
     */
    void setBlurImage(ImageView full_blurImage, Bitmap bitmap_full) {
        try {
            full_blurImage.setImageBitmap(bitmap_full);
            Bitmap bitmap = BlurBuilder.blur(full_blurImage);
            if (bitmap != null) {
                full_blurImage.setImageBitmap(bitmap);
            } else {
                full_blurImage.setImageBitmap(Bitmap.createScaledBitmap(bitmap_full, 10, 10, false));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    full_blurImage.setAlpha(0.7f);
                } else {
                    // Older API levels take an integer alpha: (int)(0.7f * 255) = (int)178.5 =
                    // 178.
                    full_blurImage.setAlpha((int) (0.7f * 255));
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * A guest sees only the login container. For a signed-in user container1 is first made
     * visible, but SetUserProfileInfo then hides it again and shows nav_header_container.
     */
    void Nav_headervisiblity() {
        if (Config1.userId.equals("0")) {
            nav_header_container1.setVisibility(View.VISIBLE);
            nav_header_container.setVisibility(View.GONE);
        } else {
            nav_header_container1.setVisibility(View.VISIBLE);
            SetUserProfileInfo(txt_name, txt_email);

        }
    }

    //Navigation Item Actions
    void rateAPPNavg() {
        // Marks the rating prompt as done in the apprater preferences and opens this package's
        // store details page. If the player has not started, a foreground service is started with
        // the album and song names and isBackground is set, which onDestroy later uses to stop it.
        TrackerData tkc = new TrackerData(this);
        tkc.sendGoogleAnalyticEvent(Config1.ayc_prifix+"Setting", "Manage", "Rate Beats".toString(), (long) -1);
        SharedPreferences pref = getSharedPreferences("apprater", 0);
        SharedPreferences.Editor editor = pref.edit();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
        editor.putBoolean("dontshowagain", true);
        editor.commit();


        if (!Config1.isPlayerStarted) {
            Intent notificationIntent = new Intent(
                    "com.sydetix.android.apis.FOREGROUND");
            notificationIntent.setClass(this, ForegroundService.class);
            notificationIntent.putExtra("AlbumName", Config1.albumName);
            notificationIntent.putExtra("SongName", Config1.songName);
            startService(notificationIntent);
            Config1.isBackground = true;
        }

    }

    void faqNavg() {
        Intent intent = new Intent(this, FAQActivity.class);
        startActivity(intent);
        Config1.pushActivityTrasaction(this);
    }

    /**
     * Flags a country change and an offline-mode restart, calls ReadWriteJsonFileUtils.deleteFile,
     * clears the image loader's memory and disk caches, and opens SplashActivity; this activity is
     * not finished here.
     */
    void restartApp() {
        Config1.isChangeCountry = true;
        Config1.is_nonetwork_offline = true;
        ReadWriteJsonFileUtils readWriteJsonFileUtils = new ReadWriteJsonFileUtils(this);
        readWriteJsonFileUtils.deleteFile();
        ImageLoader loader = ImageLoader.getInstance();
        loader.clearMemoryCache();
        loader.clearDiscCache();
        Intent i = new Intent(this, SplashActivity.class);
        startActivity(i);

    }

    /**
     * Fills the action bar country spinner from country_arrays and selects the current
     * Config1.countryCode, or the last entry when that code is not in the list.
     */
    void getAllCountryConfiguration() {
        Spinner spinner_home = (Spinner) findViewById(R.id.spinner_onactionbar);
        spinner_home.setVisibility(View.VISIBLE);

        final String[] list = getResources().getStringArray(R.array.country_arrays);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_home.setAdapter(adapter);
        int defaultSelection = list.length - 1;
        for (int i = 0; i < list.length; i++) {
            if (Config1.countryCode.equals(list[i])) {
                defaultSelection = i;
                break;
            }
        }
        spinner_home.setSelection(defaultSelection);
        spinner_home.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A spinner also reports its initial selection; returning when the country is
                // unchanged keeps that first callback from restarting the app.
                if (Config1.countryCode.equals(list[position]))
                    return;
                Config1.countryCode = list[position];
                restartApp();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    public int randomBox() {
        Random number = new Random();
        // nextInt(11) gives 0 to 10, so the result lies between 5 and 15 inclusive.
        return number.nextInt(11) + 5;

    }


    void gotoKaraokeTab() {
        // When karaoke is locked the user gets a cancel or subscribe prompt, and subscribe opens
        // the subscription screen for the current user; otherwise the karaoke tabs open.
        if (karaokeLocked()) {

            final AlertBoxUtil alert = new AlertBoxUtil();
            String keys[] = new String[]{
                    this.getString(R.string.cancel),
                    this.getString(R.string.subscribe)};
            alert.decisionAlert(this, "", getString(R.string.non_sub_user),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alert.release();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alert.release();
                            Intent intent = new Intent(
                                    BaseFragmentActivity.this,
                                    SubscriptionActivity.class);
                            intent.putExtra("download_option", "premium");
                            intent.putExtra("UserId", Config1.userId);
                            startActivity(intent);
                            Config1.pushActivityTrasaction(BaseFragmentActivity.this);
                        }
                    }, keys);

        } else {

            startActivity(new Intent(
                    BaseFragmentActivity.this, KaraokeTabsActivity.class));
        }
    }

    /**
     * Karaoke asks for a subscription: one is offered and the user has none ("3" or "4").
     */
    boolean karaokeLocked() {
        // For example, after logout sets subscriptionUserType to "1" this is true whenever
        // subscriptions are offered; with none offered it is always false.
        return Config1.IsSubscriptionAvailable && !Config1.subscriptionUserType.equals("3")
                && !Config1.subscriptionUserType.equals("4");
    }

    //Navigation Drawer Handling Click Events
    public void displayMyMusic(int childPostion) {
        // Child 0 opens the offline list and 1 the favourites, both on the back stack; other
        // positions do nothing.
        switch (childPostion) {
            case 0:
                TrackerData tkc = new TrackerData(this);
                tkc.sendGoogleAnalyticEvent(Config1.ayc_prifix+"Left Menu", "Offline", "", (long) -1);
                changeFragment(new OfflineActivity(), true);
                break;
            case 1:
                TrackerData tkc1 = new TrackerData(this);
                tkc1.sendGoogleAnalyticEvent(Config1.ayc_prifix+"Left Menu", "Favorite", "", (long) -1);
                changeFragment(new FavouritActivity(), true);
                break;
        }
    }

    public void displayCategories(int childPostion, Bundle bundle) {
        switch (childPostion) {
            // Child -1, used by onCreate's default start, shows home without a back-stack entry;
            // children 0 to 5 push list screens with TYPE written into the caller's fresh bundle.
            case -1:
                changeFragment(new HomeActivityNew(), false);
                break;
            case 0:
                TrackerData tkc2 = new TrackerData(this);
                tkc2.sendGoogleAnalyticEvent(Config1.ayc_prifix+"Left Menu", "Category", "All Artists", (long) -1);
                bundle.putString("TYPE", "artist");
                AllAlbumFragment fragment1 = new AllAlbumFragment();
                fragment1.setArguments(bundle);
                changeFragment(fragment1, true);
                break;
            case 1:
                TrackerData tkc3 = new TrackerData(this);
                tkc3.sendGoogleAnalyticEvent(Config1.ayc_prifix+"Left Menu", "Category", "All Tracks", (long) -1);
                bundle.putString("ITEM_URL", "");
                bundle.putString("TYPE", "track");
                bundle.putString("Name", "Tracks");
                bundle.putString("RID", "");
                bundle.putString("ID", "0");
                SongListFragment list = new SongListFragment();
                list.setArguments(bundle);
                changeFragment(list, true);
                break;
            case 2:
                TrackerData tkc4 = new TrackerData(this);
                tkc4.sendGoogleAnalyticEvent(Config1.ayc_prifix+"Left Menu", "Category", "All Playlists", (long) -1);
                bundle.putString("TYPE", "playlist");
                AllAlbumFragment fragment2 = new AllAlbumFragment();
                fragment2.setArguments(bundle);
                changeFragment(fragment2, true);
                break;
            case 3:
                TrackerData tkc5 = new TrackerData(this);
                tkc5.sendGoogleAnalyticEvent(Config1.ayc_prifix+"Left Menu", "Category", "All Genres", (long) -1);
                bundle.putString("TYPE", "genre");
                AllAlbumFragment fragment3 = new AllAlbumFragment();
                fragment3.setArguments(bundle);
                changeFragment(fragment3, true);

                break;
            case 4:
                TrackerData tkc6 = new TrackerData(this);
                tkc6.sendGoogleAnalyticEvent(Config1.ayc_prifix+"Left Menu", "Category", "All Trending", (long) -1);

                bundle.putString("TYPE", "trending");
                AllAlbumFragment fragmenttrend = new AllAlbumFragment();
                fragmenttrend.setArguments(bundle);
                changeFragment(fragmenttrend, true);
                break;
            case 5:
                TrackerData tkc7 = new TrackerData(this);
                tkc7.sendGoogleAnalyticEvent(Config1.ayc_prifix+"Left Menu", "Category", "Hello Tunes", (long) -1);
                bundle.putString("ITEM_URL", "");
                bundle.putString("TYPE", "crbt");
                bundle.putString("Name", "Hello Tunes");
                bundle.putString("RID", "");
                bundle.putString("ID", "0");
                SongListFragment fragment = new SongListFragment();
                fragment.setArguments(bundle);
                changeFragment(fragment, true);
                break;

        }
    }

    public void displayProfile(int childPostion) {
        // Child 0 opens My Account, 1 the profile editor and 2 the karaoke profile, where 1 and 2
        // send guests to login, and 3 signs out.
        switch (childPostion) {
            case 0:
                TrackerData tkc = new TrackerData(this);
                tkc.sendGoogleAnalyticEvent(Config1.ayc_prifix+"Left Menu", "My Account", "", (long) -1);
                Intent mysubIntent = new Intent(BaseFragmentActivity.this, MyAccountActivity.class);
                BaseFragmentActivity.this.startActivity(mysubIntent);
                break;
            case 1:
                TrackerData tkc1 = new TrackerData(this);
                tkc1.sendGoogleAnalyticEvent(Config1.ayc_prifix+"Left Menu", "Edit Profile", "", (long) -1);
                if (Config1.userId.equals("0")) {
                    Intent intent = new Intent(BaseFragmentActivity.this, LoginActivity_New.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(BaseFragmentActivity.this, MyProfileActivity.class);
                    startActivity(intent);
                }
                break;
            case 2:
                TrackerData tkc2 = new TrackerData(this);
                tkc2.sendGoogleAnalyticEvent(Config1.ayc_prifix+"Left Menu", "Karaoke Profile", "", (long) -1);
                if (Config1.userId.equals("0")) {
                    Intent intent = new Intent(BaseFragmentActivity.this, LoginActivity_New.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(BaseFragmentActivity.this, KaraokeProfileActivity.class);
                    startActivity(intent);
                }
                break;
            case 3:
                // Sign-out needs a connection; the progress dialog shown here is dismissed by
                // logout's callbacks.
                if (Network.HaveNetworkConnection(this)) {
                    if (Config1.userId.equals("0")) {

                        Intent intent = new Intent(BaseFragmentActivity.this, LoginActivity_New.class);
                        intent.putExtra("LoginMsg", "");
                        startActivity(intent);
                    } else {
                        ProgressDialogClass.showProgressDialog(this, getResources().getString(R.string.Loading));
                        logout();

                    }
                } else {
                    AlertBoxUtil alert = new AlertBoxUtil();
                    alert.messageAlert(this, getResources().getString(R.string.network_title), getResources().getString(R.string.network_message));

                }
                break;
        }
    }

    public void displayProfile_withoutAccount(int childPostion) {
        // Same actions as displayProfile without the My Account entry, so each case number is one
        // lower.
        switch (childPostion) {
            case 0:
                TrackerData tkc1 = new TrackerData(this);
                tkc1.sendGoogleAnalyticEvent(Config1.ayc_prifix+"Left Menu", "Edit Profile", "", (long) -1);
                if (Config1.userId.equals("0")) {
                    Intent intent = new Intent(BaseFragmentActivity.this, LoginActivity_New.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(BaseFragmentActivity.this, MyProfileActivity.class);
                    startActivity(intent);
                }
                break;
            case 1:
                TrackerData tkc2 = new TrackerData(this);
                tkc2.sendGoogleAnalyticEvent(Config1.ayc_prifix+"Left Menu", "Karaoke Profile", "", (long) -1);
                if (Config1.userId.equals("0")) {
                    Intent intent = new Intent(BaseFragmentActivity.this, LoginActivity_New.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(BaseFragmentActivity.this, KaraokeProfileActivity.class);
                    startActivity(intent);
                }
                break;
            case 2:
                if (Network.HaveNetworkConnection(this)) {
                    if (Config1.userId.equals("0")) {

                        Intent intent = new Intent(BaseFragmentActivity.this, LoginActivity_New.class);
                        intent.putExtra("LoginMsg", "");
                        startActivity(intent);
                    } else {
                        ProgressDialogClass.showProgressDialog(this, getResources().getString(R.string.Loading));
                        logout();

                    }
                } else {
                    AlertBoxUtil alert = new AlertBoxUtil();
                    alert.messageAlert(this, getResources().getString(R.string.network_title), getResources().getString(R.string.network_message));

                }
                break;
        }
    }

    public void displaySettings(int childPostion, Bundle bundle) {
        // Child 0 shows notifications the way the toolbar's notification item does, and 1 opens
        // the settings screen with request code 1, whose results onActivityResult handles.
        switch (childPostion) {
            case 0:
                TrackerData tkc1 = new TrackerData(this);
                tkc1.sendGoogleAnalyticEvent(Config1.ayc_prifix+"Left Menu", "Notification", "", (long) -1);
                NotificationActivity fragment = new NotificationActivity();
                bundle.putBoolean("isNotification", false);
                fragment.setArguments(bundle);
                changeFragment(fragment, true);
                break;
            case 1:

                TrackerData tkc2 = new TrackerData(this);
                tkc2.sendGoogleAnalyticEvent(Config1.ayc_prifix+"Left Menu", "Settings", "", (long) -1);
                Intent intent2 = new Intent(BaseFragmentActivity.this, SettingsActivity.class);
                startActivityForResult(intent2, 1);

                break;
        }
    }

    public void displayOthers(int childPostion) {
        // Children 0 to 5 are tour, which only calls Config1.prefsTourClear, about, FAQ, rating,
        // feedback and invite friends; other positions do nothing.
        switch (childPostion) {

            case 0:
                TrackerData tkc2 = new TrackerData(this);
                tkc2.sendGoogleAnalyticEvent(Config1.ayc_prifix+"Left Menu", "Tour", "", (long) -1);
                Config1.prefsTourClear(this);
                break;
            case 1:
                TrackerData tkc3 = new TrackerData(this);
                tkc3.sendGoogleAnalyticEvent(Config1.ayc_prifix+"Left Menu", "About", "", (long) -1);
                changeFragment(new AboutApp(), true);
                break;
            case 2:
                TrackerData tkc4 = new TrackerData(this);
                tkc4.sendGoogleAnalyticEvent(Config1.ayc_prifix+"Left Menu", "FAQ", "", (long) -1);
                faqNavg();
                break;
            case 3:
                TrackerData tkc5 = new TrackerData(this);
                tkc5.sendGoogleAnalyticEvent(Config1.ayc_prifix+"Left Menu", "Rate Beats", "", (long) -1);
                rateAPPNavg();
                break;
            case 4:
                TrackerData tkc6 = new TrackerData(this);
                tkc6.sendGoogleAnalyticEvent(Config1.ayc_prifix+"Left Menu", "Feedback", "", (long) -1);
                startActivity(new Intent(BaseFragmentActivity.this, FeedbackActivity.class));
                break;
            case 5:
                TrackerData tkc7 = new TrackerData(this);
                tkc7.sendGoogleAnalyticEvent(Config1.ayc_prifix+"Left Menu", "Invite Friends", "", (long) -1);
                Intent intent = new Intent(BaseFragmentActivity.this, InviteFriendsActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Receives the "tokenReceiver" local broadcast while the activity is resumed and stores a
     * non-null token as Config1.myDeviceId; a broadcast without the extra is ignored.
     */
    BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {

            String token = intent.getStringExtra("token");
            if (token != null) {

                Config1.myDeviceId = token;

                Log.e("code by refresh", "token received");

            }
        }
    };


}
