/*
 * Shows a JSONArray of carousel items in a RecyclerView, one cell per array element. Each bind
 * sizes the cell from Config1's carousel dimensions and shows a default picture and icon chosen
 * from the item's itemTypeId. It then passes resourceImageUrl to ImageLoader and sets the title. A
 * tap hands the whole array and the cell's position to onItemClickListener.
 */
package com.sydetix.beats.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sydetix.beats.Config1;
import com.sydetix.beats.R;
import com.sydetix.beats.interfacee.OnItemClickListener;

import org.json.JSONArray;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	JSONArray images = new JSONArray();
	private LayoutInflater inflater;
	Context cxt;
	public OnItemClickListener onItemClickListener;
	

	public GalleryAdapter(Context cxts, JSONArray images) {
		inflater = LayoutInflater.from(cxts);
		this.images = images;
		cxt = cxts;
		// Runs before onBindViewHolder fetches images through ImageLoader.getInstance().
		Config1.IntializeImageLoaderInstance(cxt);
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
		View  itemView = inflater.inflate(R.layout.item_carousel_image, parent, false);
		return new ViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

		// The cell is width_carousel by height__carousel, while the picture inside it is a
		// width_carousel square.
		try {
			((ViewHolder) holder).main_rel.setLayoutParams(new RelativeLayout.LayoutParams(Config1.width_carousel, Config1.height__carousel));

			((ViewHolder) holder).imageView.getLayoutParams().height = Config1.width_carousel;
			((ViewHolder) holder).imageView.getLayoutParams().width = Config1.width_carousel;

			// A missing key throws a JSONException, and the catch skips the rest of this bind. The
			// click listener below is set anyway, because it sits outside the try.
			String itemTypeId = images.getJSONObject(position).getString("itemTypeId");
			// The default picture is chosen from the itemTypeId after Config1 maps it, while the
			// icon uses the raw itemTypeId.
			String id = Config1.getMenuItemTypeId(itemTypeId);
			
			// getIdentifier looks up a drawable by the name Config1 returns and gives 0 when no
			// drawable has that name.
			int default_img = cxt.getResources().getIdentifier(Config1.getByDefaultImageID(id), "drawable", cxt.getPackageName());
			((ViewHolder) holder).imageView.setImageResource(default_img);
			
			int default_icon = cxt.getResources().getIdentifier(Config1.getByDefaultHomeImageIcons(itemTypeId), "drawable", cxt.getPackageName());
			((ViewHolder) holder).icon.setImageResource(default_icon);
			
			ImageLoader.getInstance().displayImage(images.getJSONObject(position).getString("resourceImageUrl"), ((ViewHolder) holder).imageView);

			((ViewHolder) holder).txt_gallery.setText(images.getJSONObject(position).getString("resourceTitle"));
			
		} catch (Exception e) {

			e.printStackTrace();
		}

		((ViewHolder) holder).main_rel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the position captured at bind time. onItemClickListener must be set through
				// setOnItemClickListener before any cell is tapped.
				onItemClickListener.onItemClick(images, position);

			}
		});

	}

	@Override
	public int getItemCount() {
		return images.length();
	}
	
	public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
		 this.onItemClickListener = mItemClickListener;
	}

	 /**
	  * Holds one cell's container, picture, icon and title views.
	  */
	 private class ViewHolder extends RecyclerView.ViewHolder{
	        RelativeLayout main_rel;
	        
	        ImageView imageView,icon;
	        TextView txt_gallery;

	        public ViewHolder(View itemView) {
	            super(itemView);
	            main_rel = (RelativeLayout) itemView.findViewById(R.id.main_rel);
	            imageView = (ImageView) itemView.findViewById(R.id.image);
				txt_gallery = (TextView) itemView.findViewById(R.id.txt_gallery);
				icon = (ImageView) itemView.findViewById(R.id.home_icon);
	        }
	    }

}
