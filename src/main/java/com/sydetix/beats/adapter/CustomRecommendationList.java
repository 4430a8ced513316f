/*
 * Adapter that shows songs, held as JSON objects, as list rows and handles the buttons on each
 * row. getView fills each row with its title, artist or album, duration, counts, karaoke button
 * visibility, favourite icon and offline download icon, all read from the song object and the
 * offline status store. One click listener is shared by every button, and each button's tag picks
 * the action: "0" for download, 1 to 6 for the configurable option icons, 100 for the container
 * button and 101 for karaoke. The static list reference is overwritten by each new adapter, and
 * the nested receiver uses it to refresh that list.
 */
package com.sydetix.beats.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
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
import com.sydetix.beats.SubscriptionActivity;
import com.sydetix.beats.UserStatus;
import com.sydetix.beats.activity.StartSinging;
import com.sydetix.beats.multidownload.MultiOfflineDownload;
import com.sydetix.beats.network.Network;
import com.sydetix.beats.util.AlertBoxUtil;
import com.sydetix.beats.util.OfflineDownloadStatus;
import com.sydetix.beats.util.Utilities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter binds straight to the caller's list and list view, so the list passed in must be the
 * same one the view displays.
 */
@SuppressWarnings("deprecation")
public class CustomRecommendationList extends BaseAdapter {

    /**
     * Created on the thread that builds the adapter, normally the UI thread, and passed to the
     * download and favourite helpers.
     */
    Handler mHandler = new Handler();
    /**
     * The adapter keeps the caller's list object itself, so changes the caller makes to it appear
     * after notifyDataSetChanged.
     */
    public ArrayList<JSONObject> songArraylist;
    FragmentActivity currentActivity;
    LinearLayout linearLayout;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Static, so each new adapter replaces it; the broadcast receiver can only refresh the list
     * given to the most recent adapter.
     */
    private static ListView listRecommendation;
    /**
     * A per-instance copy of the list view, so click handling uses this adapter's own list even
     * after another adapter replaces the static field.
     */
    private ListView ownListView;
    /**
     * Zero shows "albumtitle" in the artist field; any other value shows "artist".
     */
    private int typeId = 0;
    private Utilities utils;
    boolean isPlayButAnimated = false;
 

    /**
     * The context is cast to FragmentActivity, so passing any other kind of Context throws
     * ClassCastException here.
     */
    public CustomRecommendationList(Context c, Handler h, ArrayList<JSONObject> songArraylist, ListView listRecommendation, int typeId) {
        mInflater = LayoutInflater.from(c);
        this.songArraylist = songArraylist;
        this.mContext = c;
        CustomRecommendationList.listRecommendation = listRecommendation;
        this.ownListView = listRecommendation;
        currentActivity = (FragmentActivity) c;
        utils = new Utilities();
        this.typeId = typeId;

    }

    /**
     * Fades the bar in over 500 ms while sliding it 7 pixels from the right into place; it is made
     * visible first so that the animation can be seen.
     */
    public void showConfigurationBar(LinearLayout lv) {
        AnimationSet aninSet = new AnimationSet(true);

        Animation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(500);
        aninSet.addAnimation(alpha);

        Animation translate = new TranslateAnimation(Animation.ABSOLUTE, 7.0f,
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f);
        translate.setDuration(500);
        aninSet.addAnimation(translate);

        lv.setVisibility(View.VISIBLE);
        lv.startAnimation(aninSet);

    }

    @Override
    public int getCount() {
        // A first element with a "message" key is treated as a reply with no songs, so a list like
        // [{"message":...}] shows zero rows.
        if (songArraylist.size() > 0 && songArraylist.get(0).has("message")) {
            return 0;
        }
        return songArraylist.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the JSON object; callers must read songArraylist themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JSONObject songObject = null;

        ViewHolder holder;

        // A recycled row is reused only if it carries a ViewHolder tag; otherwise a fresh row is
        // inflated.
        if ((convertView == null) || (convertView.getTag() == null)) {

            convertView = mInflater.inflate(R.layout.row_songlist, null);

            holder = new ViewHolder();
            holder.artistName = (TextView) convertView.findViewById(R.id.artistName_id);
            holder.duration = (TextView) convertView.findViewById(R.id.duration_id);
            holder.songName = (TextView) convertView.findViewById(R.id.songName_id);
            holder.playImage_btn = (ImageView) convertView.findViewById(R.id.play_btn_id);
            holder.relative_download = (RelativeLayout) convertView.findViewById(R.id.relative_download);
            // The string tag "0" sends download clicks to case 0 of the shared listener.
            holder.relative_download.setTag("0");
            holder.offlineImage_btn = (ImageView) convertView.findViewById(R.id.offline_btn_id);
            holder.offlineImage_loader = (ImageView) convertView.findViewById(R.id.offline_loader_id);

            holder.containerImage_btn = (ImageView) convertView.findViewById(R.id.container_btn_id);
            // Tags "100" and "101" give the container and karaoke buttons their own cases in the
            // listener, apart from the option codes 0 to 6.
            holder.containerImage_btn.setTag("100");
            holder.karaoke_btn_id = (ImageView) convertView.findViewById(R.id.karaoke_btn_id);
            holder.karaoke_btn_id.setTag("101");

            holder.right_layout = (LinearLayout) convertView.findViewById(R.id.right_layout);

            holder.txt_play_count = (TextView) convertView.findViewById(R.id.txt_play_count);
            holder.txt_favorite_count = (TextView) convertView.findViewById(R.id.txt_favorite_count);
            holder.txt_share_count = (TextView) convertView.findViewById(R.id.txt_share_count);

            // Only children 1 and 2 of right_layout are configured. Each takes k = configured
            // entry − 1 as both its action tag and its icon index; for example, entry "4" gives k
            // = 3, the favourite action.
            for (int i = 1; i < 3; i++) {

                int k = Integer.parseInt(Config1.seq_arr_for_songOption_feature[i]) - 1;
                ImageView iv = (ImageView) holder.right_layout.getChildAt(i);
                iv.setTag(k);
                iv.setImageResource(Config1.icon_array[k]);
                iv.setOnClickListener(mOnPlusClickListener);
            }

            holder.relative_download.setOnClickListener(mOnPlusClickListener);
            holder.containerImage_btn.setOnClickListener(mOnPlusClickListener);
            holder.karaoke_btn_id.setOnClickListener(mOnPlusClickListener);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // If the key is missing or unreadable, the karaoke button is hidden.
        try {
            // getString throws if the key is missing, and parseBoolean is true only for "true" in
            // any letter case, so "yes" or "1" hides the button.
            boolean isKaraokeAvailable = Boolean.parseBoolean(songArraylist.get(position).getString("isKaraokeAvailable"));
            if (isKaraokeAvailable) {
                holder.karaoke_btn_id.setVisibility(View.VISIBLE);
            } else {
                holder.karaoke_btn_id.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            holder.karaoke_btn_id.setVisibility(View.GONE);
        }

        // A non-numeric duration stops binding at that point, so the fields after it keep what was
        // set before.
        try {
            // The favourite icon is reset on every bind because rows are recycled; only the slot
            // whose action code is 3 (favourite) is touched.
            for (int i = 1; i < 3; i++) {
                int k = Integer.parseInt(Config1.seq_arr_for_songOption_feature[i]) - 1;
                int g = 3;
                if (k == g) {
                    ImageView iv = (ImageView) holder.right_layout.getChildAt(i);
                    // A song's rcode found in the shared favourite set shows the active icon,
                    // otherwise the plain one.
                    if (Config1.favRcodeArray.contains(songArraylist.get(position).optString("rcode"))) {
                        iv.setImageResource(R.drawable.ic_fav_list_active);
                    } else {
                        iv.setImageResource(R.drawable.ic_fav_list);
                    }
                }

            }

            songObject = songArraylist.get(position);
            if (typeId != 0) {
                holder.artistName.setText(songObject.optString("artist"));
            } else {
                holder.artistName.setText(songObject.optString("albumtitle"));
            }
            holder.songName.setText(songObject.optString("title"));

            // Duration is in seconds, and a missing value counts as "0"; for example "215" becomes
            // 215000 ms, which is then formatted by milliSecondsToTimer.
            int milliSecond = Integer.parseInt(songObject.optString("duration", "0"));
            milliSecond = milliSecond * 1000;
            holder.duration.setText(utils.milliSecondsToTimer(milliSecond));
            String rcode = "";
            try {
                // A missing rcode leaves it empty, and the status lookup below runs with that
                // empty string.
                rcode = songObject.getString("rcode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            int downloadStatus;
            // The spinner is hidden and its animation cleared first, because a recycled row may
            // still be spinning from another song.
            holder.offlineImage_loader.setVisibility(View.GONE);
            rotateInvalid(holder.offlineImage_loader);
            // Maps the stored status string to local codes: "1" → 0 (completed), "2" → 1 and "3" →
            // 2 (in progress), "0" → 3, and "" or anything else → −1. Code 3 has no case below, so
            // a song with status "0" shows the plain download icon, just as a song with no row
            // does.
            switch (OfflineDownloadStatus.downloadStatusbyRcode(mContext, rcode)) {
                case "": {
                    downloadStatus = -1;
                    break;
                }
                case "0": {
                    downloadStatus = 3;
                    break;
                }
                case "1": {
                    downloadStatus = 0;
                    break;
                }
                case "2": {
                    downloadStatus = 1;
                    break;
                }
                case "3": {
                    downloadStatus = 2;
                    break;
                }
                default: {
                    downloadStatus = -1;
                    break;
                }
            }
            switch (downloadStatus) {
                case -1://if there is no row in offline table
                    holder.offlineImage_loader.setVisibility(View.GONE);
                    holder.offlineImage_btn.setBackgroundResource(R.drawable.download);
                    break;
                case 0: //download completed
                    holder.offlineImage_loader.setVisibility(View.GONE);
                    holder.offlineImage_btn.setBackgroundResource(R.drawable.download_succefully);
                    break;
                case 1:
                case 2://download in progress
                    holder.offlineImage_btn.setBackgroundResource(R.drawable.progressbar_indeterminate_holo1);
                    holder.offlineImage_loader.setVisibility(View.VISIBLE);
                    // The spinner is started only here; the other branches rely on the reset above
                    // to stop it.
                    rotate(holder.offlineImage_loader);
                    break;
                default:
                    holder.offlineImage_loader.setVisibility(View.GONE);
                    holder.offlineImage_btn.setBackgroundResource(R.drawable.download);
                    break;
            }

            // Counts are shown as the raw strings, and a missing key gives an empty text.
            holder.txt_play_count.setText(songObject.optString("playCount"));
            holder.txt_favorite_count.setText(songObject.optString("favouriteCount"));
            holder.txt_share_count.setText(songObject.optString("shareCount"));

        } catch (Exception e) {

        }

        return convertView;
    }

   //  Rotate offline animation
    public void rotate(ImageView v) {
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setDuration(1000);

        v.setAnimation(rotate);
        v.startAnimation(rotate);
    }

    public void rotateInvalid(ImageView v) {
        // Stops any rotation started by rotate.
        v.clearAnimation();
    }

    /**
     * Caches the looked-up child views and is stored as the row's tag, so recycled rows skip
     * findViewById.
     */
    static class ViewHolder {

        TextView artistName;
        TextView songName, duration;
        ImageView playImage_btn, containerImage_btn, offlineImage_btn, offlineImage_loader, karaoke_btn_id;
        LinearLayout right_layout;
        RelativeLayout relative_download;
        TextView txt_play_count, txt_favorite_count, txt_share_count;
    }

    /**
     * Shared by every row. The row is found from the clicked view's position in the list, and the
     * action from the view's tag.
     */
    private View.OnClickListener mOnPlusClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {

            final View v = arg0;
            final ListView listRecommendation = ownListView;

            // Passes the clicked view's parent; getPositionForView returns the position of the row
            // that contains that view.
            int listPosition = listRecommendation.getPositionForView((View) v.getParent());

            String rcode = "", title = "";
            try {
                // If "title" is missing, the exception skips the next line too, so rcode also
                // stays empty.
                title = songArraylist.get(listPosition).get("title").toString();
                rcode = songArraylist.get(listPosition).get("rcode").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Every view given this listener must carry a numeric tag, or parseInt throws.
            int clickId = Integer.parseInt(v.getTag().toString());

            switch (clickId) {
                case 0: {
                    // A userId of "0" opens the login screen with the offline sign-in message
                    // instead of downloading.
                    if (Config1.userId.equals("0")) {
                        Intent logi = new Intent(mContext, LoginActivity_New.class);
                        logi.putExtra("LoginMsg", mContext.getResources().getString(R.string.OFFLINE_SIGN_IN_MSG));
                        (mContext).startActivity(logi);
                        Config1.pushActivityFragmentActivityTrasaction(currentActivity);
                    } else {
                        MultiOfflineDownload obj = new MultiOfflineDownload(currentActivity);
                        // Download statuses in the network branch: "" or "0" starts a download and
                        // broadcasts "notifyAll"; "1" shows an already-exists alert; "2" drops the
                        // song from the in-process set and deletes its row; "3" drops it, rewrites
                        // status "3" and starts the download again. Any other value does nothing.
                        String downloadStatus = OfflineDownloadStatus.downloadStatusbyRcode(mContext, rcode);
                        Log.e("ArtistAdapter", "downloadStatus" + downloadStatus);
                        if(Network.HaveNetworkConnection(mContext)) {
                            Log.e("CustomRecommendation", "downloadStatus" + downloadStatus);
                            switch (downloadStatus) {
                                case "": {
                                    // The "recomendlist" label and the list view are passed so the
                                    // downloader knows where the request came from and which row
                                    // it belongs to.
                                    obj.multipleOfflineDownload(mContext, listPosition, listRecommendation, mHandler, rcode, songArraylist.get(listPosition), "recomendlist", null, null);
                                    Config1.sendBrodcast("notifyAll", mContext);
                                    break;
                                }
                                case "0": {
                                    obj.multipleOfflineDownload(mContext, listPosition, listRecommendation, mHandler, rcode, songArraylist.get(listPosition), "recomendlist", null, null);
                                    Config1.sendBrodcast("notifyAll", mContext);
                                    break;
                                }
                                case "1": {
                                    AlertBoxUtil alert = new AlertBoxUtil();
                                    // A final copy, so the dismiss listener below can release this
                                    // same alert.
                                    final AlertBoxUtil al = alert;
                                    alert.confirmationAlert(mContext, "", mContext.getResources().getString(R.string.OFFLINE_SONG_EXIST), new View.OnClickListener() {

                                        @Override
                                        public void onClick(View arg0) {
                                            al.release();
                                        }
                                    });
                                    break;
                                }
                                case "2": {
                                    // The rcode is removed from the in-process set before its
                                    // table row is deleted, and the broadcast then lets the lists
                                    // redraw the icon.
                                    Config1.offlineProcessRcodeArray.remove(rcode);
                                    Config1.deleteRcodeFromTable(mContext, "Offline_new", rcode);
                                    Config1.sendBrodcast("notifyAll", mContext);
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.OFFLINE_CANCEL), Toast.LENGTH_LONG).show();
                                    break;
                                }
                                case "3": {
                                    Config1.offlineProcessRcodeArray.remove(rcode);
                                    OfflineDownloadStatus.updateTableStatus(mContext, "3", rcode);
                                    obj.multipleOfflineDownload(mContext, listPosition, listRecommendation, mHandler, rcode, songArraylist.get(listPosition), "recomendlist", null, null);
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.OFFLINE_CANCEL), Toast.LENGTH_LONG).show();
                                    break;
                                }
                            }

                        }else{
                            AlertBoxUtil alert= new AlertBoxUtil();
                            alert.messageAlert(mContext, mContext.getResources().getString(R.string.network_title),  mContext.getResources().getString(R.string.network_message));
                        }


                    }
                    break;
                }
                case 1: {
                    // Case 1 and case 4 call the same share helper and differ only in the last
                    // flag, true here and false there.
                    Config1.openShareOption(mContext, currentActivity, "", rcode, title, true);
                    break;
                }
                case 2: {
                    // The save screen gets the whole song as a JSON string, but only when a
                    // network connection is present.
                    if (Network.HaveNetworkConnection(mContext)) {
                        Intent intent_alarm_season = new Intent(mContext, SaveToDeviceActivity.class);
                        intent_alarm_season.putExtra("SongData", songArraylist.get(listPosition).toString());
                        currentActivity.startActivity(intent_alarm_season);
                    }else{
                        AlertBoxUtil alert= new AlertBoxUtil();
                        alert.messageAlert(mContext, mContext.getResources().getString(R.string.network_title),  mContext.getResources().getString(R.string.network_message));
                    }
                    break;
                }
                case 3: {
                    // The clicked ImageView itself is passed to favAction along with the song's
                    // rcode and title.
                    Config1.favAction(false, mContext, currentActivity, rcode, title, (ImageView) v, mHandler, true);
                    break;
                }
                case 4: {
                    Config1.openShareOption(mContext, currentActivity, "", rcode, title, false);
                    break;
                }
                case 5: {
                    // The full song JSON is passed as a string.
                    Config1.openCRBT(mContext, currentActivity, songArraylist.get(listPosition).toString());
                    break;
                }
                case 6: {
                    try {
                        // A song without "videoId" only prints a stack trace, and nothing opens.
                        String videoId = songArraylist.get(listPosition).get("videoId").toString();
                        Config1.openVideo(mContext, currentActivity, videoId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 100: {
                    // The container button passes the song object itself, not a string, together
                    // with fixed option flags.
                    Config1.openSongOption(mContext, currentActivity, songArraylist.get(listPosition), false, false, false, false, true);
                    break;
                }
                case 101: {
                    // When a subscription is required, the subscription screen opens with the
                    // "premium" download option, and singing does not start.
                    if(UserStatus.isUserSubscriptionRequired()) {
                        Intent intent = new Intent(currentActivity, SubscriptionActivity.class);
                        intent.putExtra("download_option", "premium");
                        intent.putExtra("UserId",Config1.userId);
                        currentActivity.startActivity(intent);
                    }else {
                        try {
                            // A song without a "karaokeLang" array fails here, and a message is
                            // shown.
                            JSONArray karaokeLang = songArraylist.get(listPosition).getJSONArray("karaokeLang");
                            // The context is cast to Activity here, which holds because the
                            // constructor already required a FragmentActivity.
                            StartSinging ss = new StartSinging((Activity) mContext);
                            ss.startSinging(rcode, title, karaokeLang);
                        } catch (Exception e) {
                            Toast.makeText(mContext, R.string.unable_to_start_singing, Toast.LENGTH_LONG).show();
                        }
                    }

                }
            }
        }
    };

    /**
     * Refreshes the list held in the static field by calling notifyDataSetChanged on that list's
     * adapter, which redraws the rows with the current download status.
     */
    public static class OfflineBroadcastRecoomendation extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Does nothing if no adapter has been created yet, since the static field is still
            // null.
            if (listRecommendation != null) {
                ((BaseAdapter) listRecommendation.getAdapter()).notifyDataSetChanged();
            }

        }
    }

}
