package com.sydetix.beats.home;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sydetix.beats.BaseFragmentActivity;
import com.sydetix.beats.Config1;
import com.sydetix.beats.R;
import com.sydetix.beats.activity.StartSinging;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A banner container: its items (containerItemList: resourceId, itemTypeId, resourceTitle,
 * resourceImageUrl, and karaokeLang for a karaoke song) side by side, each a screen-wide picture.
 * A tap on a karaoke song (type 19) starts singing it; on the home screen any other item opens as
 * a home tile does.
 */
public class BannerView {

    Activity activity;

    public BannerView(Activity activity) {
        this.activity = activity;
        Config1.IntializeImageLoaderInstance(activity);
    }

    public View getCustomView(int index, JSONObject container, final String containerId) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        try {
            final JSONArray items = container.getJSONArray("containerItemList");
            for (int i = 0; i < items.length(); i++) {
                final int position = i;
                final JSONObject item = items.getJSONObject(i);
                ImageView imageView = new ImageView(activity);
                // Half as high as it is wide, the height of the banner strips.
                imageView.setLayoutParams(new LinearLayout.LayoutParams(Config1.width_banner, Config1.width_banner / 2));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageResource(R.drawable.default_artwork);
                ImageLoader.getInstance().displayImage(item.getString("resourceImageUrl"), imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String itemTypeId = item.getString("itemTypeId");
                            if (itemTypeId.equals("19")) {
                                new StartSinging(activity).startSinging(item.getString("resourceId"),
                                        item.getString("resourceTitle"), item.getJSONArray("karaokeLang"));
                            } else if (activity instanceof BaseFragmentActivity) {
                                Config1.homeClickListener((BaseFragmentActivity) activity, item.getString("resourceTitle"),
                                        items, position, itemTypeId, containerId, true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                layout.addView(imageView);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return layout;
    }
}
