/*
 * Binds collab recordings from a JSON list to cards that show the recorder's image, name and
 * score. The list is held by reference, so rows the caller adds appear once the adapter is
 * notified, and a null list counts as empty. One click listener, supplied through
 * setClickListener, is attached to every card when the card is created.
 */
package com.sydetix.beats.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydetix.beats.R;
import com.sydetix.beats.fragment.CollabDetailPageFragment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The collab recordings of a song, one card each with the image, user name and score, in the same
 * card as Solo_Landing_Adapter. Clicks go to the listener of CollabDetailPageFragment.
 */
public class Collab_Landing_Adapter extends RecyclerView.Adapter<Collab_Landing_Adapter.MyViewHolder> {

    public ArrayList<JSONObject> getResult;
    private Activity mactivity;
    /**
     * Null until setClickListener is called; cards created before that get no click handling.
     */
    private CollabDetailPageFragment.MyOnClickListener myOnClickListener;

    public Collab_Landing_Adapter(Activity mactivity, ArrayList<JSONObject> getResult) {
        this.mactivity = mactivity;
        this.getResult = getResult;
    }

    /**
     * Must be called before rows are created; each row gets the listener when it is made.
     */
    public void setClickListener(CollabDetailPageFragment.MyOnClickListener myOnClickListener) {
        this.myOnClickListener = myOnClickListener;
    }

    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.solo_landing_adapter, parent, false);
        view.setOnClickListener(myOnClickListener);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            // optString with a null fallback gives null for a missing image, and an empty one is
            // turned into null next, because Picasso rejects an empty path but shows the
            // placeholder for null.
            String image = getResult.get(position).optString("image", null);
            Picasso.with(mactivity).load("".equals(image) ? null : image).placeholder(R.drawable.ic_launcher)
                    .error(R.drawable.ic_launcher).into(holder.user_image);
            holder.user_name.setText(getResult.get(position).optString("userName"));
            // The score line is the localized label plus the value, e.g. "Score: 87"; a missing
            // score leaves only the label and the colon.
            holder.user_score.setText(mactivity.getString(R.string.label_score) + ": " + getResult.get(position).optString("score"));
        } catch (Exception ignored) {
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view can be set up before any data arrives.
        return getResult != null ? getResult.size() : 0;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView user_image;
        private TextView user_name, user_score;

        public MyViewHolder(View itemView) {
            super(itemView);
            user_image = (ImageView) itemView.findViewById(R.id.user_image);
            user_name = (TextView) itemView.findViewById(R.id.user_name);
            user_score = (TextView) itemView.findViewById(R.id.score);
        }
    }
}
