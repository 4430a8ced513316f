/*
 * Shows the collab karaoke list and keeps it current through one request method. onCreateView
 * builds the list, fills it from the cached first page and asks the server when the tab is
 * visible. setUserVisibleHint asks again from offset 0 on each later showing, and the scroll
 * listener asks for the following page. GetKaraokeTrackData and its callbacks share start,
 * getResult and the two paging flags. A first-page reply replaces the list and rewrites the cache,
 * a later page is appended, and a failed later page rolls start back so that the next scroll asks
 * for it again.
 */
package com.sydetix.beats.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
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

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collab karaoke tab, the counterpart of SoloFragment: the community's collab recordings
 * (getKaraokeInfo 240, etype 2, tabid 2), shown from the cache first, refreshed whenever the tab is
 * shown and paged by 31 while scrolling. A tap opens the recording in VideoPlayerActivity.
 */
public class CollabFragment extends Fragment {
    private RecyclerView recyclerView;
    private SongsData_Adapter adapter;
    private LinearLayoutManager layoutManager;
    private ProgressBar progressBar1;
    private TextView nodata;
    /**
     * Offset of the last page asked for, moving in steps of 31: 0, 31, 62 and so on.
     */
    private int start = 0;
    /**
     * Shared by reference with the adapter, so it is cleared and filled in place and never
     * reassigned.
     */
    private ArrayList<JSONObject> getResult = new ArrayList<JSONObject>();
    // canLoadMoreData is false while a page is on its way; isLoading is true while the last page
    // was not empty.
    private boolean canLoadMoreData = true, isLoading = false;

    /**
     * The framework recreates fragments through this no-argument constructor.
     */
    public CollabFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_karaoke_detailpage_solo, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.solo_view);
        progressBar1 = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        nodata = (TextView) rootView.findViewById(R.id.nodata);
        DividerItemDecoration divider = new DividerItemDecoration(recyclerView.getContext(), LinearLayoutManager.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.my_custom_divider));
        recyclerView.addItemDecoration(divider);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SongsData_Adapter(getActivity(), getActivity(), getResult);
        adapter.setClickListener(new MyOnClickListener());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The list has to be scrolling down, the last page must have had rows, and no page
                // may be on its way.
                super.onScrolled(recyclerView, dx, dy);
                // The next page loads when the last visible row is within 5 of the end.
                if (dy > 0 && isLoading && canLoadMoreData
                        && layoutManager.getChildCount() + layoutManager.findFirstVisibleItemPosition() >= layoutManager.getItemCount() - 5) {
                    if (Network.HaveNetworkConnection(getActivity())) {
                        // Both flags change before the request goes out, so further scroll events
                        // cannot send the same page twice.
                        canLoadMoreData = false;
                        isLoading = false;
                        start = start + 31;
                        Toast.makeText(getActivity(), getString(R.string.loading_more), Toast.LENGTH_SHORT).show();
                        GetKaraokeTrackData();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.no_network_title), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        String stored = new ReadWriteJsonFileUtils(getActivity()).readJsonFileData("Karaoke", "Collab_Karaoke_240_" + Config1.countryCode);
        // The cache is read only into an empty list. A view recreated for the same fragment keeps
        // its rows, which would otherwise be added again.
        if (getResult.isEmpty() && stored != null) {
            try {
                // If parsing fails partway, the rows added before the fault stay in the list.
                JSONArray jsonArray = new JSONArray(stored);
                for (int i = 0; i < jsonArray.length(); i++) {
                    getResult.add(jsonArray.getJSONObject(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The pager may show the tab before its view exists.
        if (getUserVisibleHint()) {
            GetKaraokeTrackData();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the tab is shown the first page is asked for again.
        if (isVisibleToUser && recyclerView != null) {
            start = 0;
            GetKaraokeTrackData();
        }
    }

    /*API implementation*/
    public void GetKaraokeTrackData() {
        // The spinner shows only when there is nothing to look at; with cached rows the refresh
        // runs without it.
        progressBar1.setVisibility(getResult.isEmpty() ? View.VISIBLE : View.GONE);
        Map<String, String> params = CreateRequestClass.CreateMapRequest("240");
        params.put("iformat", "jpg");
        params.put("aformat", "m4a");
        params.put("utype", "rtsp");
        params.put("quality", Config1.quality);
        params.put("size", Config1.size);
        params.put("network", Config1.NetworkType);
        params.put("limit", "31");
        params.put("start", "" + start);
        // The offset is captured so that the callbacks can tell whether start has moved on while
        // the request was out.
        final int requestStart = start;
        params.put("etype", "2");
        params.put("tabid", "2");
        VolleyRequest.RequestJsonToServer(getActivity(), params, "getKaraokeInfo", new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // The flag is freed before the activity check, so paging is not left blocked after
                // a reply that arrives while the fragment is detached.
                canLoadMoreData = true;
                // A detached fragment has no activity, and its views must not be touched.
                if (null == getActivity()) {
                    return;
                }
                progressBar1.setVisibility(View.GONE);
                try {
                    if (result.getInt("code") == 0) {
                        // A later page asked for before the list was reset no longer belongs to it.
                        if (requestStart != 0 && requestStart != start) {
                            return;
                        }
                        JSONArray jsonArray = result.getJSONArray("tracks");
                        // An empty page stops paging until the next successful non-empty page.
                        isLoading = jsonArray.length() > 0;
                        // The first page replaces the list and the cache; later pages add to it.
                        if (requestStart == 0) {
                            getResult.clear();
                            // Only the first page is cached, under a key per country, e.g.
                            // "Collab_Karaoke_240_" followed by the country code.
                            new ReadWriteJsonFileUtils(getActivity()).createJsonFileData("Karaoke", "Collab_Karaoke_240_" + Config1.countryCode, jsonArray.toString());
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            getResult.add(jsonArray.getJSONObject(i));
                        }
                        adapter.notifyDataSetChanged();
                        // The no-data text appears only when the list is still empty after the
                        // merge. A reply with a non-zero code changes nothing but the spinner.
                        nodata.setVisibility(getResult.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(VolleyError e) {
                canLoadMoreData = true;
                // A failed later page is asked for again on the next scroll.
                if (requestStart != 0 && requestStart == start) {
                    start = start - 31;
                    isLoading = true;
                }
                if (null != getActivity()) {
                    progressBar1.setVisibility(View.GONE);
                    // The error box appears only when nothing is on screen, so cached or loaded
                    // rows stay up without interruption.
                    if (getResult.isEmpty()) {
                        Config1.showJsonError(getActivity(), e, true);
                    }
                }
            }
        });
    }

    /* click listener that opens the player for the tapped recording */
    private class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The tap is tracked before the network check, so taps made offline are counted too.
            new TrackerData(getActivity()).sendGoogleAnalyticEvent(Config1.ayc_prifix + "Karaoke", "Collab", "Click Play", -1L);
            if (!Network.HaveNetworkConnection(getActivity())) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.no_network_title), Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // The tapped card's adapter position selects the recording in the shared list.
                JSONObject recording = getResult.get(recyclerView.getChildAdapterPosition(v));
                Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                intent.putExtra("rcode", recording.getString("rcode"));
                intent.putExtra("title", recording.getString("title"));
                intent.putExtra("karaokeId", recording.getString("karaokeId"));
                // Some extras are renamed on the way: media goes to "playerurl" and artistId to
                // "artistid".
                intent.putExtra("playerurl", recording.getString("media"));
                intent.putExtra("recordingMode", recording.getString("recordingMode"));
                intent.putExtra("image", recording.getString("image"));
                intent.putExtra("recordingType", recording.getString("recordingType"));
                intent.putExtra("artistid", recording.getString("artistId"));
                intent.putExtra("isArtistFollowed", recording.getString("isArtistFollowed"));
                intent.putExtra("userName", recording.getString("userName"));
                intent.putExtra("score", recording.getString("score"));
                intent.putExtra("firstUserId", recording.getString("firstUserId"));
                intent.putExtra("singerType", recording.getString("singerType"));
                // The language list travels as JSON text, because the intent carries it as one
                // string.
                intent.putExtra("karaokeLang", recording.getJSONArray("karaokeLang").toString());
                getActivity().startActivity(intent);
            } catch (Exception e) {
                // A row without one of these keys, or a stale position, opens nothing.
            }
        }
    }
}
