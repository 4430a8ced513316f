/*
 * Shows a paged list of one kind of item (albums, artists, playlists, genres, radio, trending,
 * videos or a container's items), chosen by the TYPE, containerTitle and artistid arguments. On
 * view creation it fills the list from a locally saved copy of the first page. After a short delay
 * it requests that page from the server, and if the reply differs it replaces the rows and
 * rewrites the saved copy. Further pages of 30 are requested as the user scrolls past the middle
 * of the list, and each request asks for 31 items so the extra one shows whether another page
 * exists. The shared list getResult, the offset start and the flags isLoading, isLoadMore and
 * isMoreSong link the scroll listener, the request and its callbacks. The options menu switches
 * between a title bar and a search field that opens a search screen, and a banner ad and a
 * preference-gated guided tour are shown over the list.
 */
package com.sydetix.beats.tabs;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.sydetix.beats.BaseFragmentActivity;
import com.sydetix.beats.Config1;
import com.sydetix.beats.CreateRequestClass;
import com.sydetix.beats.R;
import com.sydetix.beats.SearchActivity;
import com.sydetix.beats.Volley.VolleyCallback;
import com.sydetix.beats.Volley.VolleyRequest;
import com.sydetix.beats.adapter.CustomList;
import com.sydetix.beats.adapter.CustomVideoList;
import com.sydetix.beats.adengin.AdsViewEngin;
import com.sydetix.beats.json.internal.ReadWriteJsonFileUtils;
import com.sydetix.beats.network.Network;
import com.sydetix.beats.tracking.TrackerData;
import com.sydetix.beats.userguide.UserPrefrences;
import com.sydetix.beats.util.AlertBoxUtil;
import com.sydetix.beats.util.ValidationUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllAlbumFragment extends Fragment   {
    public static float ppi;
    View view;
    private CustomList mixedcustomlist;
    RelativeLayout rel_ads;
    /**
     * Request tag passed to VolleyRequest; GetHomeItem sets it for each list type.
     */
    String TAG = "";
    /**
     * Ad slot key passed to AdsViewEngin.GetBanner. Before GetHomeItem runs, only the video type
     * has a key here.
     */
    String BannerKey = "";
    /**
     * Rows shown in the list. The same list object is handed to whichever adapter is active, so
     * adding to it and calling notifyDataSetChanged updates the screen. The field outlives a
     * recreated view, which lets onCreateView skip the saved-copy read when rows are already
     * present.
     */
    private ArrayList<JSONObject> getResult = new ArrayList<JSONObject>();
    private CustomVideoList videolist;
    private ListView listFavourite;
    ProgressBar progressBar1;

    int currentFirstVisibleItem = 0;
    int currentVisibleItemCount = 0;
    int lastPos = 0;
    /**
     * Offset sent as the "start" request parameter. It moves forward by 30 for each next page and
     * moves back by 30 when that page's request fails or returns a non-zero code.
     */
    int start = 0;
    /**
     * True when the last page or saved copy held the 31st lookahead item, meaning the server has
     * at least one more row to page in.
     */
    boolean isMoreSong;
    int currentScrollState;
    /**
     * Set while a next-page request is in flight so further scroll events do not start another
     * one; the success and failure callbacks clear it.
     */
    boolean isLoading;
    /**
     * When true, GetHomeItem leaves the progress bar alone because rows are already on screen. It
     * is also set after a failed page so that later errors show a toast instead of the full-screen
     * message.
     */
    boolean isLoadMore;
    boolean isProcessing;
    /**
     * Created when the fragment is constructed. GetCacheData posts its list work through it, and
     * the CustomList adapter receives it too.
     */
    private Handler mHandler = new Handler();
    /**
     * Set by the title bar's search button and cleared on the next menu build, so it makes exactly
     * one rebuild show the search field.
     */
    boolean b_SearchView = false;
    boolean actionBack = false;
    boolean isactionSearch = false;
    MenuItem searchItem;
    SearchView mSearchView;
    ImageView brown_background;

    private String type = "";
    private String containerTitle = "";
    private String artistid = "";
    /**
     * Raw JSON text of the saved first page, or null when none was read. The server reply is
     * compared with it to decide whether the rows need replacing.
     */
    String stored = "";
    public static AllAlbumFragment newInstance() {
        return new AllAlbumFragment();
    }

    boolean isActionBackPress = false;
    /**
     * Subscription type for which the banner was last requested. It starts as "0", so on a first
     * show the banner loads once: in onCreateView when the current type is "0", otherwise in
     * onResume.
     */
    String lastUserType = "0";
    @Override
    public void onResume() {
        super.onResume();
        // Reloads the banner only when the subscription type changed since the last load, e.g.
        // after the user subscribes while this screen is in the back stack.
        if (!lastUserType.equals(Config1.subscriptionUserType)) {
            lastUserType = Config1.subscriptionUserType;
            AdsViewEngin adsEngine = new AdsViewEngin(getActivity());
            adsEngine.GetBanner(getActivity(), BannerKey, rel_ads);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.all_album_fragment, container, false);
        setHasOptionsMenu(true);
        Bundle bundle = this.getArguments();
        // The fragment must be created with an arguments Bundle; each key is optional and keeps
        // its default of "" when absent.
        if (bundle.containsKey("TYPE")) {
            type = bundle.getString("TYPE");
        }
        if (bundle.containsKey("containerTitle")) {
            containerTitle = bundle.getString("containerTitle");
        }
        if (bundle.containsKey("artistid")) {
            artistid = bundle.getString("artistid");
        }

        new TrackerData(getActivity()).sendGoogleAnalyticScreenName(Config1.ayc_prifix + "All Album Tab");

        progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
        rel_ads = (RelativeLayout) view.findViewById(R.id.rel_ads);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listFavourite = (ListView) view.findViewById(R.id.listView1);
        brown_background = (ImageView) view.findViewById(R.id.brown_background);
        params.setMargins(0, 10, 0, 0);

        listFavourite.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Config1.hideSoftKeyboardFromSearchView(getActivity(), mSearchView);
                return false;
            }
        });


        listFavourite.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                currentFirstVisibleItem = firstVisibleItem;
                currentVisibleItemCount = visibleItemCount;
            }

            public void onScrollStateChanged(AbsListView mView, int scrollState) {
                currentScrollState = scrollState;
                isScrollCompleted();
            }
        });

        // The video list uses its own background image and banner key; other types take their
        // banner key from GetHomeItem.
        if (type.equalsIgnoreCase("video")) {
            brown_background.setVisibility(View.VISIBLE);
            BannerKey = "ARTIST_VIDEO";
        } else {
            brown_background.setVisibility(View.GONE);
        }


        // First creation: nothing is in getResult yet, so the saved copy keyed by type and
        // artistid is read from the "SeeAll" store, e.g. "album_" for albums with no artist id.
        if (getResult.size() == 0) {
            getResult = new ArrayList<JSONObject>();
            stored = new ReadWriteJsonFileUtils(getActivity()).readJsonFileData("SeeAll", type + "_" + artistid);
            try {

                if (stored != null) {
                    JSONArray object = new JSONArray(stored);
                    for (int i = 0; i < object.length(); i++) {
                        JSONObject json = object.getJSONObject(i);
                        getResult.add(i, json);
                    }
                }

            } catch (JSONException e) {

                // Unreadable saved JSON is logged, and the rows parsed before the error are kept.
                e.printStackTrace();
            }

            // 31 saved rows means the saved first page included the lookahead item. It is dropped
            // so 30 are shown and paging stays enabled.
            if (getResult.size() == 31) {
                getResult.remove(getResult.size() - 1);
                isMoreSong = true;
            } else {
                isMoreSong = false;
            }
            final Handler handler = new Handler();
            // The delay lets the view attach before the saved rows are shown and the server
            // request starts.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GetCacheData();
                }

            }, 200);


        } else if (getResult.size() > 0) {
            System.out.println("getResult in artist createview >>>>>>  " + getResult);
            // A reused list already had its lookahead items removed, so 30 or more rows means
            // paging was still possible.
            if (getResult.size() >= 30)
                isMoreSong = true;
            else
                isMoreSong = false;

            if (type.equalsIgnoreCase("video")) {
                videolist = new CustomVideoList(getActivity(), getResult);
                listFavourite.setAdapter(videolist);
            } else {
                mixedcustomlist = new CustomList(getActivity(), getActivity(), mHandler, getResult, listFavourite);
                listFavourite.setAdapter(mixedcustomlist);

            }
        }
        Config1.isback = true;

        addtoqueue = (ImageView) view.findViewById(R.id.addtoqueue);

        // Loads the banner for a view rebuilt from the back stack when the type is unchanged, or
        // for a first show under type "0". A changed type is left to onResume.
        if (lastUserType.equals(Config1.subscriptionUserType) || lastUserType.equals("1")) {
            AdsViewEngin adsEngine = new AdsViewEngin(getActivity());
            adsEngine.GetBanner(getActivity(), BannerKey, rel_ads);
        }


        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is rebuilt from scratch on each invalidateOptionsMenu; this requires the host
        // to be a BaseFragmentActivity.
        menu.clear();
        ((BaseFragmentActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(false);
        ((BaseFragmentActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // Clearing the flag at once means the next invalidate, from focus loss or the back button,
        // rebuilds the title bar.
        if (b_SearchView) {
            b_SearchView = false;

            inflater.inflate(R.menu.main1, menu);
            isActionBackPress = false;
            searchItem = menu.findItem(R.id.edt_mySearch);
            RelativeLayout view = (RelativeLayout) MenuItemCompat.getActionView(searchItem);
            mSearchView = (SearchView) view.findViewById(R.id.edt_search);
            mSearchView.setIconifiedByDefault(false);
            // The search view is also published through Config1 so other code can reach the active
            // field.
            Config1.mytelSearch = mSearchView;
            SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            mSearchView.setIconified(false);
            Config1. setSearchView(mSearchView, getActivity());

            mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View view, boolean hasfocus) {
                    try {

                        // On focus loss the title bar comes back unless a submit or the back
                        // button caused it. Those paths set isactionSearch or isActionBackPress
                        // first, and the back button rebuilds the menu itself.
                        if (!hasfocus) {

                            if (!actionBack && !isactionSearch) {
                                actionBack = false;
                                if (!isActionBackPress) {
                                    try {
                                        // Rebuilds the menu; because b_SearchView is now false,
                                        // the title bar is shown.
                                        getActivity().invalidateOptionsMenu();
                                    } catch (NullPointerException e) {
                                    }
                                }
                            }
                            actionBack = false;
                            isactionSearch = false;
                            Config1.hideSoftKeyboardForAll(getActivity());
                        } else {
                            Config1.showKeyboard(view.findFocus(), getActivity());


                        }
                    } catch (Exception e) {
                    }

                }
            });
            mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                public boolean onQueryTextChange(String newText) {
                    // Returning false leaves typing to the SearchView's default handling; only
                    // submit acts.
                    return false;
                }

                public boolean onQueryTextSubmit(String query) {
                    try {
                        Config1.hideSoftKeyboardForAll(getActivity());
                        // Both flags mark the coming focus loss as caused by submit, so the focus
                        // handler does not rebuild the menu while the search screen opens.
                        isactionSearch = true;
                        isActionBackPress = true;
                        searchText(mSearchView, query);
                    } catch (Exception e) {
                    }

                    return false;
                }

            });
            ImageButton but_back = (ImageButton) view.findViewById(R.id.imageButton_back);

            but_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Config1.hideSoftKeyboardForAll(getActivity());
                    // Marks the press so the focus loss it triggers does not rebuild the menu a
                    // second time.
                    isActionBackPress = true;
                    getActivity().invalidateOptionsMenu();

                }
            });
        } else {
            inflater.inflate(R.menu.fragment_menu, menu);
            MenuItem t_item = menu.findItem(R.id.action_title);
            RelativeLayout view = (RelativeLayout) MenuItemCompat.getActionView(t_item);

            RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout1);
            // read the list type from the arguments
            type = getArguments().getString("TYPE", "");
            TextView textView_nav_title = (TextView) view.findViewById(R.id.textView_nav_title);

            if (type != null) {
                if (type.equalsIgnoreCase("album"))
                    textView_nav_title.setText(getResources().getString(R.string.albums));
                else if (type.equalsIgnoreCase("artist"))
                    textView_nav_title.setText(getResources().getString(R.string.artists));
                else if (type.equalsIgnoreCase("playlist"))
                    textView_nav_title.setText(getResources().getString(R.string.playlists));
                else if (type.equalsIgnoreCase("radio"))
                    textView_nav_title.setText(getResources().getString(R.string.radio));
                else if (type.equalsIgnoreCase("genre"))
                    textView_nav_title.setText(getResources().getString(R.string.genres));
                else if (type.equalsIgnoreCase("trending"))
                    textView_nav_title.setText(getResources().getString(R.string.trending));
                else if (type.equalsIgnoreCase("track"))
                    textView_nav_title.setText(getResources().getString(R.string.track));
                else if (type.equalsIgnoreCase("crbt"))
                    textView_nav_title.setText(getResources().getString(R.string.crbt));
                else if (type.equalsIgnoreCase("video"))
                    textView_nav_title.setText(getResources().getString(R.string.video));
                else if (!containerTitle.equals("")) {
                    // A type with no matching string resource, such as a container id, shows the
                    // container's title instead.
                    textView_nav_title.setText(containerTitle);
                }
            } else {
                if (!containerTitle.equals("")) {
                    textView_nav_title.setText(containerTitle);
                }
            }

            ImageButton but_back = (ImageButton) view.findViewById(R.id.but_back);
            but_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }

                }
            });

            ImageButton but_serach = (ImageButton) view.findViewById(R.id.but_search);
            but_serach.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Takes effect on the rebuild that invalidateOptionsMenu triggers, which takes
                    // the search-field branch.
                    b_SearchView = true;
                    getActivity().invalidateOptionsMenu();


                }
            });
        }

        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * The new thread only posts a Runnable to mHandler, so the adapter and the request start on
     * the handler's thread, not the background one.
     */
    public void GetCacheData() {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the work if the fragment was detached during the 200 ms delay.
                            if (getActivity() != null) {


                                boolean checkdata = false;

                                if (getResult.size() > 0) {
                                    checkdata = true;
                                    if (type.equalsIgnoreCase("video")) {
                                        videolist = new CustomVideoList(getActivity(), getResult);
                                        listFavourite.setAdapter(videolist);
                                    } else {

                                        mixedcustomlist = new CustomList(getActivity(), getActivity(), mHandler, getResult, listFavourite);
                                        listFavourite.setAdapter(mixedcustomlist);
                                    }
                                    showCaseView();

                                }
                                isLoading = false;
                                isLoadMore = false;
                                isProcessing = false;
                                // checkdata tells the request callbacks whether saved rows are
                                // already visible; if so, server errors for this first load stay
                                // silent.
                                GetHomeItem(checkdata);
                            }

                        }
                    });

                }
            }
        });
        thread.start();
    }

    /**
     * Builds the request for the current type and offset, sends it, and on success appends the
     * page to getResult and refreshes the adapter. isCachedDdata suppresses error dialogs when
     * saved rows already fill the screen.
     */
    public void GetHomeItem(final Boolean isCachedDdata) {
        // The progress bar is touched only for a first or refreshed load: hidden when rows exist,
        // shown when the list is empty.
        if (!isLoadMore) {
            if (getResult.size() > 0) {
                progressBar1.setVisibility(View.GONE);
            } else {
                progressBar1.setVisibility(View.VISIBLE);
            }
        }
        Map<String, String> input = null;

        // type_key first names the reply's array for some types; the chain after the request setup
        // overrides it for the standard types.
        String type_key = "album";
        if (type.equalsIgnoreCase("album")) {
            type_key = "album";
            input = CreateRequestClass.CreateMapRequest("205");
            input.put("etype", "album");
            TAG = "discoverAllItems";
            BannerKey = "ALL_ALBUM";
        } else if (type.equalsIgnoreCase("artist")) {
            type_key = "artist";
            input = CreateRequestClass.CreateMapRequest("205");
            input.put("etype", "artist");
            BannerKey = "ALL_ARTIST";
            TAG = "discoverAllItems";
        } else if (type.equalsIgnoreCase("playlist")) {
            type_key = "playlist";
            input = CreateRequestClass.CreateMapRequest("205");
            input.put("etype", "playlist");
            BannerKey = "ALL_PLAYLIST";
            TAG = "discoverAllItems";
        } else if (type.equalsIgnoreCase("genre")) {
            type_key = "genre";
            input = CreateRequestClass.CreateMapRequest("205");
            input.put("etype", "genre");
            BannerKey = "ALL_GENRE";
            TAG = "discoverAllItems";
        } else if (type.equalsIgnoreCase("radio")) {
            type_key = "radio";
            input = CreateRequestClass.CreateMapRequest("205");
            input.put("etype", "radio");
            BannerKey = "ALL_RADIO";
            TAG = "discoverAllItems";
        } else if (type.equalsIgnoreCase("trending")) {
            type_key = "trending";
            input = CreateRequestClass.CreateMapRequest("205");
            input.put("etype", "trending");
            BannerKey = "ALL_TRENDING";
            TAG = "discoverAllItems";
        } else if (type.equalsIgnoreCase("video")) {
            type_key = "video";
            input = CreateRequestClass.CreateMapRequest("206");
            input.put("etype", "video");
            input.put("artistid", artistid);
            input.put("utype", "rtsp");
            input.put("aformat", "m4a");
            input.put("quality", Config1.quality);
            BannerKey = "ARTIST_VIDEO";
            TAG = "getArtistSeeAll";
        } else if(!containerTitle.equals("")) {
            type_key = "containerItemList";
            input = CreateRequestClass.CreateMapRequest("202");
            input.put("id", type);
            BannerKey= ""+containerTitle;
            TAG = "getContainerItem";
        }
        else {
            type_key = "album";
            input = CreateRequestClass.CreateMapRequest("205");
            input.put("etype", "album");
            TAG = "discoverAllItems";
        }
        input.put("iformat", "jpg");
        input.put("size", Config1.size);
        input.put("network", Config1.NetworkType);
        // Asks for 31 rows from offset start. E.g. start 30 returns rows 30 to 60; row 60 is only
        // the lookahead and is shown as the first row of the next page at start 60.
        input.put("start", "" + start);
        input.put("limit", "31");

        // The standard catalogue types read the "allItemList" array, "track" reads "track" and
        // video reads "tracks"; others keep the key set above.
        if (type.equalsIgnoreCase("album") || type.equalsIgnoreCase("artist")
                || type.equalsIgnoreCase("playlist") || type.equalsIgnoreCase("genre")
                || type.equalsIgnoreCase("trending") ||type.equalsIgnoreCase("radio")  ) {
            type_key = "allItemList";
        }else
        if (type.equalsIgnoreCase("track")) {
            type_key = type;
        } else if (type.equalsIgnoreCase("video")){
            type_key = "tracks";
        }

        final String main_tag = type_key;


        final Context ctx = getActivity();
        final AlertBoxUtil alertBoxUtil = new AlertBoxUtil();
        VolleyRequest.RequestJsonToServer(ctx, input, TAG
                , new VolleyCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        try {
                            int status = result.getInt("code");
                            // A failed next page undoes the offset step from isScrollCompleted,
                            // e.g. start goes from 60 back to 30, so the next scroll asks for the
                            // same page again.
                            if (status != 0 && isLoading) {
                                // Let the same page be requested again on the next scroll.
                                isLoading = false;
                                start = start - 30;
                            }
                            if (getActivity() != null) {
                                if (status == 0) {
                                    JSONArray itemlist = result.getJSONArray(main_tag);
                                    if (itemlist.length() > 0) {
                                        // Scroll position to restore after appending, about half
                                        // the old list minus the visible rows. E.g. 60 rows with
                                        // 10 visible gives (60 - 10) / 2 - 1 = 24.
                                        lastPos = (getResult.size() - currentVisibleItemCount) / 2 - 1;
                                        // For the first page, rows are replaced only when the
                                        // reply differs from the saved copy, and the new text
                                        // becomes the saved copy.
                                        if (start == 0) {
                                            lastPos = 0;
                                            String stringoutput = itemlist.toString();
                                            if (stored == null || !stored.equalsIgnoreCase(stringoutput)) {

                                                getResult.clear();

                                                new ReadWriteJsonFileUtils(getActivity())
                                                        .createJsonFileData("SeeAll", type + "_" + artistid, stringoutput);

                                            }
                                        }
                                        int length = itemlist.length();

                                        // A full 31-item reply keeps paging on and skips the
                                        // lookahead row when appending.
                                        if (itemlist.length() == 31) {
                                            isMoreSong = true;
                                            length = length - 1;
                                        } else {
                                            isMoreSong = false;
                                        }

                                        // For the first page, text equal to the saved copy means
                                        // those rows are already on screen, so nothing is added
                                        // and the list is not re-rendered.
                                        if (stored == null || !stored.equalsIgnoreCase(itemlist.toString())) {
                                            for (int i = 0; i < length; i++) {
                                                getResult.add(itemlist.getJSONObject(i));
                                            }

                                            if (type.equalsIgnoreCase("video")) {
                                                if (videolist == null) {
                                                    videolist = new CustomVideoList(getActivity(), getResult);
                                                    // Points the adapter's list field at getResult so it
                                                    // and the fragment share one list.
                                                    videolist.songArraylist = getResult;
                                                    listFavourite.setAdapter(videolist);
                                                } else {
                                                    videolist.songArraylist = getResult;
                                                    videolist.notifyDataSetChanged();
                                                }
                                            } else {
                                                if (mixedcustomlist == null) {
                                                    mixedcustomlist = new CustomList(getActivity(), getActivity(),
                                                            mHandler, getResult, listFavourite);
                                                    listFavourite.setAdapter(mixedcustomlist);
                                                } else {
                                                    mixedcustomlist.songArraylist = getResult;
                                                    mixedcustomlist.notifyDataSetChanged();
                                                }

                                            }

                                            // Restores the position only for later pages; the
                                            // first page sets lastPos to 0 and stays at the top.
                                            if (lastPos > 0) {
                                                listFavourite.setSelection(lastPos);
                                            }
                                            showCaseView();
                                        }
                                        // These resets are inside the non-empty branch, so an
                                        // empty array leaves the flags and progress bar as they
                                        // were.
                                        isLoading = false;
                                        if (!isLoadMore) {
                                            if (progressBar1 != null) {
                                                progressBar1.setVisibility(View.GONE);
                                            }
                                        }
                                        isLoadMore = false;
                                        isProcessing = false;
                                    }

                                } else if (!isCachedDdata) {
                                    if (result.getString("message") != null) {
                                        alertBoxUtil.confirmationAlert(ctx, "", result.getString("message"),
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        alertBoxUtil.release();
                                                        if (getActivity() != null) {
                                                            if (getActivity() != null) {
                                                                getActivity().onBackPressed();
                                                            }
                                                        }
                                                    }
                                                });


                                    } else {
                                        Toast.makeText(ctx, result.getString("message"), Toast.LENGTH_SHORT).show();
                                    }


                                }

                            }

                        } catch (JSONException e) {
                            // Malformed reply: if the first row holds a "message" the user is sent
                            // back, if real rows are showing only a toast appears, and with no
                            // rows a dialog sends the user back.
                            if (getActivity() != null) {

                                if (!isCachedDdata) {
                                    if (getResult.size() > 0) {
                                        if (getResult.get(0).has("message")) {
                                            alertBoxUtil.confirmationAlert(ctx, "", getResources().getString(R.string.unknownMsg),
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            alertBoxUtil.release();
                                                            getActivity().onBackPressed();
                                                        }
                                                    });

                                        } else {
                                            // Keeps the progress bar untouched on later loads,
                                            // since rows are still on screen.
                                            isLoadMore = true;
                                            Toast.makeText(ctx, getResources().getString(R.string.unknownMsg), Toast.LENGTH_SHORT).show();
                                        }

                                    } else {

                                        alertBoxUtil.confirmationAlert(ctx, "", getResources().getString(R.string.unknownMsg),
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        alertBoxUtil.release();
                                                        if (getActivity() != null) {
                                                            getActivity().onBackPressed();
                                                        }
                                                    }
                                                });

                                    }
                                }
                            }

                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(VolleyError result) {
                        // Same rollback as a non-zero code: a failed page request moves start back
                        // 30 so scrolling can retry it.
                        if (isLoading) {
                            // Let the same page be requested again on the next scroll.
                            isLoading = false;
                            start = start - 30;
                        }
                        if (getActivity() != null) {
                            if (!isCachedDdata) {
                                progressBar1.setVisibility(View.GONE);
                                // With nothing on screen the network error is shown; otherwise the
                                // rows stay and only paging is marked for a retry.
                                if (getResult.size() == 0)
                                    Config1.showJsonError(ctx, result, true);
                                else
                                    isLoadMore = true;
                            }
                        }
                    }
                });

    }
    /**
     * Requests the next page once the bottom visible row passes the middle of the list, the list
     * is idle, more rows exist and no request is running. E.g. with 30 rows, first visible 8 and 8
     * visible, 16 >= 15 triggers a load.
     */
    private void isScrollCompleted() {

        if ((currentVisibleItemCount + currentFirstVisibleItem) >= (getResult.size() / 2)) {
            // load the next page once scrolling has stopped past the middle of the list
            if (currentScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isMoreSong && !isLoading) {
                if (Network.HaveNetworkConnection(getActivity())) {
                    isLoading = true;
                    // Steps by 30, not 31, because the lookahead row of the previous reply was not
                    // shown and must arrive as the first row of this page.
                    start = start + 30;
                    isLoadMore = true;
                    Toast.makeText(getActivity(),
                            getString(R.string.loading_more), Toast.LENGTH_SHORT)
                            .show();
                    GetHomeItem(false);
                } else {
                    Toast.makeText(getActivity(),
                            getString(R.string.no_network_title), Toast.LENGTH_SHORT)
                            .show();
                }
            }

        }
    }

    private void searchText(SearchView Search_txt, String query) {
        // Blank or null queries are ignored; otherwise any open tour is hidden before the search
        // screen replaces this one.
        if (!ValidationUtil.isNull(query)) {
            if (showcaseView != null)
                showcaseView.hide();
            Fragment fragment;
            Bundle bundle = new Bundle();
            bundle.putString(
                    "Search_text", query);
            fragment = new SearchActivity();
            fragment.setArguments(bundle);
            changeFragment(fragment);
        }
    }

    /**
     * Swaps the left container's fragment and keeps this one on the back stack so Back returns to
     * the list; Config1.isSongback is set before the swap.
     */
    void changeFragment(Fragment targetFragment) {

        Config1.isSongback = true;
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        fragmentTransaction.replace(R.id.fragmentLeft, targetFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }


    @Override
    public void onDestroy() {
        // Hides any open tour overlay before the fragment goes away; exceptions from teardown are
        // swallowed.
        try {
            if (showcaseView != null)
                showcaseView.hide();
            super.onDestroy();

        } catch (Exception e) {

        }
    }
    ImageView addtoqueue;

    ShowcaseView showcaseView;
    int counter = 0;
    void showCaseView() {
        // The video list has no tour.
        if (type.equalsIgnoreCase("video"))
            return;
        // The "TwoTiles" preference decides whether the tour is shown.
        boolean status = UserPrefrences.userGuidePrefs(getActivity(), "TwoTiles");
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Steps through the tour with the counter field: the first tap moves the highlight
                // from the play-all button to the add-to-queue button, the second hides the tour.
                switch (counter) {
                    case 0:
                        showcaseView.setShowcase(new ViewTarget(addtoqueue), true);
                        showcaseView.setContentTitle(getActivity().getResources().getString(R.string.tour_more_option1));
                        showcaseView.setButtonText(getString(R.string.got_it));
                        break;


                    case 1:

                        showcaseView.hide();

                }
                counter = counter + 1;
            }
        };

        if (status) {

            // The tour starts on the play-all button and uses the same click listener for its
            // button and its body.
            showcaseView = new ShowcaseView.Builder(getActivity()).setTarget(new ViewTarget(view.findViewById(R.id.playall))).setStyle(R.style.CustomShowcaseTheme2)
                    .setOnClickListener(listener).build();
            showcaseView.setButtonText(getString(R.string.got_it));

            showcaseView.setOnClickListener(listener);
            showcaseView.setContentTitle(getResources().getString(R.string.tour_Play_music1));


        }
    }
}
