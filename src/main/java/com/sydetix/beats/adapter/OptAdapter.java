/*
 * Binds ProfileChildtem items into row_optscreen rows of a RecyclerView, each showing a title, a
 * description and an icon. The icon is first set from a local drawable and then handed to
 * ImageLoader with the item's image URL. Which local drawable is used depends on the total list
 * size, not on the item.
 */
package com.sydetix.beats.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sydetix.beats.Config1;
import com.sydetix.beats.R;
import com.sydetix.beats.model.ProfileChildtem;

import java.util.ArrayList;

public class OptAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    Context context;
    ArrayList<ProfileChildtem> arrayList;

    public OptAdapter(Context context, ArrayList<ProfileChildtem> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        Config1.IntializeImageLoaderInstance(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Defers to RecyclerView's default, which is view type 0 for every row.
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        // Defers to the default, which is NO_ID, since stable ids are not used.
        return super.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_optscreen, parent, false);

        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception during binding is swallowed, which leaves the row partly bound.
        try {
        ProfileChildtem layoutItem = arrayList.get(position);

            ((MyHolder) holder).txt_icon.setText(layoutItem.getTitle());
            ((MyHolder) holder).subtxt_icon.setText(layoutItem.getDescription());
            // With 3 or fewer items every row gets its own getIcon() drawable; with 4 or more
            // every row gets opt_highquality_icon.
            if(arrayList.size() <= 3) {
                ((MyHolder) holder).img_icon.setImageDrawable(ContextCompat.getDrawable(context, layoutItem.getIcon()));
            }
            else{
                ((MyHolder)holder).img_icon.setImageResource(R.drawable.opt_highquality_icon);
            }
            // Uses the same ImageView that was just given the local drawable.
            ImageLoader.getInstance().displayImage(layoutItem.getImageUrl(), ((MyHolder)holder).img_icon);
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    private class MyHolder extends RecyclerView.ViewHolder {
        private TextView txt_icon;
        private TextView subtxt_icon;
        private ImageView img_icon;
        private LinearLayout linear_icon;

        public MyHolder(View itemView) {
            super(itemView);
            txt_icon = (TextView) itemView.findViewById(R.id.txt_icon);
            subtxt_icon = (TextView) itemView.findViewById(R.id.subtxt_icon);
            img_icon = (ImageView) itemView.findViewById(R.id.img_icon);
        }

    }
}
