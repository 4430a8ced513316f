/*
 * Shows a paged list of collab karaoke recordings for the song whose "rcode" arrives in the
 * fragment arguments, and opens the player for a tapped row. Cached rows are read from a JSON file
 * in onActivityCreated and bound at once. Each time the fragment becomes visible, GetCacheData
 * rebinds and calls GetKaraokeTrackData, which requests 31 rows from the current start offset. The
 * response either replaces the first page and rewrites the cache, or appends a further page, and
 * then parseJson binds the rows. Scrolling near the end advances start by 31, with canLoadMoreData
 * and isLoading guarding against overlapping requests.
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
import com.sydetix.beats.adapter.Collab_Landing_Adapter;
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

public class CollabDetailPageFragment extends Fragment
{

    private RecyclerView recyclerView;
    private Collab_Landing_Adapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Bound to the looper of the thread that constructs the fragment; GetCacheData uses it to move
     * the UI work back off its worker thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Rows shown by the adapter; the response handler replaces or appends to it, and the click
     * listener indexes it by adapter position, so it must match the adapter's rows in the same
     * order.
     */
    public ArrayList<JSONObject> getResult = new ArrayList<>();
    /**
     * Cached JSON text read in onActivityCreated; null is treated as "no cache", which lets error
     * alerts appear and always rewrites the first page.
     */
    private String stored = "";
    /**
     * Offset sent as "start"; it moves in steps of 31 to match "limit", and a failed page load
     * subtracts the step again.
     */
    private int start = 0;
    Bundle bundle;
    String songId = "";
    int totalItemCount = 1;
    int visibleItemCount;
    int firstVisiblesItems = 0;
    int totalPages = 1;
    int current_page = 0;
    /**
     * False only while a next-page request is in flight; while false, response tracks are appended
     * straight to getResult.
     */
    boolean canLoadMoreData = true;
    /**
     * When true, a response is handled like the first page even if start has moved past 0.
     */
    boolean isfirstVisible = false;
    /**
     * True once a response has brought at least one track, meaning another page may exist; an
     * empty page leaves it false and stops scroll loading.
     */
    boolean isLoading = false;
    ProgressBar progressBar1;
    private TextView nodata;
    private MyOnClickListener myOnClickListener;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // A non-empty list means the fragment instance kept its rows while its view was rebuilt,
        // so they are only bound to the new RecyclerView.
        if (getResult.size() > 0)
        {
            if (adapter != null)
            {
                adapter.getResult = getResult;
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
        else if (start == 0)
        {
            // The file name joins songId, the same "240" passed to CreateMapRequest, and the
            // country code; onSuccess writes under the identical name, so both must change
            // together.
            stored = new ReadWriteJsonFileUtils(getActivity()).readJsonFileData("Karaoke", "Collab_DetailedPage_Karaoke" + songId + "_240_" + Config1.countryCode);
            try
            {
                // A null read leaves the list empty and skips binding; a parse error keeps
                // whatever rows were added before it and is only printed.
                if (stored != null)
                {
                    JSONArray songArray = new JSONArray(stored);
                    for (int i = 0; i < songArray.length(); i++)
                    {
                        JSONObject object = songArray.getJSONObject(i);
                        // The list is empty in this branch, so add(i, object) appends in array
                        // order.
                        getResult.add(i, object);
                    }
                    // canLoadMoreData is still true here, so parseJson takes its full binding
                    // path.
                    parseJson(getResult);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    // when this fragment is visible, it will load the json file or cache data.
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        // Pager-style hosts call this when the page is shown, so every visit starts a fresh
        // request at the current start offset.
        if (isVisibleToUser)
        {
            Handler handler = new Handler();
            // This may run before onCreateView has created the progress bar, hence the null check.
            if (progressBar1 != null)
            {
                progressBar1.setVisibility(View.VISIBLE);
            }
            // The 200 ms delay lets the page settle before GetCacheData touches the views.
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    GetCacheData();
                }
            }, 200);
        }
    }

    public void GetCacheData()
    {
        // The second worker joins this thread and only then posts to mHandler, so all view access
        // below happens on mHandler's thread.
        Thread splashTread = new Thread()
        {
            @Override
            public void run()
            {
            }


        };
        splashTread.start();
        new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    splashTread.join();
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                if (mHandler != null)
                {
                    mHandler.post(new Runnable()
                    {
                        public void run()
                        {
                            // Skips all work once the fragment has no activity, such as after it
                            // is detached.
                            if (getActivity() != null)
                            {
                                if (getResult != null && getResult.size() > 0)
                                {
                                    if (adapter != null)
                                    {
                                        adapter.getResult = getResult;
                                        recyclerView.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                                progressBar1.setVisibility(View.GONE);
                                // "3" becomes the "tabid" parameter and songId becomes "trackid"
                                // inside GetKaraokeTrackData.
                                GetKaraokeTrackData(true, "3", songId);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Reports a screen view for this page to analytics on every creation.
        TrackerData trackerData = new TrackerData(getActivity());
        String screenName = Config1.ayc_prifix + "Karaoke Collab Delated Screen";
        trackerData.sendGoogleAnalyticScreenName(screenName);

        bundle = this.getArguments();
        if (bundle != null)
        {
            // Without arguments songId stays empty, and both the cache name and the "trackid"
            // parameter then use an empty id.
            songId = bundle.getString("rcode"); // getting value from bundle here
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Shares the solo detail layout; only the adapter and the cache key are specific to
        // collabs.
        View view = inflater.inflate(R.layout.fragment_karaoke_detailpage_solo, container, false);
        nodata = (TextView) view.findViewById(R.id.nodata);
        myOnClickListener = new MyOnClickListener(getActivity());
        recyclerView = (RecyclerView) view.findViewById(R.id.solo_view);
        progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
        recyclerView.setHasFixedSize(false);
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        ((DividerItemDecoration) itemDecoration).setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.my_custom_divider));
        recyclerView.addItemDecoration(itemDecoration);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts on the current getResult instance; later replacements are handed to
        // it through adapter.getResult.
        adapter = new Collab_Landing_Adapter(getActivity(), getResult);
        adapter.setClickListener(myOnClickListener);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls can trigger the next page.
                if (dy > 0)
                {
                    visibleItemCount = layoutManager.getChildCount(); // no. of visible items
                    totalItemCount = layoutManager.getItemCount();
                    firstVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                    // Both flags true means the last response had tracks and no request is
                    // pending.
                    if (isLoading && canLoadMoreData)
                    {
                        // Loads when the last visible row is within five of the end: 10 visible
                        // rows from position 17 with 31 items gives 27 >= 26, so the next page is
                        // requested.
                        if ((visibleItemCount + firstVisiblesItems) >= totalItemCount - 5)
                        {
                            if (current_page < totalPages)
                            {
                                // Clearing both flags keeps later scroll events from starting a
                                // second request. canLoadMoreData is set back when the response or
                                // failure arrives; isLoading is set back when a response brings
                                // at least one track, or when the request fails or cannot be sent.
                                canLoadMoreData = false;
                                isLoading = false;

                                // Offline, both flags are restored so a later scroll can try
                                // again.
                                if (Network.HaveNetworkConnection(getActivity()))
                                {
                                    // The offset advances before the request, e.g. 0 to 31 to 62;
                                    // the non-zero code and failure paths subtract 31 again.
                                    start = start + 31;
                                    Toast.makeText(getActivity(), getString(R.string.loading_more), Toast.LENGTH_SHORT).show();
                                    GetKaraokeTrackData(true, "3", songId);
                                }
                                else
                                {
                                    Toast.makeText(getActivity(), getString(R.string.no_network_title), Toast.LENGTH_SHORT).show();
                                    canLoadMoreData = true;
                                    isLoading = true;
                                }
                            }
                        }
                    }
                }
            }
        });

        return view;
    }

    public void GetKaraokeTrackData(boolean iswebcall, String track_id, String record_code)
    {
        final Context ctx = getActivity();
        // The spinner shows only when no rows exist, so rows already shown stay visible while a
        // further page loads.
        if (getResult.size() > 0)
        {
            progressBar1.setVisibility(View.GONE);
        }
        else
        {
            progressBar1.setVisibility(View.VISIBLE);
        }

        // Base parameters come from CreateMapRequest; the entries below add the media formats, the
        // paging window and the song id.
        Map<String, String> params = CreateRequestClass.CreateMapRequest("240");
        params.put("iformat", "jpg");
        params.put("aformat", "m4a");
        params.put("utype", "rtsp");
        params.put("quality", Config1.quality);
        params.put("size", Config1.size);
        params.put("network", Config1.NetworkType);
        // The limit of 31 must match the step used in the scroll listener and in both rollback
        // paths.
        params.put("limit", "31");
        params.put("start", "" + start);
        params.put("etype", "2");
        params.put("trackid", record_code);
        // Every caller in this fragment passes true, so "tabid" is always sent.
        if (iswebcall)
        {
            params.put("tabid", track_id);
        }

        final AlertBoxUtil alert = new AlertBoxUtil();
        VolleyRequest.RequestJsonToServer(ctx, params, "getKaraokeInfo", new VolleyCallback()
        {
            @Override
            public void onSuccess(JSONObject result)
            {
                try
                {
                    // A detached fragment ignores the response apart from the finally block.
                    if (getActivity() != null)
                    {
                        progressBar1.setVisibility(View.GONE);
                        if (result.getInt("code") == 0)
                        {
                            JSONArray songListArray = result.getJSONArray("tracks");
                            ArrayList<JSONObject> object_array = new ArrayList<>();
                            // isLoading becomes true only when this response has tracks, so an
                            // empty page disables further scroll loads.
                            isLoading = false;
                            if (songListArray.length() > 0)
                            {
                                isLoading = true;
                            }

                            for (int i = 0; i < songListArray.length(); i++)
                            {
                                object_array.add(songListArray.getJSONObject(i)); // adding in the object array
                                // During a page load (canLoadMoreData false) each track is
                                // appended to getResult here; for a first-page load only
                                // object_array collects them.
                                if (!canLoadMoreData)
                                {
                                    getResult.add(songListArray.getJSONObject(i));
                                }
                            }

                            // ArrayList.toString of JSONObjects yields JSON array text, which is
                            // compared with the cache and written as the new cache.
                            String cre_st_final = object_array.toString();
                            if (start == 0 || isfirstVisible)
                            {
                                // When the fetched first page equals the cached text, the rows
                                // already loaded from the cache are kept and the file is left
                                // alone.
                                if (stored == null || !stored.equalsIgnoreCase(cre_st_final))
                                {
                                    // The old list is emptied before the field points to the new
                                    // one; parseJson then hands the new list to the adapter.
                                    getResult.clear();
                                    getResult = object_array;
                                    /* Lets store the data in a file */
                                    new ReadWriteJsonFileUtils(getActivity()).createJsonFileData("Karaoke", "Collab_DetailedPage_Karaoke" + songId + "_240_" + Config1.countryCode, cre_st_final);
                                    isfirstVisible = false;
                                }
                            }
                            // After an appended page canLoadMoreData is still false, so parseJson
                            // only notifies the adapter of the added rows.
                            parseJson(getResult);
                        }
                    }
                    // A non-zero code is the server's error result.
                    if (getActivity() != null && result.getInt("code") != 0)
                    {
                        // For a failed page load, isLoading is restored and the offset rolled back
                        // so the same page can be requested again.
                        if (!canLoadMoreData)
                        {
                            isLoading = true;
                            start = start - 31;
                        }
                        // With cached rows on screen the error is not shown; otherwise confirming
                        // the alert closes the screen.
                        if (stored == null)
                        {
                            alert.confirmationAlert(getActivity(), "", "" + result.get("message"), new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    alert.release();
                                    if (getActivity() != null)
                                    {
                                        getActivity().onBackPressed();
                                    }
                                }
                            });
                        }
                    }
                }
                catch (JSONException excp)
                {
                    // Malformed JSON shows a generic message, again only when there is no cache.
                    if (getActivity() != null && stored == null)
                    {
                        alert.confirmationAlert(ctx, "", getResources().getString(R.string.unknownMsg), new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                alert.release();
                            }
                        });
                    }
                }
                finally
                {
                    // Paging is re-enabled whatever the outcome, so a failed response cannot leave
                    // scrolling blocked.
                    canLoadMoreData = true;
                }
            }

            @Override
            public void onFailure(VolleyError error)
            {
                if (getActivity() != null)
                {
                    // The spinner is hidden and the error shown only when no cached rows exist.
                    progressBar1.setVisibility(View.GONE);
                    if (stored == null)
                    {
                        Config1.showJsonError(ctx, error, true);
                    }
                    // Same rollback as for a non-zero code: 62 goes back to 31 after a failed
                    // second page load.
                    if (!canLoadMoreData)
                    {
                        isLoading = true;
                        start = start - 31;
                    }
                    canLoadMoreData = true;
                }
            }
        });
    }

    /**
     * Binds the given list to the adapter and hides the empty-state text. An empty list shows the
     * empty-state text instead; a call while canLoadMoreData is false only notifies the adapter of
     * appended rows. It always ends with
     * canLoadMoreData true and the progress bar hidden.
     */
    void parseJson(ArrayList<JSONObject> jsonObjectArrayList)
    {
        try
        {
            if (jsonObjectArrayList.size() > 0)
            {
                if (jsonObjectArrayList != null && canLoadMoreData)
                {
                    nodata.setVisibility(View.GONE);
                    adapter.getResult = jsonObjectArrayList;
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
                else
                {
                    // This path is reached during a page load, when the appended rows are already
                    // in the list the adapter holds.
                    if (!canLoadMoreData)
                    {
                        canLoadMoreData = true;
                        adapter.notifyDataSetChanged();
                    }
                    else
                    {
                        nodata.setVisibility(View.GONE);
                    }
                }
            }
            else
            {
                // An empty list shows the empty-state text and leaves the adapter as it is.
                nodata.setVisibility(View.VISIBLE);
            }
        }
        catch (NullPointerException ex)
        {
            ex.getMessage();
        }
        catch (Exception ex)
        {
            ex.getMessage();
        }
        finally
        {
            canLoadMoreData = true;
        }
        if (progressBar1 != null)
        {
            progressBar1.setVisibility(View.GONE);
        }
    }

    /**
     * Handles a row tap: reads the row's fields and starts VideoPlayerActivity, first asking the
     * server whether the file is ready when the row says it is not.
     */
    public class MyOnClickListener implements View.OnClickListener
    {
        private final Context context;

        private MyOnClickListener(Context context)
        {
            this.context = context;
        }

        @Override
        public void onClick(View v)
        {
            // Every tap sends a "Click Play" analytics event, even when offline.
            TrackerData trackerData = new TrackerData(getActivity());
            trackerData.sendGoogleAnalyticEvent(Config1.ayc_prifix + "Karaoke", "Collab", "Click Play", -1L);

            String songName, karaokeCode, playerUrl, recordingMode, artistId, karaokeId, recordingType;
            String isArtistFollowed, userName, score, firstUserId, singerType, karaokeLang;
            // This local songId is the tapped row's "rcode" and shadows the fragment's song id.
            String songId;
            if (Network.HaveNetworkConnection(getActivity()))
            {
                // The adapter position of the tapped view is used as the index into getResult.
                int pos = recyclerView.getChildAdapterPosition(v);
                try
                {
                    // A missing key or a bad position throws, and the catch at the end of the
                    // block drops the tap without any message.
                    songId = getResult.get(pos).getString("rcode");
                    songName = getResult.get(pos).getString("title");
                    karaokeCode = getResult.get(pos).getString("karaokeId");
                    playerUrl = getResult.get(pos).getString("media");
                    recordingMode = getResult.get(pos).getString("recordingMode");
                    recordingType = getResult.get(pos).getString("recordingType");
                    artistId = getResult.get(pos).getString("artistId");
                    isArtistFollowed = getResult.get(pos).getString("isArtistFollowed");
                    userName = getResult.get(pos).getString("userName");
                    score = getResult.get(pos).getString("score");
                    firstUserId = getResult.get(pos).getString("firstUserId");
                    singerType = getResult.get(pos).getString("singerType");
                    // The languages travel as the JSON array's text.
                    karaokeLang = getResult.get(pos).getJSONArray("karaokeLang").toString();
                    boolean isReadyToPlay = true;
                    // A row without "isReadyToPlay" is treated as ready.
                    if (getResult.get(pos).has("isReadyToPlay"))
                    {
                        isReadyToPlay = getResult.get(pos).getBoolean("isReadyToPlay");
                    }
                    if (isReadyToPlay)
                    {
                        // Both branches build the same thirteen extras, so any change to a key or
                        // value must be made in both.
                        Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                        intent.putExtra("rcode", songId);
                        intent.putExtra("title", songName);
                        intent.putExtra("karaokeId", karaokeCode);
                        intent.putExtra("playerurl", playerUrl);
                        intent.putExtra("recordingMode", recordingMode);
                        intent.putExtra("recordingType", recordingType);
                        intent.putExtra("artistid", artistId);
                        intent.putExtra("isArtistFollowed", isArtistFollowed);
                        intent.putExtra("userName", userName);
                        intent.putExtra("score", score);
                        intent.putExtra("firstUserId", firstUserId);
                        intent.putExtra("singerType", singerType);
                        intent.putExtra("karaokeLang", karaokeLang);
                        getActivity().startActivity(intent);
                    }
                    else
                    {
                        KaraokeApi karaokeApi = new KaraokeApi(getActivity());
                        // The readiness check is asynchronous; its callback returns early if the
                        // fragment has been detached meanwhile.
                        karaokeApi.checkFileReadyToPlay(karaokeCode, recordingType, new KaraokeFileReadyCallback()
                        {
                            @Override
                            public void isFileReadyToPlay(boolean isReady)
                            {
                                if (getActivity() == null)
                                {
                                    return;
                                }
                                if (isReady)
                                {
                                    Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                                    intent.putExtra("rcode", songId);
                                    intent.putExtra("title", songName);
                                    intent.putExtra("karaokeId", karaokeCode);
                                    intent.putExtra("playerurl", playerUrl);
                                    intent.putExtra("recordingMode", recordingMode);
                                    intent.putExtra("recordingType", recordingType);
                                    intent.putExtra("artistid", artistId);
                                    intent.putExtra("isArtistFollowed", isArtistFollowed);
                                    intent.putExtra("userName", userName);
                                    intent.putExtra("score", score);
                                    intent.putExtra("firstUserId", firstUserId);
                                    intent.putExtra("singerType", singerType);
                                    intent.putExtra("karaokeLang", karaokeLang);
                                    getActivity().startActivity(intent);
                                }
                                else
                                {
                                    // A file that is not ready yet shows a "preparing" message and
                                    // the tap does nothing else.
                                    Toast.makeText(getActivity(), getActivity().getString(R.string.preparing_your_file), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
                catch (Exception ignored){}

            }
            else
            {
                // Offline taps show a message and do not read the row.
                Toast.makeText(getActivity(), getActivity().getString(R.string.no_network_title), Toast.LENGTH_SHORT).show();
            }

        }
    }
}
