/*
 * Shows a paged list of karaoke songs in a RecyclerView, filled first from a JSON cache file keyed
 * by country code and then from the "discoverAllItems" server request. onActivityCreated loads
 * cached rows into getResult and renders them through parseJson. Becoming visible schedules
 * GetCacheData, which rebinds rows and calls GetKaraokeTrackData. Scrolling near the end raises
 * start by 31 and requests the next page. The flags canLoadMoreData (false while a page request is
 * pending) and isLoading (true once a response held tracks) are shared by the scroll listener, the
 * request callbacks and parseJson to gate paging. Tapping a row opens KaraokeDetailedPageActivity
 * with that row's fields.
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
import com.sydetix.beats.activity.KaraokeDetailedPageActivity;
import com.sydetix.beats.adapter.SongsData_Adapter;
import com.sydetix.beats.interfacee.KaraokeBannerCallback;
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

public class SongsKaraokeFragment extends Fragment implements ScrollingViewChild {
    ProgressBar progressBar1;
    private RecyclerView recyclerView;
     private LinearLayoutManager layoutManager;
    private TextView nodata;
    private SongsData_Adapter adapter;
    /**
     * Server offset sent as "start"; it moves in steps of 31 to match the "limit" value, and is
     * moved back when a page request fails.
     */
    private int start = 0;
    public MyOnClickListener myOnClickListener;
    private String stored;
    /**
     * Row list shared with the adapter through adapter.getResult; it is replaced by a new list on
     * a first-page refresh and appended to during page loads.
     */
    private ArrayList<JSONObject> getResult = new ArrayList<>();
    private Handler mHandler = new Handler();
    /**
     * As initialised, current_page 0 is below totalPages 1, so the page check in the scroll
     * listener passes.
     */
    int visibleItemCount, totalItemCount = 1, firstVisiblesItems = 0, totalPages = 1, current_page = 0;
    /**
     * isLoading starts false, so scroll paging stays off until a response has returned at least
     * one track.
     */
    boolean  canLoadMoreData = true, isfirstVisible = true, isLoading = false;
    /**
     * Receives every successful server response before this fragment parses it.
     */
    KaraokeBannerCallback karaokeBannerCallback;

    public SongsKaraokeFragment() {

    }

public SongsKaraokeFragment(KaraokeBannerCallback karaokeBannerCallback1) {
        this.karaokeBannerCallback = karaokeBannerCallback1;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getResult.size() > 0) {
            if (adapter != null) {
                adapter.getResult = getResult;
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        } else if(start == 0) {
            stored = new ReadWriteJsonFileUtils(getActivity()).readJsonFileData("Karaoke", "Songs_Karaoke_240_" + Config1.countryCode);
            try {
                if (stored != null) {
                    JSONArray jArray = new JSONArray(stored);
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject rasult = jArray.getJSONObject(i);
                        // getResult is empty in this branch, so inserting at i appends the rows in
                        // array order.
                        getResult.add(i, rasult);
                    }
                    parseJson(getResult);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_karaoke_detailpage_solo, container, false);
        myOnClickListener = new MyOnClickListener(getActivity());
        recyclerView = (RecyclerView) view.findViewById(R.id.solo_view);
        progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
        nodata = view.findViewById(R.id.nodata);
        recyclerView.setHasFixedSize(false);
        DividerItemDecoration itemDecorator = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.my_custom_divider));
        recyclerView.addItemDecoration(itemDecorator);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter receives the current getResult list; because that field can later be
        // reassigned, parseJson and GetCacheData assign adapter.getResult again before binding.
        adapter = new SongsData_Adapter(getActivity(),getActivity(), getResult);
        adapter.setClickListener(myOnClickListener);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Request the next page when scrolling down near the end of the list
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                    if (isLoading) {
                        if (canLoadMoreData) {
                            // Triggers within five rows of the end. For example, 10 visible rows
                            // from position 16 of 30 gives 26 >= 25, so a load starts.
                            if (  (visibleItemCount + firstVisiblesItems) >= totalItemCount-5) {
                                if (current_page < totalPages) {
                                    // Both flags are cleared before the request so that further
                                    // scroll events cannot send a second request for the same
                                    // page.
                                    canLoadMoreData = false;
                                    isLoading=false;
                                    if (Network.HaveNetworkConnection(getActivity())) {
                                        // Pages advance by the request limit: the first page uses
                                        // start 0, the second 31 and the third 62.
                                        start += 31;
                                        Toast.makeText(getActivity(), getString(R.string.loading_more), Toast.LENGTH_SHORT).show();
                                        GetKaraokeTrackData("205", "karaoke", false,"");
                                    } else {
                                        // Without a network the flags are restored and start is
                                        // left unchanged, so a later scroll retries the same page.
                                        canLoadMoreData = true;
                                        isLoading = true;
                                        Toast.makeText(getActivity(), getString(R.string.no_network_title), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
        return view;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The progress bar may still be null if the hint arrives before onCreateView; the refresh
        // runs 200 ms later.
        if (isVisibleToUser) {
            Handler handler=new Handler();
            if(progressBar1 !=null)
                progressBar1.setVisibility(View.VISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GetCacheData();
                }
            },200);


        }
    }


    /**
     * Builds the request from CreateMapRequest(filterCode) plus media and paging fields. The
     * spinner is shown only when the list is empty, so a page load does not hide existing rows.
     */
    public void GetKaraokeTrackData(String filterCode, String mode, boolean isTab, String catId) {
        final Context ctx = getActivity();
        if (getResult.size() > 0) {
            progressBar1.setVisibility(View.GONE);
            nodata.setVisibility(View.GONE);
        } else {
            progressBar1.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
        }

        final Map<String, String> input = CreateRequestClass.CreateMapRequest(filterCode);
        input.put("iformat", "jpg");
        input.put("aformat", "m4a");
        input.put("utype", "rtsp");
        input.put("quality", Config1.quality);
        input.put("size", Config1.size);
        input.put("network", Config1.NetworkType);
        // This limit must stay equal to the 31 used when start is advanced or rolled back.
        input.put("limit", "31");
        input.put("start", start + "");
        input.put("etype", mode);

        // The tab id is sent only when isTab is true; both calls in this fragment pass false.
        if (isTab) {
            input.put("tabid", catId);
        }
        AlertBoxUtil mAlertBoxUtil = new AlertBoxUtil();
        VolleyRequest.RequestJsonToServer(ctx, input, "discoverAllItems", new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // The callback is absent when the system recreates the fragment with the
                // no-argument constructor, so it is skipped then.
                if (karaokeBannerCallback != null)
                    karaokeBannerCallback.onSuceessKaraokeCallback(response);
                try {
                    if (getActivity() != null) {
                        progressBar1.setVisibility(View.GONE);
                        // Only code 0 is treated as success; any other code takes the rollback
                        // path and may show the server's message.
                        int code = response.getInt("code");
                        if (code == 0) {
                            JSONArray tracks = response.getJSONArray("tracks");
                            ArrayList<JSONObject> getJsonInfoList = new ArrayList<>();
                            // isLoading ends up true only when this response contained tracks, so
                            // an empty page stops further scroll loading.
                            isLoading = false;
                            if (tracks.length() > 0){
                                isLoading = true;
                            }
                            for (int i = 0; i < tracks.length(); i++) {
                                getJsonInfoList.add(tracks.getJSONObject(i));
                                // While a page request is pending (canLoadMoreData false), each
                                // new track is also appended to the shown list; otherwise tracks
                                // are only collected for the comparison below.
                                if (!canLoadMoreData) {
                                    getResult.add(tracks.getJSONObject(i));
                                }
                            }

                            String data = getJsonInfoList.toString();
                            // The list is replaced and the cache rewritten only for a non-paging
                            // response at offset 0 or the first visible load whose serialised text
                            // differs from the cache text. Identical text leaves both untouched,
                            // and stored still holds the text read at creation.
                            if ((start == 0 || isfirstVisible) && canLoadMoreData && (stored == null || !stored.equalsIgnoreCase(data))) {
                                getResult.clear();
                                getResult = getJsonInfoList;
                                new ReadWriteJsonFileUtils(getActivity()).createJsonFileData("Karaoke",
                                        "Songs_Karaoke_240_" + Config1.countryCode, data);
                                isfirstVisible = false;
                            }
                            parseJson(getResult);
                        } else {
                            // A failed page request moves start back by 31 and re-enables paging,
                            // so the next scroll asks for the same offset again.
                            if (!canLoadMoreData) {
                                start -= 31;
                                isLoading = true;
                            }
                            // With no cache to show, the server message is shown in a dialog whose
                            // button closes the dialog and goes back.
                            if (stored == null) {
                                String message = "" + response.get("message");
                                mAlertBoxUtil.confirmationAlert(getActivity(), "", message, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mAlertBoxUtil.release();
                                        if (getActivity() != null)
                                            getActivity().onBackPressed();
                                    }
                                });


                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response shows a generic message, again only when no cache text
                    // exists.
                    if (getActivity() != null && stored == null) {
                        mAlertBoxUtil.confirmationAlert(ctx, "", getResources().getString(R.string.unknownMsg), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mAlertBoxUtil.release();
                            }
                        });
                    }

                } finally {
                    // Runs after parseJson and after any error, so requests are always allowed
                    // again once a response is handled.
                    canLoadMoreData = true;
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                // Mirrors the error branch of onSuccess: hides the spinner, reports the error only
                // without a cache, and rolls back a pending page.
                if (getActivity() != null) {
                    progressBar1.setVisibility(View.GONE);
                    if (stored == null) {
                        Config1.showJsonError(ctx, error, true);
                    }

                    if (!canLoadMoreData) {
                        start -= 31;
                        isLoading = true;
                    }
                    canLoadMoreData = true;
                }
            }
        });

    }

     /**
      * Reattaches the adapter when rows exist and no page load is pending, shows the no-data text
      * when there are no rows, and only refreshes the adapter during a page load.
      */
     void parseJson(ArrayList<JSONObject> getResult) {
        if (progressBar1 != null) {
            progressBar1.setVisibility(View.GONE);
        }
        try {
            if (canLoadMoreData) {
                if (getResult != null && getResult.size() > 0) {
                    nodata.setVisibility(View.GONE);
                    adapter.getResult = getResult;
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    nodata.setVisibility(View.VISIBLE);
                }
            } else if (!canLoadMoreData) {
                // During a page load the new rows were already appended to the bound list in
                // onSuccess, so notifying the adapter is enough.
                canLoadMoreData = true;
                adapter.notifyDataSetChanged();
            }

        }catch (NullPointerException e){
            e.getMessage();
        }
        catch (Exception e){
            e.getMessage();
        }
        finally {
            // Resets the pending flag even if an exception was caught above.
            canLoadMoreData = true;
        }
    }



    /**
     * Starts an empty thread, waits for it on a second thread, then posts to mHandler. mHandler
     * was created with the fragment, so the posted work runs on that thread's looper. It rebinds
     * any rows, hides the spinner and requests data at the current value of start.
     */
    public void GetCacheData(){
        Thread splashTread = new Thread() {
            @Override
            public void run() {

            }
        };
        splashTread.start();

        new Thread(new Runnable() {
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
                            // The fragment may have been detached during the 200 ms delay and the
                            // thread hop, so nothing touches views without an activity.
                            if (getActivity() != null) {
                                if (getResult != null && getResult.size() > 0) {
                                    adapter.getResult = getResult;
                                    recyclerView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                                progressBar1.setVisibility(View.GONE);
                                // The request is sent whether or not rows are already shown, so
                                // cached rows are refreshed from the server.
                                GetKaraokeTrackData("205", "karaoke", false, "");
                            }
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public boolean canChildScrollVertically(int direction) {
        // Lets the header layout ask whether the list can still scroll in the given direction.
        return ScrollingViewDelegate.canScrollVertical(recyclerView,direction);
    }


    /**
     * Opens the detail screen for a tapped row; the stored context is not used by onClick, which
     * uses getActivity instead.
     */
    public class MyOnClickListener implements View.OnClickListener {

        private final Context context;

        private MyOnClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {

            // The analytics event is sent before the row is read, so it is recorded even when
            // navigation does not happen.
            new TrackerData(getActivity()).sendGoogleAnalyticEvent(Config1.ayc_prifix + "Karaoke", "Song Detailed", "Click", -1);
            // The adapter position indexes getResult directly, which holds because the adapter is
            // bound to this same list. A missing key or an invalid position throws, and the empty
            // catch ends the click without opening anything.
            int selectedItemPosition = recyclerView.getChildAdapterPosition(v);
            try {
                String rcode= getResult.get(selectedItemPosition).getString("rcode");
                String title= getResult.get(selectedItemPosition).getString("title");
                String image= getResult.get(selectedItemPosition).getString("image");
                // The language list is passed on as the text of its JSON array, not as separate
                // extras.
                String karaokeLang= getResult.get(selectedItemPosition).getJSONArray("karaokeLang").toString();

                Intent intent = new Intent(getActivity(), KaraokeDetailedPageActivity.class);
                intent.putExtra("rcode",rcode);
                intent.putExtra("title",title);
                intent.putExtra("image",image);
                intent.putExtra("karaokeLang",karaokeLang);
                getActivity().startActivity(intent);
            }catch (Exception e){

            }
        }

    }

}
