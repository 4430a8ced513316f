/*
 * Adapts a flat list of JSON items into a two-column grid on a ListView. Each row binds two
 * consecutive items, so getCount reports half the list rounded up, and getView fills the left tile
 * from index row*2 and the right tile from row*2+1. Every tile and button shares one click
 * listener. That listener reads the view's tag, which is either a ten-character prefix plus the
 * item index or a bare index, and then plays, queues, opens a menu or navigates for the item's
 * itemTypeId. Clicks are gated on network state and offline mode, and fragment changes and intents
 * go through mContext, which showNetworkAlert can replace.
 */
package com.sydetix.beats.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sydetix.beats.BaseFragmentActivity;
import com.sydetix.beats.Config1;
import com.sydetix.beats.FavouritActivity;
import com.sydetix.beats.MyAccountActivity;
import com.sydetix.beats.NewArtistPage;
import com.sydetix.beats.NotificationActivity;
import com.sydetix.beats.OfflineActivity;
import com.sydetix.beats.R;
import com.sydetix.beats.SongListFragment;
import com.sydetix.beats.SongPlay;
import com.sydetix.beats.activity.StartSinging;
import com.sydetix.beats.network.Network;
import com.sydetix.beats.refferral.FreeOfflineFeatureFragment;
import com.sydetix.beats.tabs.AllAlbumFragment;
import com.sydetix.beats.tracking.TrackerData;
import com.sydetix.beats.util.AlertBoxUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomList extends BaseAdapter {
	/**
	 * Tiles per row. getCount divides by it and getView multiplies the row position by it, so with
	 * 2, row 3 shows items 6 and 7.
	 */
	int colCount = 2;
	/**
	 * Backing items, each read for itemTypeId, resourceTitle, resourceImageUrl and resourceId; the
	 * caller's list is held by reference, not copied.
	 */
	public ArrayList<JSONObject> songArraylist;
	/**
	 * Per instance, so each adapter uses the context it was built with. A showNetworkAlert call
	 * replaces the context this adapter uses.
	 */
	private Context mContext;
	private FragmentActivity mActivity;
	private LayoutInflater mInflater;
	/**
	 * Reassigned on every getView call to the holder of the row being bound, so it is only
	 * meaningful for that row.
	 */
	ViewHolder holder;

	public static ArrayList<JSONObject> getResult = new ArrayList<JSONObject>();
	private Handler mHandler = new Handler();
	/**
	 * The "Setting" preferences, where radio clicks record RadioName, RadioId and the isRadio
	 * flag.
	 */
	SharedPreferences prefs;

	/**
	 * Initialises the shared image loader with the given context before any getView can call
	 * displayImage, and opens the preferences used by the radio click paths.
	 */
	public CustomList(FragmentActivity activity, Context context,
			Handler handler, ArrayList<JSONObject> arraylist, ListView menuList) {
		this.mInflater = LayoutInflater.from(context);
		songArraylist = arraylist;
		mContext = context;
		mActivity = activity;
		Config1.IntializeImageLoaderInstance(context);
		prefs = mContext.getSharedPreferences("Setting", Context.MODE_PRIVATE);
	}

	/**
	 * Dims a tile while a finger is down or moving on it and restores it on any other action, such
	 * as up or cancel. Returning false leaves the event unconsumed, so the click listener still
	 * fires.
	 */
	private View.OnTouchListener mChangeAlphaListener = new View.OnTouchListener() {
		@TargetApi(11)
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN
					|| event.getAction() == MotionEvent.ACTION_MOVE)
				Config1.changeAlpha(v, false);
			else
				Config1.changeAlpha(v, true);
			return false;
		}
	};

	/**
	 * Rounds the item count up to whole rows. For example, 5 items give 5/2 = 2 with remainder 1,
	 * so 3 rows, the last with only a left tile; an empty list gives 0.
	 */
	@Override
	public int getCount() {
		int count = 0;
		if (songArraylist.size() > 0) {
			try {
				count = songArraylist.size();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (count % colCount != 0) {
			return count / colCount + 1;
		} else {
			return (count / colCount);
		}

	}

	/**
	 * Returns the row position itself rather than an item; data must be reached by mapping the row
	 * through colCount into songArraylist.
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
	 * Binds row pos to items pos*colCount and pos*colCount+1, inflating and wiring a new row only
	 * when no recycled view with a holder tag is offered. Listeners are attached once at inflation
	 * and tell items apart only by the tags set here, so tags are rewritten on every bind or a
	 * recycled tile would act on its old item.
	 */
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		final int firstIndex, secondIndex;
		Resources res = mContext.getResources();
		// A recycled view without a holder tag is treated like no view at all, since its children
		// were never looked up.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.row_all_list, null);
			holder = new ViewHolder();

			holder.home_icon = ((ImageView) convertView.findViewById(R.id.home_icon));
			holder.home_icon1 = ((ImageView) convertView.findViewById(R.id.home_icon1));
			holder.rightImage_addtoqueue = ((ImageView) convertView
					.findViewById(R.id.rightImage_addtoqueue));
			holder.leftImage_addtoqueue = ((ImageView) convertView
					.findViewById(R.id.leftImage_addtoqueue));

			holder.home_banner_layout = ((LinearLayout) convertView
					.findViewById(R.id.home_banner_layout));
			holder.home_row_layout = ((LinearLayout) convertView
					.findViewById(R.id.home_row_layout));

			holder.banner = ((ImageView) convertView.findViewById(R.id.banner_btn_id));
			holder.txt_name1 = ((TextView) convertView.findViewById(R.id.name_id));
			holder.txt_name2 = ((TextView) convertView.findViewById(R.id.name_id2));

			holder.txt_type1 = ((TextView) convertView.findViewById(R.id.type_id));
			holder.txt_type2 = ((TextView) convertView.findViewById(R.id.type_id2));

			holder.leftImage = ((ImageView) convertView.findViewById(R.id.leftImage));

			holder.righttImage = ((ImageView) convertView
					.findViewById(R.id.rightImage));
			// Both tiles are sized from the shared Config1 width and height so the two columns
			// match.
			RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
					Config1.width, Config1.height);
			holder.leftImage.setLayoutParams(layout);
			layout = new RelativeLayout.LayoutParams(Config1.width,
					Config1.height);
			holder.righttImage.setLayoutParams(layout);

			holder.leftImage_playall = ((ImageView) convertView
					.findViewById(R.id.leftImage_playall));
			holder.rightImage_playall = ((ImageView) convertView
					.findViewById(R.id.rightImage_playall));
			holder.rightItemLayout = ((RelativeLayout) convertView
					.findViewById(R.id.rightitem_id));
			holder.leftItemLayout = ((RelativeLayout) convertView
					.findViewById(R.id.leftitem_id));

			holder.leftItemLayout.setLayoutParams(new LinearLayout.LayoutParams(
					Config1.width, Config1.height));
			holder.rightItemLayout
					.setLayoutParams(new LinearLayout.LayoutParams(
							Config1.width, Config1.height));
			// All clickable parts share mOnPlusClickListener; only the tag set during binding
			// tells them apart.
			holder.leftItemLayout.setOnClickListener(mOnPlusClickListener);
			holder.rightItemLayout.setOnClickListener(mOnPlusClickListener);
			holder.leftItemLayout.setOnTouchListener(mChangeAlphaListener);
			holder.rightItemLayout.setOnTouchListener(mChangeAlphaListener);
			holder.leftImage_playall.setOnClickListener(mOnPlusClickListener);
			holder.rightImage_playall.setOnClickListener(mOnPlusClickListener);
			holder.banner.setOnClickListener(mOnPlusClickListener);
			holder.banner.setOnTouchListener(mChangeAlphaListener);
			holder.leftImage_addtoqueue.setOnClickListener(mOnPlusClickListener);
			holder.rightImage_addtoqueue
					.setOnClickListener(mOnPlusClickListener);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Records whether the left tile finished binding, so a failure while binding the right
		// tile hides only that one.
		boolean leftDone = false;
		try {
			String typeId;
			// The left tile shows item pos*2, so row 2 shows index 4; if the list ends before that
			// index, the tile is hidden.
			firstIndex = pos * colCount;
			if (songArraylist.size() > firstIndex) {
				typeId = songArraylist.get(firstIndex).getString("itemTypeId");

				// Visibility is reset before the type rules below, because a recycled row may
				// still carry GONE or INVISIBLE from a track or karaoke item bound earlier.
				holder.leftItemLayout.setVisibility(View.VISIBLE);
				holder.leftImage_playall.setVisibility(View.VISIBLE);
				holder.leftImage_addtoqueue.setVisibility(View.VISIBLE);

				// Play-all tag: a ten-character prefix followed by the index. onClick strips the
				// first ten characters with substring(10) to recover the index.
				holder.leftImage_playall.setTag("1111111111"
						+ String.valueOf(firstIndex));
				final String txt1 = songArraylist.get(firstIndex).getString(
						"resourceTitle");

				holder.txt_name1.setText(txt1);
				// Radio items (type 6) tag the whole tile with the play-all prefix, so tapping the
				// tile starts the radio instead of opening a screen. Other types use the bare
				// index, which sends the click to the navigation branch.
				if (typeId.equalsIgnoreCase("6"))
					holder.leftItemLayout.setTag("1111111111"
							+ String.valueOf(firstIndex));
				else
					holder.leftItemLayout.setTag(firstIndex);

				// Maps itemTypeId to the label shown under the title and used to pick the default
				// drawable; unlisted types, including 19, keep "playlist".
				String cellType = "playlist";
				if (typeId.equalsIgnoreCase("1"))
					cellType = "album";
				else if (typeId.equalsIgnoreCase("2"))
					cellType = "artist";
				else if (typeId.equalsIgnoreCase("3"))
					cellType = "playlist";
				else if (typeId.equalsIgnoreCase("4"))
					cellType = "genre";
				else if (typeId.equalsIgnoreCase("5")) {
					cellType = "track";
					// Tracks have no play-all button; a tile tap fetches song info, and queueing
					// goes through the three-dot menu.
					holder.leftImage_playall.setVisibility(View.GONE);
					holder.leftImage_addtoqueue.setVisibility(View.VISIBLE);
				} else if (typeId.equalsIgnoreCase("6")) {
					cellType = "radio";
					holder.leftImage_playall.setVisibility(View.VISIBLE);
					holder.leftImage_addtoqueue.setVisibility(View.VISIBLE);
				}

				// Set typeId icons
				int originalTextId = mContext.getResources().getIdentifier(
						Config1.getByDefaultHomeImageIcons(typeId), "drawable",
						mContext.getPackageName());
				// The icon drawable is looked up by a name from Config1 at runtime, so that name
				// must match a drawable in this package.
				holder.home_icon.setImageResource(originalTextId);

				holder.txt_type1.setText(cellType);

				// Makes the image square by using Config1.width for both sides, overriding the
				// height set at inflation.
				holder.leftImage.getLayoutParams().height = Config1.width;
				holder.leftImage.getLayoutParams().width = Config1.width;
				// Three-dot tag; onClick routes this prefix to threedotClickMethod.
				holder.leftImage_addtoqueue.setTag("3333333333"
						+ String.valueOf(firstIndex));
				// A missing resourceImageUrl is caught here, so the title, type and tags already
				// set stay bound.
				try {
					holder.leftImage.setTag(songArraylist.get(firstIndex)
							.getString("resourceImageUrl"));
					int imgId = res.getIdentifier(
							Config1.getByDefaultImage(cellType), "drawable",
							mContext.getPackageName());
					// Shows the type's default drawable first, so a recycled tile does not keep
					// showing the previous item's picture while the image loader fetches the new
					// one.
					holder.leftImage.setImageResource(imgId);
					final String imagepath = songArraylist.get(firstIndex)
							.getString("resourceImageUrl");
					ImageLoader.getInstance().displayImage(imagepath,
							holder.leftImage);

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Hide the 3-dot menu for karaoke items
				if (typeId.equalsIgnoreCase("19")) {
					holder.leftImage_addtoqueue.setVisibility(View.INVISIBLE);
				}
			} else {
				// No item for this slot; INVISIBLE keeps the tile's space in the row.
				holder.leftItemLayout.setVisibility(View.INVISIBLE);
			}
			leftDone = true;

			// The right tile is the next item, pos*2+1. With 5 items, row 2 would need index 5,
			// which does not exist, so only its left tile shows.
			secondIndex = pos * colCount + 1;
			if (songArraylist.size() > secondIndex) {
				holder.rightItemLayout.setVisibility(View.VISIBLE);
				holder.rightImage_playall.setVisibility(View.VISIBLE);
				holder.rightImage_addtoqueue.setVisibility(View.VISIBLE);
				holder.rightImage_playall.setTag("1111111111"
						+ String.valueOf(secondIndex));

				final String txt2 = songArraylist.get(secondIndex).getString(
						"resourceTitle");

				holder.txt_name2.setText(txt2);

				// Here the type is read after the title is set. If either key is missing, the
				// catch below hides this tile while the finished left tile stays visible.
				typeId = songArraylist.get(secondIndex).getString("itemTypeId");

				String cellType = "playlist";

				if (typeId.equalsIgnoreCase("6"))
					holder.rightItemLayout.setTag("1111111111"
							+ String.valueOf(secondIndex));
				else
					holder.rightItemLayout.setTag(secondIndex);

				if (typeId.equalsIgnoreCase("1"))
					cellType = "album";
				else if (typeId.equalsIgnoreCase("2"))
					cellType = "artist";
				else if (typeId.equalsIgnoreCase("3"))
					cellType = "playlist";
				else if (typeId.equalsIgnoreCase("4"))
					cellType = "genre";
				else if (typeId.equalsIgnoreCase("5")) {
					cellType = "track";
					holder.rightImage_playall.setVisibility(View.GONE);
					holder.rightImage_addtoqueue.setVisibility(View.VISIBLE);
				} else if (typeId.equalsIgnoreCase("6")) {
					cellType = "radio";
					holder.rightImage_playall.setVisibility(View.VISIBLE);
					holder.rightImage_addtoqueue.setVisibility(View.VISIBLE);
				}

				holder.txt_type2.setText(cellType);

				// Set typeId icons
				int originalTextId = mContext.getResources().getIdentifier(
						Config1.getByDefaultHomeImageIcons(typeId), "drawable",
						mContext.getPackageName());
				holder.home_icon1.setImageResource(originalTextId);

				holder.righttImage.getLayoutParams().height = Config1.width;
				holder.righttImage.getLayoutParams().width = Config1.width;

				holder.rightImage_addtoqueue.setTag("3333333333"
						+ String.valueOf(secondIndex));
				try {
					int imgId = res.getIdentifier(
							Config1.getByDefaultImage(cellType), "drawable",
							mContext.getPackageName());
					holder.righttImage.setImageResource(imgId);

					final String imagepath = songArraylist.get(secondIndex)
							.getString("resourceImageUrl");
					ImageLoader.getInstance().displayImage(imagepath,
							holder.righttImage);

				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (typeId.equalsIgnoreCase("19")) {
					holder.rightImage_addtoqueue.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.rightItemLayout.setVisibility(View.INVISIBLE);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			hideUnboundTiles(holder, leftDone, e);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
			hideUnboundTiles(holder, leftDone, e);
		} catch (Exception e) {
			hideUnboundTiles(holder, leftDone, e);
		}

		return convertView;
	}

	/**
	 * Hides the tiles of a row whose binding did not complete, so they cannot show or open the
	 * content of a previously bound item.
	 */
	private void hideUnboundTiles(ViewHolder h, boolean leftDone, Exception e) {
		// The right tile is always hidden because every caught failure happens before or during
		// its binding; the left tile is hidden only while leftDone is still false.
		Log.e("CustomList", "Row binding failed", e);
		if (!leftDone)
			h.leftItemLayout.setVisibility(View.INVISIBLE);
		h.rightItemLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Single handler for tiles, play-all, add-to-queue, three-dot and banner views. It first hides
	 * the search keyboard, then drops the click when there is no connection and offline mode is
	 * off. Otherwise it dispatches on the tag prefix: 1111111111 plays, 2222222222 queues,
	 * 3333333333 opens the menu, and a bare index opens a screen for the item's type.
	 */
	private View.OnClickListener mOnPlusClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			int posVal;
			try {
				// Hiding the keyboard is best effort; any failure is logged and the click is still
				// handled.
				if (Config1.mytelSearch != null) {
					Config1.hideSoftKeyboardFromSearchView(mActivity,
							Config1.mytelSearch);
				}
			} catch (Exception e) {
				Log.e("CustomList", "" + e.toString());
			}
			final Context activity = mContext;
			// No network and not already in offline mode: offer a switch to offline songs if
			// offline records exist, otherwise just show a toast; either way the click is dropped.
			if (!Network.HaveNetworkConnection(activity)
					&& !Config1.is_nonetwork_offline) {
				if (Config1.isOfflineRecords(activity)) {
					showNetworkAlert(activity);
				} else
					Toast.makeText(activity,
							mContext.getString(R.string.no_network_title),
							Toast.LENGTH_SHORT).show();

				return;
			} else if (v.getTag().toString().contains("1111111111")) {

				// Without a connection this is reached only when offline mode is on, and the user
				// then gets the network alert instead of playback.
				if (Network.HaveNetworkConnection(activity)) {
					// Strips the ten-character prefix to get the list index set in getView.
					posVal = Integer.parseInt(v.getTag().toString()
							.substring(10));
					try {

						SharedPreferences.Editor editor = prefs.edit();
						String resourceId = songArraylist.get(posVal).getString(
								"resourceId");
						String typeId_book = songArraylist.get(posVal)
								.getString("itemTypeId");
						String evt = "", type_id = "";
						String TAG = "";
						boolean isRadio = false;
						// Types below 19 map to a track request made of a key name, an event code
						// and a TAG for SongPlay.GetSongList. For example, album (1) gives
						// albumid, 13 and getAlbumTrack.
						if (Integer.parseInt(typeId_book) < 19) {
							if (typeId_book.equalsIgnoreCase("1")) {
								type_id = "albumid";
								evt = "13";
								TAG = "getAlbumTrack";
								isRadio = false;
							} else if (typeId_book.equalsIgnoreCase("2")) {
								type_id = "artistid";
								evt = "17";
								TAG = "getArtistTrack";
								isRadio = false;
							} else if (typeId_book.equalsIgnoreCase("3")) {
								type_id = "playlistid";
								evt = "25";
								TAG = "getPlayListTracks";
								isRadio = false;
							} else if (typeId_book.equalsIgnoreCase("4")) {
								type_id = "genreid";
								evt = "21";
								TAG = "getTrackList";
								isRadio = false;
							} else if (typeId_book.equalsIgnoreCase("6")) {
								// Radio also stores its title and id in preferences and sends a
								// radio play event before the common browsing event below.
								String resourceTitle = songArraylist.get(posVal)
										.getString("resourceTitle");
								editor.putString("RadioName", resourceTitle);
								editor.putString("RadioId", resourceId);

								TrackerData trackerObj = new TrackerData(
										(Activity) activity);
								trackerObj.sendGoogleAnalyticEvent(
										Config1.ayc_prifix + "Radio", "Play",
										resourceId + " -- " + resourceTitle,
										-1);
								type_id = "radioid";
								evt = "27";
								TAG = "getRadioTracks";
								isRadio = true;
							}

							// isRadio is written on every play-all, so a radio flag left by an
							// earlier click is cleared when a non-radio item is played.
							editor.putBoolean("isRadio", isRadio);
							editor.commit();
							TrackerData trackerObj = new TrackerData(
									(Activity) activity);
								
							trackerObj.sendGoogleAnalyticEvent(Config1.ayc_prifix	+ "Browsing", 
									"Grid", "Play All", -1);
								
							// The fifth argument is false here and true in the add-to-queue
							// branch; the sixth carries the radio flag.
							SongPlay songObj = new SongPlay();
							songObj.GetSongList(activity, resourceId, type_id,
									evt, false, isRadio, TAG);
						}
						// Karaoke (19) skips the track request and starts singing with the item's
						// karaokeLang array; any failure there is only logged.
						if (Integer.parseInt(typeId_book) == 19) {
							try {

								String resourceId1 = songArraylist.get(posVal)
										.getString("resourceId");
								String resourceTitle1 = songArraylist
										.get(posVal).getString("resourceTitle");
								JSONArray karaokeLanArray = songArraylist
										.get(posVal).getJSONArray(
												"karaokeLang");
								StartSinging singObj = new StartSinging(
										mActivity);
								singObj.startSinging(resourceId1,
										resourceTitle1, karaokeLanArray);
							} catch (Exception e) {
								Log.e("CustomList", "Starting karaoke failed", e);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					noNetworkConnection();
				}
			} else if (v.getTag().toString().contains("2222222222")) {

				// Uses the same type mapping as play-all, but always passes the queue argument as
				// true and the radio flag as false, and writes no preferences.
				if (Network.HaveNetworkConnection(activity)) {
					int pos = Integer.parseInt(v.getTag().toString()
							.substring(10));
					try {

						String resourceId1 = songArraylist.get(pos).getString(
								"resourceId");
						String typeId_book = songArraylist.get(pos).getString(
								"itemTypeId");
						String evt = "", type_id = "";
						String TAG = "";

						if (typeId_book.equalsIgnoreCase("1")) {
							type_id = "albumid";
							evt = "13";
							TAG = "getAlbumTrack";
						} else if (typeId_book.equalsIgnoreCase("2")) {
							type_id = "artistid";
							evt = "17";
							TAG = "getArtistTrack";
						} else if (typeId_book.equalsIgnoreCase("3")) {
							type_id = "playlistid";
							evt = "25";
							TAG = "getPlayListTracks";
						} else if (typeId_book.equalsIgnoreCase("4")) {
							type_id = "genreid";
							evt = "21";
							TAG = "getTrackList";
						} else if (typeId_book.equalsIgnoreCase("6")) {
							String resourceTitle1 = songArraylist.get(pos)
									.getString("resourceTitle");
							/*--------------- For Analytics -----------------*/
							TrackerData trackerObj = new TrackerData(
									(Activity) activity);
							trackerObj.sendGoogleAnalyticEvent(
									Config1.ayc_prifix + "Radio", "Play",
									resourceId1 + " -- " + resourceTitle1, -1);

							type_id = "radioid";
							evt = "27";
							TAG = "getRadioTracks";
						}
						// Analytics for Add TO Queue

						TrackerData trackerObj = new TrackerData(
								(Activity) activity);
						trackerObj.sendGoogleAnalyticEvent(Config1.ayc_prifix	+ "Browsing", 
								"Grid", "Add To Queue", -1);
						
						SongPlay album = new SongPlay();
						album.GetSongList(activity, resourceId1, type_id, evt,
								true, false, TAG);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					noNetworkConnection();
				}
			} else if (v.getTag().toString().contains("3333333333")) {

				// Three-dot button: builds and shows the menu for this item.
				threedotClickMethod(v);
			} else {
				// Bare index tag from a non-radio tile; tags carrying any of the three prefixes
				// were handled by the branches above.
				posVal = Integer.parseInt(v.getTag().toString());
				try {

					final String resourceImageUrl = songArraylist.get(posVal)
							.getString("resourceImageUrl");

					final String id = songArraylist.get(posVal).getString(
							"itemTypeId");
					String name = "";
					// Tracks (5) fetch song info instead of opening a screen.
					if (Integer.parseInt(id) == 5) {
						SongPlay songObj = new SongPlay();
						songObj.GetSongInfo(
								activity,
								songArraylist.get(posVal).getString("resourceId"),
								false, false);
					} else {

						// Types 1 to 4 and their counterparts 7 to 10 share a label, so 3 and 9
						// both give "playlist". Types 7 to 10 then open the full list screen for
						// that label, while 1 to 4 open a single item.
						if (Integer.parseInt(id) >= 1
								&& Integer.parseInt(id) <= 18)
							if (id.equalsIgnoreCase("1")
									|| id.equalsIgnoreCase("7"))
								name = "album";
							else if (id.equalsIgnoreCase("2")
									|| id.equalsIgnoreCase("8"))
								name = "artist";
							else if (id.equalsIgnoreCase("3")
									|| id.equalsIgnoreCase("9"))
								name = "playlist";
							else if (id.equalsIgnoreCase("4")
									|| id.equalsIgnoreCase("10"))
								name = "genre";
							else if (id.equalsIgnoreCase("11"))
								name = "track";
							else if (id.equalsIgnoreCase("12"))
								name = "radio";

						if (Integer.parseInt(id) == 19) {
							try {

								String resourceId1 = songArraylist.get(posVal)
										.getString("resourceId");
								String resourceTitle1 = songArraylist
										.get(posVal).getString("resourceTitle");
								JSONArray karaokeLanArray = songArraylist
										.get(posVal).getJSONArray(
												"karaokeLang");
								StartSinging singObj = new StartSinging(
										mActivity);
								singObj.startSinging(resourceId1,
										resourceTitle1, karaokeLanArray);
							} catch (Exception e) {
								Log.e("CustomList", "Starting karaoke failed", e);
							}
						} else if (id.equalsIgnoreCase("5")) {
							name = "track";
						} else if (id.equalsIgnoreCase("6")) {
							name = "radio";
						}
						// Album, playlist and genre open a song list for this item; the label is
						// converted by Config1.getMenuItemType before it is passed as TYPE.
						if ((Integer.parseInt(id) == 1)
								|| (Integer.parseInt(id) == 3)
								|| (Integer.parseInt(id) == 4)) {
							String apid = songArraylist.get(posVal).getString(
									"resourceId");
							name = Config1.getMenuItemType(name);

							Bundle bundle = new Bundle();
							bundle.putString("ITEM_URL", resourceImageUrl);
							bundle.putString("TYPE", name);
							bundle.putString("RID", apid);
							bundle.putString("ID", "0");
							bundle.putString("Name", songArraylist.get(posVal)
									.getString("resourceTitle"));
							final SongListFragment songList = new SongListFragment();
							songList.setArguments(bundle);
							changeFragment(songList, true);
						} else if (Integer.parseInt(id) == 2) {

							// Artists open the artist page with TYPE fixed to "2" rather than a
							// label.
							String apid = songArraylist.get(posVal).getString(
									"resourceId");
							String imgUrl = songArraylist.get(posVal).getString(
									"resourceImageUrl");
							String artName = songArraylist.get(posVal)
									.getString("resourceTitle");

							Bundle bundle = new Bundle();
							bundle.putString("TYPE", "2");
							bundle.putString("RID", apid);
							bundle.putString("Name", artName);
							bundle.putString("ITEM_URL", imgUrl);
							NewArtistPage artistList = new NewArtistPage();
							artistList.setArguments(bundle);
							changeFragment(artistList, true);

						} else if (Integer.parseInt(id) >= 7
								&& Integer.parseInt(id) <= 10) {

							Bundle bundle = new Bundle();
							bundle.putString("TYPE", name);
							final AllAlbumFragment mAllalbumList = new AllAlbumFragment();
							mAllalbumList.setArguments(bundle);
							changeFragment(mAllalbumList, true);

						} else if (id.equalsIgnoreCase("11")) {

							// Type 11 opens the full track list, so no resource id or image is
							// passed.
							final Bundle bundle = new Bundle();
							bundle.putString("ITEM_URL", "");
							bundle.putString("TYPE", "track");
							bundle.putString("Name", "Tracks");
							bundle.putString("RID", "");
							bundle.putString("ID", "0");
							final SongListFragment songList = new SongListFragment();
							songList.setArguments(bundle);
							changeFragment(songList, true);
						} else if (id.equalsIgnoreCase("12")) {
							Bundle bundle = new Bundle();
							bundle.putString("TYPE", name);
							final AllAlbumFragment mAllalbumList = new AllAlbumFragment();
							mAllalbumList.setArguments(bundle);
							changeFragment(mAllalbumList, true);
						} else if (id.equalsIgnoreCase("13")) {
							changeFragment(new FavouritActivity(), true);
						} else if (id.equalsIgnoreCase("14")) {
							changeFragment(new OfflineActivity(), true);
						} else if (id.equalsIgnoreCase("15")) {
							// no screen is opened for this item type
						} else if (id.equalsIgnoreCase("16")) {
							changeFragment(new FreeOfflineFeatureFragment(),
									true);
						} else if (id.equalsIgnoreCase("17")) {

							final NotificationActivity lNoti = new NotificationActivity();
							Bundle bundle = new Bundle();
							bundle.putBoolean("isNotification", false);
							lNoti.setArguments(bundle);
							changeFragment(lNoti, true);
						} else if (id.equalsIgnoreCase("18")) {
							// My account is a separate activity started from mContext, which is
							// then cast to Activity for the transition call.
							final Intent intent = new Intent(mContext,
									MyAccountActivity.class);
							mContext.startActivity(intent);
							Config1.pushActivityTrasaction(((Activity) mContext));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();

				}
			}

		}

	};

	/**
	 * Shows the no-network dialog; the positive button switches to offline songs and dismisses,
	 * and the negative button cancels. Touches outside do not close it. A BadTokenException from
	 * show is swallowed, but mContext has already been replaced by then.
	 */
	public void showNetworkAlert(Context activity) {
		final Dialog dialog = new Dialog(activity);
		dialog.setCanceledOnTouchOutside(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
		dialog.setContentView(R.layout.no_network_dialog);
		Button positiveBtnnoNetworkDialog = (Button) dialog
				.findViewById(R.id.button_positive);
		Button negativeBtnnoNetworkDialog = (Button) dialog
				.findViewById(R.id.button_negative);
		positiveBtnnoNetworkDialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckOfflineSongs();
				dialog.dismiss();
			}
		});

		negativeBtnnoNetworkDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		try {
			// Later dialogs, fragment changes and intents from this adapter use this context.
			mContext = activity;
			dialog.show();

		} catch (WindowManager.BadTokenException exception) {
		}
	}

	/**
	 * Switches the app into offline playback only when Config1.userId is not "0". It stops any
	 * current player and sets both offline flags, so later clicks pass the network gate. It then
	 * restarts BaseFragmentActivity with CLEAR_TOP, and NEW_TASK allows the start even when
	 * mContext is not an Activity.
	 */
	private void CheckOfflineSongs() {

		if (!Config1.userId.equalsIgnoreCase("0")) {
			if (Config1.mediaPlayer != null) {
				Config1.SONG_PAUSED = true;
				Config1.mediaPlayer.stop();
			}
			Config1.is_nonetwork_offline = true;
			Config1.isOffline = true;
			Intent intent = new Intent(mContext, BaseFragmentActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}

	}

	/**
	 * Caches the row's child views, looked up once at inflation and stored as the row's tag, so
	 * binding a recycled row needs no findViewById calls.
	 */
	static class ViewHolder {
		ImageView banner, leftImage_playall, rightImage_playall, leftImage,
				leftImage_addtoqueue, rightImage_addtoqueue, righttImage;
		LinearLayout home_banner_layout;
		LinearLayout home_row_layout;
		ImageView home_icon, home_icon1;
		RelativeLayout leftItemLayout, rightItemLayout;
		TextView txt_name1, txt_name2, txt_type1, txt_type2;

	}

	/**
	 * Chooses a margin from the screen density: Config1.ppi is scaled by 100 and truncated, so 1.5
	 * gives 150 and margin 3, and 2.0 gives 4. Any value not exactly in the table, such as 1.33
	 * becoming 133, gives 0.
	 */
	public int getMargin() {
		int margin = 0;
		int ppi = (int) (Config1.ppi * 100f);
		switch (ppi) {
		case 75:
			margin = 1;
			break;

		case 100:
			margin = 2;
			break;

		case 150:
			margin = 3;
			break;

		case 200:
			margin = 4;
			break;

		case 300:
			margin = 5;
			break;
		case 400:
			margin = 6;
			break;

		default:
			margin = 0;
			break;
		}

		return margin;
	}

	/**
	 * Shows a menu dialog for one item. threedotClickMethod passes the request key (such as
	 * albumid) as typeId and the numeric item type as type_id, so the type_id checks below choose
	 * the radio (6), track (5) or general menu. The chosen string array is also stored in Config1,
	 * and each list position maps to an action in the listener.
	 */
	public void longPressTilesList(final Context _context, final String rid,
			final String rname, final String typeId, final String evt,
			final boolean isRadio, final String type_id, final String type,
			final String resourceImageUrl, final String TAG) {

		final Dialog dialog = new Dialog(_context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.longpres_tileslist);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		ListView lv = (ListView) dialog.findViewById(R.id.longpress_tileslistview);
		if (type_id.equalsIgnoreCase("6")) {
			Config1.longpress_tilesitem_radio = _context.getResources()
					.getStringArray(R.array.longpress_tilesitem_radio);
			lv.setAdapter(new ArrayAdapter<String>(_context,
					R.layout.row_simple_list_item,
					Config1.longpress_tilesitem_radio));
		} else if (type_id.equalsIgnoreCase("5")) {
			Config1.longpress_tilesitem_track = _context.getResources()
					.getStringArray(R.array.longpress_tilesitem_track);
			lv.setAdapter(new ArrayAdapter<String>(_context,
					R.layout.row_simple_list_item,
					Config1.longpress_tilesitem_track));
		} else {
			Config1.longpress_tilesitem = _context.getResources()
					.getStringArray(R.array.longpress_tilesitem);
			lv.setAdapter(new ArrayAdapter<String>(_context,
					R.layout.row_simple_list_item,
					Config1.longpress_tilesitem));
		}
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Track menu: 0 song info, 1 add to queue, 2 share, 3 save offline, following the
				// order of the track string array.
				if (type_id.equalsIgnoreCase("5")) {
					switch (position) {
					case 0:
						try {
							/*-------- For Track Meta --------*/
							SongPlay songObj = new SongPlay();
							// Fetches song info with both flags false, as a tile tap does;
							// position 1 passes true as the first flag to queue instead.
							songObj.GetSongInfo(mContext, rid, false, false);
						} catch (Exception e) {
							e.printStackTrace();
						}
						dialog.dismiss();
						break;
					case 1:
						/*-------- For Analytics --------*/
						TrackerData trackerObj = new TrackerData(
								(Activity) mContext);
						trackerObj.sendGoogleAnalyticEvent(Config1.ayc_prifix	+ "Browsing", 
								"Grid", "LP-Add To Queue", -1);																			

						/* Add to Queue */
						SongPlay songPlayObj = new SongPlay();
						songPlayObj.GetSongInfo(mContext, rid, true, false);
						dialog.dismiss();
						break;
					case 2:
						/* Share Option */
						Config1.openShareOption(mContext, mActivity, type, rid,
								rname, false);
						dialog.dismiss();
						break;
					case 3:
						/*-------- For Analytics --------*/
						TrackerData trkObj = new TrackerData((Activity) mContext);
						trkObj.sendGoogleAnalyticEvent(Config1.ayc_prifix	+ "Browsing",
								"Grid", "LP-Offline" + type, -1);																			

						// The offline download gets a small JSON object with id, title and image;
						// a put failure is only printed, and the download still starts with
						// whatever was added.
						JSONObject arrListOfflineDetails = new JSONObject();
						try {
							arrListOfflineDetails.put("rcode", rid);
							arrListOfflineDetails.put("title", rname);
							arrListOfflineDetails
									.put("image", resourceImageUrl);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						/* To Offline Option */
						Config1.offlineDownLoad(mContext, mActivity,
								arrListOfflineDetails, rid);
						dialog.dismiss();
						break;
					}
				} else if (type_id.equalsIgnoreCase("6")) {
					// Radio menu: 0 plays with the passed radio flag, 1 shares; the dismiss after
					// the switch closes the dialog for any position, even one without a case.
					switch (position) {
					case 0:
						/*-------- For Analytics --------*/
						TrackerData trackerObj = new TrackerData(
								(Activity) mContext);
						trackerObj.sendGoogleAnalyticEvent(Config1.ayc_prifix	+ "Browsing", 
								"Grid", "LP-" + type, -1);																			

						SongPlay songPlayObj = new SongPlay();
						songPlayObj.GetSongList(_context, rid, typeId, evt,
								false, isRadio, TAG);
						dialog.dismiss();
						break;
					case 1:
						/* Share Option */
						Config1.openShareOption(mContext, mActivity, type, rid,
								rname, false);

						dialog.dismiss();
						break;
					}
					dialog.dismiss();
				} else {

					// General menu: 0 plays, 1 adds to queue (fifth argument true), 2 shares, each
					// using the request values resolved by threedotClickMethod.
					switch (position) {
					case 0:
						/*-------- For Analytics --------*/
						TrackerData trackerObj = new TrackerData(
								(Activity) mContext);
						trackerObj.sendGoogleAnalyticEvent(Config1.ayc_prifix	+ "Browsing", 
								"Grid", "LP-" + type, -1);																			
						
						SongPlay songPlayObj = new SongPlay();
						songPlayObj.GetSongList(_context, rid, typeId, evt,
								false, isRadio, TAG);
						dialog.dismiss();
						break;
					case 1:
						/*-------- For Analytics --------*/
						TrackerData trackerObj1 = new TrackerData(
								(Activity) mContext);
						trackerObj1.sendGoogleAnalyticEvent(Config1.ayc_prifix	+ "Browsing", 
								"Grid", "LP-Add To Queue",-1);																			

						SongPlay lSongPlayObj = new SongPlay();
						lSongPlayObj.GetSongList(_context, rid, typeId, evt,
								true, isRadio, TAG);
						dialog.dismiss();
						break;
					case 2:
						/* Share Option */
						Config1.openShareOption(mContext, mActivity, type, rid,
								rname, false);

						dialog.dismiss();
						break;
					}
				}
			}
		});
		dialog.show();
	}

	/**
	 * Resolves the item behind a three-dot tag and opens its menu. It maps the item type to a
	 * request key, event code, label and TAG, and records radio details and the isRadio flag in
	 * preferences. It also stores the label and id in Config1.sourceType and Config1.sourceId for
	 * the share and offline options. If a JSON key is missing, the menu still opens with the
	 * values set so far, which default to empty strings.
	 */
	void threedotClickMethod(View v) {

		int posVal = Integer.parseInt(v.getTag().toString().substring(10));
		String rname = "", typeId = "", type_id = "", evt = "", type = "", rid = "", resourceImageUrl = "", TAG = "";
		boolean isRadio = false;
		try {
			SharedPreferences.Editor editor = prefs.edit();
			rid = songArraylist.get(posVal).getString("resourceId");
			typeId = songArraylist.get(posVal).getString("itemTypeId");
			rname = songArraylist.get(posVal).getString("resourceTitle");
			resourceImageUrl = songArraylist.get(posVal).getString(
					"resourceImageUrl");
			if (typeId.equalsIgnoreCase("1")) {
				type_id = "albumid";
				evt = "13";
				type = "album";
				TAG = "getAlbumTrack";
				isRadio = false;
			} else if (typeId.equalsIgnoreCase("2")) {
				type_id = "artistid";
				evt = "17";
				type = "artist";
				TAG = "getArtistTrack";
				isRadio = false;
			} else if (typeId.equalsIgnoreCase("3")) {
				type_id = "playlistid";
				evt = "25";
				type = "playlist";
				TAG = "getPlayListTracks";
				isRadio = false;
			} else if (typeId.equalsIgnoreCase("4")) {
				type_id = "genreid";
				evt = "21";
				type = "genre";
				TAG = "getTrackList";
				isRadio = false;
			} else if (typeId.equalsIgnoreCase("5")) {
				// Tracks get track info values; isRadio keeps its initial false.
				type_id = "track";
				evt = "11";
				type = "track";
				TAG = "getTrackInfo";
			} else if (typeId.equalsIgnoreCase("6")) {
				editor.putString("RadioName",
						songArraylist.get(posVal).getString("resourceTitle"));
				editor.putString("RadioId", rid);

				isRadio = true;
				type_id = "radioid";
				evt = "27";
				type = "radio";
				TAG = "getRadioTracks";
			}
			// Written for every type, so opening a non-radio menu clears a radio flag left by an
			// earlier radio item.
			editor.putBoolean("isRadio", isRadio);
			editor.commit();

			/* For Share/offline Option */
			Config1.sourceType = type;
			Config1.sourceId = rid;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		longPressTilesList(mContext, rid, rname, type_id, evt, isRadio,
				typeId, type, resourceImageUrl, TAG);

	}

	/**
	 * Replaces the content of R.id.fragmentLeft with the given fragment, optionally adding the
	 * transaction to the back stack without a name, then sets Config1.isback. mContext is cast to
	 * FragmentActivity here, which matters after showNetworkAlert has replaced it.
	 */
	void changeFragment(Fragment fragment, Boolean isBackstack) {
		FragmentManager fragmentManager = ((FragmentActivity) mContext)
				.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		if (isBackstack)
			fragmentTransaction.addToBackStack(null);
		fragmentTransaction.replace(R.id.fragmentLeft, fragment);
		fragmentTransaction.commit();
		Config1.isback = true;
	}

	/**
	 * Shows a confirmation alert with the network title and message; its button only releases the
	 * alert.
	 */
	public void noNetworkConnection() {
		final AlertBoxUtil alertBoxObj = new AlertBoxUtil();
		alertBoxObj.confirmationAlert(mContext, mContext.getResources()
				.getString(R.string.network_title), mContext.getResources()
				.getString(R.string.network_message), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertBoxObj.release();
			}
		});
		return;
	}
}
