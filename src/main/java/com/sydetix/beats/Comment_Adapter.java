/*
 * Binds each JSONObject of commentArrayList to a row of picture, name and text, read from the keys
 * image, userName and comment. The list is read afresh on every bind and count, so the owner's
 * changes show once it calls a notify method.
 */
package com.sydetix.beats;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One row per comment: the commenter's picture and name and the comment. The owner replaces
 * commentArrayList and notifies.
 */
public class Comment_Adapter extends RecyclerView.Adapter<Comment_Adapter.MyViewHolder> {

    /**
     * This list is public and read live by getItemCount and onBindViewHolder; changing it without
     * notifying leaves the rows on screen out of step.
     */
    public ArrayList<JSONObject> commentArrayList;
    private Context mContext;

    public Comment_Adapter(Context context, ArrayList<JSONObject> commentArrayList) {
        this.mContext = context;
        this.commentArrayList = commentArrayList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_adapter, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        JSONObject comment = commentArrayList.get(position);
        // optString gives an empty string for a missing key, so a comment with absent fields shows
        // blank text rather than failing.
        holder.userName.setText(comment.optString("userName"));
        holder.comment.setText(comment.optString("comment"));
        // An empty image URL keeps the default picture.
        String image = comment.optString("image");
        // A missing "image" key also ends up empty here, because optString returns "" for it.
        if (image.length() > 0) {
            Picasso.with(mContext).load(image).placeholder(R.drawable.default_profile).into(holder.userImage);
        } else {
            // Rows are recycled, so a Picasso load started for an earlier comment could still
            // finish into this view. Cancelling it stops that load from overwriting the default
            // picture.
            Picasso.with(mContext).cancelRequest(holder.userImage);
            holder.userImage.setImageResource(R.drawable.default_profile);
        }
    }

    @Override
    public int getItemCount() {
        return commentArrayList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView userImage;
        private TextView userName, comment;

        public MyViewHolder(View itemView) {
            super(itemView);
            userImage = (ImageView) itemView.findViewById(R.id.comment_user_image);
            userName = (TextView) itemView.findViewById(R.id.comment_user_name);
            comment = (TextView) itemView.findViewById(R.id.comment_text);
        }
    }
}
