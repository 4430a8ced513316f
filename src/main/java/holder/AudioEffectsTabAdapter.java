/*
 * Feeds a two-page tab pager: position 0 gets a new EffectsTabFragment titled Effects, and any
 * other position gets a new VocalTabFragment titled Vocal.
 */
package holder;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import fragment.EffectsTabFragment;
import fragment.VocalTabFragment;

/**
 * The two tabs of the effects screen: voice effects and vocal volume / echo.
 */
public class AudioEffectsTabAdapter extends FragmentPagerAdapter {

    public AudioEffectsTabAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new EffectsTabFragment();
        }
        return new VocalTabFragment();
    }

    @Override
    public int getCount() {
        // Must agree with getItem and getPageTitle, which tell only position 0 apart.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "Effects" : "Vocal";
    }
}
