/*
 * Builds the home screen from one getHomeContainers request. The reply's bannerList is wrapped
 * into a single banner container at the top, and each containerList entry becomes views appended
 * to containerLayout in reply order. onCreateView draws from homeReply when it is set and requests
 * only when it is null. Item taps in a carousel go to Config1.homeClickListener, and "see all"
 * hands an AllAlbumFragment to BaseFragmentActivity.changeFragment.
 */
package com.sydetix.beats;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.sydetix.beats.Volley.VolleyCallback;
import com.sydetix.beats.Volley.VolleyRequest;
import com.sydetix.beats.adapter.CustomList;
import com.sydetix.beats.adapter.GalleryAdapter;
import com.sydetix.beats.home.BannerView;
import com.sydetix.beats.interfacee.OnItemClickListener;
import com.sydetix.beats.tabs.AllAlbumFragment;
import com.sydetix.beats.tracking.TrackerData;
import com.sydetix.beats.util.AlertBoxUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home screen: the server's banners on top, then its containers. A container
 * (containerId, containerTitle, containerTypeId, containerItemList) shows its items as a
 * carousel (type "2"), as banners (type "4") or as a grid of tiles (any other type); the carousel
 * and the grid sit under a title whose "see all" opens the container's full list. Opened for a
 * radio push, it plays the radio "rid" of its arguments.
 */
public class HomeActivityNew extends Fragment {

    /**
     * Handed to CustomList, which builds the tile rows.
     */
    Handler mHandler = new Handler();
    LinearLayout bannerLayout;
    LinearLayout containerLayout;
    ProgressBar progressBar1;
    /**
     * Kept from onCreateView so that addContainer can inflate the section headers.
     */
    LayoutInflater mInflater;
    /**
     * The getHomeContainers reply, kept so that returning from the back stack shows it again.
     */
    JSONObject homeReply;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The radio starts only on first creation, not when the fragment is restored, and only
        // when the arguments carry rid.
        if (savedInstanceState == null && bundle != null && bundle.containsKey("rid")) {
            Config1.isPushRadioPlay = false;
            String rid = bundle.getString("rid");
            // commit writes the radio id and the isRadio flag synchronously, so they are stored
            // before the track list is requested.
            getActivity().getSharedPreferences("Setting", 0).edit()
                    .putString("RadioId", rid).putBoolean("isRadio", true).commit();
            // The rid is sent under the radioid parameter with event code 27 on the getRadioTracks
            // path; the two flags are passed as they stand.
            new SongPlay().GetSongList(getActivity(), rid, "radioid", "27", false, true, "getRadioTracks");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_new, container, false);
        mInflater = inflater;
        new TrackerData(getActivity()).sendGoogleAnalyticScreenName(Config1.ayc_prifix + "Home");

        bannerLayout = (LinearLayout) view.findViewById(R.id.linear);
        containerLayout = (LinearLayout) view.findViewById(R.id.home_container);
        progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);

        // onCreateView runs again whenever the view is recreated while this instance lives, and
        // the new layouts start empty. A stored reply is therefore drawn again without a new
        // request.
        if (homeReply == null) {
            getHomeContainers();
        } else {
            progressBar1.setVisibility(View.GONE);
            showHome();
        }
        return view;
    }

    /**
     * getHomeContainers (200): bannerList [item] and containerList [container].
     */
    private void getHomeContainers() {
        Map<String, String> params = CreateRequestClass.CreateMapRequest("200");
        params.put("iformat", "jpg");
        params.put("size", Config1.size);
        params.put("network", Config1.NetworkType);
        VolleyRequest.RequestJsonToServer(getActivity(), params, "getHomeContainers", new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // The reply can arrive after the fragment has detached. getActivity() is then
                // null, the reply is dropped and homeReply stays null, so the next view requests
                // again.
                if (getActivity() == null) {
                    return;
                }
                progressBar1.setVisibility(View.GONE);
                try {
                    if (result.getInt("code") == 0) {
                        // Only a code 0 reply is stored. An error reply is shown but not kept, so
                        // a recreated view will request again.
                        homeReply = result;
                        showHome();
                    } else {
                        new AlertBoxUtil().messageAlert(getActivity(), "", result.getString("message"));
                    }
                } catch (JSONException e) {
                    new AlertBoxUtil().messageAlert(getActivity(), "", getString(R.string.unknownMsg));
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                if (getActivity() != null) {
                    progressBar1.setVisibility(View.GONE);
                    Config1.showJsonError(getActivity(), error, false);
                }
            }
        });
    }

    /**
     * showHome adds views without clearing either layout, so it relies on the layouts of a newly
     * inflated view.
     */
    private void showHome() {
        try {
            // The banners on top make one banner container.
            JSONObject banners = new JSONObject().put("containerItemList", homeReply.getJSONArray("bannerList"));
            // The top banners get index 0 and an empty container id, while the containers below
            // get their own position and id.
            bannerLayout.addView(new BannerView(getActivity()).getCustomView(0, banners, ""));
            JSONArray containers = homeReply.getJSONArray("containerList");
            // j is the container's position in containerList; addContainer passes it on to
            // BannerView for banner containers.
            for (int j = 0; j < containers.length(); j++) {
                addContainer(j, containers.getJSONObject(j));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void addContainer(int index, JSONObject container) throws JSONException {
        String containerTypeId = container.getString("containerTypeId");
        final String containerId = container.getString("containerId");
        // Type "4" containers get no header and no "see all". Their banner row sits in a
        // horizontal scroll view so it can be wider than the screen.
        if (containerTypeId.equals("4")) {
            HorizontalScrollView scrollView = new HorizontalScrollView(getActivity());
            scrollView.addView(new BannerView(getActivity()).getCustomView(index, container, containerId));
            containerLayout.addView(scrollView);
            return;
        }
        final String containerTitle = container.getString("containerTitle");
        // containerTitle and containerItemList are read only for the non-banner types, so a banner
        // container can lack them without an error.
        JSONArray items = container.getJSONArray("containerItemList");

        // Inflating with containerLayout as the parent gives the header its layout parameters
        // without attaching it; the addView below attaches it.
        View header = mInflater.inflate(R.layout.row_artist_section_header, containerLayout, false);
        ((TextView) header.findViewById(R.id.txt_lebel)).setText(containerTitle);
        TextView seeAll = (TextView) header.findViewById(R.id.see_all);
        seeAll.setText(R.string.see_all);
        seeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full list is keyed by the container id under TYPE, the same argument that
                // DiscoverFragment fills with a type name such as "album".
                Bundle bundle = new Bundle();
                bundle.putString("TYPE", containerId);
                bundle.putString("containerTitle", containerTitle);
                AllAlbumFragment fragment = new AllAlbumFragment();
                fragment.setArguments(bundle);
                ((BaseFragmentActivity) getActivity()).changeFragment(fragment, true);
            }
        });
        containerLayout.addView(header);

        // Type "2" becomes a horizontal RecyclerView carousel over the container's JSON items.
        if (containerTypeId.equals("2")) {
            RecyclerView recyclerView = new RecyclerView(getActivity());
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            GalleryAdapter galleryAdapter = new GalleryAdapter(getActivity(), items);
            galleryAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(JSONArray parent, int position) {
                    try {
                        JSONObject item = parent.getJSONObject(position);
                        Config1.homeClickListener((BaseFragmentActivity) getActivity(), item.getString("resourceTitle"),
                                parent, position, item.getString("itemTypeId"), containerId, true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            recyclerView.setAdapter(galleryAdapter);
            containerLayout.addView(recyclerView);
        } else {
            // Any other type: the JSON array is copied into a list, which CustomList takes.
            ArrayList<JSONObject> tiles = new ArrayList<JSONObject>();
            for (int i = 0; i < items.length(); i++) {
                tiles.add(items.getJSONObject(i));
            }
            // The screen scrolls as a whole, so the tile rows are laid out here rather than in a
            // list of their own.
            CustomList customList = new CustomList(getActivity(), getActivity(), mHandler, tiles, null);
            // getCount decides how many rows there are. Each getView call gets no recycled view,
            // so every row of the container is built and added at once.
            for (int i = 0; i < customList.getCount(); i++) {
                containerLayout.addView(customList.getView(i, null, containerLayout));
            }
        }
    }
}
