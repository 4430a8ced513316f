/*
 * Shows the about screen inside BaseFragmentActivity. It inflates the layout, logs the screen name
 * and fills the version line from Config1.AppVersion, and Config1.setTitleMenu sets its title bar.
 */
package com.sydetix.beats;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydetix.beats.tracking.TrackerData;

/**
 * About the app: its name, its version and a short description.
 */
public class AboutApp extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_app, container, false);
        // Without this call the host never calls onCreateOptionsMenu, so the title bar would not
        // be set.
        setHasOptionsMenu(true);
        new TrackerData(getActivity()).sendGoogleAnalyticScreenName(Config1.ayc_prifix + "About");

        TextView textView_version = (TextView) view.findViewById(R.id.textView_version);
        // Config1.setInformation fills AppVersion; until it runs, this line shows the label, a
        // space and nothing after it.
        textView_version.setText(getString(R.string.version) + " " + Config1.AppVersion);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Config1.setTitleMenu(this, menu, inflater, getString(R.string.title_about));
        super.onCreateOptionsMenu(menu, inflater);
    }
}
