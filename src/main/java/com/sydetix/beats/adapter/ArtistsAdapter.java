/*
 * Shows an artist page as a flat list of song rows and section header rows, both kept as
 * JSONObjects in one list. The adapter records the index of each header when it is added, and
 * getItemViewType uses that record to inflate and recycle the right layout per row through a
 * ViewHolder. Every clickable view in a row shares one listener, which reads the view's tag.
 * Header "see all" tags carry a fixed ten-character prefix plus the row index. Song buttons carry
 * a numeric action code that picks a download, share, favourite, video, artist, options or karaoke
 * action. The ListView is held in a static field so the static broadcast receiver can refresh the
 * wrapped adapter on any broadcast it receives.
 */
package com.sydetix.beats.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydetix.beats.Config1;
import com.sydetix.beats.LoginActivity_New;
import com.sydetix.beats.R;
import com.sydetix.beats.SaveToDeviceActivity;
import com.sydetix.beats.SongListFragment;
import com.sydetix.beats.SubscriptionActivity;
import com.sydetix.beats.UserStatus;
import com.sydetix.beats.activity.StartSinging;
import com.sydetix.beats.network.Network;
import com.sydetix.beats.tracking.TrackerData;
import com.sydetix.beats.util.AlertBoxUtil;
import com.sydetix.beats.util.OfflineDownloadStatus;
import com.sydetix.beats.util.Utilities;

import java.util.ArrayList;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArtistsAdapter extends BaseAdapter{

    /**
     * Filled from the clicked song row just before the action switch in the click listener, then
     * passed to the share, favourite, download and karaoke helpers.
     */
    String trackid,trakname;
	/**
	 * Created on the thread that builds the adapter; handed to the download and favourite helpers
	 * in Config1.
	 */
	Handler mHandler = new Handler();
    /**
     * getViewTypeCount returns this, so ListView keeps two recycle pools; the type ids below must
     * stay under it.
     */
    private static final int TYPE_MAX_COUNT = 2;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    /**
     * Static, so every adapter instance shares it and the most recently constructed adapter's list
     * replaces it; OfflineBroadcast and notifyList reach the adapter through it.
     */
    private static ListView listView;
    /**
     * Holds both song objects and header objects; a header object has only a "title" key.
     */
    private ArrayList<JSONObject> songArraylist = new ArrayList<>();
    /**
     * Indices into songArraylist that are headers; getItemViewType is correct only while these
     * indices still match the list.
     */
    private TreeSet<Integer> mSeparatorsSet = new TreeSet<>();
    private LayoutInflater mInflater;
    int colCount = 2;
    /**
     * Not assigned anywhere else in this class, so case 100 in the click listener always passes
     * true for showPlayed.
     */
    private int typeId = 0;
    /**
     * Set by casting the context, so the constructor throws ClassCastException unless the context
     * is a FragmentActivity.
     */
    private FragmentActivity currentActivity;
    /**
     * Overwritten with the "artist" of each song row as getView binds it, so a See All click
     * passes the artist of the last song row bound.
     */
    String artistName = "";
    Utilities utils;
    Context context;
    String resourceId;
    String ImageUrl;

    /**
     * Stores the resource id and image URL only for the See All bundle; the list also goes into
     * the shared static field.
     */
    public ArtistsAdapter(Context context, ListView list, String resourceId, String img_url) {
        this.context = context;
        this.listView = list;
        mInflater = LayoutInflater.from(context);
        utils = new Utilities();
        currentActivity = (FragmentActivity) context;
        this.resourceId = resourceId;
        ImageUrl = img_url;
        Config1.IntializeImageLoaderInstance(this.context);
    }
    /**
     * Appends after all existing rows and leaves the separator set alone, so header indices stay
     * valid because nothing is inserted before them.
     */
    public void addItem(ArrayList<JSONObject> itemList) {
        songArraylist.addAll(itemList);
        notifyDataSetChanged();
    }

    /**
     * The position argument is not used; the header always goes at the end, and its index is the
     * list size taken before the add. With three songs already present, the header gets index 3
     * and is recorded as such.
     */
    public void addSeparatorItem(String separator, int position) {
        JSONObject item = new JSONObject();
        try {
            item.put("title",separator);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mSeparatorsSet.add(songArraylist.size());
        songArraylist.add(item);
        Log.d("mdat-------->", "" + songArraylist);
        notifyDataSetChanged();
    }


    /**
     * A set lookup, so a row is a header only if its index was recorded by addSeparatorItem.
     */
    public int getItemViewType(int position) {
        return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    public int getCount() {
             return songArraylist.size();
    }

    public JSONObject getItem(int position) {
        return songArraylist.get(position);
    }

    /**
     * Returns the position itself, so ids are not stable across changes to the list.
     */
    public long getItemId(int position) {
        return position;
    }


    /**
     * Refreshes the shared list on any broadcast, which makes each visible song row re-read its
     * download status in getView.
     */
    public static class OfflineBroadcast extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
           if (listView!=null){
               // The cast requires the list to have header or footer views, so that getAdapter
               // returns a HeaderViewListAdapter; otherwise it throws ClassCastException.
               BaseAdapter adapter = (BaseAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
               adapter.notifyDataSetChanged();
           }
        }
    }

    /**
     * One holder is cached per inflated row; only the fields for that row's type are set, and the
     * rest stay null.
     */
    static class ViewHolder {
        TextView txt_label;

        ImageView img_browser, img_browser1, image_icon, image_icon1;
        TextView textView;
        TextView seeall;
        TextView artistName, songName, duration ;
        ImageView playImage_btn,offlineImage_btn,karaoke_btn_id,offlineImage_loader,containerImage_btn;
        RelativeLayout relative_download;
        LinearLayout right_layout;
        TextView txt_play_count;
        TextView txt_share_count;
        TextView txt_favorite_count;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        System.out.println("getView " + position + " " + convertView + " type = " + type);
        ViewHolder holder = null;
        // A recycled view always matches the requested type, because ListView pools views by
        // getItemViewType.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
            case TYPE_ITEM:
                convertView = mInflater.inflate(R.layout.row_songlist, null);
                holder.artistName =(TextView) convertView.findViewById(R.id.artistName_id);
                holder.duration  =(TextView) convertView.findViewById(R.id.duration_id);
                holder.songName  =(TextView) convertView.findViewById(R.id.songName_id);
                holder.playImage_btn = (ImageView) convertView.findViewById(R.id.play_btn_id);
                holder.relative_download=(RelativeLayout)convertView.findViewById(R.id.relative_download);
                // The string tags set here are the action codes parsed in the click listener: "0"
                // downloads, "100" opens song options and "101" starts karaoke.
                holder.relative_download.setTag("0");
                holder.offlineImage_btn=(ImageView) convertView.findViewById(R.id.offline_btn_id);
                holder.offlineImage_loader=(ImageView)convertView.findViewById(R.id.offline_loader_id);
                holder.containerImage_btn=(ImageView) convertView.findViewById(R.id.container_btn_id);
                holder.containerImage_btn.setTag("100");
                holder.karaoke_btn_id=(ImageView) convertView.findViewById(R.id.karaoke_btn_id);
                holder.karaoke_btn_id.setTag("101");
                holder.right_layout=(LinearLayout)convertView.findViewById(R.id.right_layout);

                holder.txt_play_count = (TextView) convertView.findViewById(R.id.txt_play_count);
                holder.txt_favorite_count = (TextView) convertView.findViewById(R.id.txt_favorite_count);
                holder.txt_share_count = (TextView) convertView.findViewById(R.id.txt_share_count);

                // Children 1 and 2 of right_layout are configured from the 1-based sequence
                // entries; each tag becomes the 0-based action code. For example, an entry of "4"
                // gives tag 3, which is the favourite action. If any step throws, the rest of the
                // loop is skipped silently and those children keep their layout defaults.
                try {for (int itt = 1; itt < 3; itt++) {
                       int seq = Integer.parseInt(Config1.seq_arr_for_songOption_feature[itt]);
                       seq = seq - 1; // counting from 0
                       ImageView mImagePtr = (ImageView) holder.right_layout.getChildAt(itt);
                       mImagePtr.setTag(seq);
                       mImagePtr.setImageResource(Config1.icon_array[seq]);
                       mImagePtr.setOnClickListener(mOnPlusClickListener);
                   }
                } catch (Exception e) {
                }

                holder.relative_download.setOnClickListener(mOnPlusClickListener);
                holder.containerImage_btn.setOnClickListener(mOnPlusClickListener);
                holder.karaoke_btn_id.setOnClickListener(mOnPlusClickListener);
                break;

            case TYPE_SEPARATOR:
                convertView = mInflater.inflate(R.layout.row_artist_section_header, null);
                holder.textView = (TextView)convertView.findViewById(R.id.txt_lebel);
                holder.seeall = (TextView)convertView.findViewById(R.id.see_all);
                holder.seeall.setText(R.string.see_all);
                holder.seeall.setOnClickListener(mOnPlusClickListener);
                break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Header rows have no karaoke button and no "isKaraokeAvailable" field. The resulting
        // exception is swallowed, so headers skip this step. A song without the field hides it.
        try {
            String karoke = songArraylist.get(position).optString("isKaraokeAvailable");
            boolean availKarok=Boolean.parseBoolean(karoke);
            if(availKarok){
                holder.karaoke_btn_id.setVisibility(View.VISIBLE);
            }else{
                holder.karaoke_btn_id.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

        // A JSONException from a missing required key ends binding for that row, so the recycled
        // view may keep text from an earlier row.
        try {
        JSONObject item = songArraylist.get(position);
            switch (type) {
            case TYPE_ITEM:
                holder.artistName.setText(item.getString("albumtitle"));
                String duration="";
                try {
                    // The server value is in seconds and is multiplied to milliseconds, so "215"
                    // becomes 215000. A non-numeric value leaves the duration blank instead of
                    // failing the row.
                    int durationinMili=Integer.parseInt(item.getString("duration")) * 1000;
                    duration=utils.milliSecondsToTimer(durationinMili);
                } catch (NumberFormatException e) {
                }
                holder.duration.setText(duration);
                holder.songName.setText(item.getString("title"));

                holder.txt_play_count.setText(item.optString("playCount"));
                holder.txt_share_count.setText(item.optString("shareCount"));
                holder.txt_favorite_count.setText(item.optString("favouriteCount"));
                artistName=item.getString("artist");

                // The favourite icon is set again on every bind, because a recycled row would
                // otherwise keep the previous song's state. Only the child whose action code is 3
                // is touched, and it shows active when the song's rcode is in favRcodeArray.
                for (int int2 = 1; int2 < 3; int2++) {
                    int seq = Integer.parseInt(Config1.seq_arr_for_songOption_feature[int2]);
                    seq = seq - 1; // counting from 0
                    ImageView mImagePtr = (ImageView) holder.right_layout.getChildAt(int2);
                    if (seq == 3) {
                        if (Config1.favRcodeArray.contains(songArraylist.get(position).optString("rcode"))) {
                            mImagePtr.setImageResource(R.drawable.ic_fav_list_active);
                        } else {
                            mImagePtr.setImageResource(R.drawable.ic_fav_list);
                        }
                    }
                }
                try {
                    JSONObject mjs = songArraylist.get(position);
                    mjs.getString("rcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //Setting hidden image
                holder.offlineImage_loader.setVisibility(View.GONE);
                String r_code=songArraylist.get(position).optString("rcode");
                // A recycled row may still carry the spinning loader from another song, so the
                // animation is cleared before the new status is applied.
                rotateInvalid(holder.offlineImage_loader); // first clear animation
                // Looks up the stored download status for this rcode and lets Config1 set the
                // offline button and loader to match.
                Config1.setImageLoaderDownload(OfflineDownloadStatus.downloadStatusbyRcode(context,r_code),holder.offlineImage_btn,holder.offlineImage_loader);
            break;

            case TYPE_SEPARATOR:
                holder.textView.setText(item.getString("title"));
                // The prefix is ten characters long, which matches substring(10) in onClick. At
                // position 7 the tag ends in "7", and the listener reads back 7.
                holder.seeall.setTag("5555555555" + String.valueOf(position));
                break;
            }
        } catch (JSONException e) {
            e.getMessage();
        }

        return convertView;
    }

    private View.OnClickListener mOnPlusClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Every view this listener handles has a non-null tag set in getView, so
            // getTag().toString() is safe to call here only for those views.
            if (v.getTag().toString().startsWith("5555555555")) {
            int pos=Integer.parseInt((v.getTag().toString()).substring(10));
            Fragment fragment = null;
            String getType = "";
            String title = "";
            Bundle bundle = new Bundle();
            // pos is an index into songArraylist, not a ListView position, so no header offset is
            // needed here.
            JSONObject object =  songArraylist.get(pos);
            try {
                title =object.getString("title");
                } catch (JSONException e1) {
                    e1.getMessage();
                }
            // The title prefix picks the list type for SongListFragment; any other title leaves
            // the type empty and sends no analytics event.
            if (title.startsWith("Top Songs")) {
            getType = "top";
            new TrackerData((FragmentActivity)context).sendGoogleAnalyticEvent(Config1.ayc_prifix+"Artist Page", "See All", title+"", -1);
            }else if (title.startsWith("Singles")) {
            getType = "single";
            new TrackerData((FragmentActivity)context).sendGoogleAnalyticEvent(Config1.ayc_prifix+"Artist Page", "See All", title+"", -1);
            }else if (title.startsWith("Featured In")) {
            getType = "featured";
            new TrackerData((FragmentActivity)context).sendGoogleAnalyticEvent(Config1.ayc_prifix+"Artist Page", "See All", title+"", -1);
            }
            bundle.putString("ITEM_URL", ImageUrl);
            bundle.putString("TYPE", getType);
            bundle.putString("RID", resourceId);
            bundle.putString("ID", "0");
            bundle.putString("Name", artistName);
            fragment = new SongListFragment();
            fragment.setArguments(bundle);
            // Replaces the left pane and adds to the back stack, so Back returns to this artist
            // page.
            changeFragment(fragment, true);

            } else {

            // getPositionForView counts the ListView's own header views, and subtracting one
            // converts it to a songArraylist index, assuming exactly one header view precedes the
            // rows.
            int position = listView.getPositionForView((View) v.getParent());
            position=position-1;

            Log.d("Click EVENT----->",position + "");
                try
                {
                trakname=songArraylist.get(position).get("title").toString();
                trackid=songArraylist.get(position).get("rcode").toString();
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

            // Integer tags from the right_layout loop and the string tags from getView both parse
            // here, because toString yields the digits in both cases.
            int buttonId = Integer.parseInt(v.getTag().toString());

                switch (buttonId) {
                // A userId of "0" is treated as signed out, so the user is sent to login instead
                // of downloading.
                case 0:
                    if (Config1.userId.equals("0"))
                    {
                        Intent go_sign_in = new Intent(context,LoginActivity_New.class);
                        go_sign_in.putExtra("LoginMsg",context.getResources().getString(R.string.OFFLINE_SIGN_IN_MSG));
                        context.startActivity(go_sign_in);
                        Config1.pushActivityFragmentActivityTrasaction(currentActivity);
                    } else {
                        Config1.muiltiDownload(currentActivity,context,trackid,mHandler,position, songArraylist.get(position),listView,"songlist");
                    }


                break;

                case 1:
                Config1.openShareOption(context, currentActivity, "", trackid,trakname,true);
                break;

                case 2 :
                // Opens the save screen only with a connection, passing the whole song JSON as a
                // string extra; otherwise it shows an alert.
                if(Network.HaveNetworkConnection(context))
                {
                    Intent intent = new Intent(context,SaveToDeviceActivity.class);
                    intent.putExtra("SongData",songArraylist.get(position).toString());
                    currentActivity.startActivity(intent);
                }
                else
                {
                    AlertBoxUtil net_error = new AlertBoxUtil();
                    net_error.messageAlert(context,context.getResources().getString(R.string.network_title),context.getResources().getString(R.string.network_message));
                }
                return;

                case 3:
                // The tapped ImageView is passed along so the favourite helper can change its
                // icon.
                ImageView imageFav = (ImageView) v;
                Config1.favAction(false,context, currentActivity, trackid,trakname, imageFav,mHandler,true);
                return;

                case 4:
                Config1.openShareOption(context, currentActivity, "", trackid,trakname,false);
                return;

                case 5:
                Config1.openCRBT(context, currentActivity,songArraylist.get(position).toString());
                return;

                case 6:
                try {
                Config1.openVideo(context, currentActivity, songArraylist.get(position).get("videoId") .toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;

                // Builds an artist SongListFragment from the song's own artist fields. If a field
                // is missing, the exception is only printed, and the fragment still opens with
                // whatever the bundle already holds.
                case 7:
                if(Network.HaveNetworkConnection(context))
                {
                    Fragment fragment = null;
                    Bundle bundle = new Bundle();
                    try {
                        bundle.putString("ITEM_URL", songArraylist.get(position).getString("image"));
                        bundle.putString("TYPE", "artist");
                        bundle.putString("RID", songArraylist.get(position).getString("artistid"));
                        bundle.putString("ID", "0");
                        bundle.putString("Name", songArraylist.get(position).getString("artist"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                    fragment = new SongListFragment();
                    fragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = currentActivity.getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragmentLeft, fragment);
                    Config1.isback = true;
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                return;

                case 100:
                // typeId is always 0 in this class, so showPlayed is true.
                Boolean showPlayed = false;
                showPlayed = (typeId == 0 ? true : false);
                Config1.openSongOption(context,currentActivity,songArraylist.get(position),false,false,false,false,showPlayed);
                // Stored after the options dialog is opened so that Config1 can later find which
                // row triggered it.
                Config1.gotoArtist_indexid=position;
                return;
            case 101:
                // Users who need a subscription are sent to the premium subscription screen with
                // their user id, and karaoke is not started.
                if(UserStatus.isUserSubscriptionRequired()){
                        Intent in_sub = new Intent(currentActivity,SubscriptionActivity.class);
                        in_sub.putExtra("download_option","premium");
                        in_sub.putExtra("UserId", Config1.userId);
                        currentActivity.startActivity(in_sub);
                }else {
                    try {
                        // A missing "karaokeLang" array, or a failure starting the session,
                        // starts nothing and shows a message.
                        JSONArray karaoke = songArraylist.get(position).getJSONArray("karaokeLang");
                        StartSinging startSinging = new StartSinging((Activity) context);
                        startSinging.startSinging(trackid, trakname, karaoke);
                    } catch (Exception e) {
                        Toast.makeText(context, R.string.unable_to_start_singing, Toast.LENGTH_LONG).show();
                    }
                }
                    return;
                    }
                }
            }
    };

    /**
     * Unlike changeFragment, this adds on top of the current left-pane fragment instead of
     * replacing it; isback is set after the commit in both.
     */
    void addFragment(Fragment fragment, Boolean addBackStackState) {
        FragmentTransaction fragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        if (addBackStackState) fragmentTransaction.addToBackStack(null);
        fragmentTransaction.add(R.id.fragmentLeft, fragment);
        fragmentTransaction.commit();
        Config1.isback=true;
    }

    /**
     * Replaces whatever is in fragmentLeft. With addBackStackState false, the replaced fragment
     * cannot be restored with Back.
     */
    void changeFragment(Fragment fragment, Boolean addBackStackState) {
        FragmentTransaction fragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        if (addBackStackState) fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.fragmentLeft, fragment);
        fragmentTransaction.commit();
        Config1.isback=true;
    }

    /**
     * Spins the view endlessly around its centre, one full turn per second at a constant speed,
     * until rotateInvalid clears it.
     */
    public void rotate(ImageView imageView) {
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setDuration(1000 * 1);
        imageView.setAnimation(rotate);
        imageView.startAnimation(rotate);
    }

    private static void notifyList() {
            BaseAdapter adapter = (BaseAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
            adapter.notifyDataSetChanged();
    }

    /**
     * Stops any spin started by rotate; getView calls it before each status update so loaders do
     * not keep spinning on recycled rows.
     */
    public void rotateInvalid(ImageView imageView) {
        imageView.clearAnimation();
    }

}
