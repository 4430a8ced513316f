/*
 * Shows a list of artist JSON objects as rows of two tiles each and handles taps on them. getView
 * maps row p to list indices 2p and 2p+1 and stores each index as a tag on that tile's base
 * layout, play-all icon and three-dot icon. The shared listeners read the tag back to find the
 * artist. Tapping a tile opens an artist page fragment when a network is available, play-all loads
 * the artist's tracks, and the three-dot icon opens a dialog offering play, add to queue and
 * share. The constructor casts its context to FragmentActivity, so the adapter can only be built
 * from one.
 */
package com.sydetix.beats.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sydetix.beats.Config1;
import com.sydetix.beats.NewArtistPage;
import com.sydetix.beats.R;
import com.sydetix.beats.SongPlay;
import com.sydetix.beats.network.Network;
import com.sydetix.beats.tracking.TrackerData;
import com.sydetix.beats.util.AlertBoxUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ArtistCustomList extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Holds the list passed to the constructor, not a copy. Each element is read for the keys
	 * "artist", "artistid" and "image".
	 */
	public ArrayList<JSONObject> songArraylist;

	private FragmentActivity mActivity;

	/**
	 * The search text is used only in the analytics label sent when a tile is tapped.
	 */
	String toSearch = "";

	/**
	 * Number of tiles per row, used by getCount and by the index math in getView. The view holder
	 * has exactly two tile slots, so only 2 matches the row layout.
	 */
	int colCount = 2;
	private Context mContext;

	public ArtistCustomList(Context context, ArrayList<JSONObject> songslist,
			String search_text) {

		mInflater = LayoutInflater.from(context);

		songArraylist = songslist;

		mContext = context;

		toSearch = search_text;

		// Throws ClassCastException if the context is not a FragmentActivity. The activity is
		// needed for fragment transactions and analytics.
		mActivity = (FragmentActivity) context;

		// The image loader must be initialized before getView calls ImageLoader.getInstance().
		Config1.IntializeImageLoaderInstance(context);
	}

	// Each row shows two artist tiles
	@Override
	public int getCount() {

		// Ceiling division: 5 artists give 5 / 2 = 2 with remainder 1, so 3 rows; 4 artists give 2
		// rows; an empty list gives 0 rows.
		if (songArraylist.size() % colCount != 0)
			return songArraylist.size() / colCount + 1;
		else
			return songArraylist.size() / colCount;

	}

	/**
	 * Returns the row index itself rather than the artist data.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Dims a tile while the finger is down or moving and restores it on any other action, such as
	 * up or cancel. Returning false lets the click listener still fire.
	 */
	private View.OnTouchListener mChangeAlphaListener = new View.OnTouchListener() {
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public boolean onTouch(View frameLay, MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_DOWN
					|| event.getAction() == MotionEvent.ACTION_MOVE) {
				Config1.changeAlpha(frameLay, false);
			} else {
				Config1.changeAlpha(frameLay, true);
			}

			return false;
		}
	};

	/**
	 * The tag is the list index set in getView, so this loads the tracks of the tapped artist. A
	 * missing "artistid" is only logged.
	 */
	private OnClickListener mOnPlayAllClickListener = new OnClickListener() {
		@Override
		public void onClick(View frameLay) {
			if (frameLay != null) {
				int position = (Integer) frameLay.getTag();
				try {
					String sartistid = songArraylist.get(position).getString(
							"artistid");
					SongPlay objSongPlay = new SongPlay();
					objSongPlay.GetSongList(mContext, sartistid, "artistid",
							"17", false, false, "getArtistTrack");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A recycled view without a holder tag is re-inflated, so only rows built here are reused.
		if (convertView == null || convertView.getTag() == null) {

			convertView = mInflater.inflate(R.layout.search_row, null);
			holder = new ViewHolder();
			holder.txt_name1 = (TextView) convertView
					.findViewById(R.id.name_id);
			holder.txt_name2 = (TextView) convertView
					.findViewById(R.id.name_id2);
			holder.playlistImage1 = (ImageView) convertView
					.findViewById(R.id.leftImage);
			holder.playlistImage2 = (ImageView) convertView
					.findViewById(R.id.rightImage);
			holder.baseLayout1 = (RelativeLayout) convertView
					.findViewById(R.id.leftitem_id);
			holder.baseLayout2 = (RelativeLayout) convertView
					.findViewById(R.id.rightitem_id);
			holder.playall1 = (ImageView) convertView
					.findViewById(R.id.leftImage_playall);
			holder.playall2 = (ImageView) convertView
					.findViewById(R.id.rightImage_playall);

			holder.right_playall_addtoQueue = (ImageView) convertView
					.findViewById(R.id.rightImage_addtoqueue);
			holder.left_playall_addtoQueue = (ImageView) convertView
					.findViewById(R.id.leftImage_addtoqueue);

			holder.baseLayout1.setLayoutParams(new LinearLayout.LayoutParams(
					Config1.width, Config1.height));
			holder.baseLayout2.setLayoutParams(new LinearLayout.LayoutParams(
					Config1.width, Config1.height));
			// Listeners are attached once at inflation. They keep no per-row state and read the
			// index tags that are rebound on every call, so a reused row works for its new
			// position.
			holder.baseLayout1.setOnClickListener(mOnPlusClickListener);
			holder.baseLayout2.setOnClickListener(mOnPlusClickListener);
			holder.baseLayout1.setOnTouchListener(mChangeAlphaListener);
			holder.baseLayout2.setOnTouchListener(mChangeAlphaListener);

			holder.playall1.setOnClickListener(mOnPlayAllClickListener);
			holder.playall2.setOnClickListener(mOnPlayAllClickListener);

			holder.right_playall_addtoQueue
					.setOnClickListener(threedotclickListener);
			holder.left_playall_addtoQueue
					.setOnClickListener(threedotclickListener);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			// The left tile is index 2p; for example, row 2 uses index 4 and is filled only if the
			// list has more than 4 entries.
			if (songArraylist.size() > (colCount * position)) {

				holder.baseLayout1.setVisibility(View.VISIBLE);
				holder.left_playall_addtoQueue.setTag((colCount * position));
				holder.baseLayout1.setTag((colCount * position));
				holder.txt_name1.setText(songArraylist.get(colCount * position)
						.optString("artist"));

				holder.playall1.setTag((colCount * position));
				android.view.ViewGroup.LayoutParams pcellParmas = holder.playlistImage1
						.getLayoutParams();
				// Height is set from the width, so the artwork is square.
				pcellParmas.width = Config1.width;
				pcellParmas.height = Config1.width;
				try {
					// Setting the default artwork first keeps a recycled row from showing the
					// previous artist's image while the new one loads.
					holder.playlistImage1
							.setImageResource(R.drawable.default_artwork);
					String img = songArraylist.get(colCount * position)
							.getString("image");

					ImageLoader.getInstance().displayImage(img,
							holder.playlistImage1);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			// The right tile is index 2p+1. With 5 artists, row 2 checks 5 > 5, which fails, so
			// the right tile is made INVISIBLE. That keeps its layout space and leaves the left
			// tile at its normal width.
			if (songArraylist.size() > (colCount * position + 1)) {

				holder.baseLayout2.setVisibility(View.VISIBLE);
				holder.baseLayout2.setVisibility(View.VISIBLE);
				holder.baseLayout2.setTag((colCount * position + 1));
				holder.right_playall_addtoQueue
						.setTag((colCount * position + 1));
				holder.playall2.setTag((colCount * position + 1));
				// Unlike the left tile's optString, getString throws when "artist" is missing.
				// That jumps to the outer catch and leaves the rest of the right tile unbound.
				holder.txt_name2.setText(songArraylist
						.get((colCount * position) + 1).getString("artist"));

				android.view.ViewGroup.LayoutParams rimgcellParmas = holder.playlistImage2
						.getLayoutParams();
				rimgcellParmas.width = Config1.width;
				rimgcellParmas.height = Config1.width;
				try {
					holder.playlistImage2
							.setImageResource(R.drawable.default_artwork);
					
					String img = songArraylist
							.get((colCount * position) + 1)
							.getString("image");
					
					ImageLoader.getInstance().displayImage(img,
							holder.playlistImage2);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				holder.baseLayout2.setVisibility(View.INVISIBLE);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	static class ViewHolder {

		TextView txt_name1, txt_type1, txt_name2, txt_type2;
		ImageView playlistImage1, playlistImage2, playall1, playall2,
				right_playall_addtoQueue, left_playall_addtoQueue;
		RelativeLayout baseLayout1, baseLayout2;

	}

	private OnLongClickListener mOnLongClickListener = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View frameLay1) {
			int position;
			String name = "";
			String rid = "";
			JSONObject jsonobj;

			switch (frameLay1.getId()) {
			case R.id.leftitem_id:
				try {
					position = Integer.parseInt(frameLay1.getTag().toString());
					jsonobj = songArraylist.get(position);
					name = jsonobj.getString("artist");
					rid = jsonobj.getString("artistid");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case R.id.rightitem_id:
				try {
					position = Integer.parseInt(frameLay1.getTag().toString());
					jsonobj = songArraylist.get(position);

					name = jsonobj.getString("artist");
					rid = jsonobj.getString("artistid");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;

			default:
				break;
			}

			longPressTilesList(mContext, rid, name, "artistid", "17", false,
					"artist", "getArtistTrack");

			return true;
		}
	};

	/**
	 * Opening an artist page requires a network connection. Without one, an alert is shown and its
	 * button only releases the alert helper.
	 */
	private OnClickListener mOnPlusClickListener = new OnClickListener() {
		@Override
		public void onClick(View frameLay) {

			if (Network.HaveNetworkConnection(mContext)) {
				// The tag was set as an int in getView and autoboxed, so the cast to Integer
				// succeeds.
				int position = (Integer) frameLay.getTag();
				try {

					Config1.isSearch = false;
					Config1.mainRel.setVisibility(View.VISIBLE);
					// send event
					TrackerData obj = new TrackerData(mActivity);
					// The event label joins the search text and the artist name with " - ".
					obj.sendGoogleAnalyticEvent(Config1.ayc_prifix + "Search",
							"click_artist", toSearch
									+ " - "
									+ songArraylist.get(position).get("artist"),
							-1L);

					// send to new artist page

					NewArtistPage artistPage = new NewArtistPage();
					Bundle args = new Bundle();

					// A missing "artistid" or "artist" returns before any fragment transaction. A
					// missing image does not abort, because optString is used for it.
					try {
						args.putString("TYPE", "2");
						args.putString("RID",
								songArraylist.get(position).getString(
										"artistid"));
						args.putString("Name", songArraylist.get(position)
								.getString("artist"));
						args.putString("ITEM_URL", songArraylist.get(position)
								.optString("image"));
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}

					artistPage.setArguments(args);
					FragmentTransaction fragmentTransaction = mActivity
							.getSupportFragmentManager().beginTransaction();

					// The artist page replaces the fragmentLeft container and is added to the back
					// stack, so Back returns to the results.
					fragmentTransaction
							.replace(R.id.fragmentLeft, artistPage);
					fragmentTransaction.addToBackStack(null);

					Config1.isback = true;
					// Commit the transaction
					fragmentTransaction.commit();
					TrackerData.InsertFlurryLog("SearchArtist");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				final AlertBoxUtil obj = new AlertBoxUtil();
				obj.confirmationAlert(mContext, mContext.getResources()
						.getString(R.string.network_title), mContext
						.getResources().getString(R.string.network_message),
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								obj.release();
							}
						});
			}
		}
	};

	/**
	 * Opens the same options dialog for the artist whose index is stored in the icon's tag. If the
	 * artist fields cannot be read, it returns without showing the dialog.
	 */
	OnClickListener threedotclickListener = new OnClickListener() {
		@Override
		public void onClick(View frameLay) {
			int position = Integer.parseInt(frameLay.getTag().toString());
			JSONObject objJsonObject;
			String name = "";
			String rid = "";
			try {
				objJsonObject = songArraylist.get(position);
				name = objJsonObject.getString("artist");
				rid = objJsonObject.getString("artistid");
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			longPressTilesList(mContext, rid, name, "artistid", "17", false,
					"artist", "getArtistTrack");
		}
	};

	/**
	 * Builds an untitled, cancelable dialog listing the string array longpress_tilesitem. The
	 * order of that array must match the switch: position 0 plays the resource, 1 adds it to the
	 * queue and 2 opens sharing.
	 */
	public void longPressTilesList(final Context context,
			final String resourceId, final String resourceName,
			final String type, final String event, final boolean group,
			final String transactionType, final String tag) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.longpres_tileslist);
		// A ColorDrawable of 0 is fully transparent, so only the dialog layout's own background
		// shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		ListView list = (ListView) dialog
				.findViewById(R.id.longpress_tileslistview);
		String items[];

		items = context.getResources()
				.getStringArray(R.array.longpress_tilesitem);
		// The loaded items are also stored in Config1, and the list adapter reads them from there.
		Config1.longpress_tilesitem = items;
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.row_simple_list_item, Config1.longpress_tilesitem);

		list.setAdapter(adapter);

		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:

					// Assumes mContext is an Activity, as the constructor's cast already requires.
					TrackerData objTrackerData = new TrackerData(
							(Activity) mContext);

					objTrackerData.sendGoogleAnalyticEvent(
							Config1.ayc_prifix + "Browsing", "Grid", "LP-"
									+ transactionType, -1L);

					SongPlay objSongPlay = new SongPlay();
					objSongPlay.GetSongList(mContext, resourceId, type,
							event, false, false, tag);
					dialog.dismiss();
					break;

				case 1:
					objTrackerData = new TrackerData((Activity) mContext);
					objTrackerData.sendGoogleAnalyticEvent(Config1.ayc_prifix
							+ "Browsing", "Grid", "LP-Add To Queue", -1L);
					objSongPlay = new SongPlay();
					// Identical to case 0 except for the analytics label and the fourth argument,
					// true, which is the flag that selects add to queue instead of play.
					objSongPlay.GetSongList(mContext, resourceId, type, event,
							true, false, tag);
					dialog.dismiss();
					break;
				case 2:

					Config1.openShareOption(mContext, mActivity,
							transactionType, resourceId, resourceName, false);

					dialog.dismiss();
					break;

				}
			}
		});
		dialog.show();

	}
}
