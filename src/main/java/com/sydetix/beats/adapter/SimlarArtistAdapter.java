/*
 * Shows a JSON array of artists in a ListView, three to a row, and opens an artist page fragment
 * when one is tapped. getCount turns the artist count into a row count. getView fills the three
 * slots of row n from artists 3n, 3n+1 and 3n+2 and hides slots past the end. Each filled slot is
 * tagged with a ten-character marker followed by its artist index. The click listener parses that
 * index back, builds arguments from the artist object and swaps NewArtistPage into the
 * fragmentLeft container.
 */
package com.sydetix.beats.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sydetix.beats.Config1;
import com.sydetix.beats.NewArtistPage;
import com.sydetix.beats.R;
import com.sydetix.beats.network.Network;
import com.sydetix.beats.util.AlertBoxUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimlarArtistAdapter extends BaseAdapter {
    Context mContext;
    private LayoutInflater mInflater;
    JSONArray arraylist;
    ListView listView;
    /**
     * Slots per row. getCount and the first index in getView use it, but getView hard-codes the
     * second and third slots, so changing it alone breaks the index math.
     */
    int colCount=3;

    /**
     * Keeps the array without copying. The context must later be a FragmentActivity, because
     * changeFragment casts it to one.
     */
    public SimlarArtistAdapter(Context mContext, ListView listView, JSONArray arraylist) {
        mInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        this.listView = listView;
        this.arraylist = arraylist;
        Config1.IntializeImageLoaderInstance(mContext);
    }

    @Override
    public int getCount() {
        int count = 0;
        if (this.arraylist.length() > 0) {
            count = this.arraylist.length();
        }

        // Ceiling division: 7 artists give 7 % 3 = 1, so 7 / 3 + 1 = 3 rows. Six artists give 2
        // rows, and an empty array gives 0.
        int mod = count % colCount;
        int rowCount;

        if (mod != 0) {
            rowCount = (count / colCount) + 1;

        } else {
            rowCount = count / colCount;
        }

        return rowCount;
    }

    @Override
    public JSONObject getItem(int position) {
        try {
            return this.arraylist.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        ViewHolder holder = null;
        String url = "";
        // A new row view gets its holder, fixed circle sizes from Config1 and its listeners once.
        // A recycled view reuses the holder from its tag and is only rebound below.
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.row_similar_artist, null);
            holder.txt_artist = (TextView) view.findViewById(R.id.txt_artist);
            holder.cirleImageView = (CircleImageView) view
                    .findViewById(R.id.circleimg);

            holder.txt_artist1 = (TextView) view.findViewById(R.id.txt_artist1);
            holder.cirleImageView1 = (CircleImageView) view
                    .findViewById(R.id.circleimg1);

            holder.txt_artist2 = (TextView) view.findViewById(R.id.txt_artist2);
            holder.cirleImageView2 = (CircleImageView) view
                    .findViewById(R.id.circleimg2);

            holder.cirleImageView.setLayoutParams(new LinearLayout.LayoutParams(Config1.circle_width, Config1.circle_height));
            holder.cirleImageView1.setLayoutParams(new LinearLayout.LayoutParams(Config1.circle_width, Config1.circle_height));
            holder.cirleImageView2.setLayoutParams(new LinearLayout.LayoutParams(Config1.circle_width, Config1.circle_height));

            holder.rightItemLayout = (LinearLayout) view.findViewById(R.id.rightitem_id);
            holder.leftItemLayout = (LinearLayout) view.findViewById(R.id.leftitem_id);
            holder.rightItemLayout2 = (LinearLayout) view.findViewById(R.id.rightitem_id2);

            holder.leftItemLayout.setOnTouchListener(mChangeAlphaListener);
            holder.rightItemLayout.setOnTouchListener(mChangeAlphaListener);
            holder.rightItemLayout2.setOnTouchListener(mChangeAlphaListener);

            holder.leftItemLayout.setOnClickListener(mOnPlusClickListener);
            holder.rightItemLayout.setOnClickListener(mOnPlusClickListener);
            holder.rightItemLayout2.setOnClickListener(mOnPlusClickListener);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        try {
            // Each row shows up to three artists; the tag is a marker prefix followed by the artist index
            int firstIndex = index * colCount;
            JSONObject firstobj;
            // Slots past the end are set INVISIBLE rather than GONE, so a short last row keeps the
            // remaining slots in their places.
            if (this.arraylist.length() > firstIndex) {
                firstobj = this.arraylist.getJSONObject(firstIndex);
                String title = firstobj.optString("artist");
                url = firstobj.optString("image");
                // For example, row 2 tags this slot with the marker followed by 6, and the click
                // listener strips the ten marker characters to get 6 back.
                holder.leftItemLayout.setTag("1111111111" + String.valueOf(firstIndex));
                holder.txt_artist.setText(title);
                holder.leftItemLayout.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(url, holder.cirleImageView);
            } else {
                holder.leftItemLayout.setVisibility(View.INVISIBLE);
            }

            int secondIndex = firstIndex + 1;
            JSONObject secondobj;
            if (this.arraylist.length() > secondIndex) {
                secondobj = arraylist.getJSONObject(secondIndex);
                String ctitle = secondobj.optString("artist");
                url = secondobj.optString("image");
                holder.txt_artist1.setText(ctitle);
                holder.rightItemLayout.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(url, holder.cirleImageView1);
                holder.rightItemLayout.setTag("1111111111" + String.valueOf(secondIndex));

            } else {
                holder.rightItemLayout.setVisibility(View.INVISIBLE);
            }

            int thirdIndex = firstIndex + 2;
            if (this.arraylist.length() > thirdIndex) {
                JSONObject thirdObject = arraylist
                        .getJSONObject(thirdIndex);
                String ctitle = thirdObject.optString("artist");
                url = thirdObject.optString("image");
                holder.txt_artist2.setText(ctitle);
                holder.rightItemLayout2.setVisibility(View.VISIBLE);
                holder.rightItemLayout2.setTag("1111111111" + String.valueOf(thirdIndex));
                ImageLoader.getInstance().displayImage(url, holder.cirleImageView2);
            } else {
                holder.rightItemLayout2.setVisibility(View.INVISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }

    class ViewHolder {
        TextView txt_artist, txt_artist1, txt_artist2;
        CircleImageView cirleImageView, cirleImageView1, cirleImageView2;
        LinearLayout leftItemLayout;
        LinearLayout rightItemLayout;
        LinearLayout rightItemLayout2;
    }


    private View.OnTouchListener mChangeAlphaListener = new View.OnTouchListener() {

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public boolean onTouch(View v, MotionEvent event) {
            // Down and move events pass false to Config1.changeAlpha, while up, cancel and every
            // other action pass true.
            if (event.getAction() != MotionEvent.ACTION_DOWN
                    && event.getAction() != MotionEvent.ACTION_MOVE) {
                Config1.changeAlpha(v, true);
            } else {
                Config1.changeAlpha(v, false);
            }


            // Returning false leaves the event unconsumed, so the click listener still receives
            // the tap.
            return false;
        }
    };

    private View.OnClickListener mOnPlusClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (Network.HaveNetworkConnection(mContext)) {
                // Only tagged slots react. substring(10) drops the ten-character marker, so the
                // tag must be exactly that marker followed by a decimal index.
                if (v.getTag().toString().contains("1111111111")) {
                    int index = Integer.parseInt(v.getTag().toString().substring(10));
                    Bundle b = new Bundle();
                    try {
                        // artistid and artist are required; if either is missing, the stack trace
                        // is logged and no page opens. A missing image only yields an empty
                        // string.
                        b.putString("RID", arraylist.getJSONObject(index).getString("artistid"));
                        b.putString("Name", arraylist.getJSONObject(index).getString("artist"));
                        b.putString("ITEM_URL", arraylist.getJSONObject(index).optString("image"));
                        b.putString("TYPE", "2");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    // Arguments are set before the fragment is added, since Fragment accepts them
                    // only while it is not yet attached.
                    Fragment fr = new NewArtistPage();
                    fr.setArguments(b);
                    changeFragment(fr, true);
                }
            } else {
                // Without a connection, shows a confirmation alert built from the network title
                // and message strings. Its button calls release on that same AlertBoxUtil.
                final AlertBoxUtil alertBoxObj = new AlertBoxUtil();
                alertBoxObj.confirmationAlert(mContext, mContext.getResources().getString(R.string.network_title), mContext.getResources().getString(R.string.network_message), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertBoxObj.release();
                    }
                });

            }
        }
    };

    /**
     * Replaces whatever fragmentLeft holds. When bAdd is true, the replacement goes on the back
     * stack so Back returns here, and Config1.isback is set in either case.
     */
    void changeFragment(Fragment targetFragment, Boolean bAdd) {
        FragmentActivity activity = (FragmentActivity) mContext;
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager()
                .beginTransaction();
        if (bAdd) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.replace(R.id.fragmentLeft, targetFragment);
        fragmentTransaction.commit();
        Config1.isback = true;
    }


}
