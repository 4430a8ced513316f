/*
 * Pager adapter that builds one ItemFragment per entry of songsList and enlarges the page being
 * scrolled. Live fragments are kept in a position map between instantiateItem and destroyItem, so
 * getRootView can reach a page's root layout and onPageScrolled can scale it. Because
 * getItemPosition always answers POSITION_NONE, each notifyDataSetChanged rebuilds every page, as
 * happens after setSongList removes a song.
 */
package com.sydetix.beats.carousel;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.sydetix.beats.PlayerActivity;
import com.sydetix.beats.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CarouselPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

    public static final float BIG_SCALE = 1.1f;
    public static final float SMALL_SCALE = 0.7f;
    /**
     * 1.1f minus 0.7f, about 0.4f.
     */
    public static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;
    public static float scale;
    private FragmentManager fragmentManager;
    private PlayerActivity context;
    private View mView;
    public ArrayList<HashMap<String, String>> songsList;
    private HashMap<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();

    public CarouselPagerAdapter(PlayerActivity context, FragmentManager fm,ArrayList<HashMap<String, String>> songsList) {

        super(fm);
        this.fragmentManager = fm;
        this.context = context;
        this.songsList = songsList;

    }

    @Override
    public Fragment getItem(int position) {
        // Every page starts at BIG_SCALE; the static scale field is overwritten on each call.
        scale = BIG_SCALE;

        return ItemFragment.newInstance(context.getActivity(), position, scale);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the entry only if it is still this object, so a newer fragment already stored
        // for the same position is kept.
        if (fragments.get(position) == object) {
            fragments.remove(position);
        }
        super.destroyItem(container, position, object);
    }


    public void setSongList(String rcode){
        if(songsList.size()>0) {
            // Iterator removal lets every entry with a matching rcode (case ignored) go without a
            // concurrent modification error; an empty list skips the refresh.
            Iterator<HashMap<String, String>> iterator = songsList.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().get("rcode").equalsIgnoreCase(rcode)) {
                    iterator.remove();
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return songsList.size();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // getRootView throws when the page has no stored fragment or its view isn't created yet;
        // the catch logs that and the scroll goes on unaffected.
        try {
            if (positionOffset >= 0f && positionOffset <= 1f
                    && position <= PlayerActivity.songsList.size()) {
                CarouselLinearLayout cur = getRootView(position );
                cur.setScaleBoth(BIG_SCALE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPageSelected(int arg0) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public int getItemPosition(Object object)
    {
        return POSITION_NONE;
    }


    public CarouselLinearLayout getRootView(int position) {
        return (CarouselLinearLayout) fragments.get(position).getView()
                .findViewById(R.id.root_container);
    }

    private String getFragmentTag(int position) {
        return "android:switcher:" + PlayerActivity.pager.getId() + ":"
                + position;
    }
}
