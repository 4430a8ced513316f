/*
 * Shows one row per video effect from two parallel lists, with a name and a drawable id at the
 * same index, and passes row taps on to a listener.
 */
package holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydetix.beats.R;

import java.util.List;

/**
 * The video effects to choose from: one picture and name each. A tap reports the row to the
 * ItemTouchListener.
 */
public class RecycleViewEffectsAdapter extends RecyclerView.Adapter<RecycleViewEffectsAdapter.ViewHolder> {

    private final Context context;
    /**
     * The row count comes from this list, so effectsImages needs at least as many entries or
     * binding a row throws.
     */
    private final List<String> effectsNames;
    private final List<Integer> effectsImages;
    private ItemTouchListener itemTouchListener;

    public interface ItemTouchListener {
        void onItemClick(View view, int position);
    }

    public RecycleViewEffectsAdapter(Context context, List<String> effectsNames, List<Integer> effectsImages) {
        this.context = context;
        this.effectsNames = effectsNames;
        this.effectsImages = effectsImages;
    }

    /**
     * May be called at any time: each tap reads the listener current at that moment.
     */
    public void setClickListener(ItemTouchListener itemTouchListener) {
        this.itemTouchListener = itemTouchListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent is still
        // passed so the layout's params apply.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.recycle_view_effects_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.imageEffect.setImageResource(effectsImages.get(position));
        holder.tvEffectName.setText(effectsNames.get(position));
    }

    @Override
    public int getItemCount() {
        return effectsNames.size();
    }

    /**
     * Inner class so onClick can reach the adapter's itemTouchListener; each holder listens to
     * taps on its whole row.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView imageEffect;
        private final TextView tvEffectName;

        ViewHolder(View itemView) {
            super(itemView);
            imageEffect = (ImageView) itemView.findViewById(R.id.iv_effect);
            tvEffectName = (TextView) itemView.findViewById(R.id.tv_effect_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener set, taps are ignored. getAdapterPosition is read at tap time and
            // can be RecyclerView.NO_POSITION (-1) if the row is no longer in the adapter.
            if (itemTouchListener != null) {
                itemTouchListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
