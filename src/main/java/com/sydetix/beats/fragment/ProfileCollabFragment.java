/*
 * Shows a profile's karaoke collab tracks in a vertically scrolling list, filled first from a JSON
 * file cache and then from the getKaraokeInfo server request. onActivityCreated loads cached rows
 * into getResult. Each time the fragment becomes visible, setListValue renders those rows and asks
 * for the first page, and a scroll listener asks for further pages by raising the start offset.
 * Response handling and parseJson share the flags canLoadMoreData, isLoading and isfirstVisible. A
 * scroll-triggered page has its rows appended and the adapter refreshed, while a first page that
 * differs from the cache replaces the list and rewrites the cache file.
 */
package com.sydetix.beats.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sydetix.beats.BaseFragmentActivity;
import com.sydetix.beats.Config1;
import com.sydetix.beats.CreateRequestClass;
import com.sydetix.beats.R;
import com.sydetix.beats.Volley.VolleyCallback;
import com.sydetix.beats.Volley.VolleyRequest;
import com.sydetix.beats.adapter.ProfileSoloCollabAdapter;
import com.sydetix.beats.json.internal.ReadWriteJsonFileUtils;
import com.sydetix.beats.network.Network;
import com.sydetix.beats.tracking.TrackerData;
import com.sydetix.beats.util.AlertBoxUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileCollabFragment extends Fragment {
    /**
     * Static flag set false when the view is built and true when it is destroyed, so it can be
     * read without an instance.
     */
    public static boolean isFinish=false;
    RecyclerView rv;
    ProfileSoloCollabAdapter scAdapter;

    ImageButton imageButton_info;

    /**
     * Row offset sent as "start"; it grows by sLimit for each scroll-triggered page and moves back
     * when that page fails.
     */
    int start=0;
    /**
     * sLimit is the page size, sent as "limit" and parsed to 31 for the offset arithmetic;
     * sEventID is also part of the cache file name.
     */
    String sEType="2", sEventID="240",sTab="1",sLimit="31",trackid="1015122782";

    ProgressBar progressBar1;
    private Handler mHandler = new Handler();

    LinearLayoutManager llm;

    int visibleItemCount, totalItemCount=1, firstVisiblesItems = 0,totalPages=1,current_page=0;

    /**
     * Rows backing the adapter: filled from the cache, appended to by later pages, or swapped for
     * a fresh first page.
     */
    private ArrayList<JSONObject> getResult = new ArrayList<JSONObject>();
    private ArrayList<JSONObject> songArraylist = new ArrayList<JSONObject>();
    /**
     * Set false in this code only when a scroll-triggered page is requested. Until its response or
     * failure is handled, onSuccess and parseJson append and refresh instead of rebuilding.
     */
    boolean canLoadMoreData =true;
    /**
     * Set each time the fragment becomes visible and cleared once a fresh first page has been
     * written to the cache, so the cache is rewritten at most once per visibility.
     */
    boolean isfirstVisible=false;
    String lastUserType="0";
    ImageLoader imageLoader;
    ImageView full_blur;
    String ScreenName="KaraokeSongs";
    public float ppi;
    JSONObject infoOBJ;
    TextView alert_text;
    /**
     * Gates scroll paging. It becomes true after a page returns at least one track, or after a
     * failed page is rolled back, so an empty page stops further paging.
     */
    boolean isLoading=false;
    /**
     * Raw cached JSON text; when null, error messages are shown that would otherwise stay hidden
     * behind cached rows.
     */
    String stored="";


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Bundle outstateBundle = null;

        if (Config1.isPushArtist) {
            outstateBundle = getActivity().getIntent().getExtras();
        } else {
            outstateBundle = getArguments();
        }

    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports this screen to Google Analytics under the shared name prefix.
        new TrackerData(getActivity())
                .sendGoogleAnalyticScreenName(Config1.ayc_prifix+"Karaoke Profile-Collab Screen");
        // The shared ImageLoader is initialised before getInstance is called on it.
        Config1.IntializeImageLoaderInstance(getActivity());
        imageLoader = ImageLoader.getInstance();

        // Getting pixel density of current device
        ppi = getResources().getDisplayMetrics().density;

        Bundle outstateBundle = null;
        if (savedInstanceState == null) {
            if (Config1.isPushArtist) {
                Intent intent = getActivity().getIntent();
                if (intent != null) {
                    outstateBundle = intent.getExtras();

                }
            } else {
                outstateBundle = getArguments();
            }
        }
        Config1.isback = true;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getCacheData();
    }

    /**
     * Reads the cache file named from user id, event id and country code, and parses it into
     * getResult only while the list is empty, so a repeat call adds no duplicates; a parse error
     * keeps the rows added before it.
     */
    private void getCacheData() {
        stored=new ReadWriteJsonFileUtils(getActivity()).readJsonFileData("Profile","Karaoke_Collab"+ Config1.userId+sEventID+"_"+ Config1.countryCode);
        try {
            if (stored != null && getResult.isEmpty()) {
                JSONArray array;
                array = new JSONArray(stored);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject infoOBJ = array.getJSONObject(i);
                    getResult.add(i, infoOBJ);
                }
            }
        }  catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * With cached rows, the list is shown at once and the first page is asked for again while no
     * later page has loaded. With none, the cache pass and the first fetch run on a 200 ms delay.
     */
    private void setListValue() {
        if(getResult!=null && getResult.size()>0){
            parseJson(getResult);
            if(start==0) GetKaraokedata(sEventID,sEType,true,sTab,trackid);
        }else{
            Handler _handler = mHandler;
            // Posting on mHandler lets onDetach cancel this delayed fetch.
            _handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GetCachedata(sEventID,sEType,true,sTab,trackid);
                }
            }, 200);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            isfirstVisible=true;
            setListValue();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View res;
        res = inflater.inflate(R.layout.fragment_profilesolocollablist, container, false);
        isFinish = false;
        rv = (RecyclerView)res.findViewById(R.id.rvprofile);
        llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(llm);
        rv.setHasFixedSize(true);
        alert_text=(TextView)res.findViewById(R.id.alert_text);
        alert_text.setVisibility(View.GONE);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger paging.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    firstVisiblesItems = llm.findFirstVisibleItemPosition();
                    if (isLoading)
                        if(canLoadMoreData && (visibleItemCount + firstVisiblesItems) >=(totalItemCount -5) && current_page<totalPages) {
                            // Both flags drop before the request, so further scroll events can't
                            // fire a second request for the same page.
                            canLoadMoreData = false;
                            isLoading=false;
                            boolean isNetworkAvailable = Network.HaveNetworkConnection(getActivity());
                            if (isNetworkAvailable) {
                                // start moves 0, 31, 62 and so on, one page at a time.
                                start = start + Integer.parseInt(sLimit);
                                Toast.makeText(getActivity(), getString(R.string.loading_more), Toast.LENGTH_SHORT).show();
                                GetKaraokedata(sEventID,sEType,true,sTab,trackid);
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.no_network_title), Toast.LENGTH_SHORT).show();
                                // With no network the flags are restored, so a later scroll can
                                // retry with start unchanged.
                                canLoadMoreData = true;
                                isLoading = true;
                            }
                        }
                }
            }
        });
        return  res;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        progressBar1=(ProgressBar)view.findViewById(R.id.progressBar1);
        full_blur=(ImageView)view.findViewById(R.id.full_blur);
    }


    /**
     * On the delayed path getResult holds no rows, so parseJson draws nothing and only hides the
     * spinner before the fetch starts.
     */
    public void GetCachedata(String sEventID1,String sEType1,boolean flgTab,String sTab1,String trackid1) {
        parseJson(getResult);
        GetKaraokedata(sEventID1,sEType1,flgTab,sTab1,trackid1);
    }


    public void GetKaraokedata(String sEventID1,String sEType1,boolean flgTab,String sTab1,String trackid1) {
        final Context _ctx = getActivity();
        // The spinner shows only while there are no rows to look at.
        if(getResult.size()>0){
            progressBar1.setVisibility(View.GONE);
        }else{
            progressBar1.setVisibility(View.VISIBLE);
        }

        // Starts from CreateMapRequest's map for the event and adds format, quality, network and
        // paging fields; tabid is sent only when flgTab is true.
        Map<String, String> params = CreateRequestClass.CreateMapRequest(sEventID1);
        params.put("iformat",  "jpg");
        params.put("aformat",  "m4a");
        params.put("utype",  "rtsp");
        params.put("quality",  Config1.quality);
        params.put("size",  Config1.size);
        params.put("network",  Config1.NetworkType);
        params.put("limit", sLimit);
        params.put("start", start+"");
        params.put("etype", sEType);
        if(flgTab) {
            params.put("tabid", sTab1);
        }

        final AlertBoxUtil alertBoxUtil = new AlertBoxUtil();

        VolleyRequest.RequestJsonToServer(_ctx, params, "getKaraokeInfo", new VolleyCallback(){
            @Override
            public void onSuccess(JSONObject result) {
                JSONArray tracksArray;
                try {
                    // If the response arrives after the fragment has left its activity, it is
                    // ignored and only the finally block runs.
                    if(getActivity()!=null){
                        progressBar1.setVisibility(View.GONE);
                        if (result.getInt("code") == 0) {
                            tracksArray = result.getJSONArray("tracks");

                            ArrayList<JSONObject> jsonArray1;

                            jsonArray1 = new ArrayList<JSONObject>();
                            // isLoading ends up true only when this page has tracks, which
                            // re-enables scroll paging.
                            isLoading=false;
                            if(tracksArray.length()>0){
                                isLoading=true;
                            }

                            for (int curr = 0; curr < tracksArray.length(); curr++) {
                                jsonArray1.add(tracksArray.getJSONObject(curr));
                                // While a scroll-triggered page is pending, its rows are appended
                                // to the existing list.
                                if(canLoadMoreData==false)
                                    getResult.add(tracksArray.getJSONObject(curr));
                            }
                            String result1=jsonArray1.toString();
                            // For a first page seen right after becoming visible, the list and
                            // cache are replaced only if there was no cache or the serialized rows
                            // differ from it (compared ignoring case); otherwise the cached rows
                            // stay.
                            if(canLoadMoreData && isfirstVisible && ( stored==null || !stored.equalsIgnoreCase(result1))) {
                                getResult.clear();
                                getResult = jsonArray1;
                                ReadWriteJsonFileUtils rwutils = new ReadWriteJsonFileUtils(getActivity());
                                rwutils.createJsonFileData("Profile", "Karaoke_Collab"+ Config1.userId+sEventID+"_"+ Config1.countryCode, result1);
                                isfirstVisible=false;
                            }

                            // A replaced list gets a new adapter here; an appended page only
                            // refreshes the existing one, because canLoadMoreData is still false.
                            parseJson(getResult);
                        } else {
                            // A rejected page moves start back one page, for example from 31 to 0,
                            // so the next qualifying scroll asks for it again.
                            if(canLoadMoreData==false) {
                                start = start - Integer.parseInt(sLimit);
                                isLoading=true;
                            }
                            // The server message goes into the alert text only on the first load
                            // with no cached rows.
                            if(isfirstVisible && stored==null) {
                                if (result.getString("message") != null) {
                                    alert_text.setText("" + result.getString("message"));
                                    alert_text.setVisibility(View.VISIBLE);
                                } else {
                                    Toast.makeText(_ctx, result.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                    }
                }catch(JSONException e1)
                {
                    // A malformed response shows a generic alert only when no cached rows were
                    // read.
                    if (getActivity() != null && stored==null) {
                        alertBoxUtil.confirmationAlert(_ctx, "", getResources().getString(R.string.unknownMsg), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertBoxUtil.release();
                            }
                        });
                    }
                }finally {
                    // canLoadMoreData is reset after every handled response, whichever branch ran.
                    canLoadMoreData=true;
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                if(getActivity()!=null) {
                    progressBar1.setVisibility(View.GONE);
                    // Network errors are reported only when no cache was read.
                    if(stored==null)
                    Config1.showJsonError(_ctx, error, true);
                    if(canLoadMoreData==false) {
                        start = start - Integer.parseInt(sLimit);
                        isLoading=true;
                    }
                    canLoadMoreData=true;
                }
            }
        });



    }




    @Override
    public void onDetach() {
        super.onDetach();
        imageButton_info=null;
        rv=null;
        // Cancels the delayed first fetch posted by setListValue, so it can't run after detach.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler=null;
        getResult=null;
        progressBar1=null;
        songArraylist=null;
        imageLoader=null;
        full_blur=null;
        lastUserType=null;
        ScreenName=null;
        infoOBJ=null;
        stored=null;
    }


    @Override
    public void onDestroyView() {
        // Marks the view as gone through the static flag, unlocks the shared navigation drawer,
        // and hides the soft keyboard if it is in fullscreen mode.
        isFinish = true;
        if (BaseFragmentActivity.mDrawerLayout != null) {
            BaseFragmentActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
        if(getActivity()!=null) {
            InputMethodManager _imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (_imm != null && _imm.isFullscreenMode()) {
                _imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
            }
        }
        super.onDestroyView();
    }


    /**
     * Builds a new adapter over the rows when there are any and canLoadMoreData is true; when it
     * is false, only the current adapter is notified. Exceptions, including one from a null
     * adapter or view, are swallowed, and canLoadMoreData ends true on every path.
     */
    void parseJson(ArrayList<JSONObject> result1){
        try {

        if(result1.size()>0 && canLoadMoreData) {
            scAdapter = new ProfileSoloCollabAdapter(result1,getActivity(),rv);
            rv.setAdapter(scAdapter);
        }else{
            if(!canLoadMoreData){
                canLoadMoreData=true;
                scAdapter.notifyDataSetChanged();
            }
        }


    } catch (NullPointerException ex) {
        ex.getMessage();
    } catch (Exception ex) {
        ex.getMessage();
    } finally {
        canLoadMoreData = true;
    }

        // The spinner is hidden after every render attempt, including one that threw.
        if (progressBar1 != null) {
            progressBar1.setVisibility(View.GONE);
        }
    }
}
