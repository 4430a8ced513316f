/*
 * Binds song rows, each a map of strings, to reusable row views in a ListView. It also routes taps
 * on each row's buttons to the download, share, save, favourite, CRBT, video, song-option and
 * karaoke actions. getView inflates a row once, caches its child views in a ViewHolder stored as
 * the row's tag, and tags each button with an action code. The shared click listener reads that
 * code and asks the list view which row was tapped. The list view is kept in a static field,
 * overwritten by each constructor call, so the nested broadcast receiver can refresh whatever
 * adapter that list currently shows.
 */
package com.sydetix.beats.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydetix.beats.Config1;
import com.sydetix.beats.LoginActivity_New;
import com.sydetix.beats.PlayerActivity;
import com.sydetix.beats.R;
import com.sydetix.beats.SaveToDeviceActivity;
import com.sydetix.beats.SubscriptionActivity;
import com.sydetix.beats.UserStatus;
import com.sydetix.beats.activity.StartSinging;
import com.sydetix.beats.network.Network;
import com.sydetix.beats.tracking.TrackerData;
import com.sydetix.beats.util.AlertBoxUtil;
import com.sydetix.beats.util.OfflineDownloadStatus;
import com.sydetix.beats.util.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomPlayerSongList extends BaseAdapter {
    /**
     * Static so OfflineBroadcastPlayer can reach it without an adapter instance; it holds the list
     * passed to the most recently constructed adapter and stays null until one is built.
     */
    private static ListView listFavourite;
    public ArrayList<JSONObject> searchResult;
    public ArrayList<HashMap<String, String>> songArraylist;
    LinearLayout linearLayout;
    ArrayList<HashMap<String, String>> saveOfflineResult = new ArrayList<HashMap<String, String>>();
    public int index = -1;
    Handler mHandler = new Handler();
    /**
     * Overwritten from the tapped row at the start of every click, so these always describe the
     * last song the user acted on.
     */
    String trackid, trakname;
    boolean isPlayButAnimated = false;
    /**
     * Indexed by option code, which is a feature-sequence value minus one; positions 0 to 6 match
     * switch cases 0 to 6 in the click listener below.
     */
    int[] icon_array = {R.drawable.download, R.drawable.ic_share_whatsapp_list, R.drawable.ic_save_to_device,
            R.drawable.ic_fav_list, R.drawable.ic_share_list, R.drawable.ic_crbt_list, R.drawable.ic_video};
    private Context mContext;
    private LayoutInflater mInflater;
    private FragmentActivity currentActivity;
    private Utilities utils;
    View.OnClickListener deleteOnclickListener;
    /**
     * One listener serves every row button and dispatches on the button's tag: "0" for the
     * download area, an Integer 0 to 6 for the two configurable option icons, "100" for the
     * song-option button and "101" for karaoke.
     */
    private View.OnClickListener mOnPlusClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // getPositionForView resolves any view inside a list row to its adapter position, so
            // the tapped button's parent is used to find the row; the song map at that position
            // then supplies title and rcode.
            int position = listFavourite.getPositionForView((View) view.getParent());
            trakname = songArraylist.get(position).get("title").toString();
            trackid = songArraylist.get(position).get("rcode").toString();
            JSONObject jsonObject;
            // The view's tag selects the song option to perform
            int i = Integer.parseInt(view.getTag().toString());
            switch (i) {
                case 0:
                    // A user id of "0" is handled as signed out: the login screen opens with the
                    // offline sign-in message and the break skips the download entirely.
                    if (Config1.userId.equals("0")) {
                        Intent intent = new Intent(mContext, LoginActivity_New.class);
                        intent.putExtra("LoginMsg",
                                mContext.getResources().getString(R.string.OFFLINE_SIGN_IN_MSG));
                        mContext.startActivity(intent);
                        Config1.pushActivityFragmentActivityTrasaction(currentActivity);
                        break;
                    }
                    // The row map is converted to JSON and passed with the list view and the
                    // "player" source label so the download helper can act on this row.
                    JSONObject clickJson = new JSONObject(songArraylist.get(position));
                    Config1.muiltiDownload(currentActivity, mContext, trackid, mHandler, position, clickJson,
                            listFavourite, "player");
                    break;
                case 1:
                    Config1.openShareOption(mContext, currentActivity, "", trackid, trakname, true);
                    break;
                case 2:
                    // The save screen opens only with a network connection; the whole row travels
                    // as a JSON string in the "SongData" extra, otherwise a network alert is
                    // shown.
                    if (Network.HaveNetworkConnection(mContext)) {
                        Intent intent = new Intent(mContext, SaveToDeviceActivity.class);
                        intent.putExtra("SongData",
                                new JSONObject(songArraylist.get(position)).toString());
                        currentActivity.startActivity(intent);
                    } else {
                        new AlertBoxUtil()
                                .messageAlert(mContext,
                                        mContext.getResources().getString(R.string.network_title),
                                        mContext.getResources().getString(R.string.network_message));
                    }
                    break;
                case 3:
                    // The tapped view itself is passed so favAction can change that icon in place.
                    ImageView buttonFav = (ImageView) view;
                    Config1.favAction(false, mContext, currentActivity, trackid, trakname, buttonFav, mHandler, true);
                    break;

                case 4:
                    Config1.openShareOption(mContext, currentActivity, "", trackid, trakname, false);
                    break;
                case 5:
                    jsonObject = new JSONObject(songArraylist.get(position));
                    Config1.openCRBT(mContext, currentActivity, jsonObject.toString());
                    break;

                case 6:
                    Config1.openVideo(mContext, currentActivity,
                            songArraylist.get(position).get("videoId").toString());
                    break;

                case 100:
                    if (!Config1.isOffline) {
                        // The row position is recorded in PlayerActivity.deleteSongPosition before
                        // the option menu opens; in offline mode only a toast appears.
                        PlayerActivity.deleteSongPosition = position;
                        jsonObject = new JSONObject(songArraylist.get(position));
                        Config1.openSongOption(mContext, currentActivity, jsonObject, true, true, false, false, true);
                    } else {
                        Toast.makeText(mContext, "You are in Offline Mode", Toast.LENGTH_LONG).show();
                    }
                    break;
                case 101:

                    // The subscription check comes first; when it holds, the subscription screen
                    // opens with the "premium" option and the current user id instead of karaoke.
                    if (UserStatus.isUserSubscriptionRequired()) {
                        Intent intent = new Intent(currentActivity, SubscriptionActivity.class);
                        intent.putExtra("download_option", "premium");
                        intent.putExtra("UserId", Config1.userId);
                        currentActivity.startActivity(intent);
                    } else {
                        try {
                            // The karaoke languages, track id and name all come from the clicked
                            // row. If a parse or lookup fails, nothing starts and a message is shown.
                            String karaokeLang = songArraylist.get(position).get("karaokeLang");
                            JSONArray jArray = new JSONArray(karaokeLang);
                            new StartSinging((Activity) mContext)
                                    .startSinging(trackid, trakname, jArray);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, R.string.unable_to_start_singing, Toast.LENGTH_LONG).show();
                        }
                    }
                    break;

            }
        }
    };

    public CustomPlayerSongList(FragmentActivity currentActivity, Context context, Handler mHandler,
                                ArrayList<HashMap<String, String>> songArraylist, ListView listFavourite, View.OnClickListener deleteOnclickListener) {
        // The inflater comes from the given context, while currentActivity is kept separately for
        // starting screens and for fragment transactions.
        mInflater = LayoutInflater.from(context);
        this.songArraylist = songArraylist;
        CustomPlayerSongList.listFavourite = listFavourite;
        this.currentActivity = currentActivity;
        utils = new Utilities();
        mContext = context;
        this.deleteOnclickListener = deleteOnclickListener;
    }

    /**
     * Spins the image a full turn about its centre once per second at constant speed, repeating
     * until rotateInvalid clears the animation.
     */
    public void rotate(ImageView imageView) {
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setDuration(1000);
        imageView.setAnimation(rotate);
        imageView.startAnimation(rotate);
    }

    public void rotateInvalid(ImageView imageView) {
        imageView.clearAnimation();
    }

    public int getCount() {
        return songArraylist.size();
    }

    public Object getItem(int position) {
        // Returns the position itself as a boxed Integer rather than the row's data; getItemId
        // likewise returns the position.
        return position;
    }

    public View getView(int dictCount, View view, ViewGroup viewgroup) {
        ViewHolder viewHolder;
        // A recycled view without a tag is inflated afresh as well, because the holder is read
        // back from the tag in the else branch.
        if (view == null || view.getTag() == null) {
            view = mInflater.inflate(R.layout.row_songlist, null);
            viewHolder = new ViewHolder();
            viewHolder.artistName = (TextView) view.findViewById(R.id.artistName_id);
            viewHolder.duration = (TextView) view.findViewById(R.id.duration_id);
            viewHolder.songName = (TextView) view.findViewById(R.id.songName_id);
            viewHolder.playImage_btn = (ImageView) view.findViewById(R.id.play_btn_id);
            viewHolder.relative_download = (RelativeLayout) view.findViewById(R.id.relative_download);
            // These string tags parse to the same codes as the Integer tags set on the option
            // icons, since the listener calls toString before parsing.
            viewHolder.relative_download.setTag("" + 0);
            viewHolder.offlineImage_btn = (ImageView) view.findViewById(R.id.offline_btn_id);
            viewHolder.offlineImage_loader = (ImageView) view.findViewById(R.id.offline_loader_id);
            viewHolder.containerImage_btn = (ImageView) view.findViewById(R.id.container_btn_id);
            viewHolder.containerImage_btn.setTag("" + "100");
            viewHolder.karaoke_btn_id = (ImageView) view.findViewById(R.id.karaoke_btn_id);
            viewHolder.karaoke_btn_id.setTag("" + "101");

            viewHolder.right_layout = (LinearLayout) view.findViewById(R.id.right_layout);
            viewHolder.player_row_rel = (RelativeLayout) view.findViewById(R.id.player_row_rel);

            viewHolder.txt_play_count = (TextView) view.findViewById(R.id.txt_play_count);
            viewHolder.txt_favorite_count = (TextView) view.findViewById(R.id.txt_favorite_count);
            viewHolder.txt_share_count = (TextView) view.findViewById(R.id.txt_share_count);
            // Set up the option buttons in the order given by the feature sequence
            try {
                // Only children 1 and 2 of right_layout are configured, from sequence entries 1
                // and 2. For example, the value "4" gives option 3, which shows ic_fav_list and
                // triggers the favourite action. Any exception ends the loop and leaves later
                // icons as inflated. This runs only on inflation, so recycled rows keep their
                // mapping.
                int index = 1;
                while (index < 3) {
                    int option = (Integer.parseInt(Config1.seq_arr_for_songOption_feature[index])) - 1;
                    ImageView imageView = (ImageView) viewHolder.right_layout.getChildAt(index);
                    imageView.setTag(option);
                    imageView.setImageResource(icon_array[option]);
                    imageView.setOnClickListener(mOnPlusClickListener);
                    index++;
                }

            } catch (Exception ex) {
            }

            viewHolder.relative_download.setOnClickListener(mOnPlusClickListener);
            viewHolder.containerImage_btn.setOnClickListener(mOnPlusClickListener);
            viewHolder.karaoke_btn_id.setOnClickListener(mOnPlusClickListener);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        try {
            // A missing key concatenates to the string "null", which parses as false and hides the
            // button; visibility is set on every bind because the view may have shown another
            // song.
            boolean karaokeAvailable = Boolean
                    .parseBoolean(songArraylist.get(dictCount).get("isKaraokeAvailable") + "");
            if (karaokeAvailable)
                viewHolder.karaoke_btn_id.setVisibility(View.VISIBLE);
            else
                viewHolder.karaoke_btn_id.setVisibility(View.GONE);
        } catch (Exception ex) {
        }

        try {
            // Walks the same sequence slots but touches only the favourite icon (option 3),
            // showing the active image when this row's rcode is in favRcodeArray, so a recycled
            // view never keeps another song's favourite state.
            int index = 1;
            while (index < 3) {
                int option = (Integer.parseInt(Config1.seq_arr_for_songOption_feature[index])) - 1;
                if (option == 3) {
                    ImageView imageView = (ImageView) viewHolder.right_layout.getChildAt(index);
                    if (Config1.favRcodeArray.contains(songArraylist.get(dictCount).get("rcode")))
                        imageView.setImageResource(R.drawable.ic_fav_list_active);
                    else
                        imageView.setImageResource(R.drawable.ic_fav_list);
                }
                index++;
            }
            viewHolder.artistName.setText(songArraylist.get(dictCount).get("albumtitle"));
            viewHolder.songName.setText(songArraylist.get(dictCount).get("title"));

            // Duration is stored in seconds; "215" becomes 215000 ms before formatting. A
            // non-numeric value throws into the outer catch and skips the rest of this row's bind.
            int duration = Integer.parseInt(songArraylist.get(dictCount).get("duration"));
            duration = duration * 1000;

            viewHolder.duration.setText(utils.milliSecondsToTimer(duration));
            String rcode = "";
            JSONObject objects = null;
            try {
                objects = new JSONObject(songArraylist.get(dictCount));
                rcode = objects.getString("rcode");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // optString gives an empty count if a key is missing, so the offline status and
            // selection updates below still run for this row.
            viewHolder.txt_play_count.setText(objects.optString("playCount"));
            viewHolder.txt_favorite_count.setText(objects.optString("favouriteCount"));
            viewHolder.txt_share_count.setText(objects.optString("shareCount"));

            // The loader is hidden and its animation cleared first so a recycled row drops any
            // spinner from a previous song; setImageLoaderDownload then sets both views for this
            // rcode's download status.
            viewHolder.offlineImage_loader.setVisibility(View.GONE);

            rotateInvalid(viewHolder.offlineImage_loader);
            String offlineBtnImage = OfflineDownloadStatus.downloadStatusbyRcode(mContext, rcode);

            Config1.setImageLoaderDownload(offlineBtnImage, viewHolder.offlineImage_btn, viewHolder.offlineImage_loader);

            // The row at Config1.selectedPos gets the active play icon; only the other rows have
            // their row background reset, so the selected row's background is left as it was.
            if (Config1.selectedPos == dictCount) {
                viewHolder.playImage_btn.setBackgroundResource(R.drawable.play_active);
            } else {
                viewHolder.player_row_rel.setBackgroundResource(R.drawable.new_song_list_row);
                viewHolder.playImage_btn.setBackgroundResource(R.drawable.ic_play);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return view;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Does nothing in offline mode. Showing right_layout hides the three shared player layouts
     * held in Config1, and hiding it restores them, sets the bottom layout's background and logs
     * "PLAYER_UP". The transaction carries no fragment changes and gets a transition only in the
     * hiding branch.
     */
    void addShowHideListener(RelativeLayout right_layout, RelativeLayout player_search) {
        if (!Config1.isOffline) {
            FragmentTransaction trans = currentActivity.getSupportFragmentManager().beginTransaction();
            if (right_layout.getVisibility() == View.GONE) {
                right_layout.setVisibility(View.VISIBLE);
                Config1.player_bottom_layout.setVisibility(View.GONE);
                Config1.player_top_layout.setVisibility(View.GONE);
                Config1.horizontalScrollView_player.setVisibility(View.GONE);
            } else {
                right_layout.setVisibility(View.GONE);
                trans.setTransition(FragmentTransaction.TRANSIT_ENTER_MASK);
                Config1.player_bottom_layout.setVisibility(View.VISIBLE);
                Config1.player_bottom_layout.setBackgroundResource(R.color.bg);
                Config1.player_top_layout.setVisibility(View.VISIBLE);
                Config1.horizontalScrollView_player.setVisibility(View.VISIBLE);
                TrackerData.InsertFlurryLog("PLAYER_UP");
            }
            trans.commit();
        }
    }

    /**
     * Static nested, so it can be registered without an adapter instance; it relies on the static
     * listFavourite, and notifyDataSetChanged makes visible rows rebind and re-read their download
     * status.
     */
    public static class OfflineBroadcastPlayer extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (listFavourite != null) {
                ((BaseAdapter) listFavourite.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    /**
     * Caches a row's child views and is stored as the row's tag, so findViewById runs only once
     * per inflated row.
     */
    static class ViewHolder {
        TextView artistName;
        RelativeLayout player_row_rel;
        TextView duration;
        TextView songName;
        ImageView playImage_btn, offlineImage_btn;
        RelativeLayout relative_download;
        ImageView containerImage_btn;
        ImageView karaoke_btn_id, offlineImage_loader;
        LinearLayout right_layout;

        public TextView txt_play_count;
        public TextView txt_favorite_count;
        public TextView txt_share_count;


    }

}
