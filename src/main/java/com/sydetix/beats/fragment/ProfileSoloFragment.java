/*
 * Shows a paged vertical list of solo karaoke tracks for one event, drawing first on a JSON file
 * cache and then on the server's getKaraokeInfo request. onActivityCreated fills getResult from
 * the cache. When the fragment becomes visible it either renders that cached list or, if the list
 * is empty, fetches from the server after a short delay. Scrolling down near the end of the list
 * asks for the next page of sLimit items at offset start, and the isLoading and canLoadMoreData
 * flags hold off further page requests until the pending one answers. Page responses are appended
 * to getResult, while the first visible response replaces the list and rewrites the cache when it
 * differs; failures move the offset back and show errors only when no cache was read.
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
import com.sydetix.beats.interfacee.FollowUnFollowCount;
import com.sydetix.beats.json.internal.ReadWriteJsonFileUtils;
import com.sydetix.beats.network.Network;
import com.sydetix.beats.util.AlertBoxUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileSoloFragment extends Fragment {
    /**
     * Static flag shared by all instances: onCreateView sets it false and onDestroyView sets it
     * true, so it reflects whether the last view created has been torn down.
     */
    public static boolean isFinish;
    ActionBar actionBar;
    ActionMode actionmode;
    TextView alert_text;
    ImageView full_blur;
    ImageButton imageButton_info;
    ImageLoader imageLoader;
    JSONObject infoOBJ;
    LinearLayoutManager llm;
    public float ppi;
    ProgressBar progressBar1;
    RecyclerView rv;
    ProfileSoloCollabAdapter scAdapter;
    int visibleItemCount;
    /**
     * Server offset of the next page; it grows by sLimit for each page request and is rolled back
     * when that request fails.
     */
    int start = 0;
    String sEType = "1";
    String sEventID = "240";
    String sTab = "1";
    /**
     * Page size sent as "limit" and parsed as an int to move start, so it must stay a numeric
     * string.
     */
    String sLimit = "31";
    String trackid = "1015122782";
    int totalItemCount = 1;
    int firstVisiblesItems = 0;
    int totalPages = 1;
    int current_page = 0;
    /**
     * Stays true while idle and is set false only while a scroll-triggered page request is
     * pending. The response handlers use its false state to tell a page load apart from the first
     * load, and it is reset to true in every finally block.
     */
    boolean canLoadMoreData = true;
    /**
     * Set when the fragment becomes visible and cleared once a first response has replaced the
     * list and written the cache, so only that response can overwrite cached data.
     */
    boolean isfirstVisible = false;
    private Handler mHandler = new Handler();
    /**
     * Backing list for the adapter: filled from cache, replaced on the first fresh response, then
     * appended to by later pages.
     */
    private ArrayList<JSONObject> getResult = new ArrayList<>();
    private ArrayList<JSONObject> songArraylist = new ArrayList<>();
    String lastUserType = "0";
    String ScreenName = "KaraokeSongs";
    /**
     * Raw cached JSON text, or null when nothing was cached; null also decides whether server
     * errors are shown to the user.
     */
    String stored = "";
    /**
     * Becomes true when the last response had at least one track, and the scroll listener only
     * pages while it is true; an empty page therefore stops further paging.
     */
    boolean isLoading = false;
    /**
     * Optional receiver of each successful response object, called before the tracks are parsed.
     */
    FollowUnFollowCount cauntCallback;

    public ProfileSoloFragment() {
    }

    /**
     * Keeps the callback that is given every successful getKaraokeInfo response.
     */
    public ProfileSoloFragment(FollowUnFollowCount cauntCallback) {
        this.cauntCallback = cauntCallback;
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (Config1.isPushArtist) {
            getActivity().getIntent().getExtras();
        } else {
            getArguments();
        }
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Config1.IntializeImageLoaderInstance(getActivity());
        imageLoader = ImageLoader.getInstance();
        // Screen density scale factor, for example 2.0 on an xhdpi display.
        this.ppi = getResources().getDisplayMetrics().density;
        if (savedInstanceState == null) {
            if (Config1.isPushArtist) {
                Intent intent = getActivity().getIntent();
                if (intent != null) {
                    intent.getExtras();
                }
            } else {
                getArguments();
            }
        }
        Config1.isback = true;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cache is read here, before the fragment can become visible, so setListValue can
        // decide between cached and network data.
        getCacheData();
    }

    // Loads the tracks cached for this event and country, if any.
    private void getCacheData() {
        // The cache key depends on the event and country, for example "Karaoke_Solo240_" followed
        // by the country code.
        this.stored = new ReadWriteJsonFileUtils(getActivity()).readJsonFileData("Profile", "Karaoke_Solo" + this.sEventID + "_" + Config1.countryCode);
        try {
            // The list is filled only when it is empty, so re-running this on a fragment that
            // already holds tracks adds no duplicates.
            if (this.stored != null && this.getResult.isEmpty()) {
                JSONArray jsonArray = new JSONArray(this.stored);
                for (int i = 0; i < jsonArray.length(); i++) {
                    this.getResult.add(i, jsonArray.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders cached tracks when there are any; otherwise it schedules the network load.
     */
    private void setListValue() {
        if (this.getResult != null && this.getResult.size() > 0) {
            parseJson(this.getResult);
        } else {
            // The 200 ms delay runs the load later on the main thread, and the activity check
            // drops it if the fragment was detached in the meantime.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (ProfileSoloFragment.this.getActivity() == null) {
                        return;
                    }
                    GetCachedata(sEventID, sEType, true, sTab, trackid);
                }
            }, 200);
        }
    }

    /**
     * Becoming visible marks the next response as a first load, which lets it replace the cached
     * list.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            this.isfirstVisible = true;
            setListValue();
        }
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profilesolocollablist, container, false);
        isFinish = false;
        this.rv = (RecyclerView) view.findViewById(R.id.rvprofile);
        this.llm = new LinearLayoutManager(getActivity());
        this.llm.setOrientation(LinearLayoutManager.VERTICAL);
        this.rv.setLayoutManager(this.llm);
        // Fixed size only tells RecyclerView that item changes do not resize the list view itself.
        this.rv.setHasFixedSize(true);
        this.alert_text = (TextView) view.findViewById(R.id.alert_text);
        this.alert_text.setVisibility(View.GONE);
        this.rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (dy > 0) can trigger paging. For example, 10 visible
                // children starting at item 18 out of 31 gives 28 >= 26, which triggers a page.
                if (dy > 0) {
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    firstVisiblesItems = llm.findFirstVisibleItemPosition();
                    // Fetch the next page once the list nears its end.
                    if (ProfileSoloFragment.this.isLoading && ProfileSoloFragment.this.canLoadMoreData && ProfileSoloFragment.this.visibleItemCount + ProfileSoloFragment.this.firstVisiblesItems >= ProfileSoloFragment.this.totalItemCount - 5 && ProfileSoloFragment.this.current_page < ProfileSoloFragment.this.totalPages) {
                        // Both flags are cleared before the request so that further scroll events
                        // cannot start a second page while this one is pending.
                        ProfileSoloFragment.this.canLoadMoreData = false;
                        ProfileSoloFragment.this.isLoading = false;
                        if (Network.HaveNetworkConnection(ProfileSoloFragment.this.getActivity())) {
                            // The offset moves forward by one page before the request, so start
                            // goes 0, 31, 62 as sLimit is 31. It is moved back if the request
                            // fails.
                            ProfileSoloFragment.this.start += Integer.parseInt(ProfileSoloFragment.this.sLimit);
                            Toast.makeText(ProfileSoloFragment.this.getActivity(), ProfileSoloFragment.this.getString(R.string.loading_more), Toast.LENGTH_SHORT).show();
                            GetKaraokedata(sEventID, sEType, true, sTab, trackid);
                        } else {
                            Toast.makeText(ProfileSoloFragment.this.getActivity(), ProfileSoloFragment.this.getString(R.string.no_network_title), Toast.LENGTH_SHORT).show();
                            // With no connection, both flags are restored so that a later scroll
                            // can try again; start was not moved.
                            ProfileSoloFragment.this.canLoadMoreData = true;
                            ProfileSoloFragment.this.isLoading = true;
                        }
                    }
                }
            }
        });
        return view;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
        this.full_blur = (ImageView) view.findViewById(R.id.full_blur);
    }

    /**
     * Runs parseJson on the current list first (this only resets the flags and hides the progress
     * bar when the list is empty) and then requests fresh data.
     */
    public void GetCachedata(String eventId, String eType, boolean aIfMore, String sTab2, String trackID) {
        parseJson(this.getResult);
        GetKaraokedata(eventId, eType, aIfMore, sTab2, trackID);
    }

    /**
     * Builds the getKaraokeInfo request from the event id plus media format, quality and paging
     * parameters, and handles both outcomes against the shared paging state.
     */
    public void GetKaraokedata(String eventId, String eType, boolean aIfMore, String sTab2, String trackID) {
        final Context context = getActivity();
        // The spinner appears only when there is nothing to show yet; page loads and cached lists
        // keep the current rows visible.
        if (this.getResult.size() > 0) {
            this.progressBar1.setVisibility(View.GONE);
        } else {
            this.progressBar1.setVisibility(View.VISIBLE);
        }
        Map<String, String> param = CreateRequestClass.CreateMapRequest(eventId);
        param.put("iformat", "jpg");
        param.put("aformat", "m4a");
        param.put("utype", "rtsp");
        param.put("quality", Config1.quality);
        param.put("size", Config1.size);
        param.put("network", Config1.NetworkType);
        param.put("limit", this.sLimit);
        // Page offset as a string, for example "31" for the second page.
        param.put("start", "" + this.start);
        param.put("etype", this.sEType);
        // The tab id is sent only when aIfMore is true; every call shown here passes true.
        if (aIfMore) {
            param.put("tabid", sTab2);
        }
        final AlertBoxUtil alertBoxUtil = new AlertBoxUtil();
        VolleyRequest.RequestJsonToServer(context, param, "getKaraokeInfo", new VolleyCallback() {
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (ProfileSoloFragment.this.getActivity() != null) {
                        ProfileSoloFragment.this.progressBar1.setVisibility(View.GONE);
                        // A non-zero code during a page load undoes the offset step and re-enables
                        // paging, so the same page can be requested again.
                        if (jsonObject.getInt("code") != 0 && !ProfileSoloFragment.this.canLoadMoreData) {
                            ProfileSoloFragment.this.start -= Integer.parseInt(ProfileSoloFragment.this.sLimit);
                            ProfileSoloFragment.this.isLoading = true;
                        }
                        if (jsonObject.getInt("code") == 0) {
                            // The count callback only runs for successful responses.
                            if (ProfileSoloFragment.this.cauntCallback != null) {
                                ProfileSoloFragment.this.cauntCallback.followUnFollowCount(jsonObject);
                            }
                            JSONArray jartcollab = jsonObject.getJSONArray("tracks");
                            ArrayList<JSONObject> jArray = new ArrayList<>();
                            // An empty track array leaves isLoading false, which ends scroll
                            // paging.
                            ProfileSoloFragment.this.isLoading = false;
                            if (jartcollab.length() > 0) {
                                ProfileSoloFragment.this.isLoading = true;
                            }
                            for (int i = 0; i < jartcollab.length(); i++) {
                                jArray.add(jartcollab.getJSONObject(i));
                                // During a page load canLoadMoreData is still false, so each track
                                // is appended to the existing list as well as collected into
                                // jArray.
                                if (!ProfileSoloFragment.this.canLoadMoreData) {
                                    ProfileSoloFragment.this.getResult.add(jartcollab.getJSONObject(i));
                                }
                            }
                            String paramString = jArray.toString();
                            // On a first load, the list is replaced and the cache rewritten only
                            // when there is no cache or the response text differs from it
                            // (ignoring case); identical data leaves the cached list in place.
                            if (ProfileSoloFragment.this.isfirstVisible && ProfileSoloFragment.this.canLoadMoreData) {
                                if (ProfileSoloFragment.this.stored == null || !ProfileSoloFragment.this.stored.equalsIgnoreCase(paramString)) {
                                    ProfileSoloFragment.this.getResult.clear();
                                    ProfileSoloFragment.this.getResult = jArray;
                                    new ReadWriteJsonFileUtils(ProfileSoloFragment.this.getActivity()).createJsonFileData("Profile", "Karaoke_Solo" + ProfileSoloFragment.this.sEventID + "_" + Config1.countryCode, paramString);
                                    ProfileSoloFragment.this.isfirstVisible = false;
                                }
                            }
                            // For page loads this takes the notify path in parseJson; for first
                            // loads it builds a new adapter.
                            ProfileSoloFragment.this.parseJson(ProfileSoloFragment.this.getResult);
                        } else if (ProfileSoloFragment.this.isfirstVisible && ProfileSoloFragment.this.stored == null) {
                            // A non-zero code on a first load with no cache shows the server's
                            // message in the alert text.
                            if (jsonObject.getString("message") != null) {
                                ProfileSoloFragment.this.alert_text.setText("" + jsonObject.getString("message"));
                                ProfileSoloFragment.this.alert_text.setVisibility(View.VISIBLE);
                            } else {
                                Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response raises an alert only when no cached list is on screen.
                    if (ProfileSoloFragment.this.getActivity() != null && ProfileSoloFragment.this.stored == null) {
                        alertBoxUtil.confirmationAlert(context, "", ProfileSoloFragment.this.getResources().getString(R.string.unknownMsg), new View.OnClickListener() {
                            public void onClick(View v) {
                                alertBoxUtil.release();
                            }
                        });
                    }
                } finally {
                    // Always re-enables page requests, even after a JSON error.
                    ProfileSoloFragment.this.canLoadMoreData = true;
                }
            }

            // Network or server errors hide the spinner; a page load also has its offset step
            // undone, so it can be retried on a later scroll.
            public void onFailure(VolleyError volleyError) {
                if (ProfileSoloFragment.this.getActivity() != null) {
                    ProfileSoloFragment.this.progressBar1.setVisibility(View.GONE);
                    // The error is reported only when no cache exists, because a cached list is
                    // already on screen.
                    if (ProfileSoloFragment.this.stored == null) {
                        Config1.showJsonError(context, volleyError, true);
                    }
                    if (!ProfileSoloFragment.this.canLoadMoreData) {
                        ProfileSoloFragment.this.start -= Integer.parseInt(ProfileSoloFragment.this.sLimit);
                        ProfileSoloFragment.this.isLoading = true;
                    }
                    ProfileSoloFragment.this.canLoadMoreData = true;
                }
            }
        });
    }

    /**
     * Drops references to views, lists and loaders once the fragment leaves its activity.
     */
    public void onDetach() {
        super.onDetach();
        this.imageButton_info = null;
        this.rv = null;
        this.mHandler = null;
        this.getResult = null;
        this.progressBar1 = null;
        this.songArraylist = null;
        this.imageLoader = null;
        this.full_blur = null;
        this.lastUserType = null;
        this.ScreenName = null;
        this.infoOBJ = null;
        this.stored = null;
    }

    /**
     * Unlocks the shared navigation drawer, ends any action mode and hides the soft keyboard if it
     * is in fullscreen mode.
     */
    public void onDestroyView() {
        isFinish = true;
        if (BaseFragmentActivity.mDrawerLayout != null) {
            BaseFragmentActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
        // Any exception thrown while finishing the action mode is caught and ignored.
        if (this.actionmode != null) {
            try {
                this.actionmode.finish();
            } catch (NullPointerException e) {
            } catch (Exception e2) {
            }
        }
        if (getActivity() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (mInputMethodManager != null && mInputMethodManager.isFullscreenMode()) {
                mInputMethodManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
            }
        }
        super.onDestroyView();
    }

    /**
     * Binds a list to the RecyclerView and resets the paging flag.
     */
    void parseJson(ArrayList<JSONObject> arrayList) {
        try {
            // When a page load is pending, the existing adapter is only notified so that it
            // redraws; an empty list with no page pending changes nothing.
            if (arrayList.size() <= 0 || !this.canLoadMoreData) {
                if (!this.canLoadMoreData) {
                    this.canLoadMoreData = true;
                    this.scAdapter.notifyDataSetChanged();
                }
            } else {
                // A non-empty list outside a page load gets a fresh adapter, which resets the list
                // view to that data.
                this.scAdapter = new ProfileSoloCollabAdapter(arrayList, getActivity(), this.rv);
                this.rv.setAdapter(this.scAdapter);
            }
        } catch (NullPointerException e) {
            // Any exception here, such as a null adapter on the notify path, is caught and
            // ignored.
            e.getMessage();
        } catch (Exception e2) {
            e2.getMessage();
        } finally {
            // The flag is reset here on every path, including after exceptions.
            this.canLoadMoreData = true;
        }
        // The progress bar can already be null after onDetach, hence the check.
        if (this.progressBar1 != null) {
            this.progressBar1.setVisibility(View.GONE);
        }
    }
}
