/*
 * Shows a paged list of solo karaoke recordings for one song, whose code comes from the "rcode"
 * argument. On attach it shows the first page from a JSON cache file right away. When it becomes
 * visible it fetches fresh data with "getKaraokeInfo" 31 tracks at a time, and the scroll listener
 * asks for later pages near the end of the list. The field getResult, the offset start and the
 * flags canLoadMoreData and isLoading are shared by the scroll listener, the request callbacks and
 * parseJson, and together they decide whether a response appends a page or replaces the first one.
 * Tapping a row opens VideoPlayerActivity, after a readiness check when the row is not marked
 * ready.
 */
package com.sydetix.beats.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.sydetix.beats.Config1;
import com.sydetix.beats.CreateRequestClass;
import com.sydetix.beats.KaraokeApi;
import com.sydetix.beats.R;
import com.sydetix.beats.Volley.VolleyCallback;
import com.sydetix.beats.Volley.VolleyRequest;
import com.sydetix.beats.activity.VideoPlayerActivity;
import com.sydetix.beats.adapter.Solo_Landing_Adapter;
import com.sydetix.beats.interfacee.KaraokeFileReadyCallback;
import com.sydetix.beats.json.internal.ReadWriteJsonFileUtils;
import com.sydetix.beats.network.Network;
import com.sydetix.beats.tracking.TrackerData;
import com.sydetix.beats.util.AlertBoxUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoloDetailPageFragment extends Fragment {

    public MyOnClickListener myOnClickListener;
    Bundle bundle;
    ProgressBar progressBar1;
    int visibleItemCount;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private Solo_Landing_Adapter adapter;
    private TextView nodata;
    private Handler mHandler = new Handler();
    /**
     * Offset of the next page, sent as the "start" parameter. It moves in steps of 31, matching
     * each request's "limit": 0, then 31, then 62. It is stepped back by 31 when a page request
     * fails.
     */
    private int start = 0;
    /**
     * Rows the adapter shows, in display order. Paging appends to this list, while a changed first
     * page replaces it with a new list object, so code must read the field rather than keep an
     * older reference.
     */
    private ArrayList<JSONObject> getResult = new ArrayList<>();
    /**
     * Raw cached JSON text read in onActivityCreated, or null when nothing was cached. A null
     * value is what lets the error alerts appear, because with a cached copy there is already
     * something on screen.
     */
    private String stored;
    String songId = "";
    /**
     * With these starting values (current_page 0, totalPages 1), the page check in the scroll
     * listener passes.
     */
    int totalItemCount = 1, firstVisiblesItems = 0, totalPages = 1, current_page = 0;
    /**
     * canLoadMoreData is false only while a page request is in flight, and that also tells the
     * response handlers to append rows and to undo the offset on failure. isLoading turns true
     * after a response with at least one track or after a failed page, so scrolling asks for more
     * only once the previous page was non-empty.
     */
    boolean canLoadMoreData = true, isfirstVisible = false, isLoading = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_karaoke_detailpage_solo, container, false);

        myOnClickListener = new MyOnClickListener(getActivity());
        recyclerView = (RecyclerView) rootView.findViewById(R.id.solo_view);
        progressBar1 = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        nodata = (TextView) rootView.findViewById(R.id.nodata);

        recyclerView.setHasFixedSize(false);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(
                ContextCompat.getDrawable(getActivity(), R.drawable.my_custom_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter gets the same list object as the field. Later code sets adapter.getResult
        // again wherever the field may now point to a new list.
        adapter = new Solo_Landing_Adapter(getActivity(), getResult);
        adapter.setOnClickListener(myOnClickListener);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls (positive dy) can start paging.
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                    // Load the next page when close to the end of the list
                    if (isLoading && canLoadMoreData) {
                        // Loads when the last visible row is within five of the end. For example,
                        // with 31 rows, 8 on screen and the first visible at index 18: 8 + 18 = 26
                        // >= 31 - 5, so the next page is requested.
                        if ((visibleItemCount + firstVisiblesItems) >= totalItemCount - 5) {
                            if (current_page < totalPages) {
                                // Both flags are cleared before the request, so further scroll
                                // events do nothing until the response arrives.
                                canLoadMoreData = false;
                                isLoading = false;
                                if (Network.HaveNetworkConnection(getActivity())) {
                                    start = start + 31;
                                    Toast.makeText(getActivity(), getString(R.string.loading_more),
                                            Toast.LENGTH_SHORT).show();
                                    GetKaraokeTrackData(true, "3", songId);
                                } else {
                                    // Without a connection the flags are restored and start is
                                    // left untouched, so the next scroll tries again.
                                    canLoadMoreData = true;
                                    isLoading = true;
                                    Toast.makeText(getActivity(),
                                            getString(R.string.no_network_title), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                }
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Rows are still held when the view is rebuilt while this instance keeps its fields. They
        // are rebound without reading the cache.
        if (getResult.size() > 0) {
            if (adapter != null) {
                adapter.getResult = getResult;
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        } else if (start == 0) {
            ReadWriteJsonFileUtils jsonFileUtils = new ReadWriteJsonFileUtils(getActivity());
            // The file name joins the song code, the request code 240 and the country code.
            // GetKaraokeTrackData writes under the same name, so each song and country has its own
            // cached first page.
            stored = jsonFileUtils.readJsonFileData("Karaoke",
                    "Solo_DetailedPage_Karaoke" + songId + "_240_" + Config1.countryCode);
            try {
                if (stored != null) {
                    JSONArray jsonArray = new JSONArray(stored);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        getResult.add(i, object);
                    }
                    // Cached rows appear before any network request, and a later response compares
                    // its own text against stored.
                    parseJson(getResult);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The spinner is shown at once and the data work is deferred 200 ms. progressBar1 is still
        // null if this hint arrives before onCreateView has run.
        if (isVisibleToUser) {
            Handler handler = new Handler();
            if (progressBar1 != null) {
                progressBar1.setVisibility(View.VISIBLE);
            }
            if (getResult.size() > 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GetCacheData();
                    }
                }, 200);
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GetCacheData();
                    }
                }, 200);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
        if (bundle != null) {
            // onCreate runs before onCreateView and onActivityCreated, so songId is set before it
            // is used in the cache name and in the request. Without arguments it stays the empty
            // string.
            songId = bundle.getString("rcode");
        }
    }

    /**
     * Starts an empty thread and then a second thread that waits for it to end. The second thread
     * posts the real work to mHandler, which was made when the fragment was built, so the views
     * and adapter are touched on that handler's thread.
     */
    public void GetCacheData() {
        Thread splashTread = new Thread() {
            @Override
            public void run() {
            }
        };
        splashTread.start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    splashTread.join();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // If the fragment was detached during the wait, getActivity() is null
                            // and nothing runs.
                            if (getActivity() != null) {
                                if (getResult != null && getResult.size() > 0 && adapter != null) {
                                    adapter.getResult = getResult;
                                    recyclerView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                                progressBar1.setVisibility(View.GONE);
                                // After binding whatever rows are held, a request is made at the
                                // current start with tab id "3". For a first page this refreshes
                                // the cached copy.
                                GetKaraokeTrackData(true, "3", songId);
                            }
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Sends one "getKaraokeInfo" request for 31 tracks at the current offset and merges the reply
     * into getResult. Whether the reply appends a page or refreshes the first page depends on
     * canLoadMoreData and start, which the scroll listener sets before calling. The tab id is
     * added only when addTabId is true.
     */
    public void GetKaraokeTrackData(final boolean addTabId, final String tabId, final String trackId) {
        final Context ctx = getActivity();
        // The spinner appears only when there is nothing to show, so a refresh over cached rows
        // stays quiet.
        if (getResult.size() > 0) {
            progressBar1.setVisibility(View.GONE);
        } else {
            progressBar1.setVisibility(View.VISIBLE);

        }
        final Map stringStringMap = CreateRequestClass.CreateMapRequest("240");

        stringStringMap.put("iformat", "jpg");
        stringStringMap.put("aformat", "m4a");
        stringStringMap.put("utype", "rtsp");
        stringStringMap.put("quality", Config1.quality);
        stringStringMap.put("size", Config1.size);
        stringStringMap.put("network", Config1.NetworkType);
        stringStringMap.put("limit", "31");
        stringStringMap.put("start", start + "");
        stringStringMap.put("etype", "1");
        stringStringMap.put("trackid", trackId);

        if (addTabId) {
            stringStringMap.put("tabid", tabId);
        }
        final AlertBoxUtil alertBoxUtil = new AlertBoxUtil();
        VolleyRequest.RequestJsonToServer(ctx, stringStringMap, "getKaraokeInfo", new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // Replies may arrive after the fragment is detached, and then they are dropped.
                if (getActivity() != null) {
                    try {
                        progressBar1.setVisibility(View.GONE);
                        // A code of 0 means success; any other code is an error that carries a
                        // "message" field.
                        if (result.getInt("code") == 0) {
                            JSONArray jsonArray = result.getJSONArray("tracks");
                            ArrayList<JSONObject> _tvShowsModelArrayList = new ArrayList<JSONObject>();

                            // An empty page leaves isLoading false, which stops the scroll
                            // listener from asking for more.
                            isLoading = false;
                            if (jsonArray.length() > 0)
                                isLoading = true;

                            for (int i = 0; i < jsonArray.length(); i++) {
                                _tvShowsModelArrayList.add(jsonArray.getJSONObject(i));
                                // Rows are appended only for a paging request. For a first-page
                                // request the new list is handled by the replace-and-cache step
                                // below.
                                if (!canLoadMoreData)
                                    getResult.add(jsonArray.getJSONObject(i));
                            }

                            // This text is both what gets cached and what is compared with stored,
                            // so an unchanged first page keeps the cached rows as they are.
                            final String str = _tvShowsModelArrayList.toString();

                            // Replace and cache the first page when it differs from the stored copy
                            if ((start == 0 || isfirstVisible)
                                    && (stored == null || !stored.equalsIgnoreCase(str))) {
                                // The old list object is emptied before the field points to the
                                // new one, and parseJson then hands the new list to the adapter.
                                getResult.clear();
                                getResult = _tvShowsModelArrayList;
                                ReadWriteJsonFileUtils utils = new ReadWriteJsonFileUtils(getActivity());
                                utils.createJsonFileData("Karaoke", "Solo_DetailedPage_Karaoke" + songId + "_240_" + Config1.countryCode, str);
                                isfirstVisible = false;
                            }
                            // For a paging request parseJson only notifies the adapter, since the
                            // rows were already appended to the list it holds.
                            parseJson(getResult);
                        } else {
                            // Only a paging request steps the offset back and re-arms isLoading,
                            // so the same page is asked for on the next scroll.
                            if (!canLoadMoreData) {
                                start = start - 31;
                                isLoading = true;
                            }
                            // The alert appears only when no cached copy exists, and confirming it
                            // leaves the screen through onBackPressed.
                            if (stored == null) {
                                String message = "" + result.get("message");
                                alertBoxUtil.confirmationAlert(getActivity(), "", message, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        alertBoxUtil.release();
                                        if (getActivity() != null) {
                                            getActivity().onBackPressed();
                                        }
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON shows a generic message, again only when no cached copy
                        // exists.
                        if (getActivity() != null && stored == null) {
                            alertBoxUtil.confirmationAlert(ctx, "", getResources().getString(R.string.unknownMsg), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    alertBoxUtil.release();
                                }
                            });
                        }
                    } finally {
                        // Whatever the outcome, paging is re-enabled so the scroll listener is not
                        // left blocked.
                        canLoadMoreData = true;
                    }
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                if (getActivity() != null) {
                    progressBar1.setVisibility(View.GONE);
                    // Errors are reported only when no cached page is on screen.
                    if (stored == null) {
                        Config1.showJsonError(ctx, error, true);
                    }
                    // Re-enables paging after a network error. A failed page request moves start
                    // back, so the next scroll asks for the same offset again.
                    if (!canLoadMoreData) {
                        start = start - 31;
                        isLoading = true;
                    }
                    canLoadMoreData = true;
                }
            }
        });


    }

    /**
     * The parameter shadows the field of the same name. Callers pass the field itself. It shows
     * the list when it has rows (only notifying the adapter during paging); otherwise it shows the
     * empty-state text.
     */
    void parseJson(ArrayList<JSONObject> getResult) {
        if (progressBar1 != null)
            progressBar1.setVisibility(View.GONE);

        try {
            if (getResult.size() > 0) {
                // On a first-page load canLoadMoreData is still true, so the adapter is rebound.
                // While paging it is false and the adapter already holds the appended list, so a
                // notify is enough.
                if (canLoadMoreData) {
                    nodata.setVisibility(View.GONE);
                    adapter.getResult = getResult;
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    if (!canLoadMoreData) {
                        canLoadMoreData = true;
                        adapter.notifyDataSetChanged();

                    } else {
                        nodata.setVisibility(View.GONE);
                    }
                }
            } else {
                // An empty list, such as a first page with zero tracks, shows the nodata text in
                // place of rows.
                nodata.setVisibility(View.VISIBLE);
            }
        } catch (NullPointerException e) {
            e.getMessage();
        } catch (Exception e) {
            e.getMessage();
        } finally {
            canLoadMoreData = true;
        }
    }

    /**
     * Attached to every row through the adapter. The clicked view's adapter position picks the
     * matching JSON object in getResult.
     */
    public class MyOnClickListener implements View.OnClickListener {

        private final Context context;

        private MyOnClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // Each tap is logged as an analytics event, even when there is no network.
            TrackerData trackData = new TrackerData(getActivity());
            trackData.sendGoogleAnalyticEvent(Config1.ayc_prifix + "Karaoke", "Solo", "Click Play", -1L);

            if (Network.HaveNetworkConnection(getActivity())) {
                // If the view has no valid adapter position, the get call below throws and the
                // empty catch ends the click with no effect.
                int selectedItemPosition = recyclerView.getChildAdapterPosition(v);
                try {
                    // Each key is read with getString or getJSONArray, which throw JSONException
                    // when the key is absent, so a row missing any of these fields cannot be
                    // opened. This local songId shadows the field.
                    final String songId = getResult.get(selectedItemPosition).getString("rcode");
                    final String songName = getResult.get(selectedItemPosition).getString("title");
                    final String recordId = getResult.get(selectedItemPosition).getString("karaokeId");
                    final String playerUrl = getResult.get(selectedItemPosition).getString("media");
                    final String category = getResult.get(selectedItemPosition).getString("recordingMode");
                    final String recordingType = getResult.get(selectedItemPosition).getString("recordingType");
                    final String artistId = getResult.get(selectedItemPosition).getString("artistId");
                    final String isFollowingArtist = getResult.get(selectedItemPosition).getString("isArtistFollowed");
                    final String userName = getResult.get(selectedItemPosition).getString("userName");
                    final String score = getResult.get(selectedItemPosition).getString("score");
                    final String firstuserId = getResult.get(selectedItemPosition).getString("firstUserId");
                    final String karaokeLang = getResult.get(selectedItemPosition).getJSONArray("karaokeLang").toString();

                    // A row without "isReadyToPlay" counts as ready.
                    boolean isReady = true;
                    if (getResult.get(selectedItemPosition).has("isReadyToPlay")) {
                        isReady = getResult.get(selectedItemPosition).getBoolean("isReadyToPlay");
                    }

                    // Ready rows open the player at once with all extras. Other rows are checked
                    // with the server first.
                    if (isReady) {
                        Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                        intent.putExtra("rcode", songId);
                        intent.putExtra("title", songName);
                        intent.putExtra("karaokeId", recordId);
                        intent.putExtra("playerurl", playerUrl);
                        intent.putExtra("recordingMode", category);
                        intent.putExtra("recordingType", recordingType);
                        intent.putExtra("artistid", artistId);
                        intent.putExtra("isArtistFollowed", isFollowingArtist);
                        intent.putExtra("userName", userName);
                        intent.putExtra("score", score);
                        intent.putExtra("firstUserId", firstuserId);
                        intent.putExtra("karaokeLang", karaokeLang);
                        getActivity().startActivity(intent);
                    } else {
                        // The values are final so the asynchronous callback can reuse them to
                        // build the same intent.
                        KaraokeApi api = new KaraokeApi(getActivity());
                        KaraokeFileReadyCallback callback;
                        api.checkFileReadyToPlay(recordId, recordingType, callback = new KaraokeFileReadyCallback() {
                            @Override
                            public void isFileReadyToPlay(boolean isReadyToPlay) {
                                // The answer may come after the fragment is detached, and then
                                // nothing is launched.
                                if (getActivity() == null) {
                                    return;
                                }
                                if (isReadyToPlay) {
                                    Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                                    intent.putExtra("rcode", songId);
                                    intent.putExtra("title", songName);
                                    intent.putExtra("karaokeId", recordId);
                                    intent.putExtra("playerurl", playerUrl);
                                    intent.putExtra("recordingMode", category);
                                    intent.putExtra("recordingType", recordingType);
                                    intent.putExtra("artistid", artistId);
                                    intent.putExtra("isArtistFollowed", isFollowingArtist);
                                    intent.putExtra("userName", userName);
                                    intent.putExtra("score", score);
                                    intent.putExtra("firstUserId", firstuserId);
                                    intent.putExtra("karaokeLang", karaokeLang);
                                    getActivity().startActivity(intent);
                                } else {
                                    // When the file is not ready, the user only sees a toast and
                                    // has to tap again later.
                                    Toast.makeText(getActivity(),
                                            getActivity().getString(R.string.preparing_your_file), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    }
                } catch (Exception ignored) {

                }
            } else {
                // Without a connection nothing is read from the row and only a toast is shown.
                Toast.makeText(getActivity(), getActivity().getString(R.string.no_network_title),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
