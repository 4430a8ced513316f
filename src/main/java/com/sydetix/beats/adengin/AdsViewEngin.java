package com.sydetix.beats.adengin;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The app's banner slot. Stand-in: the ad network that fills it is an outside service that is not
 * rebuilt here, so no ad is fetched and the slot stays empty.
 */
public class AdsViewEngin {

    FragmentActivity activity;

    public AdsViewEngin(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * screenName names the screen the banner belongs to (e.g. "SEARCH"). The slot is emptied and
     * hidden.
     */
    public void GetBanner(FragmentActivity activity, String screenName, RelativeLayout bannerLayout) {
        bannerLayout.removeAllViews();
        bannerLayout.setVisibility(View.GONE);
    }
}
