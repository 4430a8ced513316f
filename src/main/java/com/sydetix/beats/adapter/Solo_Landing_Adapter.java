/*
 * Shows JSON user entries in a RecyclerView, each row with an image, a user name and a score, and
 * passes row taps to a listener from SoloDetailPageFragment. The listener is attached to each row
 * view when the row is created, so setOnClickListener must be called before the RecyclerView
 * creates its rows.
 */
package com.sydetix.beats.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydetix.beats.R;
import com.sydetix.beats.fragment.SoloDetailPageFragment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

public class Solo_Landing_Adapter extends RecyclerView.Adapter<Solo_Landing_Adapter.MyViewHolder> {

    /**
     * The empty initial list is replaced by the constructor argument. If that argument is null,
     * getItemCount reports 0.
     */
    public ArrayList<JSONObject> getResult=new ArrayList<>();
    private Activity mactivity;
    private SoloDetailPageFragment.MyOnClickListener myOnClickListener;
    private View view;

    public Solo_Landing_Adapter(Activity mactivity, ArrayList<JSONObject> getResult) {
        this.mactivity=mactivity;
        this.getResult=getResult;
    }
    public void setOnClickListener(SoloDetailPageFragment.MyOnClickListener myOnClickListener) {
        this.myOnClickListener = myOnClickListener;
    }

    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        view= LayoutInflater.from(parent.getContext()).inflate(R.layout.solo_landing_adapter,parent,false);
        // Reads myOnClickListener at creation time, so a row created before setOnClickListener
        // keeps a null listener.
        view.setOnClickListener(myOnClickListener);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final ImageView view=holder.user_image;
        final TextView user_name=holder.user_name;
        final TextView user_score=holder.user_score;
        final Button button=holder.join;
        final LinearLayout assetLayout=holder.assetLayout;
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Cleared first so a recycled row never shows the previous user's text when a key below is
        // missing.
        user_name.setText("");
        user_score.setText("");
        try {
            String imageurl = getResult.get(position).optString("image", null);
            // An empty URL becomes null, because Picasso rejects an empty path but treats null as
            // no request and shows the placeholder. The error drawable covers failed loads.
            if ("".equals(imageurl)) imageurl = null;
            Picasso.with(mactivity).load(imageurl).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).into(view);
            user_name.setText(getResult.get(position).getString("userName"));
            // A missing key is swallowed, so the fields after it stay empty.
            user_score.setText(mactivity.getString(R.string.label_score)+": "+getResult.get(position).getString("score"));
        }catch(Exception ignored){}
    }

    @Override
    public int getItemCount() {
        if (getResult != null) {
            return getResult.size();
        } else {
            return 0;
        }
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder{
        private ImageView user_image;
        TextView user_name,user_score;
        private Button join;
        private LinearLayout assetLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            user_image=(ImageView) itemView.findViewById(R.id.user_image);
            user_name=(TextView)itemView.findViewById(R.id.user_name);
            user_score=(TextView)itemView.findViewById(R.id.score);
        }
    }

}
