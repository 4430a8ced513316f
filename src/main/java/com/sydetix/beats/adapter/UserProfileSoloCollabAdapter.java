/*
 * Binds a user's solo or collab recordings, given as JSON objects, to RecyclerView rows with a
 * title, score, picture and a play button whose label and behaviour depend on pageType. The
 * picture and the button share one click listener. Each of these views carries its row index as a
 * tag set at bind, and the listener reads that tag and branches on the view id. Tapping the
 * picture builds an intent for VideoPlayerActivity and hands it to KaraokeApi. Tapping the button
 * either opens SubscriptionActivity or records solo or join details in Sung_Song_Details and then
 * starts singing or joining through StartSinging.
 */
package com.sydetix.beats.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sydetix.beats.Config1;
import com.sydetix.beats.KaraokeApi;
import com.sydetix.beats.R;
import com.sydetix.beats.SubscriptionActivity;
import com.sydetix.beats.UserStatus;
import com.sydetix.beats.activity.StartSinging;
import com.sydetix.beats.activity.VideoPlayerActivity;
import com.sydetix.beats.karaoke_customui.CustomButton;
import com.sydetix.beats.karaoke_customui.CustomTextView;
import com.sydetix.beats.karaoke_metadata.Sung_Song_Details;
import com.sydetix.beats.network.Network;
import com.sydetix.beats.util.Utilities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileSoloCollabAdapter extends RecyclerView.Adapter<UserProfileSoloCollabAdapter.ResultViewHolder> {
    Context _context;
    private Utilities utils;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private View.OnClickListener myOnClickListener;
    /**
     * The constructor stores this list without copying it; bind and click both index straight into
     * it by position.
     */
    public ArrayList<JSONObject> songArraylist ;
    private RecyclerView rvlist;
    private FragmentActivity currentActivity;
    int iSelectPosition;
    String trakname, trackid;
    /**
     * Compared case-insensitively with "Solo"; any other value selects the join label and the
     * startJoin path.
     */
    String pageType;

    /**
     * Applied to the whole row in onCreateViewHolder, so it must be set before rows are created.
     * The picture and the button keep their own shared listener either way.
     */
    public void setClickListener(View.OnClickListener itemClickListener) {
        myOnClickListener = itemClickListener;
    }

    /**
     * Config1.IntializeImageLoaderInstance runs here, before any row is bound through
     * ImageLoader.getInstance().
     */
    public UserProfileSoloCollabAdapter(ArrayList<JSONObject> songscategory, Context context, RecyclerView rvlist,String pageType) {
        this.songArraylist = songscategory;
        this._context = context;
        Config1.IntializeImageLoaderInstance(context);
        utils = new Utilities();

        this.rvlist = rvlist;
        this.pageType = pageType;
    }

    /**
     * Non-static so its constructor can attach the adapter's onClickListener field. That field is
     * already set, because instance field initialisers run before the adapter constructor body.
     */
    public class ResultViewHolder extends RecyclerView.ViewHolder {
        CustomTextView content_description;
        CustomTextView content_score;
        CustomButton play_content;
        ImageView content_image;
        RelativeLayout rlContent;
        ResultViewHolder(View view) {
            super(view);
            rlContent = (RelativeLayout) view.findViewById(R.id.rlcontent);
            content_description = (CustomTextView) view.findViewById(R.id.content_description);
            content_score = (CustomTextView) view.findViewById(R.id.tvscore);
            play_content = (CustomButton) view.findViewById(R.id.play_content);
            content_image = (ImageView) view.findViewById(R.id.content_image);

            // set listeners
            play_content.setOnClickListener(onClickListener);
            content_image.setOnClickListener(onClickListener);


        }

    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.userprofile_solo_collab_inflater, parent, false);
        itemView.setOnClickListener(myOnClickListener);
        return new ResultViewHolder(itemView);

    }
    @Override
    public void onBindViewHolder(final ResultViewHolder holder, final int i) {

        try {
            JSONObject objects = songArraylist.get(i);
            try
            {
                objects.getString("rcode");
            }catch (JSONException e)
            {
                e.printStackTrace();
            }
            // The tags store the bind-time index i, which the click listener reads back. If items
            // move without a rebind, the tag is not refreshed.
            holder.play_content.setTag(i);
            holder.content_image.setTag(i);
            if (pageType.equalsIgnoreCase("Solo"))
                holder.play_content.setText(_context.getString(R.string.sing));
            else
                holder.play_content.setText(_context.getString(R.string.join));
            holder.content_description.setText(objects.getString("title"));
            // title, score and image are required. A missing one skips the rest, and the
            // picture is cleared.
            holder.content_score.setText(objects.getString("score"));
            //Load content
            String url = objects.getString("image");
            // Loads asynchronously into a possibly recycled view. On any failure the catch cancels
            // a pending load for this view, so an earlier row's picture cannot land after it is
            // cleared.
            ImageLoader.getInstance().displayImage(url, holder.content_image);
        } catch (Exception e) {
            ImageLoader.getInstance().cancelDisplayTask(holder.content_image);
            holder.content_image.setImageDrawable(null);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    @Override
    public int getItemCount() {
        // Needs a non-null list; unlike the other adapter there is no null check here.
        return songArraylist.size();
    }

    // on click listener
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Offline taps are ignored with no message.
            if (Network.HaveNetworkConnection(_context)) {
                // Both clickable views carry the Integer tag set in onBindViewHolder, so either
                // can be unboxed here.
                int position = (Integer) v.getTag();
                iSelectPosition = position;
                // A failure in these two reads is swallowed, so the switch below still runs.
                try {
                    trakname = songArraylist.get(position).get("title").toString();
                    trackid = songArraylist.get(position).get("rcode").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {

                }

                switch (v.getId()) {
                    case R.id.content_image:
                        // All eleven keys must be present, or no activity opens. media is passed
                        // under "playerurl" and karaokeLang as JSON text. A recording marked not
                        // ready is checked with the server first; a missing mark counts as ready.
                        try {
                            final String rcode = songArraylist.get(position).getString("rcode");
                            final String title = songArraylist.get(position).getString("title");
                            String karaokeId = songArraylist.get(position).getString("karaokeId");
                            String playerUrl = songArraylist.get(position).getString("media");
                            String recordingMode = songArraylist.get(position).getString("recordingMode");
                            String recordingType = songArraylist.get(position).getString("recordingType");
                            String isArtistFollowed = songArraylist.get(position).getString("isArtistFollowed");
                            String userName = songArraylist.get(position).getString("userName");
                            String score = songArraylist.get(position).getString("score");
                            String firstUserId = songArraylist.get(position).getString("firstUserId");
                            String languageArray = songArraylist.get(position).getJSONArray("karaokeLang").toString();


                            Intent btn_prev = new Intent(_context, VideoPlayerActivity.class);
                            btn_prev.putExtra("rcode", rcode);
                            btn_prev.putExtra("title", title);
                            btn_prev.putExtra("karaokeId", karaokeId);
                            btn_prev.putExtra("playerurl", playerUrl);
                            btn_prev.putExtra("recordingMode", recordingMode);
                            btn_prev.putExtra("recordingType", recordingType);
                            btn_prev.putExtra("isArtistFollowed", isArtistFollowed);
                            btn_prev.putExtra("userName", userName);
                            btn_prev.putExtra("score", score);
                            btn_prev.putExtra("firstUserId", firstUserId);
                            btn_prev.putExtra("karaokeLang", languageArray);
                            // KaraokeApi receives the built intent along with the readiness flag.
                            // The cast needs _context to be an Activity. A failed cast or a
                            // missing key is caught below, and the tap then has no visible effect.
                            new KaraokeApi((Activity) _context).openWhenReady(songArraylist.get(position).optBoolean("isReadyToPlay", true), karaokeId, recordingType, btn_prev);
                        } catch (JSONException e) {
                            e.getMessage();
                        } catch (Exception e) {
                            e.getMessage();
                        }
                        break;
                    case R.id.play_content:
                        {
                            // When a subscription is required, the user is sent to the premium
                            // subscription screen with Config1.userId, and no song details are
                            // recorded.
                            if(UserStatus.isUserSubscriptionRequired()){
                                Intent intent2 = new Intent(_context,SubscriptionActivity.class);
                                intent2.putExtra("download_option","premium");
                                intent2.putExtra("UserId", Config1.userId);
                                _context.startActivity(intent2);
                            }
                            else{
                                try {
                                    final String rcode = songArraylist.get(position).getString("rcode");
                                    final String title = songArraylist.get(position).getString("title");
                                    // startSinging needs _context to be an Activity. The cast and
                                    // the reads below happen before any song details change.
                                    final Activity activity = (Activity) _context;
                                    JSONArray karaokeLang = songArraylist.get(position).getJSONArray("karaokeLang");
                                    String singType = null, playerUrl = null, userName = null, thumbnail = null;
                                    // Only join pages read these four keys; on solo pages they
                                    // stay null and are not passed on.
                                    if (!pageType.equalsIgnoreCase("Solo")) {
                                        singType = songArraylist.get(position).getString("singerType");
                                        playerUrl = songArraylist.get(position).getString("media");
                                        userName = songArraylist.get(position).getString("userName");
                                        thumbnail = songArraylist.get(position).getString("image");
                                    }
                                    // Type starts as join. Neither isJoin nor karaokeId means solo
                                    // with recording id "0". isJoin "true" in any case means join
                                    // with karaokeId if present. Any other isJoin value means solo
                                    // with "0".
                                    Sung_Song_Details.setSong_id(songArraylist.get(position).getString("rcode"));
                                    Sung_Song_Details.setSong_type(true);
                                    if(!songArraylist.get(position).has("isJoin")
                                            && !songArraylist.get(position).has("karaokeId")){
                                        Sung_Song_Details.setSong_type(false);
                                        Sung_Song_Details.setSong_rec_id("0");
                                    }else{
                                        if(songArraylist.get(position).getString("isJoin").equalsIgnoreCase("true")){
                                            Sung_Song_Details.setSong_type(true);
                                            if(songArraylist.get(position).has("karaokeId"))
                                                Sung_Song_Details.setSong_rec_id(songArraylist.get(position).getString("karaokeId"));
                                        }
                                        else{
                                            Sung_Song_Details.setSong_type(false);
                                            Sung_Song_Details.setSong_rec_id("0");
                                        }
                                    }
                                    // The start path follows pageType, not the isJoin value just
                                    // recorded, so a solo page calls startSinging even for an item
                                    // recorded as a join.
                                    if (pageType.equalsIgnoreCase("Solo")) {
                                        new StartSinging(activity).startSinging(rcode, title, karaokeLang);
                                    } else {
                                        new StartSinging(activity).startJoin(singType, playerUrl, userName, rcode, title,thumbnail,karaokeLang);
                                    }
                                } catch (Exception e) {
                                    // Errors here only print a stack trace; the user sees no
                                    // message.
                                    e.printStackTrace();
                                }
                            }

                        }
                        break;
                }
            }
        }
    };
}
