/*
 * Supplies one inflated page per song map to a ViewPager, showing the map's "title" text and
 * sizing the image view to a square derived from Config1 values.
 */
package com.sydetix.beats.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydetix.beats.Config1;
import com.sydetix.beats.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ViewPagerAdapter extends PagerAdapter {
    ArrayList<HashMap<String, String>> songsList;
    LayoutInflater inflater;

    public ViewPagerAdapter(Context context, ArrayList<HashMap<String, String>> songsList) {
        inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.songsList = songsList;
    }

    @Override
    public int getCount() {
        return songsList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison
        // matches pages.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {


        int resizeValue;

        View viewLayout = inflater.inflate(R.layout.view_pager_item, container, false);

        // The square side comes from Config1.img_height, divided by 1.8 when ppi is above 1 and by
        // 2.58 otherwise. For example, 900 gives 500 or, after truncation, 348.
        if (Config1.ppi > 1) resizeValue = (int) ((double) Config1.img_height / 1.8);
        else resizeValue = (int) ((double) Config1.img_height / 2.58);

        TextView imgSongBanner = (TextView) viewLayout.findViewById(R.id.imgSongBanner);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(resizeValue, resizeValue);

        ImageView txtSongName = (ImageView) viewLayout.findViewById(R.id.txtSongName);
        txtSongName.setLayoutParams(layoutParams);

        imgSongBanner.setText(songsList.get(position).get("title"));

        container.addView(viewLayout);

        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added, keeping the container in step with the
        // pager.
        container.removeView((View) object);
    }
}
