/*
 * Binds a list of follower JSON objects to RecyclerView rows, each showing a name, a picture and a
 * follow button. Each bind reads the row's userId and isArtistFollowed flag into shared fields,
 * labels the button from the flag and captures the id for the button's click handler. A tap calls
 * followUnFollow, which flips the label at once and sends the request through Follow_UnFollowApi,
 * restoring the old label if that request fails. After binding, the button text is the only
 * per-row follow state; followUnFollow decides what to send from it.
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

import com.android.volley.VolleyError;
import com.sydetix.beats.Follow_UnFollowApi;
import com.sydetix.beats.R;
import com.sydetix.beats.activity.FollowerActivity;
import com.sydetix.beats.interfacee.FollowUnFollowCallback;
import com.sydetix.beats.network.Network;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

public class Follower_Adapter extends RecyclerView.Adapter<Follower_Adapter.ViewHolder>{
    private FollowerActivity.MyOnClickListener myOnClickListener;
    private Context mcontext;
    public ArrayList<JSONObject> getResult;
    /**
     * Static, so it holds the progress layout of whichever row was bound last, across all
     * instances.
     */
    public static RelativeLayout viewprogress;
    public static boolean infoolower;
    boolean isArtistFollowed = false;

    String artistId = "";
    private static int selectedIndex;

    /**
     * Holds a row's name, picture, follow button and progress layout, looked up once per inflated
     * row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView Follower_name;
        public Button follower;
        public ImageView Follower_image;
        public RelativeLayout viewprogress1;

        public ViewHolder(View v) {
            super(v);
            Follower_image = (ImageView) v.findViewById(R.id.follower_image);
            Follower_name = (TextView) v.findViewById(R.id.follower_name);
            follower= (Button)v.findViewById(R.id.follower);
            viewprogress1 = (RelativeLayout)v.findViewById(R.id.progress);

        }

    }

    public Follower_Adapter(Context mcontext,ArrayList<JSONObject> getResult) {
        this.mcontext=mcontext;
        this.getResult=getResult;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate( R.layout.activity_follower_inflater, parent,false);
        // The row click listener is attached only when a row is created, so setClickListener must
        // run before rows are created. Rows created earlier keep the listener that was set at that
        // time.
        view.setOnClickListener(myOnClickListener);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        artistId = "";
        isArtistFollowed = false;
        try{
            // artistId and isArtistFollowed are shared fields. They are reset above, so a failed
            // lookup leaves the defaults in place.
            artistId =getResult.get (holder.getAdapterPosition()).getString("userId");
            holder.Follower_name.setText(getResult.get(holder.getAdapterPosition()).get("userName").toString());
            // If getBoolean throws because the flag is missing, the label falls back to follow,
            // while artistId keeps the id already read.
            isArtistFollowed =getResult.get(holder.getAdapterPosition()).getBoolean("isArtistFollowed");
            Picasso.with(mcontext).load(getResult.get(holder.getAdapterPosition()).
                    get("image").toString()).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher)
                    .into(holder.Follower_image);

        }catch (Exception e){
            // On any failure above, the pending image load for this view is cancelled so it cannot
            // replace the launcher icon later.
            Picasso.with(mcontext).cancelRequest(holder.Follower_image);
            holder.Follower_image.setImageResource(R.drawable.ic_launcher);
        }

        if(isArtistFollowed){

            holder.follower.setText(mcontext.getString(R.string.following));

        }else {

            holder.follower.setText(mcontext.getString(R.string.follow));
        }

        // keep the artist of this row, the field is overwritten by later binds
        final String rowArtistId = artistId;
        holder.follower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                followUnFollow(holder,rowArtistId);
            }
        });

        viewprogress=holder.viewprogress1;

    }

    @Override
    public int getItemCount() {
        try {

            // A null list counts as empty.
            return (getResult != null) ? getResult.size() : 0;
        } catch (Exception e) {

        }
        return 0;
    }

    public void setClickListener(FollowerActivity.MyOnClickListener myOnClickListener){
        this.myOnClickListener = myOnClickListener;
    }

    /**
     * Chooses the request from the current button text: "following" means unfollow and sends
     * status "2", and anything else sends "1". The label is flipped before the request so the tap
     * shows at once. Text matching neither string is left unchanged, but "1" is still sent.
     */
    private void followUnFollow(final ViewHolder vh, String artistId) {


        String followStatus = "1";

        if (Network.HaveNetworkConnection(mcontext)) {
            // Saved so that the failure callback can put the label back.
            final String previousLabel = vh.follower.getText().toString();
            if (vh.follower.getText().toString().equals(mcontext.getString(R.string.following))) {
                followStatus = "2";
                vh.follower.setText(mcontext.getString(R.string.follow));
            } else if (vh.follower.getText().toString().equals(mcontext.getString(R.string.follow))) {
                followStatus = "1";
                vh.follower.setText(mcontext.getString(R.string.following));
            }
            // The context is cast to Activity, so the adapter must be built with one.
            new Follow_UnFollowApi((Activity) mcontext).followUnFollowApi(followStatus, artistId,
                    "0", new FollowUnFollowCallback() {
                        public void onFollowUnFollowRequestSuccess(JSONObject response) {
                            try {
                                int code = response.getInt("code");
                                String message = response.getString("message");

                                // Codes 336 and 337 show the server's message. Any other code
                                // changes nothing further; the failure callback restores the label.
                                if (code == 336) {
                                    Toast.makeText(mcontext, "" + message, Toast.LENGTH_SHORT).show();

                                }
                                else if (code == 337) {

                                    Toast.makeText(mcontext, "" + message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {

                            }
                        }

                        // Only a request failure undoes the early label change. A success response
                        // with any code keeps the new label.
                        public void onFollowUnFollowFailure(VolleyError error) {
                            vh.follower.setText(previousLabel);
                        }
                    });
        } else {
            // Without a connection, nothing is sent and the label stays unchanged.
            Toast.makeText(mcontext, mcontext.getString(R.string.no_network_title), Toast.LENGTH_LONG).show();
        }

        
    }
}
