/*
 * Shows karaoke songs, each a JSONObject, as list rows with a title, an artist, a cover image and
 * a play button. getView inflates a row or reuses one, then binds its fields from songArraylist.
 * All play buttons share one click listener. At click time it finds the row's position through the
 * ListView and passes that song's rcode, title and karaokeLang array to StartSinging. A list whose
 * first element has a "message" key is shown as empty.
 */
package com.sydetix.beats.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sydetix.beats.Config1;
import com.sydetix.beats.R;
import com.sydetix.beats.activity.StartSinging;
import com.sydetix.beats.karaoke_customui.CustomButton;
import com.sydetix.beats.karaoke_customui.CustomTextView;
import com.sydetix.beats.network.Network;
import com.sydetix.beats.util.Utilities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KaraokeSongListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Each instance keeps the list passed to its own constructor, which its clicks use to resolve
	 * row positions.
	 */
	private ListView listView;
	Handler mHandler = new Handler();
	
	public ArrayList<JSONObject> songArraylist;
	private Context mContext;
	private FragmentActivity currentActivity;

	private int typeId = 0;
	private Utilities utils;
	Context _context;
	String trackid, trakname;
	View vieww;

	LayoutInflater inflater;
	
	
	boolean crbt;

	/**
	 * The context must be a FragmentActivity, since it is cast to one here; the click listener
	 * later also casts it to Activity.
	 */
	public KaraokeSongListAdapter(Context context,  ArrayList<JSONObject> RadioAlbumList, ListView listView) {
		mInflater = LayoutInflater.from(context);
		this.songArraylist = RadioAlbumList;
		this.mContext =context;
		this.listView = listView;
		currentActivity = (FragmentActivity) context;
		utils = new Utilities();
		this.typeId = typeId;
		inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);			 
		_context = context;
		this.crbt = crbt;
		this.songArraylist = RadioAlbumList;
		Config1.IntializeImageLoaderInstance(context);
	
	}
	
	/**
	 * Makes the layout visible, then over 500 ms fades it from alpha 0 to 1 while sliding it from
	 * 7 pixels right into place. AnimationSet(true) makes both animations share the set's
	 * interpolator.
	 */
	public void showConfigurationBar(LinearLayout customMediaController2) {
		AnimationSet set = new AnimationSet(true);

	    Animation animation = new AlphaAnimation(0.0f, 1.0f);
	    animation.setDuration(500);
	    set.addAnimation(animation);

	    animation = new TranslateAnimation(
	        Animation.ABSOLUTE, 7.0f, Animation.ABSOLUTE, 0.0f,
	        Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f
	    );
	    animation.setDuration(500);
	    set.addAnimation(animation);

	    customMediaController2.setVisibility(View.VISIBLE);
	    customMediaController2.startAnimation(set);
	
	}
	
	

	@Override
	public int getCount() {
		// A first element with "message" is treated as a placeholder, not a song: a one-element
		// list [{"message": ...}] gives a count of 0 rather than 1.
		if(songArraylist.size() > 0 && songArraylist.get(0).has("message"))
			return 0;	
		else
		return songArraylist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the JSONObject; this adapter's own code reads rows from
		// songArraylist directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Shared by every play button, so rows need no per-position listener and recycled rows stay
	 * correct.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = 0;
			// With no network the click returns here, so the toast below appears only if the
			// connection drops between the two checks.
			if (!Network.HaveNetworkConnection(mContext)) {
				return;
			}

			if (listView != null) {
				// The button's direct parent must lie inside the list for getPositionForView to
				// resolve it. If it does not, the result is -1, get(-1) throws, and the play
				// branch shows the unable_to_start_singing toast. If listView is null, position
				// stays 0 and the first song is used.
				position = listView.getPositionForView((View) v.getParent());
			}

			try {
				// A failure here is swallowed, which leaves trakname and trackid holding the
				// values from an earlier click.
				trakname =songArraylist.get(position).get("title").toString();
				trackid=songArraylist.get(position).get("rcode").toString();

	        	}catch (JSONException e) {
	      		e.printStackTrace();
				   } catch (Exception e) {
	    	       }
	        
	           switch (v.getId()) {
				case R.id.play_content:{
					if (!Network.HaveNetworkConnection(mContext)) {
						Toast.makeText(mContext,""+mContext.getString(R.string.no_network_title), Toast.LENGTH_SHORT).show();
							
					} else {
						
							try {
								// The toast in the catch appears if rcode, title or karaokeLang is
								// missing, or if karaokeLang is not an array.
								String Rcode = songArraylist.get(position).getString("rcode");
								String songName = songArraylist.get(position).getString("title");
								JSONArray karaokeLang = songArraylist.get(position).getJSONArray("karaokeLang");
								
								new StartSinging((Activity)mContext).startSinging(Rcode,songName,karaokeLang);	    
							} catch (Exception e) {
								Toast.makeText(mContext, R.string.unable_to_start_singing, Toast.LENGTH_LONG).show();
							}
					}
				}
					break;
			}
		
		}
	};

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view with no ViewHolder tag is inflated anew rather than cast.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.karaoke_songs_adapter_inflater, null);
			holder = new ViewHolder();
			holder.content_description = (CustomTextView) convertView
					.findViewById(R.id.content_description);
			holder.content_title = (CustomTextView) convertView
					.findViewById(R.id.content_title);
			
			holder.play_content = (CustomButton) convertView.findViewById(R.id.play_content);
			// The listener is attached once, at inflation, because it resolves the row only when
			// clicked.
			holder.play_content.setOnClickListener(onClickListener);
			holder.content_image = (ImageView) convertView
					.findViewById(R.id.content_image);
			convertView.setTag(holder);	
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A missing "title" stops binding at that field. A missing "artist" or "image" binds as
		// empty, so a recycled row does not keep what it last showed.
		try {
			JSONObject objmusic = songArraylist.get(position);
			try {
				// rcode is read only to log a JSONException when it is missing; binding goes on
				// without it.
				objmusic.getString("rcode");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			holder.content_description.setText(objmusic.getString("title"));
			holder.content_title.setText(objmusic.optString("artist"));

			String image = objmusic.optString("image");
			ImageLoader.getInstance().displayImage(image, holder.content_image);
			
		} catch (Exception e) {
		}
		return convertView;
	}
	
	
	/**
	 * Keeps a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		
		CustomButton play_content;
		CustomTextView content_description;
		CustomTextView content_title;
		ImageView content_image;
	
	}

}
