/*
 * Shows a paged, vertically scrolling list of one user's solo karaoke recordings, keeps the first
 * page in a JSON file cache, and opens the video player when a row is tapped. When the fragment
 * becomes visible, cached rows are shown first and then GetKaraokedata calls the "getKaraokeInfo"
 * service. Its success callback either appends a later page to getResult or replaces the list and
 * rewrites the cache. The scroll listener, both response callbacks and parseJson share the start
 * offset and the isLoading and canLoadMoreData flags, which keep one page request in flight at a
 * time.
 */
package com.sydetix.beats.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sydetix.beats.BaseFragmentActivity;
import com.sydetix.beats.Config1;
import com.sydetix.beats.CreateRequestClass;
import com.sydetix.beats.R;
import com.sydetix.beats.Volley.VolleyCallback;
import com.sydetix.beats.Volley.VolleyRequest;
import com.sydetix.beats.activity.VideoPlayerActivity;
import com.sydetix.beats.adapter.UserProfileSoloCollabAdapter;
import com.sydetix.beats.interfacee.FollowUnFollowCount;
import com.sydetix.beats.json.internal.ReadWriteJsonFileUtils;
import com.sydetix.beats.network.Network;
import com.sydetix.beats.tracking.TrackerData;
import com.sydetix.beats.util.AlertBoxUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileSoloFragment extends Fragment {
    ActionBar actionBar;
    /**
     * Static, so it is shared by every instance: set false when a view is built and true when it
     * is torn down.
     */
    public static boolean isFinish;
    ActionMode actionmode;
    ImageButton imageButton_info;
    JSONObject infoOBJ;
    ImageLoader imageLoader;
    MyOnClickListener myOnClickListener;
    ProgressBar progressBar1;
    ImageView full_blur;
    LinearLayoutManager llm;
    /**
     * Row offset sent as "start". It grows by sLimit for each later page (0, 31, 62) and is
     * stepped back when that page's request fails.
     */
    int start = 0;
    /**
     * sLimit is parsed as an integer during paging and must stay numeric. sEventID is part of both
     * the request and the cache file name.
     */
    String sEType = "1", sEventID = "240", sTab = "1", sLimit = "31", trackid = "";
    UserProfileSoloCollabAdapter scAdapter;
    /**
     * With these starting values the scroll listener's check current_page < totalPages is 0 < 1
     * and passes.
     */
    int totalItemCount = 1, visibleItemCount, firstVisiblesItems = 0, totalPages = 1, current_page = 0;
    /**
     * canLoadMoreData is false only while a later-page request is pending, and it also marks that
     * request's response as one to append.
     */
    boolean canLoadMoreData = true, isfirstVisible = false;
    RecyclerView rv;
    String lastUserType = "0";
    String ScreenName = "KaraokeSongs";
    public float ppi;
    String stored = "";
    FollowUnFollowCount cauntCallback;
    /**
     * Becomes true after a successful response with at least one track. The scroll listener asks
     * for another page only while it is true.
     */
    boolean isLoading = false;
    String userId = "";


    /**
     * The callback, when one was given, is handed every response whose code is 0, so follow counts can be refreshed
     * from the same request.
     */
    public UserProfileSoloFragment(FollowUnFollowCount cauntCallback) {
        this.cauntCallback = cauntCallback;
    }

    /**
     * Without a callback, responses are not passed on for follow counts.
     */
    public UserProfileSoloFragment() {
    }

    /**
     * Nothing is written to outState. Outside the push-artist case, userId is read again from the
     * arguments under "userid".
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (Config1.isPushArtist) {
            Intent intent = getActivity().getIntent();
            Bundle extras = intent.getExtras();
        } else {

            Bundle bundle = this.getArguments();
            if (bundle != null) {
                userId = bundle.getString("userid");
            }

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared image loader must be set up before getInstance is called.
        Config1.IntializeImageLoaderInstance(getActivity());
        this.imageLoader = ImageLoader.getInstance();
        ppi = getResources().getDisplayMetrics().density;

        // Only the arguments bundle, under the key "userid", supplies userId here.
        if (Config1.isPushArtist) {
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                Bundle extras = intent.getExtras();

            }
        } else {

            Bundle bundle = this.getArguments();
            if (bundle != null) {
                userId = bundle.getString("userid");
            }

        }
        Config1.isback = true;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreate has read userId, so the cache name includes the singer's id.
        getCacheData();
    }

    private void getCacheData() {
        // The cache name is built from the singer's id, the event id and the country code, e.g.
        // "Karaoke_Solo7001240_" plus the code. Reads and writes must build the same name.
        stored =
                new ReadWriteJsonFileUtils(getActivity()).readJsonFileData("Profile",
                        "Karaoke_Solo"+userId+sEventID+"_"  + Config1.countryCode);
        try {
            // Cached rows are loaded only into an empty list, so rows already in memory are not
            // duplicated. When the read returns null, nothing is loaded.
            if (stored != null && getResult.isEmpty()) {
                JSONArray jsonObject = new JSONArray(stored);
                for (int i = 0; i < jsonObject.length(); i++) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject(i);
                    // Inserting at index i keeps the order of the file.
                    getResult.add(i, jsonObject1);
                }

            }
        } catch (JSONException e) {
            // Rows parsed before a malformed element stay in getResult.
            e.printStackTrace();
        }
    }

    private void setListValue() {
        // When cached rows exist they are displayed, and the first page is requested again while
        // no later page has been loaded. With no cache, the fetch runs after 200 ms.
        if (getResult != null && getResult.size() > 0) {
            parseJson(getResult);
            if (start == 0) GetKaraokedata(sEventID, sEType, true, sTab, trackid);
        } else {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Guards against the fragment having been detached during the 200 ms delay.
                    if (getActivity() != null)
                        GetCachedata(sEventID, sEType, true,
                                sTab, trackid);
                }
            }, 200);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // This flag lets the next successful response outside paging decide whether to replace the list and
            // rewrite the cache.
            isfirstVisible = true;
            setListValue();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profilesolocollablist, container, false);

        isFinish = false;

        rv = (RecyclerView) view.findViewById(R.id.rvprofile);
        llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(llm);
        rv.setHasFixedSize(true);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {


                // Only downward scrolls can trigger a page load.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    firstVisiblesItems = llm.findFirstVisibleItemPosition();
                    if (isLoading) {
                        if (canLoadMoreData) {
                            // Fires near the end of the list, e.g. 6 visible rows from position 20
                            // with 31 loaded: 6 + 20 = 26 >= 31 - 5.
                            if ((visibleItemCount + firstVisiblesItems) >= totalItemCount - 5) {


                                if (current_page < totalPages) {
                                    if (Network.HaveNetworkConnection(getActivity())) {
                                        // Both flags are cleared before the request so further
                                        // scroll events cannot send a duplicate. canLoadMoreData =
                                        // false also tells the response to append its rows.
                                        canLoadMoreData = false;
                                        isLoading = false;
                                        // The offset advances before the request. The callbacks
                                        // subtract sLimit again when the request fails or returns
                                        // a nonzero code.
                                        start = start + (Integer.parseInt(sLimit));
                                        Toast.makeText(getActivity(), getString(R.string.loading_more), Toast.LENGTH_SHORT).show();
                                        GetKaraokedata(sEventID, sEType, true, sTab,
                                                trackid);
                                    } else {
                                        Toast.makeText(getActivity(), getString(R.string.no_network_title), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                        }
                    }
                }

            }
        });

        myOnClickListener = new MyOnClickListener(getActivity());
          /* enable custom listener onclick */
        scAdapter = new UserProfileSoloCollabAdapter(getResult, getActivity(), rv, "Solo");
        rv.setAdapter(scAdapter);
        scAdapter.setClickListener(myOnClickListener);


        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
        full_blur = (ImageView) view.findViewById(R.id.full_blur);
    }

    /**
     * Shows whatever getResult already holds, then fetches. The boolean is passed on as stab and
     * utype becomes "tabid".
     */
    public void GetCachedata(final String eventID, final String sEType, final boolean sTab, final String utype, String trackid) {

        parseJson(getResult);
        GetKaraokedata(eventID, sEType, sTab, utype, trackid);

    }

    public void GetKaraokedata(final String eventID, final String eType, boolean stab, String utype, String trackid) {
        final Context ctx = getActivity();

        // The spinner shows only when there are no rows to display.
        if (getResult.size() > 0) {
            progressBar1.setVisibility(View.GONE);
        } else {
            progressBar1.setVisibility(View.VISIBLE);
        }

        Map<String, String> Params = CreateRequestClass.CreateMapRequestUserId(eventID, userId);
        Params.put("iformat", "jpg");
        Params.put("aformat", "m4a");
        Params.put("utype", "rtsp");
        Params.put("quality", Config1.quality);
        Params.put("size", Config1.size);
        Params.put("network", Config1.NetworkType);
        Params.put("limit", sLimit);
        Params.put("start", "" + start);
        Params.put("etype", sEType);

        // "tabid" is added only when stab is true; the calls in this class pass true with sTab
        // "1".
        if (stab) {
            Params.put("tabid", utype);
        }
        final AlertBoxUtil alertBoxUtil = new AlertBoxUtil();
        VolleyRequest.RequestJsonToServer(ctx, Params, "getKaraokeInfo", new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {


                try {
                    if (getActivity() != null) {

                        progressBar1.setVisibility(View.GONE);

                        // Only code 0 is treated as success; any other code is handled as an error
                        // below.
                        if (response.getInt("code") == 0) {

                            // The same response is handed to the count callback before the tracks
                            // are read.
                            if (cauntCallback != null)
                                cauntCallback.followUnFollowCount(response);

                            JSONArray firstEntry = response.getJSONArray("tracks");

                            ArrayList<JSONObject> songArraylist1 = new ArrayList<>();
                            isLoading = false;
                            if (firstEntry.length() > 0) {
                                isLoading = true;
                            }

                            for (int i = 0; i < firstEntry.length(); i++) {

                                songArraylist1.add(firstEntry.getJSONObject(i));
                                // Rows are appended to getResult only for a later-page response.
                                // First-page rows only go into songArraylist1.
                                if (!canLoadMoreData) {
                                    getResult.add(firstEntry.getJSONObject(i));
                                }
                            }
                            // ArrayList.toString joins each JSONObject's JSON text inside
                            // brackets, e.g. "[{...}, {...}]", so the cache file parses back as a
                            // JSONArray in getCacheData.
                            String responseString = songArraylist1.toString();
                            if (isfirstVisible && canLoadMoreData) {
                                // The list and the cache are replaced only when the fresh first
                                // page differs from the cached text, compared ignoring case.
                                if (stored == null || !stored.equalsIgnoreCase(responseString)) {
                                    getResult.clear();
                                    // getResult now points at a new list. parseJson hands it to
                                    // the adapter, and the click listener reads positions from it.
                                    getResult = songArraylist1;
                                    new ReadWriteJsonFileUtils(getActivity()).createJsonFileData("Profile",
                                            "Karaoke_Solo"+userId+sEventID+"_"
                                                    + Config1.countryCode, responseString);
                                    // Cleared only after a replace, so a response identical to the
                                    // cache leaves the flag set.
                                    isfirstVisible = false;
                                }
                            }

                            parseJson(getResult);
                        } else {
                            // A failed page request steps the offset back and re-enables scrolling
                            // so the same page can be asked for again.
                            if (!canLoadMoreData) {
                                start = start - (Integer.parseInt(sLimit));
                                isLoading = true;
                            }
                            // The alert shows only when there is no cached text. Closing it goes
                            // back out of the screen.
                            if (stored == null) {
                                alertBoxUtil.confirmationAlert(getActivity(), "",
                                        "" + response.get("message"), new View.OnClickListener() {

                                            @Override
                                            public void onClick(View arg0) {

                                                alertBoxUtil.release();
                                                if (getActivity() != null)
                                                    getActivity().onBackPressed();
                                            }
                                        });
                            }
                        }
                    }

                } catch (JSONException e) {
                    // A malformed response shows a generic message, and only when nothing was
                    // cached.
                    if ((getActivity() != null) && stored == null) {

                        alertBoxUtil.confirmationAlert(ctx, "",
                                getResources().getString(
                                        R.string.unknownMsg),
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {

                                        alertBoxUtil.release();
                                    }
                                });
                    }
                } finally {
                    // Runs even after a JSON error, so paging can resume. The offset is left as it
                    // is here.
                    canLoadMoreData = true;
                }

            }

            @Override
            public void onFailure(VolleyError error) {
                // Network failures follow the same rules: an error is shown only without cache,
                // and a pending page's offset is undone.
                if (getActivity() != null) {
                    progressBar1.setVisibility(View.GONE);
                    if (stored == null) {
                        Config1.showJsonError(ctx, error, true);
                    }
                    if (!canLoadMoreData) {
                        start = start - (Integer.parseInt(sLimit));
                        isLoading = true;
                    }
                    canLoadMoreData = true;
                }
            }
        });
    }

    private Handler mHandler = new Handler();

    @Override
    public void onDetach() {
        super.onDetach();
        imageButton_info = null;
        rv = null;
        mHandler = null;
        getResult = null;
        progressBar1 = null;
        songArraylist = null;
        imageLoader = null;
        full_blur = null;
        lastUserType = null;
        ScreenName = null;
        infoOBJ = null;
        stored = null;
    }

    @Override
    public void onDestroyView() {
        // The static flag tells other code that this list's view is gone.
        isFinish = true;
        // Restores the shared drawer to unlocked when this view goes away.
        if (BaseFragmentActivity.mDrawerLayout != null)
            BaseFragmentActivity.mDrawerLayout
                    .setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        if (actionmode != null) {
            try {
                actionmode.finish();

            } catch (NullPointerException e) {
            } catch (Exception e) {
            }
        }

        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // The soft keyboard is toggled only when the input method is in fullscreen mode.
                if (imm.isFullscreenMode()) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }

        }
        super.onDestroyView();

    }

    private ArrayList<JSONObject> songArraylist = new ArrayList<JSONObject>();
    /**
     * Shared list of track rows. The adapter, parseJson and the click listener all index it by
     * position.
     */
    private ArrayList<JSONObject> getResult = new ArrayList<JSONObject>();

    /**
     * With rows and no page pending, the list is handed to the adapter. During a page response
     * only a refresh is issued, so appended rows appear only when the adapter already holds the
     * same getResult list. An empty list leaves the adapter as it is.
     */
    void parseJson(final ArrayList<JSONObject> songArraylist) {

        try {
            if (songArraylist.size() > 0 && canLoadMoreData) {
                scAdapter.songArraylist = songArraylist;
                scAdapter.notifyDataSetChanged();
            } else if (!canLoadMoreData) {
                canLoadMoreData = true;
                scAdapter.notifyDataSetChanged();
            }
        } catch (NullPointerException e) {
            e.getMessage();
        } catch (Exception e) {
            e.getMessage();
        } finally {
            // Whatever branch ran or threw, paging is enabled again afterwards.
            canLoadMoreData = true;
        }

        // The null check covers calls made after onDetach has cleared the view.
        if (progressBar1 != null) {
            progressBar1.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the tapped recording in the video player, passing its fields as intent extras.
     */
    public class MyOnClickListener implements View.OnClickListener {

        private final Context context;

        private MyOnClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // The analytics event is sent on every tap, even when there is no network.
            new TrackerData(getActivity()).sendGoogleAnalyticEvent(Config1.ayc_prifix + "Karaoke",
                    "UserProfile Solo", "Click Play", -1L);
            if (Network.HaveNetworkConnection(getActivity())) {

                // The adapter position is used as an index into getResult, so the two lists must
                // stay in the same order.
                int selectedItemPosition = rv.getChildAdapterPosition(v);

                try {
                    // Get the position
                    String rcode = getResult.get(selectedItemPosition).getString("rcode");
                    String title = getResult.get(selectedItemPosition).getString("title");
                    String karaokeId = getResult.get(selectedItemPosition).getString("karaokeId");
                    String media = getResult.get(selectedItemPosition).getString("media");
                    String recordingMode = getResult.get(selectedItemPosition).getString("recordingMode");


                    String recordingType = getResult.get(selectedItemPosition).getString("recordingType");
                    String isArtistFollowed = getResult.get(selectedItemPosition).getString("isArtistFollowed");
                    String userName = getResult.get(selectedItemPosition).getString("userName");
                    String score = getResult.get(selectedItemPosition).getString("score");
                    String firstUserId = getResult.get(selectedItemPosition).getString("firstUserId");

                    // The language array is passed on as its JSON text.
                    JSONArray jsonKaraokeLang = getResult.get(selectedItemPosition).getJSONArray("karaokeLang");
                    String karaokeLang = jsonKaraokeLang.toString();


                    // Start the video player
                    Intent myIntent = new Intent(getActivity(),
                            VideoPlayerActivity.class);
                    myIntent.putExtra("rcode", rcode);
                    myIntent.putExtra("title", title);
                    myIntent.putExtra("karaokeId", karaokeId);
                    myIntent.putExtra("playerurl", media);

                    myIntent.putExtra("recordingMode", recordingMode);
                    myIntent.putExtra("recordingType", recordingType);
                    myIntent.putExtra("isArtistFollowed", isArtistFollowed);
                    myIntent.putExtra("userName", userName);
                    myIntent.putExtra("score", score);
                    myIntent.putExtra("firstUserId", firstUserId);
                    myIntent.putExtra("karaokeLang", karaokeLang);

                    // If any key above is missing, getString throws, the exception is caught, and
                    // no player opens.
                    getActivity().startActivity(myIntent);

                } catch (Exception e) {
                }
            } else {
                // Without a connection, only a toast is shown.
                Toast.makeText(getActivity(), getActivity().getString(R.string.no_network_title), Toast.LENGTH_SHORT).show();
            }
        }

    }

}
