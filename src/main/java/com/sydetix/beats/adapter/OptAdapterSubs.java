/*
 * Shows each ProfileChildtem as a row_optscreen row whose btn_trial button carries the item's
 * title. Taps on that button go to a listener set through setItemClickListener. The listener
 * receives the whole list and the tapped row's adapter position, so it looks up the item itself.
 */
package com.sydetix.beats.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sydetix.beats.R;
import com.sydetix.beats.model.ProfileChildtem;

import java.util.ArrayList;

public class OptAdapterSubs extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public OnItemClickListener onItemClickListener;
    int viewType;
    Context context;
    ArrayList<ProfileChildtem> arrayList;

    public OptAdapterSubs(Context context, ArrayList<ProfileChildtem> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_optscreen, parent, false);

        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            ProfileChildtem layoutItem = arrayList.get(position);

            ((MyHolder) holder).btn_trial.setText(layoutItem.getTitle());
        } catch (Exception e) {

        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Set this before any button can be tapped: onClick calls the listener without a null check,
     * so a tap with no listener throws NullPointerException.
     */
    public void setItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the adapter's own list together with the tapped position.
     */
    public interface OnItemClickListener {
        void onitemClick(ArrayList<ProfileChildtem> arrayList, int position);
    }

    private class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private Button btn_trial;

        public MyHolder(View itemView) {
            super(itemView);
            // The layout must contain btn_trial, since the click listener is set on it without a
            // null check.
            btn_trial = (Button) itemView.findViewById(R.id.btn_trial);
            btn_trial.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId()==R.id.btn_trial){
                // This can be NO_POSITION (-1) while the row is being removed or a data change
                // awaits layout; the value is passed on unchanged.
                int position = getAdapterPosition();
                onItemClickListener.onitemClick(arrayList, position);
            }
        }
    }
}
