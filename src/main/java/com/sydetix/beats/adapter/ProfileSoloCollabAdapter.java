/*
 * Binds a list of recording JSON objects to RecyclerView rows that show a title, a score and an
 * image, and opens a video player when a row's play button or image is tapped. Each bind tags both
 * clickable views with the adapter position. One shared click listener reads that tag, looks the
 * row up in songArraylist and copies its fields into an Intent for VideoPlayerActivity. Taps do
 * nothing without a network connection. The play button opens the player at once when the row's
 * isReadyToPlay is true, and otherwise waits on a readiness check through KaraokeApi; the image
 * hands that choice to KaraokeApi.openWhenReady.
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
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sydetix.beats.Config1;
import com.sydetix.beats.KaraokeApi;
import com.sydetix.beats.R;
import com.sydetix.beats.activity.VideoPlayerActivity;
import com.sydetix.beats.interfacee.KaraokeFileReadyCallback;
import com.sydetix.beats.karaoke_customui.CustomButton;
import com.sydetix.beats.karaoke_customui.CustomTextView;
import com.sydetix.beats.network.Network;
import com.sydetix.beats.util.Utilities;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileSoloCollabAdapter extends RecyclerView.Adapter<ProfileSoloCollabAdapter.ResultViewHolder> {
    /**
     * Holds the caller's list itself, since the constructor assigns it without copying.
     * getItemCount and the click listener read it live, so a change to it needs a notify call
     * before the rows match.
     */
    public ArrayList<JSONObject> songArraylist;
    /**
     * Position of the most recently tapped row, written by the click listener from the tapped
     * view's tag.
     */
    int iSelectPosition;
    /**
     * Title and rcode of the last tapped row, copied by the click listener before the switch. If a
     * key is missing, the value from an earlier tap stays.
     */
    String trakname, trackid;
    /**
     * Checks the network, builds Intents and starts activities. Both play paths also cast it to
     * Activity, so it must be one for a tap to open anything.
     */
    Context _context;
    private ImageLoader imageLoader;
    private FragmentActivity currentActivity;
    private RecyclerView rvlist;
    private Utilities utils;

    public ProfileSoloCollabAdapter(ArrayList<JSONObject> songArraylist,
                                    Context context, RecyclerView rvlist) {
        super();
        this.songArraylist = songArraylist;
        this._context = context;
        Config1.IntializeImageLoaderInstance(context);
        utils = new Utilities();
        this.rvlist = rvlist;

    }

    @Override
    public ProfileSoloCollabAdapter.ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself. Click
        // listeners are wired once in the holder's constructor, not on every bind.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_solo_collab_inflater, parent, false);
        return new ProfileSoloCollabAdapter.ResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ResultViewHolder holder, final int position) {
        try {
            JSONObject obj = songArraylist.get(position);
            try {
                // The value is not kept; a row without rcode only logs a stack trace, and binding
                // goes on.
                obj.getString("rcode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Both clickable views carry the position as an Integer so the shared listener can
            // find the row. Rebinding a recycled holder overwrites the old position.
            holder.play_content.setTag(position);
            holder.content_image.setTag(position);
            // A missing key binds as an empty value, so a recycled holder does not keep the
            // text or image of the row it showed before.
            holder.content_description.setText(obj.optString("title"));
            holder.content_score.setText(": " + obj.optString("score"));

            String url = obj.optString("image");
            ImageLoader.getInstance().displayImage(url, holder.content_image);
        } catch (Exception e) {
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    @Override
    public int getItemCount() {
        // The list must not be null, or this throws.
        return songArraylist.size();
    }

    /**
     * One listener instance serves both views of every row. It tells them apart by view id and
     * finds the row through the Integer tag set in onBindViewHolder.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a connection the tap is ignored and no message is shown.
            if (Network.HaveNetworkConnection(_context)) {

                // The unboxing cast needs the Integer tag from onBindViewHolder; a tap on the
                // third row's button reads 2.
                iSelectPosition = (int) v.getTag();

                try {
                    trakname = songArraylist.get(iSelectPosition).get("title").toString();
                    trackid = songArraylist.get(iSelectPosition).get("rcode").toString();

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {

                }
                switch (v.getId()) {
                    case R.id.play_content:
                        try {
                            // Every field is read with a strict getter. A row missing any of these
                            // keys, or whose karaokeLang is not an array, throws before an Intent
                            // exists, and the catches below drop the tap silently.
                            String rcode = songArraylist.get(iSelectPosition).getString("rcode");
                            String title = songArraylist.get(iSelectPosition).getString("title");
                            String karaokeId = songArraylist.get(iSelectPosition).getString("karaokeId");
                            String userRecordingUrl = songArraylist.get(iSelectPosition).getString("media");

                            String recordingMode = songArraylist.get(iSelectPosition).getString("recordingMode");
                            String recordingType = songArraylist.get(iSelectPosition).getString("recordingType");
                            String isFollowingArtist = songArraylist.get(iSelectPosition).getString("isArtistFollowed");
                            String accompanist = songArraylist.get(iSelectPosition).getString("userName");
                            String score = songArraylist.get(iSelectPosition).getString("score");
                            String firstUserId = songArraylist.get(iSelectPosition).getString("firstUserId");
                            String singerType = songArraylist.get(iSelectPosition).getString("singerType");
                            // The language array travels as its JSON text, for example
                            // ["en","hi"], rather than as a list extra.
                            String karaokeLang = songArraylist.get(iSelectPosition).getJSONArray("karaokeLang").toString();

                            // getBoolean also accepts the strings "true" and "false". Any other
                            // value, or a missing key, throws and ends the tap.
                            boolean isReadyToPlay = songArraylist.get(iSelectPosition).getBoolean("isReadyToPlay");

                            if (isReadyToPlay) {
                                // Extra names match the JSON keys, except media, which is passed
                                // as playerurl.
                                Intent VideoIntent = new Intent(_context, VideoPlayerActivity.class);
                                VideoIntent.putExtra("rcode", rcode.toString());
                                VideoIntent.putExtra("title", title.toString());
                                VideoIntent.putExtra("karaokeId", karaokeId.toString());
                                VideoIntent.putExtra("playerurl", userRecordingUrl.toString());
                                VideoIntent.putExtra("recordingMode", recordingMode.toString());
                                VideoIntent.putExtra("recordingType", recordingType.toString());
                                VideoIntent.putExtra("isArtistFollowed", isFollowingArtist.toString());
                                VideoIntent.putExtra("userName", accompanist.toString());
                                VideoIntent.putExtra("score", score.toString());
                                VideoIntent.putExtra("firstUserId", firstUserId.toString());
                                VideoIntent.putExtra("singerType", singerType.toString());
                                VideoIntent.putExtra("karaokeLang", karaokeLang);
                                _context.startActivity(VideoIntent);
                            } else {
                                // Ask the server whether the recording is ready before opening the player
                                KaraokeApi karaokeApi = new KaraokeApi((Activity)_context);
                                // The callback captures the locals above, which Java allows
                                // because none of them is reassigned. A not-ready answer shows a
                                // toast and leaves the player closed.
                                karaokeApi.checkFileReadyToPlay(karaokeId, recordingType, new KaraokeFileReadyCallback() {
                                    @Override
                                    public void isFileReadyToPlay(boolean isReady) {
                                        if (isReady) {
                                            // Carries the same extras as the immediate path, so
                                            // the player gets identical input from either route.
                                            Intent VideoIntent = new Intent(_context, VideoPlayerActivity.class);
                                            VideoIntent.putExtra("rcode", rcode.toString());
                                            VideoIntent.putExtra("title", title.toString());
                                            VideoIntent.putExtra("karaokeId", karaokeId.toString());
                                            VideoIntent.putExtra("playerurl", userRecordingUrl.toString());
                                            VideoIntent.putExtra("recordingMode", recordingMode.toString());
                                            VideoIntent.putExtra("recordingType", recordingType.toString());
                                            VideoIntent.putExtra("isArtistFollowed", isFollowingArtist.toString());
                                            VideoIntent.putExtra("userName", accompanist.toString());
                                            VideoIntent.putExtra("score", score.toString());
                                            VideoIntent.putExtra("firstUserId", firstUserId.toString());
                                            VideoIntent.putExtra("singerType", singerType.toString());
                                            VideoIntent.putExtra("karaokeLang", karaokeLang);
                                            _context.startActivity(VideoIntent);
                                        } else {
                                            Toast.makeText(_context, _context.getString(R.string.preparing_your_file), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }

                        } catch (NullPointerException e) {
                        } catch (Exception e) {
                        }
                        break;
                    // Tapping the image checks isReadyToPlay and asks the server the same way as
                    // the play button.
                    case R.id.content_image:
                        try {
                            String rcode = songArraylist.get(iSelectPosition).getString("rcode");
                            String title = songArraylist.get(iSelectPosition).getString("title");
                            String karaokeId = songArraylist.get(iSelectPosition).getString("karaokeId");
                            String userRecordingUrl = songArraylist.get(iSelectPosition).getString("media");

                            String recordingMode = songArraylist.get(iSelectPosition).getString("recordingMode");
                            String recordingType = songArraylist.get(iSelectPosition).getString("recordingType");
                            String isFollowingArtist = songArraylist.get(iSelectPosition).getString("isArtistFollowed");
                            String accompanist = songArraylist.get(iSelectPosition).getString("userName");
                            String score = songArraylist.get(iSelectPosition).getString("score");
                            String firstUserId = songArraylist.get(iSelectPosition).getString("firstUserId");
                            String singerType = songArraylist.get(iSelectPosition).getString("singerType");
                            String karaokeLang = songArraylist.get(iSelectPosition).getJSONArray("karaokeLang").toString();

                            // The Intent is built in full before readiness is known. openWhenReady
                            // receives it together with the row's isReadyToPlay flag, karaokeId
                            // and recordingType.
                            Intent VideoIntent = new Intent(_context, VideoPlayerActivity.class);
                            VideoIntent.putExtra("rcode", rcode.toString());
                            VideoIntent.putExtra("title", title.toString());
                            VideoIntent.putExtra("karaokeId", karaokeId.toString());
                            VideoIntent.putExtra("playerurl", userRecordingUrl.toString());
                            VideoIntent.putExtra("recordingMode", recordingMode.toString());
                            VideoIntent.putExtra("recordingType", recordingType.toString());
                            VideoIntent.putExtra("isArtistFollowed", isFollowingArtist.toString());
                            VideoIntent.putExtra("userName", accompanist.toString());
                            VideoIntent.putExtra("score", score.toString());
                            VideoIntent.putExtra("firstUserId", firstUserId.toString());
                            VideoIntent.putExtra("singerType", singerType.toString());
                            VideoIntent.putExtra("karaokeLang", karaokeLang);
                            // Creates a new KaraokeApi on each tap. A failed Activity cast or a
                            // missing or non-boolean isReadyToPlay lands in the catches below,
                            // which only read the message, so nothing opens.
                            new KaraokeApi((Activity) _context).openWhenReady(songArraylist.get(iSelectPosition).getBoolean("isReadyToPlay"), karaokeId, recordingType, VideoIntent);
                        } catch (JSONException e) {
                            e.getMessage();
                        } catch (Exception e) {
                            e.getMessage();
                        }
                        break;
                }
            }
        }
    };

    /**
     * Non-static inner class, so its constructor can attach the adapter's shared onClickListener
     * to the button and the image.
     */
    public class ResultViewHolder extends RecyclerView.ViewHolder {

        CustomTextView content_description, content_score;
        ImageView content_image;
        CustomButton play_content;
        RelativeLayout rlContent;

        ResultViewHolder(View v) {
            super(v);

            rlContent = (RelativeLayout) v.findViewById(R.id.rlcontent);
            content_description = (CustomTextView) v.findViewById(R.id.content_description);
            content_score = (CustomTextView) v.findViewById(R.id.tvscore);
            play_content = (CustomButton) v.findViewById(R.id.play_content);
            content_image = (ImageView) v.findViewById(R.id.content_image);

            play_content.setOnClickListener(onClickListener);
            content_image.setOnClickListener(onClickListener);
        }

    }
}
