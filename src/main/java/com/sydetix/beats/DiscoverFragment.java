/*
 * Builds a tab strip with one tab per discover type and puts an AllAlbumFragment in the
 * discover_content area whenever a tab is chosen, passing the tab's type string as its TYPE
 * argument. A tab's position indexes both TYPES and TITLES.
 */
package com.sydetix.beats;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydetix.beats.tabs.AllAlbumFragment;

/**
 * The discover lists (albums, artists, playlists, genres, radio, trending) in tabs, each shown by
 * AllAlbumFragment. The "index" argument picks the first tab.
 */
public class DiscoverFragment extends Fragment {

    /**
     * TYPES and TITLES are parallel arrays: TYPES[i] is the TYPE argument for the tab labelled
     * TITLES[i], so both must keep the same length and order.
     */
    static final String[] TYPES = {"album", "artist", "playlist", "genre", "radio", "trending"};
    static final int[] TITLES = {R.string.albums, R.string.artists, R.string.playlists, R.string.genres,
            R.string.radio, R.string.trending};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover, container, false);
        TabLayout tabs = (TabLayout) view.findViewById(R.id.tabs);
        for (int i = 0; i < TYPES.length; i++) {
            tabs.addTab(tabs.newTab().setText(TITLES[i]));
        }
        // The argument is a string that must parse to a tab position from 0 to 5; "4", for
        // example, selects the radio tab.
        int index = Integer.parseInt(getArguments().getString("index", "0"));
        // The tab is selected before the listener is attached, so this selection shows no list by
        // itself; the first list comes from the showType call below.
        tabs.getTabAt(index).select();
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showType(TYPES[tab.getPosition()]);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // On recreation the child fragment manager restores the list that was shown, so a new one
        // is added only on first creation.
        if (savedInstanceState == null) {
            showType(TYPES[index]);
        }
        return view;
    }

    private void showType(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("TYPE", type);
        AllAlbumFragment fragment = new AllAlbumFragment();
        fragment.setArguments(bundle);
        // replace removes whichever list was in the container, so one AllAlbumFragment is shown at
        // a time.
        getChildFragmentManager().beginTransaction().replace(R.id.discover_content, fragment).commit();
    }
}
