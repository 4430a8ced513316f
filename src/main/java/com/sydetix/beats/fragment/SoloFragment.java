/*
 * Shows a paged list of solo karaoke tracks and opens the video player for the tapped row. At
 * activity creation, rows are loaded from a JSON cache file. Becoming visible redraws the list and
 * requests the first page from the "getKaraokeInfo" endpoint. Scrolling near the end asks for the
 * next 31 rows. All these paths share the getResult list, the start offset and the canLoadMoreData
 * and isLoading flags, and each ends in parseJson. parseJson binds the rows to the adapter,
 * redraws after paging, or shows the no-data text.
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
import com.sydetix.beats.R;
import com.sydetix.beats.Volley.VolleyCallback;
import com.sydetix.beats.Volley.VolleyRequest;
import com.sydetix.beats.activity.VideoPlayerActivity;
import com.sydetix.beats.adapter.SongsData_Adapter;
import com.sydetix.beats.json.internal.ReadWriteJsonFileUtils;
import com.sydetix.beats.network.Network;
import com.sydetix.beats.tracking.TrackerData;
import com.sydetix.beats.util.AlertBoxUtil;
import com.sydetix.beats.viewpagerheaderlayout.ScrollingViewChild;
import com.sydetix.beats.viewpagerheaderlayout.ScrollingViewDelegate;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ScrollingViewChild so an enclosing header layout can ask whether the list can still
 * scroll.
 */
public class SoloFragment extends Fragment implements ScrollingViewChild {
    public MyOnClickListener myOnClickListener;
    private RecyclerView recyclerView;
    private Handler mHandler = new Handler();
    private SongsData_Adapter adapter;
    private LinearLayoutManager layoutManager;
    ProgressBar progressBar1;
    private TextView nodata;
    /**
     * Offset of the page to request; it moves in steps of 31, matching the "limit" sent with each
     * request.
     */
    private int start = 0;
    /**
     * Rows on screen. The adapter is given this same list, and the click listener indexes into it
     * by adapter position.
     */
    private ArrayList<JSONObject> getResult = new ArrayList<JSONObject>();
    /**
     * Scroll measurements and page counters. With the initial current_page of 0 and totalPages of
     * 1, the page-count test in onScrolled passes.
     */
    int visibleItemCount, totalItemCount = 1, firstVisiblesItems = 0, totalPages = 1, current_page = 0;
    /**
     * canLoadMoreData is false only while a next-page request is in flight, and response handling
     * reads it to tell paging from a first load. isLoading turns true after a page arrives with
     * tracks, which is what allows the next scroll-triggered load.
     */
    boolean canLoadMoreData = true, isfirstVisible = false, isLoading = false;
    /**
     * Raw JSON text read from the cache file; null means no cache, which is when error dialogs are
     * shown.
     */
    private String stored;
    public SoloFragment() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When the fragment already holds rows, for example after its view is rebuilt, they are
        // rebound to the new RecyclerView instead of being reread from disk.
        if (getResult.size() > 0) {
            if (adapter != null) {
                adapter.getResult = getResult;
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        } else {
            if (start == 0) {
                // The cache key matches the one written in onSuccess, so cached rows are per
                // country code.
                stored = new ReadWriteJsonFileUtils(getActivity()).readJsonFileData("Karaoke", "Solo_Karaoke_240_" +
                        Config1.countryCode);
                try {
                    if (stored != null) {
                        JSONArray jsonarray = new JSONArray(stored);
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(i);
                            // Each cached object is appended in order, rebuilding the list exactly
                            // as it was saved.
                            getResult.add(i, jsonobject);
                        }
                        parseJson(getResult);
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Work starts only when the page becomes visible. The 200 ms delay lets the progress bar
        // show before the cached rows are redrawn and a fresh request goes out.
        if (isVisibleToUser) {
            Handler handler = new Handler();
            if (progressBar1 != null) {
                progressBar1.setVisibility(View.VISIBLE);
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GetCacheData();
                }
            }, 200);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        /* Inflate the layout for this fragment */
        View rootRiew = inflater.inflate(R.layout.fragment_karaoke_detailpage_solo, container, false);
        myOnClickListener = new MyOnClickListener(getActivity());
        recyclerView = (RecyclerView) rootRiew.findViewById(R.id.solo_view);
        progressBar1 = (ProgressBar) rootRiew.findViewById(R.id.progressBar1);
        nodata = (TextView) rootRiew.findViewById(R.id.nodata);
        recyclerView.setHasFixedSize(false);
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), LinearLayoutManager.VERTICAL);
        mDividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.my_custom_divider));
        recyclerView.addItemDecoration(mDividerItemDecoration);
        layoutManager = new LinearLayoutManager(getActivity());
        // set a LinearLayoutManager with default vertical orientation
        //set LayoutManager to RecyclerView
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter wraps getResult itself, so later additions to that list appear after
        // notifyDataSetChanged.
        adapter = new SongsData_Adapter(getActivity(), getActivity(), getResult);
        adapter.setClickListener(myOnClickListener);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can trigger paging; upward scrolls and layout passes with
                // dy of 0 are ignored.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                    // load the next page when close to the end of the list
                    if (isLoading) {
                        // Loads when the last visible row is within five rows of the end. Example:
                        // 6 visible children starting at position 20 give 26, and 31 items minus 5
                        // is 26, so a load starts.
                        if (canLoadMoreData && (visibleItemCount + firstVisiblesItems) >= (totalItemCount - 5) && (current_page < totalPages)) {
                            // Both flags drop at once, so further scroll events cannot start a
                            // second request until the response resets them.
                            canLoadMoreData = false;
                            isLoading = false;

                            if (Network.HaveNetworkConnection(getActivity())) {
                                // Example: the first page used start 0, so the next request asks
                                // for rows 31 onward, then 62.
                                start = start + 31;
                                Toast.makeText(getActivity(), getString(R.string.loading_more), Toast.LENGTH_SHORT).show();
                                GetKaraokeTrackData(true,"2");
                            } else {
                                // Without a network the flags are restored and the offset is left
                                // unchanged, so a later scroll can try again.
                                canLoadMoreData = true;
                                isLoading = true;
                                Toast.makeText(getActivity(), getString(R.string.no_network_title), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        });
        return rootRiew;
    }

    public void GetCacheData() {
        final Thread splashTread = new Thread() {
            @Override
            public void run() {
            }
        };
        splashTread.start();

        // This thread waits on the empty splashTread with join. It then hands the UI work to
        // mHandler, because views may only be touched on the main thread.
        Thread mThread = new Thread(new Runnable() {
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
                            // The delayed work may run after the fragment has been detached;
                            // getActivity() being null skips all view access.
                            if (null != getActivity()) {
                                if (getResult != null && getResult.size() > 0 && adapter != null) {
                                    adapter.getResult = getResult;
                                    recyclerView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                                progressBar1.setVisibility(View.GONE);
                                // After redrawing any cached rows, a request is made with the
                                // current start offset and the "2" tab id.
                                GetKaraokeTrackData(true,"2");
                            }
                        }
                    });
                }
            }
        });
        mThread.start();
    }

    /*API implementation*/
    public void GetKaraokeTrackData(boolean tabid,String tab_id) {
        final Context ctx = getActivity();
        // The spinner shows only when there is nothing on screen yet; with rows present, loading
        // happens behind the visible list.
        if (getResult.size() > 0) {
            progressBar1.setVisibility(View.GONE);
        } else {
            progressBar1.setVisibility(View.VISIBLE);
        }

        // for networking
        Map<String, String> params = CreateRequestClass.CreateMapRequest("240");
        params.put("iformat", "jpg");
        params.put("aformat", "m4a");
        params.put("utype", "rtsp");
        params.put("quality", Config1.quality);
        params.put("size", Config1.size);
        params.put("network", Config1.NetworkType);
        params.put("limit", "31");
        // "start" and "limit" together select a 31-row window. Example: start 62 asks for rows 62
        // to 92.
        params.put("start", "" + start);
        params.put("etype", "1");
        // The tab id is sent only when tabid is true.
        if (tabid) {
            params.put("tabid", tab_id);
        }
        final AlertBoxUtil alertBoxUtil = new AlertBoxUtil();
        VolleyRequest.RequestJsonToServer(ctx, params, "getKaraokeInfo", new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if (null != getActivity()) {
                        progressBar1.setVisibility(View.GONE);
                        // Only code 0 carries tracks. Any other code redraws the current list and,
                        // without a cache, shows the server message.
                        int responseCode = result.getInt("code");
                        if (responseCode == 0) {
                            String st;
                            JSONArray jsonArray = result.getJSONArray("tracks");
                            ArrayList<JSONObject> list = new ArrayList<>();
                            // isLoading stays false after an empty page, so scrolling stops asking
                            // for more once the server returns no tracks.
                            isLoading = false;
                            if (jsonArray.length() > 0) {
                                isLoading = true;
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                list.add(jsonArray.getJSONObject(i));
                                // During paging, new rows are appended to the existing list. On a
                                // first load the list is only collected, so the comparison below
                                // can decide whether to replace the list.
                                if (!canLoadMoreData) {
                                    getResult.add(jsonArray.getJSONObject(i));
                                }
                            }
                            st = list.toString();
                            // The condition is true when start is 0 or isfirstVisible is set. In
                            // that case a first-page response may replace the list and refresh the
                            // cache.
                            if (!(start != 0 && !isfirstVisible)) {
                                // The cache is rewritten only when the new page text differs from
                                // what was read at startup, ignoring case. Identical responses
                                // leave the file untouched.
                                if (stored == null || !stored.equalsIgnoreCase(st)) {
                                    getResult.clear();
                                    getResult = list;
                                    new ReadWriteJsonFileUtils(getActivity()).createJsonFileData("Karaoke", "Solo_Karaoke_240_" + Config1.countryCode, st);
                                    isfirstVisible = false;
                                }
                            }
                            // Every code-0 response, whether first page or appended page, goes
                            // through parseJson, which also sets canLoadMoreData back to true.
                            parseJson(getResult);
                        } else {
                            if (!canLoadMoreData) {
                                // A failed page request moves the offset back. Example: 62 returns
                                // to 31 so the same page is requested next time, and isLoading is
                                // restored to allow that retry.
                                start = start - 31;
                                isLoading = true;
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            // With a cache on screen, errors stay quiet. Without one, the dialog's
                            // button navigates back out of the screen.
                            if (stored == null) {
                                alertBoxUtil.confirmationAlert(getActivity(), "", result.get("message") + "", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertBoxUtil.release();
                                        if (null != getActivity()) {
                                            getActivity().onBackPressed();
                                        }
                                    }
                                });
                            }
                        }
                    }
                } catch (JSONException e) {
                    if (null != getActivity()) {
                        // A malformed response shows a generic message, but only when there is no
                        // cached list to fall back on.
                        if (stored == null) {
                            alertBoxUtil.confirmationAlert(ctx, "", getResources().getString(R.string.unknownMsg), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertBoxUtil.release();
                                }
                            });
                        }
                    }
                } finally {
                    // Runs after success, error codes and parse failures alike, so scrolling can
                    // trigger paging again.
                    canLoadMoreData = true;
                }
            }

            @Override
            public void onFailure(VolleyError e) {
                if (null != getActivity()) {
                    progressBar1.setVisibility(View.GONE);
                    if (stored == null) {
                        Config1.showJsonError(ctx, e, true);
                    }
                    // Same rollback as for error codes: a network failure during paging returns
                    // start to the page that failed.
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
     * There are three cases. Non-empty rows outside paging are bound to the adapter. Rows appended
     * during paging only need a redraw. An empty list shows the no-data text. Each case ends with
     * paging allowed again.
     */
    void parseJson(ArrayList<JSONObject> getResult) {
        if (progressBar1 != null) {
            progressBar1.setVisibility(View.GONE);
        }
        try {
            // canLoadMoreData is true outside paging. Here the passed list becomes the adapter's
            // data and is bound again, which also covers a list replaced in onSuccess.
            if (getResult.size() > 0 && canLoadMoreData) {
                nodata.setVisibility(View.GONE);
                adapter.getResult = getResult;
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else if (!canLoadMoreData) {
                canLoadMoreData = true;
                adapter.notifyDataSetChanged();
            } else {
                // Reached with an empty list outside paging, for example when no cache exists and
                // the server returns no tracks.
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

    @Override
    public boolean canChildScrollVertically(int direction) {
        // Lets the header layout decide between collapsing the header and scrolling the list,
        // based on whether the list can still move in the given direction.
        return ScrollingViewDelegate.canScrollVertical(recyclerView, direction);
    }

    /* click listener that opens the player for the selected track */
    public class MyOnClickListener implements View.OnClickListener {
        private final Context context;

        private MyOnClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // The analytics event is sent on every tap, even when there is no network and nothing
            // opens.
            TrackerData mTrackerData = new TrackerData(getActivity());
            mTrackerData.sendGoogleAnalyticEvent(Config1.ayc_prifix + "Karaoke", "Solo", "Click Play", -1L);
            if (Network.HaveNetworkConnection(getActivity())) {
                // The row index comes from the tapped view's adapter position, which is also its
                // index in getResult.
                int selectedItemPosition = recyclerView.getChildAdapterPosition(v);
                try {
                    // Every key below must exist in the row. A missing key or an invalid position
                    // throws, and the catch ends the click without opening the player.
                    String rcode = getResult.get(selectedItemPosition).getString("rcode");
                    String title = getResult.get(selectedItemPosition).getString("title");
                    String karaokeId = getResult.get(selectedItemPosition).getString("karaokeId");
                    String media = getResult.get(selectedItemPosition).getString("media");
                    String recordingMode = getResult.get(selectedItemPosition).getString("recordingMode");
                    String image = getResult.get(selectedItemPosition).getString("image");
                    String recordingType = getResult.get(selectedItemPosition).getString("recordingType");
                    String artistId = getResult.get(selectedItemPosition).getString("artistId");
                    String isArtistFollowed = getResult.get(selectedItemPosition).getString("isArtistFollowed");
                    String userName = getResult.get(selectedItemPosition).getString("userName");
                    String score = getResult.get(selectedItemPosition).getString("score");
                    Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                    String firstUserId = getResult.get(selectedItemPosition).getString("firstUserId");
                    // karaokeLang is a JSON array in the row and is passed on as its JSON text.
                    String karaokeLang = getResult.get(selectedItemPosition).getJSONArray("karaokeLang").toString();
                    intent.putExtra("rcode", rcode);
                    intent.putExtra("title", title);
                    intent.putExtra("karaokeId", karaokeId);
                    intent.putExtra("playerurl", media);
                    intent.putExtra("recordingMode", recordingMode);
                    intent.putExtra("image", image);
                    intent.putExtra("recordingType", recordingType);
                    intent.putExtra("artistid", artistId);
                    intent.putExtra("isArtistFollowed", isArtistFollowed);
                    intent.putExtra("userName", userName);
                    intent.putExtra("score", score);
                    intent.putExtra("firstUserId", firstUserId);
                    intent.putExtra("karaokeLang", karaokeLang);

                    // The player is started from the hosting activity with every field read above
                    // as a string extra. The media URL goes under the "playerurl" key.
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                }
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.no_network_title), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
