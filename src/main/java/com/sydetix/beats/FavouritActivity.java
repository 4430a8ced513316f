/*
 * Shows the user's favourite tracks as a list loaded from the server, or a sign-in prompt when the
 * user id is "0". The JSON rows are kept in searchResult. The inner adapter draws them, and the
 * row clicks, the play-all threads and the remove request all index them by list position. Play
 * all either fills an empty Player queue at once or asks through a pop-up whose answer
 * onActivityResult applies; both paths insert on a worker thread, join it on a second thread, then
 * update the player fragment on the main thread. Removal is deferred: the song options screen sets
 * shared flags that onResume reads before sending the remove request. A static list reference lets
 * a broadcast receiver refresh rows when offline-download state changes.
 */
package com.sydetix.beats;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.sydetix.beats.Volley.VolleyCallback;
import com.sydetix.beats.Volley.VolleyRequest;
import com.sydetix.beats.activity.StartSinging;
import com.sydetix.beats.adengin.AdsViewEngin;
import com.sydetix.beats.multidownload.MultiOfflineDownload;
import com.sydetix.beats.network.Network;
import com.sydetix.beats.tracking.TrackerData;
import com.sydetix.beats.util.AlertBoxUtil;
import com.sydetix.beats.util.OfflineDownloadStatus;
import com.sydetix.beats.util.ProgressDialogClass;
import com.sydetix.beats.util.Utilities;

import commonutils.DataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouritActivity extends Fragment {
    /**
     * Built on the main thread when the fragment is constructed, so it posts to the main thread;
     * row clicks pass it to the offline download helper.
     */
    Handler mHandler = new Handler();
    DataManager manager;
    /**
     * Static so OfflineBroadcastFav, which holds no fragment reference, can reach the list and
     * refresh it. It is set in onCreateView and cleared in onDestroyView, so it is null whenever
     * no view exists.
     */
    static ListView listFav;
    private Utilities utils;
    Button imageView_play_all;
    /**
     * Subscription type the banner was last loaded for. It starts at "0"; onResume compares it
     * with Config1.subscriptionUserType, reloads the banner when they differ and then stores the
     * new value.
     */
    String lastUserType = "0";
    boolean isAdLoading = false;
    RelativeLayout rel_ads;
    ImageView brown_background;
    LinearLayout msg_layout;
    TextView textView_msg2, textView_msg3;
    Button button_signin;
    ProgressBar progressBar1;
    /**
     * One JSON object per favourite track, in server order. The adapter, the play-all threads, row
     * clicks and the remove request all index this same list, so a ListView position equals an
     * index here.
     */
    private ArrayList<JSONObject> searchResult = new ArrayList<JSONObject>();
    TextView textView_total;
    private EfficientAdapter mEfficientAdapter;
    /**
     * Row whose song options were opened last; onResume removes that track from favourites when
     * Config1.isSongDelete is set.
     */
    private int deleteSongPosition = 0;
    /**
     * Set whenever a sign-in screen is started from here; onResume clears it and reloads
     * favourites if a user id is now present.
     */
    private boolean isLogin=false;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the "Favorite" receiver for the fragment's whole life; onDestroy unregisters
        // the same name, so the two calls must stay paired.
        Config1.registerBroadcast(getActivity(),"Favorite");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_favourit,
                container, false);

        progressBar1 = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        rel_ads = (RelativeLayout) rootView.findViewById(R.id.rel_ads);

        // Without this, onCreateOptionsMenu is not called and the custom title bar is never built.
        setHasOptionsMenu(true);

        // Reports the screen name with the shared prefix each time the view is created.
        TrackerData trackerData=new TrackerData(getActivity());
        trackerData.sendGoogleAnalyticScreenName(Config1.ayc_prifix + "Favorites");

        manager = DataManager.getInstance();

        // When either value is still empty, the shared config is filled from the activity before
        // any request below reads it.
        if (Config1.OCID.equals("") || Config1.myVersion.equals("")) {
            Config1.setInformation(getActivity());
        }

        utils = new Utilities();

        RelativeLayout relativeLayout_main = (RelativeLayout) rootView.findViewById(R.id.main_rel);

        // Swallow clicks so they don't reach views underneath
        relativeLayout_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        brown_background = (ImageView) rootView.findViewById(R.id.brown_background);
        brown_background.setVisibility(View.VISIBLE);

        textView_total = (TextView) rootView.findViewById(R.id.textView_total);

        msg_layout = (LinearLayout) rootView.findViewById(R.id.msg_layout);
        textView_msg2 = (TextView) rootView.findViewById(R.id.msg2);
        textView_msg3 = (TextView) rootView.findViewById(R.id.msg3);

        button_signin = (Button) rootView.findViewById(R.id.button_signin);

        button_signin.setOnTouchListener(new View.OnTouchListener() {

            @TargetApi(11)
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The label turns black while the finger is down or moving and goes back to red on
                // release or cancel; the click listener still receives the tap.
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    button_signin.setTextColor(Color.BLACK); // my higlight color
                } else {
                    button_signin.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                }

                return false; //to allow onclick handler
            }
        });

        button_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the pending sign-in so that onResume, which runs when the login screen
                // closes, knows to fetch favourites.
                isLogin=true;
                Intent intent = new Intent(getActivity(), LoginActivity_New.class);
                intent.putExtra("LoginMsg", getString(R.string.FAV_SIGN_IN_MSG));
                startActivity(intent);
                Config1.pushActivityTrasaction(getActivity());
            }
        });

        imageView_play_all = (Button) rootView.findViewById(R.id.imageView_play_all);
        imageView_play_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackerData trackerData=new TrackerData(getActivity());
                trackerData.sendGoogleAnalyticEvent(Config1.ayc_prifix + "Favorites", "PlayAll", "", -1L);

                // Counts the rows in the Player table to choose a path. An empty queue is filled
                // with favourites and playback starts at once; otherwise a pop-up asks what to do,
                // and its answer comes back to onActivityResult with request code 1.
                DatabaseHelper dbpNew = new DatabaseHelper(getActivity());
                dbpNew.openDataBaseForRead();
                int total = dbpNew.getCountfetchOfTable("Player");
                dbpNew.close();
                if (total == 0) {
                    // Inserts off the main thread, walking searchResult from the last index to the
                    // first. With three favourites it inserts index 2, then 1, then 0, setting
                    // source type and source id before each insert.
                    final Thread download = new Thread(new Runnable() {
                        public void run() {
                            for (int i = searchResult.size() - 1; i >= 0; i--) {
                                try {
                                    Config1.sourceId = searchResult.get(i).getString("rcode");
                                    Config1.sourceType = "favorite";
                                } catch (Exception e) {

                                }
                                // Runs even when reading "rcode" failed, so such a row is still
                                // queued and only the source id keeps its previous value.
                                Config1.insertData(getActivity(), searchResult.get(i), "Player", "0");
                            }
                        }
                    });

                    try {
                        ProgressDialogClass.showProgressDialog(getActivity(), getResources().getString(R.string.Adding));
                        download.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A second thread waits on the insertion with join, so the main thread is
                    // never blocked. Its Handler is created while this Runnable is built on the
                    // main thread, so its posts run where views may be touched.
                    Thread wait = new Thread(new Runnable() {
                        Handler mHandler = new Handler();

                        public void run() {
                            try {
                                download.join();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            if (mHandler != null) {
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        // The fragment may detach while songs are inserted; then
                                        // the player is left alone. Otherwise the player fragment
                                        // in fragmentRight reloads its queue and starts entry 0.
                                        if (getActivity() != null) {
                                            Config1.isNormalPlayPress = true;
                                            PlayerActivity mPlayerActivity = ((PlayerActivity) getActivity()
                                                    .getSupportFragmentManager().findFragmentById(R.id.fragmentRight));
                                            mPlayerActivity.addSong();
                                            mPlayerActivity.playSong(0);
                                            ProgressDialogClass.dismissProgressDialog();
                                        }
                                    }
                                });
                            }
                        }
                    });
                    wait.start();

                } else {
                    // Request code 1 must match the check in onActivityResult, or the pop-up's
                    // answer is ignored.
                    Intent i = new Intent(getActivity(), PlayAllPopUp.class);
                    startActivityForResult(i, 1);
                }
            }
        });

        listFav = (ListView) rootView
                .findViewById(R.id.listView_fav);
        // The adapter reads searchResult directly, so later fills only need notifyDataSetChanged,
        // with no new adapter.
        mEfficientAdapter = new EfficientAdapter(getActivity());
        listFav.setAdapter(mEfficientAdapter);


        // A user id of "0" takes the signed-out path: the sign-in message shows, play all and msg3
        // are hidden, and no request is sent.
        if (Config1.userId.equals("0")) {
            msg_layout.setVisibility(View.VISIBLE);
            imageView_play_all.setVisibility(View.GONE);
            textView_msg3.setVisibility(View.GONE);


            // Colours the first occurrence of "Sign" and of "in", with spans four and two
            // characters long. In "Sign in to see favourites" the spans cover 0 to 4 and 5 to 7.
            // Only English locales get this because the searched words are English.
            if (Config1.languageCode.equals("en") || Config1.languageCode.startsWith("en")) {
                SpannableString spannable = new SpannableString(textView_msg2.getText());
                int indexOfSign = textView_msg2.getText().toString().indexOf("Sign");
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#e94b3e")), indexOfSign, indexOfSign + 4, 0);
                int indexOfIn = textView_msg2.getText().toString().indexOf("in");
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#e94b3e")), indexOfIn, indexOfIn + 2, 0);
                textView_msg2.setText(spannable);
            }

            // The message text opens the same sign-in screen as the button and sets the same flag
            // for onResume.
            textView_msg2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isLogin=true;
                    Intent intent = new Intent(getActivity(), LoginActivity_New.class);
                    intent.putExtra("LoginMsg", getString(R.string.FAV_SIGN_IN_MSG));
                    startActivity(intent);
                    Config1.pushActivityTrasaction(getActivity());
                }
            });

        } else {
            // get request of fav. contact list
            if (Network.HaveNetworkConnection(getActivity())) {
                // Play all stays hidden until GetFavContact has rows to show.
                imageView_play_all.setVisibility(View.GONE);
                GetFavContact();
            } else {
                final AlertBoxUtil alertBoxUtil = new AlertBoxUtil();
                // Offline, the alert's button leaves this screen, since the list cannot be loaded.
                alertBoxUtil.confirmationAlert(getActivity(), getResources().getString(R.string.network_title),
                        getResources().getString(R.string.network_message), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (getActivity() != null) {
                                    getActivity().onBackPressed();

                                }
                                alertBoxUtil.release();
                            }
                        });
                imageView_play_all.setVisibility(View.GONE);
            }
        }


        listFav.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> a, View v, int arg2, long arg3) {

                try {
                    // Source type and id are set before insertData; a row without "rcode" is still
                    // inserted and only the source id is left as before.
                    Config1.sourceType = "favorite";
                    Config1.sourceId=searchResult.get(arg2).getString("rcode");
                }catch(Exception e){

                }

                // A row tap puts just that track into the Player table, then the player reloads
                // and plays queue index 0.
                Config1.insertData(getActivity(), searchResult.get(arg2), "Player", "0");
                Config1.isNormalPlayPress=true;
                PlayerActivity mPlayerActivity = ((PlayerActivity)(getActivity()).getSupportFragmentManager().findFragmentById(R.id.fragmentRight));
                mPlayerActivity.addSong();
                mPlayerActivity.playSong(0);
            }
        });

        Config1.isback = true;

        // Banner ad
        if (lastUserType.equals(Config1.subscriptionUserType) || lastUserType.equals("1")) {
            // Loads the banner when lastUserType already matches the current subscription type or
            // is "1". On the first view creation lastUserType is "0", so the banner loads here
            // only for type "0"; any other type is loaded by onResume after it records the new
            // value.
            new AdsViewEngin(getActivity()).GetBanner(getActivity(), "FAVORITES", rel_ads);
        }

        return rootView;
    }

    /**
     * Holds one row's views so a recycled row skips the lookups; it is stored as the row view's
     * tag.
     */
    static class ViewHolder {
        TextView artistName;
        TextView songName;
        TextView duration, txt_play_count, txt_favorite_count, txt_share_count;
        ImageView containerImage_btn, playImage_btn, karaoke_btn_id, offlineImage_btn, offlineImage_loader;
        RelativeLayout relative_download;
        LinearLayout right_layout;
    }

    /**
     * Adapter over searchResult. getItem and getItemId both return the position itself, so callers
     * read row data from searchResult, not from the adapter.
     */
    private class EfficientAdapter extends BaseAdapter
            implements Filterable {
        @Override
        public long getItemId(int position) {
            return position;
        }

        private LayoutInflater mInflater;
        Context mcontext;

        public EfficientAdapter(Context context) {
            mcontext = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A first element with a "message" key is taken as no data. A list like [{"message":
            // ...}] gives a count of 0, so no rows are drawn.
            if (searchResult.size() > 0 && searchResult.get(0).has("message")) {
                return 0;
            } else {
                return searchResult.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        /**
         * Builds or reuses a row, then fills karaoke visibility, the favourite icon, texts, counts
         * and the offline-download indicator from searchResult at this position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // A recycled view without a holder tag is inflated afresh, so only views built by this
            // adapter are reused.
            if (convertView == null || convertView.getTag() == null) {
                convertView = mInflater.inflate(R.layout.row_songlist, null);
                holder = new ViewHolder();
                holder.artistName = (TextView) convertView
                        .findViewById(R.id.artistName_id);
                holder.duration = (TextView) convertView
                        .findViewById(R.id.duration_id);
                holder.songName = (TextView) convertView
                        .findViewById(R.id.songName_id);

                holder.relative_download = (RelativeLayout) convertView.findViewById(R.id.relative_download);
                // These tags are the action codes the shared click listener switches on: "0" is
                // offline download, "100" song options and "101" karaoke.
                holder.relative_download.setTag("0");
                holder.offlineImage_btn = (ImageView) convertView.findViewById(R.id.offline_btn_id);
                holder.offlineImage_loader = (ImageView) convertView.findViewById(R.id.offline_loader_id);
                holder.containerImage_btn = (ImageView) convertView.findViewById(R.id.container_btn_id);
                holder.containerImage_btn.setTag("100");

                holder.karaoke_btn_id = (ImageView) convertView.findViewById(R.id.karaoke_btn_id);
                holder.karaoke_btn_id.setTag("101");
                holder.right_layout = (LinearLayout) convertView.findViewById(R.id.right_layout);
                holder.txt_play_count = (TextView) convertView.findViewById(R.id.txt_play_count);
                holder.txt_favorite_count = (TextView) convertView.findViewById(R.id.txt_favorite_count);
                holder.txt_share_count = (TextView) convertView.findViewById(R.id.txt_share_count);

                // Only children 1 and 2 of right_layout are set up. Each sequence entry is
                // one-based: an entry of "4" gives menuId 3, which picks icon_array[3] and becomes
                // the click tag.
                for (int i = 1; i < 3; i++) {
                    int menuId = Integer.parseInt(Config1.seq_arr_for_fav_songOption_feature[i]) - 1;
                    ImageView myImageView = (ImageView) holder.right_layout.getChildAt(i);
                    myImageView.setTag(menuId);
                    myImageView.setImageResource(Config1.icon_array[menuId]);
                    myImageView.setOnClickListener(mOnPlusClickListener);
                }
                holder.relative_download.setOnClickListener(mOnPlusClickListener);
                holder.containerImage_btn.setOnClickListener(mOnPlusClickListener);
                holder.karaoke_btn_id.setOnClickListener(mOnPlusClickListener);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {

                // isKaraokeAvailable arrives as a string. Anything other than "true"
                // (case-insensitive) hides the button, and so does a missing key.
                if (Boolean.parseBoolean(searchResult.get(position).getString("isKaraokeAvailable"))) {
                    holder.karaoke_btn_id.setVisibility(View.VISIBLE);
                } else {
                    holder.karaoke_btn_id.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                holder.karaoke_btn_id.setVisibility(View.GONE);
            }

            try {

                // Runs on every bind because the favourite set can change: a slot whose menuId is
                // 3 shows the active icon when the row's rcode is in Config1.favRcodeArray.
                for (int i = 1; i < 3; i++) {
                    int menuId = Integer.parseInt(Config1.seq_arr_for_fav_songOption_feature[i]) - 1;
                    if (menuId == 3) {
                        ImageView myImageView = (ImageView) holder.right_layout.getChildAt(i);
                        if (Config1.favRcodeArray.contains(searchResult.get(position).getString("rcode"))) {
                            myImageView.setImageResource(R.drawable.ic_fav_list_active);
                        } else {
                            myImageView.setImageResource(R.drawable.ic_fav_list);
                        }
                    }
                }

                holder.artistName.setText(searchResult.get(position).getString("albumtitle"));

                holder.songName.setText(searchResult.get(position).getString("title"));
                int timeInMillis = 0;
                try {
                    // Duration comes as seconds in text: "215" becomes 215000 ms for
                    // milliSecondsToTimer. A missing or non-numeric value leaves 0.
                    timeInMillis = Integer.parseInt(searchResult.get(position).optString("duration")) * 1000;
                } catch (NumberFormatException e) {
                }
                holder.duration.setText(utils.milliSecondsToTimer(timeInMillis));
                String rcode = "";
                JSONObject c = null;
                try {
                    // Reads rcode from a fresh copy of the row; a parse failure leaves rcode
                    // empty. An exception from here to the end of the block goes to the outer
                    // catch, and the remaining fields keep what they showed before.
                    c = new JSONObject(searchResult.get(position).toString());
                    rcode = c.getString("rcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                holder.txt_play_count.setText(c.getString("playCount"));
                holder.txt_favorite_count.setText(c.getString("favouriteCount"));
                holder.txt_share_count.setText(c.getString("shareCount"));

                // Reset first, because a recycled row may still show another track's status and a
                // running spin.
                holder.offlineImage_btn.setVisibility(View.VISIBLE);
                holder.offlineImage_loader.setVisibility(View.GONE);
                rotateInvalid(holder.offlineImage_loader);

                // Maps the stored status to the icon: "1" finished, "0" not downloaded, "2" and
                // "3" show the spinning loader, and anything else shows the plain download icon.
                String downloadStatus = OfflineDownloadStatus.downloadStatusbyRcode(mcontext, rcode);
                switch (downloadStatus) {
                    case "1":
                        holder.offlineImage_loader.setVisibility(View.GONE);
                        holder.offlineImage_btn.setBackgroundResource(R.drawable.download_succefully);
                        break;
                    case "0":
                        holder.offlineImage_loader.setVisibility(View.GONE);
                        holder.offlineImage_btn.setBackgroundResource(R.drawable.download);
                        break;
                    case "2":
                        holder.offlineImage_btn.setBackgroundResource(R.drawable.progressbar_indeterminate_holo1);
                        holder.offlineImage_loader.setVisibility(View.VISIBLE);
                        rotate(holder.offlineImage_loader);
                        break;
                    case "3":
                        holder.offlineImage_btn.setBackgroundResource(R.drawable.progressbar_indeterminate_holo1);
                        holder.offlineImage_loader.setVisibility(View.VISIBLE);
                        rotate(holder.offlineImage_loader);
                        break;
                    default:
                        holder.offlineImage_loader.setVisibility(View.GONE);
                        holder.offlineImage_btn.setBackgroundResource(R.drawable.download);
                }
            } catch (Exception e) {

            }
            return convertView;
        }

        public void rotate(ImageView loader) {
            // One full turn every 1000 ms around the view's centre, repeating until rotateInvalid
            // clears it.
            RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(Animation.INFINITE);
            anim.setDuration(1000);
            loader.setAnimation(anim);
            loader.startAnimation(anim);
        }

        public void rotateInvalid(ImageView loader) {
            // Stops a spin started by rotate; getView calls it before choosing the new state.
            loader.clearAnimation();
        }

        @Override
        public Filter getFilter() {
            return null;
        }

        /**
         * One listener serves every action view in every row. It finds the row from the clicked
         * view's parent, which must therefore lie inside a list row, and reads the action from the
         * view's tag.
         */
        private View.OnClickListener mOnPlusClickListener = new View.OnClickListener() {
            @SuppressWarnings("static-access")
            @Override
            public void onClick(View v) {
                // Row position in listFav that contains the clicked view; it is used directly as
                // an index into searchResult.
                int arg2 = listFav.getPositionForView((View) v.getParent());
                String songName = "";
                String rcode_autoplay="";
                try {
                    songName=searchResult.get(arg2).get("title").toString();
                    rcode_autoplay = searchResult.get(arg2).get("rcode").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Intent intent = null;
                // Tags come from getView: 0 from relative_download, 100 song options, 101 karaoke,
                // and the menu ids of the two right-hand slots.
                int pos = Integer.parseInt(v.getTag().toString());
                switch (pos) {
                    case 0: // for offline download
                        // A signed-out user is sent to sign in with the offline message instead of
                        // starting a download.
                        if (Config1.userId.equals("0")) {
                            intent = new Intent(getActivity(), LoginActivity_New.class);
                            intent.putExtra("LoginMsg", getActivity().getResources().getString(R.string.OFFLINE_SIGN_IN_MSG));
                            getActivity().startActivity(intent);
                            Config1.pushActivityTrasaction(getActivity());
                        } else {
                            MultiOfflineDownload multiOfflineDownload = new MultiOfflineDownload(getActivity());
                            String downloadStatus = OfflineDownloadStatus.downloadStatusbyRcode(getActivity(), rcode_autoplay);
                            Log.e("FavouriteActivity", "downloadStatus" + downloadStatus);
                            if (Network.HaveNetworkConnection(getActivity())) {
                                Log.e("CustomRecommendation", "downloadStatus" + downloadStatus);
                                // The stored status chooses the action. "" or "0" starts a
                                // download and broadcasts notifyAll so lists redraw. "1" says the
                                // song is already offline. "2" cancels by dropping the rcode from
                                // the in-process list and its Offline_new row. "3" drops it from
                                // the in-process list, writes status "3" and starts the download
                                // again.
                                switch (downloadStatus) {
                                    case "":
                                        multiOfflineDownload.multipleOfflineDownload(getActivity(), arg2,
                                                listFav, mHandler, rcode_autoplay, searchResult.get(arg2),
                                                "fav", null, null);
                                        Config1.sendBrodcast("notifyAll", getActivity());
                                        break;
                                    case "0":
                                        multiOfflineDownload.multipleOfflineDownload(getActivity(), arg2,
                                                listFav, mHandler, rcode_autoplay, searchResult.get(arg2),
                                                "fav", null, null);
                                        Config1.sendBrodcast("notifyAll", getActivity());
                                        break;
                                    case "1": {
                                        final AlertBoxUtil alert = new AlertBoxUtil();
                                        alert.confirmationAlert(getActivity(), "", getActivity().getResources().getString(R.string.OFFLINE_SONG_EXIST), new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                alert.release();
                                            }
                                        });
                                        break;
                                    }
                                    case "2":
                                        Config1.offlineProcessRcodeArray.remove(rcode_autoplay);
                                        Config1.deleteRcodeFromTable(getActivity(),"Offline_new", rcode_autoplay);
                                        Config1.sendBrodcast("notifyAll", getActivity());
                                        Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.OFFLINE_CANCEL), Toast.LENGTH_LONG).show();
                                        break;
                                    case "3":
                                        Config1.offlineProcessRcodeArray.remove(rcode_autoplay);
                                        OfflineDownloadStatus.updateTableStatus(getActivity(), "3", rcode_autoplay);
                                        multiOfflineDownload.multipleOfflineDownload(getActivity(), arg2,
                                                listFav, mHandler, rcode_autoplay, searchResult.get(arg2),
                                                "fav", null, null);
                                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.OFFLINE_CANCEL), Toast.LENGTH_LONG).show();
                                        break;
                                }
                            } else {
                                new AlertBoxUtil().messageAlert(getActivity(), getActivity().getResources().getString(R.string.network_title), getActivity().getResources().getString(R.string.network_message));
                            }
                        }
                        break;
                    case 1:// for share option
                        // Same call as case 4 except the last argument, true here and false there.
                        Config1.openShareOption(getActivity(), getActivity(), "", rcode_autoplay, songName, true);
                        break;
                    case 2:// for download to device
                        if (Network.HaveNetworkConnection(getActivity())) {
                            // Hands the whole row to the save screen as a JSON string under
                            // "SongData".
                            intent = new Intent(getActivity(), SaveToDeviceActivity.class);
                            intent.putExtra("SongData", searchResult.get(arg2).toString());
                            getActivity().startActivity(intent);
                        } else {
                            // Offline, one of two messages: the network alert when
                            // isOfflineRecords returns true, otherwise a short toast.
                            if (Config1.isOfflineRecords(getActivity())) {
                                Config1.showNetworkAlert(getContext());
                            } else {
                                Toast.makeText(getActivity(), getActivity().getString(R.string.no_network_title), Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    case 4:// for external share
                        Config1.openShareOption(getActivity(), getActivity(), "", rcode_autoplay, songName, false);
                        break;
                    case 5: // for CRBT
                        Config1.openCRBT(getActivity(), getActivity(), searchResult.get(arg2).toString());
                        break;
                    case 6: // for Similar Videos
                        try {
                            // A row without "videoId" prints the error and opens nothing.
                            Config1.openVideo(getActivity(), getActivity(), searchResult.get(arg2).get("videoId").toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 7: //For Artist Page
                        if (Network.HaveNetworkConnection(getActivity())) {
                            NewArtistPage newArtistPage = new NewArtistPage();
                            Bundle bundle = new Bundle();
                            try {
                                // A missing key stops filling at that point, and the page still
                                // opens with the keys already put.
                                bundle.putString("RID", searchResult.get(arg2).getString("artistid"));
                                bundle.putString("Name", searchResult.get(arg2).getString("artist"));
                                bundle.putString("ITEM_URL", searchResult.get(arg2).getString("resourceImageUrl"));
                                bundle.putString("TYPE", "2");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            newArtistPage.setArguments(bundle);
                            changeFragment(newArtistPage);
                        } else {
                            new AlertBoxUtil().messageAlert(getActivity(), getActivity().getResources().getString(R.string.network_title), getActivity().getResources().getString(R.string.network_message));
                        }
                        break;
                    case 100: // for song options
                        // Kept for onResume: if the options screen sets Config1.isSongDelete, this
                        // row is removed. gotoArtist_indexid gets the same row for onResume's
                        // artist-page check.
                        deleteSongPosition = arg2;

                        Config1.openSongOption(getActivity(), getActivity(), searchResult.get(arg2), true,
                                false, false, true, false);

                        Config1.gotoArtist_indexid = arg2;
                        break;
                    case 101: // for Karaoke
                        // When a subscription is required, the subscription screen opens with
                        // download_option "premium". Otherwise singing starts with the row's
                        // karaoke languages, and any failure to read rcode, title or karaokeLang
                        // shows a toast instead.
                        if (UserStatus.isUserSubscriptionRequired()) {
                            Intent i2 = new Intent(getActivity(), SubscriptionActivity.class);
                            i2.putExtra("download_option", "premium");
                            i2.putExtra("UserId", Config1.userId);
                            startActivity(i2);
                        } else {
                            try {
                                String rcode = searchResult.get(arg2).getString("rcode");
                                String title = searchResult.get(arg2).getString("title");
                                JSONArray jsonarr= searchResult.get(arg2).getJSONArray("karaokeLang");
                                new StartSinging(getActivity()).startSinging(rcode,title,jsonarr);
                            } catch (Exception e) {
                                Toast.makeText(getActivity(), R.string.unable_to_start_singing, Toast.LENGTH_LONG).show();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };

    }

    void changeFragment(android.support.v4.app.Fragment fragment) {

        // Sets Config1.isSongback first; the replacement of fragmentLeft goes on the back stack so
        // Back returns to this list.
        Config1.isSongback = true;
        android.support.v4.app.FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
                .beginTransaction();

        fragmentTransaction.replace(R.id.fragmentLeft, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Makes four independent checks in order: banner, pending artist page, pending delete and
     * pending sign-in.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Reloads the banner only when the subscription type changed since the last load, e.g.
        // from "0" to "1", then stores the new value so later resumes skip the reload.
        if (!lastUserType.equals(Config1.subscriptionUserType)) {
            lastUserType = Config1.subscriptionUserType;
            new AdsViewEngin(getActivity()).GetBanner(getActivity(), "FAVORITES", rel_ads);
        }

        // Opens the artist page for the stored row. The index goes back to -1 only after artistid,
        // artist and image are read; if a key is missing or the index is out of range, the
        // exception is printed and the index stays set.
        if (Config1.gotoArtist_indexid != -1) {
            NewArtistPage newArtistPage = new NewArtistPage();
            Bundle bundle = new Bundle();
            try {
                bundle.putString("TYPE", "2");
                bundle.putString("RID", searchResult.get(Config1.gotoArtist_indexid).getString("artistid"));
                bundle.putString("Name", searchResult.get(Config1.gotoArtist_indexid).getString("artist"));
                bundle.putString("ITEM_URL", searchResult.get(Config1.gotoArtist_indexid).getString("image"));
                Config1.gotoArtist_indexid = -1;
                newArtistPage.setArguments(bundle);
                changeFragment(newArtistPage);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (Config1.isSongDelete) {
            // The flag is cleared before the network check, so a delete requested while offline is
            // dropped after the alert.
            Config1.isSongDelete = false;
            // request for delete this from Server to here
            if (Network.HaveNetworkConnection(getActivity())) {
                String rcode = "";
                try {
                    // deleteSongPosition is the row whose options were opened; setFav removes that
                    // index when the server confirms.
                    rcode = searchResult.get(deleteSongPosition).getString("rcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setFav(deleteSongPosition, rcode);
            } else {
                new AlertBoxUtil().messageAlert(getActivity(), getResources().getString(R.string.network_title).toString(), getResources().getString(R.string.network_message).toString());
            }
        }

        // Runs once after returning from sign-in; if a user id is now set, the list is fetched and
        // play all shown.
        if (isLogin) {
            isLogin = false;
            if (!Config1.userId.equals("0")) {
                // request of get fav. call SERVER
                if (Network.HaveNetworkConnection(getActivity())) {
                    GetFavContact();
                    imageView_play_all.setVisibility(View.VISIBLE);
                } else {
                    final AlertBoxUtil alertBoxUtil = new AlertBoxUtil();
                    alertBoxUtil.confirmationAlert(getActivity(), getResources().getString(R.string.network_title),
                            getResources().getString(R.string.network_message), new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (getActivity() != null) {
                                        getActivity().onBackPressed();

                                    }
                                    alertBoxUtil.release();
                                }
                            });
                    imageView_play_all.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Fetches the favourites list and fills searchResult; the spinner shows until the reply or
     * failure arrives.
     */
    private void GetFavContact() {
        final Context ctx = getActivity();
        progressBar1.setVisibility(View.VISIBLE);
        // Request "36" asks for up to 1000 tracks from offset 0, with the media format fields set
        // below.
        Map<String, String> params = CreateRequestClass.CreateMapRequest("36");
        params.put("size", Config1.size);
        params.put("network", Config1.NetworkType);
        params.put("iformat", "jpg");
        params.put("utype", "rtsp");
        params.put("aformat", "m4a");
        params.put("quality", Config1.quality);
        params.put("start", "0");
        params.put("limit", "1000");

        final AlertBoxUtil alertBoxUtil = new AlertBoxUtil();

        VolleyRequest.RequestJsonToServer(ctx, params, "getFavouriteTrackList", new VolleyCallback() {

            @Override
            public void onSuccess(JSONObject jobj) {
                progressBar1.setVisibility(View.GONE);
                try {
                    // Code 183 switches to the message layout with msg3 and hides the sign-in
                    // parts and play all; any other code reads the "tracks" array.
                    if (jobj.getInt("code") == 183) {
                        textView_total.setText("");
                        msg_layout.setVisibility(View.VISIBLE);
                        textView_msg3.setVisibility(View.VISIBLE);
                        textView_msg2.setVisibility(View.GONE);
                        button_signin.setVisibility(View.GONE);
                        imageView_play_all.setVisibility(View.GONE);
                    } else {
                        JSONArray jsonArray = jobj.getJSONArray("tracks");
                        // Old rows are replaced, not added to. When the array is empty, nothing
                        // below changes, so the message layout and play all keep their current
                        // state.
                        if (searchResult.size() > 0) {
                            searchResult.clear();
                        }

                        for (int i = 0; i < jsonArray.length(); i++) {
                            searchResult.add(jsonArray.getJSONObject(i));
                        }
                        mEfficientAdapter.notifyDataSetChanged();
                        if (searchResult.size() > 0) {
                            // The total label reads like "12" followed by the favourite-songs
                            // string.
                            textView_total.setText(searchResult.size() + " " + getString(R.string.favorite_songs));
                            msg_layout.setVisibility(View.GONE);
                            mEfficientAdapter.notifyDataSetChanged();
                            imageView_play_all.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException ex) {
                    // A reply missing "code" or "tracks" shows an alert whose button leaves this
                    // screen.
                    if (getActivity() != null) {
                        alertBoxUtil.confirmationAlert(ctx, "", getResources().getString(R.string.unknownMsg), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (getActivity() != null) {
                                    getActivity().onBackPressed();
                                }
                                alertBoxUtil.release();
                            }
                        });
                    }
                } catch (IllegalStateException e) {
                    if (getActivity() != null) {
                        alertBoxUtil.confirmationAlert(ctx, "", getResources().getString(R.string.unknownMsg), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                getActivity().onBackPressed();
                                alertBoxUtil.release();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(VolleyError voError) {
                // Skipped once detached, because the spinner and context belong to a view that is
                // gone.
                if (getActivity() != null) {
                    progressBar1.setVisibility(View.GONE);
                    Config1.showJsonError(ctx, voError, true);
                }
            }
        });
    }

    /**
     * Removes one favourite on the server with request "38" and trackid set to rcode. On code 144
     * it removes index pos from searchResult and rcode from Config1.favRcodeArray, so pos must
     * still point at that track when the reply arrives.
     */
    public void setFav(final int pos, final String rcode) {
        final Context ctx = getActivity();
        ProgressDialogClass.showProgressDialog(getActivity(), getResources().getString(R.string.Loading));
        Map<String, String> params = CreateRequestClass.CreateMapRequest("38");
        params.put("trackid", rcode);

        VolleyRequest.RequestJsonToServer(ctx, params, "removeFavouriteTrack", new VolleyCallback() {

            @Override
            public void onSuccess(JSONObject jobj) {
                ProgressDialogClass.dismissProgressDialog();
                try {
                    if (jobj.getInt("code") == 144) {
                        searchResult.remove(pos);
                        Config1.favRcodeArray.remove(rcode);
                        mEfficientAdapter.notifyDataSetChanged();
                        // Count is updated at once, e.g. removing one of five favourites shows "4"
                        // with the favourite-songs string.
                        textView_total.setText("" + searchResult.size() + " " + getString(R.string.favorite_songs));
                        msg_layout.setVisibility(View.GONE);
                        // With the last favourite gone, the screen switches to the empty message
                        // with msg3 and hides play all and the sign-in button.
                        if (searchResult.size() == 0) {
                            imageView_play_all.setVisibility(View.GONE);
                            textView_total.setText("");
                            msg_layout.setVisibility(View.VISIBLE);
                            textView_msg3.setVisibility(View.VISIBLE);
                            textView_msg2.setVisibility(View.GONE);
                            button_signin.setVisibility(View.GONE);
                        }
                    } else {
                        final AlertBoxUtil alertBoxUtil = new AlertBoxUtil();
                        // Any other code shows the server's "message" value in an alert.
                        alertBoxUtil.confirmationAlert(getActivity(), "", "" + jobj.get("message"), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                alertBoxUtil.release();
                            }
                        });
                    }
                } catch (JSONException ex) {

                    if (getActivity() != null) {
                        final AlertBoxUtil alertBoxUtil = new AlertBoxUtil();
                        alertBoxUtil.confirmationAlert(ctx, "", getResources().getString(R.string.unknownMsg), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                alertBoxUtil.release();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(VolleyError voError) {
                if (getActivity() != null) {
                    ProgressDialogClass.dismissProgressDialog();
                    Config1.showJsonError(ctx, voError, false);
                }
            }
        });
    }

    // For Result of plAy all
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            super.onActivityResult(requestCode, resultCode, data);

            // Only request code 1 from the play-all pop-up is handled. The whole body sits in a
            // try, so any exception here ends the method silently.
            if (requestCode == 1) {
                if (resultCode == getActivity().RESULT_OK) {
                    TrackerData.InsertFlurryLog("play_all_fav");

                    // With IsAdd the current queue is kept: Player rows are read, the table is
                    // cleared, favourites are inserted from last to first, then the saved rows are
                    // reinserted from last to first. IsRemove instead clears the table and fills
                    // it with favourites only.
                    boolean isAdd = data.getBooleanExtra("IsAdd", false);
                    if (isAdd) {
                        final Thread download = new Thread(new Runnable() {

                            @Override
                            public void run() {
                                // Recreate Player table
                                DatabaseHelper dbp = new DatabaseHelper(getActivity());
                                dbp.openDataBaseForWrite();
                                // Existing rows are read before the delete so they can be written
                                // back after the favourites.
                                ArrayList<HashMap<String, String>> playerArray = dbp.fetchPlayerData("Player");
                                dbp.deletePlayerData("Player");
                                dbp.close();
                                // When the fragment has detached, the favourites are skipped,
                                // while the loop over the saved rows below still runs.
                                if(getActivity()!=null){
                                    if(searchResult!=null) {
                                        for (int i = searchResult.size() - 1; i >= 0; i--) {
                                            try {
                                                Config1.sourceType = "favorite";
                                                Config1.sourceId=searchResult.get(i).getString("rcode");
                                            }catch(Exception e){

                                            }
                                            Config1.insertData(getActivity(), searchResult.get(i), "Player", "0");
                                        }
                                    }
                                }
                                for (int i = playerArray.size() - 1; i >= 0; i--) {
                                    JSONObject object = new JSONObject(playerArray.get(i));
                                    Config1.insertData(getActivity(), object, "Player", "0");
                                }
                            }
                        });

                        try {
                            ProgressDialogClass.showProgressDialog(getActivity(), getResources().getString(R.string.Adding));
                            download.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Thread wait = new Thread(new Runnable() {
                            Handler mHandler = new Handler();

                            public void run() {
                                try {
                                    download.join();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                if (mHandler != null) {
                                    mHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            // Only the queue is refreshed here; playback is not
                                            // restarted, and a toast confirms the songs were
                                            // added.
                                            if (getActivity() == null) return;
                                            PlayerActivity mPlayerActivity = ((PlayerActivity) ( getActivity()).getSupportFragmentManager().findFragmentById(R.id.fragmentRight));
                                            mPlayerActivity.addSong();
                                            ProgressDialogClass.dismissProgressDialog();

                                            Toast.makeText(getActivity(), getResources().getString(R.string.SONG_ADDED), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        });
                        wait.start();
                    } else {
                        boolean isPremium = data.getBooleanExtra("IsRemove", false);
                        if (isPremium) {
                            // Recreate Player table
                            final DatabaseHelper dbp = new DatabaseHelper(getActivity());
                            // The delete runs on the main thread before the worker starts, so the
                            // table is already empty when insertion begins.
                            dbp.openDataBaseForWrite();
                            dbp.deletePlayerData("Player");
                            dbp.close();
                            final Thread download = new Thread(new Runnable() {

                                @Override
                                public void run() {

                                    // Same last-to-first insertion as the first-time play-all
                                    // path.
                                    for (int i = searchResult.size() - 1; i >= 0; i--) {
                                        try {
                                            Config1.sourceType = "favorite";
                                            Config1.sourceId=searchResult.get(i).getString("rcode");
                                        }catch(Exception e){

                                        }
                                        Config1.insertData(getActivity(), searchResult.get(i), "Player", "0");
                                    }
                                }
                            });

                            try {
                                ProgressDialogClass.showProgressDialog(getActivity(), getResources().getString(R.string.Adding));
                                download.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Thread wait = new Thread(new Runnable() {
                                Handler mHandler = new Handler();

                                public void run() {
                                    try {
                                        download.join();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    if (mHandler != null) {
                                        mHandler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                if (getActivity() == null) return;
                                                // Unlike the IsAdd path, this one starts playback at
                                                // index 0 of the new queue.
                                                Config1.isNormalPlayPress = true;
                                                PlayerActivity mPlayerActivity = ((PlayerActivity) ( getActivity()).getSupportFragmentManager().findFragmentById(R.id.fragmentRight));
                                                mPlayerActivity.addSong();
                                                mPlayerActivity.playSong(0);
                                                ProgressDialogClass.dismissProgressDialog();
                                            }
                                        });
                                    }
                                }
                            });
                            wait.start();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items left by other fragments, then builds a custom title bar with its own back
        // button; the search button is hidden.
        menu.clear();
        ((BaseFragmentActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(false);
        ((BaseFragmentActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        inflater.inflate(R.menu.fragment_menu, menu);

        MenuItem item = menu.findItem(R.id.action_title);
        RelativeLayout actionView = (RelativeLayout) MenuItemCompat.getActionView(item);

        RelativeLayout rel = (RelativeLayout) actionView.findViewById(R.id.relativeLayout1);

        TextView navtitle = (TextView) actionView.findViewById(R.id.textView_nav_title);
        // The title comes from the action view's own layout, not from the action bar title.
        navtitle.setText(getString(R.string.my_favorite));

        ImageButton but_back = (ImageButton) actionView.findViewById(R.id.but_back);
        but_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });

        ImageButton btnsearch = (ImageButton) actionView.findViewById(R.id.but_search);
        btnsearch.setVisibility(View.GONE);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static reference so OfflineBroadcastFav no longer touches a list whose view
        // is gone.
        listFav = null;
    }

    public int randomBox() {
        Random r = new Random();
        int Low = 5;
        int High = 16;
        // Returns 5 to 15 inclusive: nextInt(11) gives 0 to 10, plus 5.
        int R = r.nextInt(High - Low) + Low;

        return R;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        Config1.unregisterBroadcast(getActivity(),"Favorite");
    }

    /**
     * Redraws the favourites list when an offline-download broadcast arrives. It reaches the list
     * only through the static listFav and reads no other fragment state.
     */
    public static class OfflineBroadcastFav extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            // listFav holds the current list; the check covers broadcasts that arrive while no
            // view exists.
            if(listFav!=null) {
                ((BaseAdapter)listFav.getAdapter()).notifyDataSetChanged();
            }
        }
    }
}
