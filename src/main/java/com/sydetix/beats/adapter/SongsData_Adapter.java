/*
 * Binds a list of song JSON objects to RecyclerView rows, each showing a picture, a title and a
 * subtitle line, with a play button that starts singing. Binding reads the item at the holder's
 * current adapter position. A play click re-reads the item when it happens and records solo or
 * join details through the static Sung_Song_Details setters. It then either starts StartSinging at
 * once or first asks KaraokeApi whether the recorded file is ready. The clicked index lives in a
 * static field, so every instance of this adapter shares it.
 */
package com.sydetix.beats.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydetix.beats.KaraokeApi;
import com.sydetix.beats.R;
import com.sydetix.beats.activity.StartSinging;
import com.sydetix.beats.interfacee.KaraokeFileReadyCallback;
import com.sydetix.beats.karaoke_metadata.Sung_Song_Details;
import com.sydetix.beats.network.Network;
import com.squareup.picasso.Picasso;

import commonutils.DataManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SongsData_Adapter extends RecyclerView.Adapter<SongsData_Adapter.MyViewHolder> {
    /**
     * The constructor stores this reference without copying, so any change the owner makes must be
     * followed by a notify call for the rows to match.
     */
    public ArrayList<JSONObject> getResult;
    private Context mcontext;
    /**
     * mactivity serves Picasso, the toasts and StartSinging, while mcontext is used only for the
     * network check.
     */
    private Activity mactivity;
    /**
     * Overwritten on every bind, so it holds the row that was bound last.
     */
    private RelativeLayout showMessageDialog;
    private View.OnClickListener myOnClickListener;
    /**
     * Static, so it holds one value across all adapter instances; it is written at the start of
     * each play click and used for every lookup in that click.
     */
    private static int clickedPosition;
    String score = "";
    DataManager manager;
    public static boolean isDuet;

    /**
     * Applied only in onCreateViewHolder, so it must be set before rows are created; rows that
     * already exist keep whatever listener they got, possibly null.
     */
    public void setClickListener(View.OnClickListener itemClickListener) {
        myOnClickListener = itemClickListener;
    }

    public SongsData_Adapter(Activity activity ,Context context,ArrayList<JSONObject> getResult)
    {
        this.mactivity = activity;
        this.mcontext = context;
        this.getResult = getResult;

    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView content_image;
        private TextView content_description,content_title;
        private Button play_content;
        private RelativeLayout showMessageDialog;

        public MyViewHolder(View itemView) {
            super(itemView);
            content_image = (ImageView) itemView.findViewById(R.id.content_image);
            content_description = (TextView) itemView.findViewById(R.id.content_description);
            content_title=  (TextView)itemView.findViewById(R.id.content_title);
            play_content = (Button) itemView.findViewById(R.id.play_content);
            showMessageDialog = (RelativeLayout) itemView.findViewById(R.id.showMessage);
        }
    }

    @NonNull
    @Override
    public SongsData_Adapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.karaoke_songs_adapter_inflater, parent, false);
        view.setOnClickListener(myOnClickListener);
        return new SongsData_Adapter.MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final ImageView imageView = holder.content_image;
        final TextView textView = holder.content_description;
        final TextView textTitle = holder.content_title;
        final Button playButton = holder.play_content;
        showMessageDialog = holder.showMessageDialog;
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);


        try {

            // optString with a null fallback gives null for a missing key. An empty string is also
            // turned into null, because Picasso rejects an empty path but treats null as a request
            // to show the placeholder.
            String imgselectedPOs = getResult.get(holder.getAdapterPosition()).optString("image", null);
            if ("".equals(imgselectedPOs)) imgselectedPOs = null;
            Picasso.with(mactivity.getApplicationContext()).load(imgselectedPOs).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher)
                    .into(imageView);
            // A missing title makes getString throw into the empty catch, which skips the subtitle
            // after the picture is already set.
            textView.setText(getResult.get(holder.getAdapterPosition()).getString("title"));
            // score is a field, not a local. It is cleared on each bind, so an item without the key
            // shows "".
            score = "";
            if(getResult.get(holder.getAdapterPosition()).has("score")){
                score = getResult.get(holder.getAdapterPosition()).getString("score");
            }
            // Subtitle precedence is userName, then artistTitle, then artist. For example, score
            // "82" with userName "singer1" gives "82 | singer1". With none of the three keys the
            // text is not set here.
            if(getResult.get(holder.getAdapterPosition()).has("userName")){
                textTitle.setText(score+" | "+getResult.get(holder.getAdapterPosition()).getString("userName"));

            }else
                if(getResult.get(holder.getAdapterPosition()).has("artistTitle"))
            {
                textTitle.setText(getResult.get(holder.getAdapterPosition()).getString("artistTitle"));
            }else if(getResult.get(holder.getAdapterPosition()).has("artist")){
                textTitle.setText(getResult.get(holder.getAdapterPosition()).getString("artist"));
            }

        }catch (Exception e)
        {

        }


        // A new listener replaces the old one on each bind, and the position is read when the
        // click happens rather than captured at bind time.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    clickedPosition = holder.getAdapterPosition();
                    // Offline, nothing is recorded and only the no-network toast appears.
                    if(Network.HaveNetworkConnection(mcontext)){
                        // Type starts as join and is settled by the item. isJoin "true" in any
                        // case gives join with karaokeId if present. Any other isJoin value gives
                        // solo with recording id "0".
                        Sung_Song_Details.setSong_id(getResult.get(clickedPosition).getString("rcode"));
                        Sung_Song_Details.setSong_type(true);
                        if(!getResult.get(clickedPosition).has("isJoin")
                                && !getResult.get(clickedPosition).has("karaokeId")){ //Solo
                            Sung_Song_Details.setSong_type(false);
                            Sung_Song_Details.setSong_rec_id("0");
                        }else{
                            if(getResult.get(clickedPosition).getString("isJoin").equalsIgnoreCase("true")){ //Collab
                                Sung_Song_Details.setSong_type(true);
                                if(getResult.get(clickedPosition).has("karaokeId"))
                                    Sung_Song_Details.setSong_rec_id(getResult.get(clickedPosition).getString("karaokeId"));
                            }
                            else{ //Solo
                                Sung_Song_Details.setSong_type(false);
                                Sung_Song_Details.setSong_rec_id("0");
                            }
                        }
                        final String songId = getResult.get(clickedPosition).getString("rcode");
                        final String songName = getResult.get(clickedPosition).getString("title");
                        // A missing rcode, title or karaokeLang throws into the catch, which shows
                        // the unable-to-start toast instead of starting.
                        final JSONArray karaokeLang = getResult.get(clickedPosition).getJSONArray("karaokeLang");
                        // When isReadyToPlay is false, karaokeId and recordingType are required
                        // and the check runs asynchronously. The song starts only if the callback
                        // reports ready; otherwise a preparing toast is shown.
                        if(getResult.get(clickedPosition).has("isReadyToPlay")?getResult.get(clickedPosition).getBoolean("isReadyToPlay"):true){
                            new StartSinging(mactivity).startSinging(songId, songName, karaokeLang);
                        }else {
                            String karaokeId = getResult.get(clickedPosition).getString("karaokeId");
                            String recordingType = getResult.get(clickedPosition).getString("recordingType");

                            new KaraokeApi(mactivity).checkFileReadyToPlay(karaokeId,recordingType, new KaraokeFileReadyCallback() {
                                @Override
                                public void isFileReadyToPlay(boolean isReady) {
                                    if(isReady){
                                        new StartSinging(mactivity).startSinging(songId, songName, karaokeLang);
                                    }
                                    else{
                                        Toast.makeText(mactivity,mactivity.getString(R.string.preparing_your_file),Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }

                    }else {
                        Toast.makeText(mactivity,mactivity.getResources().getString(R.string.no_network_title),Toast.LENGTH_SHORT).show();

                    }

                }catch (Exception e)
                {
                    Toast.makeText(mactivity, R.string.unable_to_start_singing,Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if(getResult!=null) return getResult.size(); else return 0;
    }
}
