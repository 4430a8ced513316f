/*
 * Binds a list of followed users' JSON objects to RecyclerView rows showing each user's name and
 * picture. The optional click listener is set on every row view when that row is created.
 */
package com.sydetix.beats.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydetix.beats.R;
import com.sydetix.beats.activity.FollowingActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

public class Following_Adapter extends RecyclerView.Adapter<Following_Adapter.ViewHolder> {
    private FollowingActivity.MyOnClickListener myOnClickListener;

    /**
     * Caches the picture and name views of one row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView following_details;

        public ImageView imgThumbnail;

        public ViewHolder(View v) {
            super(v);
            imgThumbnail = (ImageView) v.findViewById(R.id.following_image);
            following_details = (TextView) v.findViewById(R.id.following_name);
        }

    }

    private Context mcontext;
    public ArrayList<JSONObject> getResult;
    public Following_Adapter(Context mcontext,ArrayList<JSONObject> getResult) {
        this.mcontext=mcontext;
        this.getResult=getResult;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate( R.layout.activity_following_inflater, parent,false);
        // The listener is fixed when the row is created, so setClickListener has to be called
        // before the RecyclerView creates its rows. If the listener is null, row taps reach no
        // listener.
        view.setOnClickListener(myOnClickListener);

        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A missing "userName" key shows an empty name and a missing "image" key shows the launcher
        // icon. Picasso shows the launcher icon while loading and on a load error.
        try {
            holder.following_details.setText(getResult.get(position).optString("userName"));
            Picasso.with(mcontext).load(getResult.get(position).optString("image", null)).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).into(holder.imgThumbnail);

        } catch (Exception e) {
            // Cancels any pending load on this view so that an older request cannot replace the
            // fallback icon.
            Picasso.with(mcontext).cancelRequest(holder.imgThumbnail);
            holder.imgThumbnail.setImageResource(R.drawable.ic_launcher);
        }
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

    public void setClickListener(FollowingActivity.MyOnClickListener myOnClickListener){
        this.myOnClickListener = myOnClickListener;
    }

}
