/*
 * Binds a list of song JSON objects to recycled song rows and handles taps on the buttons inside
 * each row. getView fills each row's text, favourite icon, karaoke button and download indicator,
 * which shows the stored offline status for the song's rcode. Every button in a row shares one
 * click listener, which chooses an action from the button's tag. It finds the song by asking the
 * list for the tapped row's position. OfflineBroadcast refreshes whichever list the most recently
 * built adapter was given.
 */
package com.sydetix.beats.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydetix.beats.Config1;
import com.sydetix.beats.LoginActivity_New;
import com.sydetix.beats.NewArtistPage;
import com.sydetix.beats.R;
import com.sydetix.beats.SaveToDeviceActivity;
import com.sydetix.beats.SubscriptionActivity;
import com.sydetix.beats.UserStatus;
import com.sydetix.beats.activity.StartSinging;
import com.sydetix.beats.multidownload.MultiOfflineDownload;
import com.sydetix.beats.network.Network;
import com.sydetix.beats.util.AlertBoxUtil;
import com.sydetix.beats.util.OfflineDownloadStatus;
import com.sydetix.beats.util.Utilities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter class for song lists.
 */
public class CustomSongList extends BaseAdapter {

	// Variable declaration
	private static ListView listView;
	/**
	 * List used to find the position of a tapped row. If it is null, every click acts on the song
	 * at position 0.
	 */
	private ListView ownListView;
	/**
	 * Each entry is one song. Keys read here include title, rcode, artist, albumtitle, duration,
	 * the count fields, isKaraokeAvailable and karaokeLang.
	 */
	public ArrayList<JSONObject> songArraylist;
	Handler mHandler = new Handler();
	/**
	 * Title and rcode of the last tapped song. The click listener overwrites them before any
	 * action reads them.
	 */
	String trakname, trackid;
	private Context mContext;
	private FragmentActivity currentActivity;

	/**
	 * Zero makes rows show albumtitle instead of artist, and makes the options button pass true as
	 * its final flag.
	 */
	private int typeId = 0;
	private LayoutInflater mInflater;
	private Utilities utils;
	LayoutInflater inflater;
	View vieww;
	Context _context;
	/**
	 * Chooses which Config1 sequence array decides the two configurable icons in each row.
	 */
	boolean crbt;

	/**
	 * Constructor.
	 * @param mContext
	 * @param mHander
	 * @param songArraylist
	 * @param listView
	 * @param typeId
	 * @param crbt
	 */
	public CustomSongList(Context mContext, Handler mHander,
			ArrayList<JSONObject> songArraylist, ListView listView, int typeId, boolean crbt) {
		mInflater = LayoutInflater.from(mContext);
		this.songArraylist = songArraylist;
		this.mContext = mContext;
		// The list is static, so it is shared by every instance. The most recently constructed
		// adapter decides which list OfflineBroadcast and the download calls refer to.
		CustomSongList.listView = listView;
		this.ownListView = listView;
		// The context must be a FragmentActivity, or construction throws ClassCastException.
		// Fragment transactions and activity launches in the click listener depend on this cast.
		currentActivity = (FragmentActivity) this.mContext;
		utils = new Utilities();
		this.typeId = typeId;
		this.inflater = (LayoutInflater) mContext.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this._context = mContext;
		this.crbt = crbt;
		
	}

	/**
	 * adapter viewHolder pattern implementation
	 */
	static class ViewHolder {
		TextView duration, songName, artistName, txt_play_count, txt_favorite_count, txt_share_count;
		ImageView offlineImage_btn, offlineImage_loader, containerImage_btn, playImage_btn, karaoke_btn_id;
		LinearLayout right_layout, linearLayout1;
		RelativeLayout relative_download;
	}

	/**
	 * Makes the bar visible, then fades it in while sliding it 7 pixels leftward into place. Both
	 * animations last 500 ms and run together in one set.
	 */
	public void showConfigurationBar(LinearLayout f) {
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(500);
		set.addAnimation(animation);

		animation = new TranslateAnimation(

		Animation.ABSOLUTE, 7.0f, Animation.ABSOLUTE, 0.0f,
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
				0.0f);
		animation.setDuration(500);
		set.addAnimation(animation);
		f.setVisibility(View.VISIBLE);
		f.startAnimation(set);
	}

	@Override
	public int getCount() {
		// If the first song object has a "message" key, the whole list reports zero rows, even
		// when other entries exist.
		if (songArraylist.size() > 0
				&& songArraylist.get(0).has("message")) {
			return 0;
		}
		return songArraylist.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns the position itself, not the song object, so callers must index songArraylist
		// themselves.
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		// A recycled view without a holder tag is inflated again rather than reused.
		if (view == null || view.getTag() == null) {
			view = mInflater.inflate(R.layout.row_songlist, null);
			holder = new ViewHolder();
			holder.artistName = (TextView) view.findViewById(R.id.artistName_id);
			holder.duration = (TextView) view.findViewById(R.id.duration_id);
			holder.songName = (TextView) view.findViewById(R.id.songName_id);
			holder.playImage_btn = (ImageView) view.findViewById(R.id.play_btn_id);
			holder.relative_download = (RelativeLayout) view.findViewById(R.id.relative_download);
			// Click tags double as action codes: "0" selects the download case, "100" the options
			// case and "101" the karaoke case.
			holder.relative_download.setTag("0");
			holder.offlineImage_btn = (ImageView) view.findViewById(R.id.offline_btn_id);
			holder.offlineImage_loader = (ImageView) view.findViewById(R.id.offline_loader_id);
			holder.containerImage_btn = (ImageView) view.findViewById(R.id.container_btn_id);
			holder.containerImage_btn.setTag("100");
			holder.karaoke_btn_id = (ImageView) view.findViewById(R.id.karaoke_btn_id);
			holder.karaoke_btn_id.setTag("101");
			holder.right_layout = (LinearLayout) view.findViewById(R.id.right_layout);
			holder.txt_play_count = (TextView) view.findViewById(R.id.txt_play_count);
			holder.txt_favorite_count = (TextView) view.findViewById(R.id.txt_favorite_count);
			holder.txt_share_count = (TextView) view.findViewById(R.id.txt_share_count);
			holder.linearLayout1 = (LinearLayout) view.findViewById(R.id.linearLayout1);
			if (this.crbt){
				// Only children 1 and 2 of right_layout are configured. Each gets its icon, tag
				// and listener once, when the row is inflated.
				for (int icon_pos = 1; icon_pos < 3; icon_pos++) {
					int realPos;
					// Sequence entries are 1-based strings. For example, an entry of "4" gives
					// realPos 3, which picks icon_array[3], tags the icon 3 and routes its click
					// to the favourite case.
					realPos = Integer.parseInt(Config1.seq_arr_for_songOption_featurestatic[icon_pos]) - 1;
					ImageView v = (ImageView) holder.right_layout.getChildAt(icon_pos);
					v.setTag(realPos);
					v.setImageResource(Config1.icon_array[realPos]);
					v.setOnClickListener(mOnPlusClickListener);
				}
			} else {
				for (int icon_pos = 1; icon_pos < 3; icon_pos++) {
					int realPos;
					realPos = Integer.parseInt(Config1.seq_arr_for_songOption_feature[icon_pos]) - 1;
					ImageView v = (ImageView) holder.right_layout.getChildAt(icon_pos);
					v.setTag(realPos);
					v.setImageResource(Config1.icon_array[realPos]);
					v.setOnClickListener(mOnPlusClickListener);
				}
			}

			// All row buttons share one listener, which tells them apart only by tag.
			holder.relative_download.setOnClickListener(mOnPlusClickListener);
			holder.containerImage_btn.setOnClickListener(mOnPlusClickListener);
			holder.karaoke_btn_id.setOnClickListener(mOnPlusClickListener);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		try {
			// Any value other than "true" (ignoring case) hides the button. If the key is missing,
			// the button is hidden.
			boolean isKaraoke = Boolean.parseBoolean(songArraylist.get(i).getString("isKaraokeAvailable"));
			if (isKaraoke) {
				holder.karaoke_btn_id.setVisibility(View.VISIBLE);
			} else {
				holder.karaoke_btn_id.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			holder.karaoke_btn_id.setVisibility(View.GONE);
		}

		// A missing song field is bound as empty, so no value from a recycled row remains.
		try {
			// Recomputes realPos on each bind, because a recycled row may now hold a different
			// song. Only the icon with realPos 3 changes, so its favourite state follows the
			// current song.
			for (int icon_pos = 1; icon_pos < 3; icon_pos++) {
				int realPos;
				if (this.crbt){
					realPos = Integer.parseInt(Config1.seq_arr_for_songOption_featurestatic[icon_pos]) - 1;
				} else {
					realPos = Integer.parseInt(Config1.seq_arr_for_songOption_feature[icon_pos]) - 1;
				}
				if (realPos == 3) {
					ImageView v = (ImageView) holder.right_layout.getChildAt(icon_pos);
					// optString returns an empty string when rcode is missing, so such a song is
					// never shown as a favourite.
					if (Config1.favRcodeArray.contains(songArraylist.get(i).optString("rcode"))) {
						v.setImageResource(R.drawable.ic_fav_list_active);
					} else {
						v.setImageResource(R.drawable.ic_fav_list);
					}
				}
			}
			JSONObject tempSongObject = songArraylist.get(i);

			if (this.typeId != 0) {
				holder.artistName.setText(tempSongObject.optString("artist"));
			} else {
				holder.artistName.setText(tempSongObject.optString("albumtitle"));
			}
			holder.songName.setText(tempSongObject.optString("title"));

			// Treats the duration value as seconds. For example, 215 becomes 215000 ms before
			// formatting; a missing value becomes 0.
			int duration = tempSongObject.optInt("duration") * 1000;
			String durationLabel = utils.milliSecondsToTimer(duration);
			holder.duration.setText(durationLabel);

			// A missing rcode stays empty and is still passed to the status lookup.
			String rcode = "";
			try {
				rcode = tempSongObject.getString("rcode");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The loader is hidden and its animation cleared first, so a recycled row never keeps
			// spinning from an earlier song.
			holder.offlineImage_loader.setVisibility(View.GONE);
			rotateInvalid(holder.offlineImage_loader);
			String downloadStatus = OfflineDownloadStatus.downloadStatusbyRcode(mContext, rcode);

			// Status "1" shows the completed icon, while "2" and "3" show the spinning loader.
			// "0", an empty string and any other value show the plain download icon.
			switch (downloadStatus) {
				case "0":
					holder.offlineImage_loader.setVisibility(View.GONE);
					holder.offlineImage_btn.setBackgroundResource(R.drawable.download);
					break;
				case "1":
					holder.offlineImage_loader.setVisibility(View.GONE);
					holder.offlineImage_btn.setBackgroundResource(R.drawable.download_succefully);
					break;
				case "2":
					holder.offlineImage_btn.setBackgroundResource(R.drawable.progressbar_indeterminate_holo1);
					holder.offlineImage_loader.setVisibility(View.VISIBLE);
					// rotate
					rotate(holder.offlineImage_loader);
					break;
				case "3":
					holder.offlineImage_btn.setBackgroundResource(R.drawable.progressbar_indeterminate_holo1);
					holder.offlineImage_loader.setVisibility(View.VISIBLE);
					// rotate
					rotate(holder.offlineImage_loader);
					break;
				default:
					holder.offlineImage_loader.setVisibility(View.GONE);
					holder.offlineImage_btn.setBackgroundResource(R.drawable.download);
					break;

			}
			holder.txt_play_count.setText(tempSongObject.optString("playCount"));
			holder.txt_favorite_count.setText(tempSongObject.optString("favouriteCount"));
			holder.txt_share_count.setText(tempSongObject.optString("shareCount"));
		} catch (Exception e) {
		}
		// If any step above throws, binding stops there, but the row is still returned.
		return view;
	}

	/**
	 * Spins the image around its own centre once per second, repeating until rotateInvalid clears
	 * it.
	 */
	public void rotate(ImageView imageView) {
		RotateAnimation r = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, (float) 0.5,
				Animation.RELATIVE_TO_SELF, (float) 0.5);

		r.setInterpolator(new LinearInterpolator());
		r.setRepeatCount(Animation.INFINITE);
		r.setDuration(1000);
		imageView.setAnimation(r);
		imageView.startAnimation(r);
	}

	public void rotateInvalid(ImageView imageView) {
		imageView.clearAnimation();
	}

	/**
	 * Uses the tapped view's tag as an action code. Download, options and karaoke use fixed tags,
	 * while the two configurable icons use their realPos as the tag.
	 */
	private View.OnClickListener mOnPlusClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Network.HaveNetworkConnection(mContext)) {
				
				int position = 0;
				if (ownListView != null) {
					// Uses the parent of the tapped view, which must sit inside a row of
					// ownListView for the position to match the song.
					final int p = ownListView.getPositionForView((View) v.getParent());
					position = p;
				}
				try {
					// These fields carry the clicked song to the cases below. If the lookup fails,
					// the click is ignored.
					trakname = songArraylist.get(position).get("title").toString();
					trackid = songArraylist.get(position).get("rcode").toString();
				} catch (JSONException e2) {
					e2.printStackTrace();
					return;
				}
				// Works for both kinds of tag: String tags such as "100" and Integer realPos tags
				// both parse through toString. A configurable icon with sequence entry "1" gets
				// realPos 0 and so starts the download case.
				int k = Integer.parseInt(v.getTag().toString());
				switch (k) {
					case 0:
						// A userId of "0" is treated as signed out. Such users are sent to login
						// with the offline sign-in message instead of downloading.
						if (Config1.userId.equals("0")) { // un-authenticated user
							Intent loginIntent = new Intent(mContext,
									LoginActivity_New.class);
							loginIntent.putExtra("LoginMsg", mContext
									.getResources()
									.getString(R.string.OFFLINE_SIGN_IN_MSG));
							mContext.startActivity(loginIntent);
							Config1.pushActivityFragmentActivityTrasaction(currentActivity);
						} else {
							// Reads the status again at tap time rather than trusting the row's
							// icon, since it may have changed since the last bind.
							MultiOfflineDownload multiOfflineDownload = new MultiOfflineDownload(
									currentActivity);
							String downloadStatus = OfflineDownloadStatus.downloadStatusbyRcode(currentActivity, trackid);
							Log.e("CustomSongList", "downloadStatus" + downloadStatus);
							if (Network.HaveNetworkConnection(mContext)) {
								Log.e("CustomRecommendation", "downloadStatus" + downloadStatus);
								switch (downloadStatus) {
									// No stored status and status "0" both start a new download.
									// Both pass the shared static list and this row's song, then
									// broadcast "notifyAll".
									case "":
										multiOfflineDownload.multipleOfflineDownload(mContext, position,
														CustomSongList.listView, mHandler, trackid, 
														songArraylist.get(position), "songlist", null, null);
										Config1.sendBrodcast("notifyAll", mContext);
										break;
									case "0":
										multiOfflineDownload.multipleOfflineDownload(mContext, position,
														CustomSongList.listView, mHandler, trackid, songArraylist.get(position),
														"songlist", null, null);
										Config1.sendBrodcast("notifyAll", mContext);
										break;
									// Status "1" only shows an alert that the song already exists
									// offline; nothing is downloaded.
									case "1":
										AlertBoxUtil alertBoxObj = new AlertBoxUtil();
										alertBoxObj.confirmationAlert(mContext,
												"",
												mContext.getResources().getString(R.string.OFFLINE_SONG_EXIST),
												new View.OnClickListener() {

													@Override
													public void onClick(final View v) {
														alertBoxObj.release();
													}
												});
										break;
									// Status "2" removes the rcode from the in-progress array,
									// deletes its Offline_new table row, broadcasts a refresh and
									// shows the cancel message.
									case "2":
										Config1.offlineProcessRcodeArray.remove(trackid);
										Config1.deleteRcodeFromTable(mContext,
												"Offline_new", trackid);
										Config1.sendBrodcast("notifyAll", mContext);
										Toast.makeText(
												mContext,
												mContext.getResources().getString(
														R.string.OFFLINE_CANCEL),
												Toast.LENGTH_LONG).show();
										break;
									// Status "3" removes the rcode from the in-progress array,
									// writes status "3" to the table again, starts the download,
									// then shows the cancel message.
									case "3":
										Config1.offlineProcessRcodeArray.remove(trackid);
										OfflineDownloadStatus.updateTableStatus(mContext, "3", trackid);
										multiOfflineDownload.multipleOfflineDownload(mContext, position,
												CustomSongList.listView, mHandler, trackid,
												songArraylist.get(position), "songlist", null, null);
										Toast.makeText(
												mContext,
												mContext.getResources().getString(
														R.string.OFFLINE_CANCEL),
												Toast.LENGTH_LONG).show();
										break;
								}
							} else {
								new AlertBoxUtil().messageAlert(mContext, mContext
										.getResources().getString(R.string.network_title),
										mContext.getResources().getString(R.string.network_message));
							}
						}

						break;
					// Passes the tapped icon itself to favAction along with the current track id
					// and title.
					case 3:
						ImageView imgView = (ImageView) v;
						Config1.favAction(false, mContext, currentActivity, trackid,trakname, 
								imgView, mHandler, true);
						break;
					// Cases 1 and 4 both open the share options, differing only in the final flag.
					case 1:
						Config1.openShareOption(mContext,currentActivity,"" ,trackid,trakname ,true);
						break;
					case 4:
						Config1.openShareOption(mContext,currentActivity,"" ,trackid,trakname ,false);
						break;
					// Passes the whole song object, serialised as a JSON string.
					case 5:
						Config1.openCRBT(mContext,currentActivity,songArraylist.get(position).toString());
						break;
					// Does nothing when offline. If any artist field is missing, the remaining
					// bundle keys are skipped, but the fragment still opens with what was set.
					case 7:
						if (Network.HaveNetworkConnection(mContext)) {
							NewArtistPage fragment = new NewArtistPage();
							Bundle bundle = new Bundle();
							try {
								bundle.putString("RID",
										songArraylist.get(position).getString("artistid"));
								bundle.putString("Name",
										songArraylist.get(position).getString("artist"));
								bundle.putString("ITEM_URL",
										songArraylist.get(position).getString("image"));
								bundle.putString("TYPE", "2");
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							// Replaces fragmentLeft and adds the change to the back stack, so Back
							// returns to this list. Config1.isback is set before the commit.
							fragment.setArguments(bundle);
							FragmentTransaction fragmentTransaction = currentActivity.
									getSupportFragmentManager().beginTransaction();
							fragmentTransaction.replace(R.id.fragmentLeft, fragment);
							Config1.isback = true;
							fragmentTransaction.addToBackStack(null);
							fragmentTransaction.commit();
						}
						break;
					// A missing videoId is only logged, and no video opens.
					case 6:
						try {
							Config1.openVideo(mContext, currentActivity,
								songArraylist.get(position).get("videoId").toString());
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						break;
					// Opens the song options for the tapped song, with the last flag true only
					// when typeId is 0, and records the position in Config1.gotoArtist_indexid.
					case 100:
						Boolean flag = false;
						if (typeId == 0) {
							flag = true;
						}
						Config1.openSongOption(mContext, currentActivity,
								songArraylist.get(position), false, false, false, false, flag);
						Config1.gotoArtist_indexid = position;
						break;
					case 101:

						// Karaoke needs a subscription when the user status requires one.
						// Otherwise the song's karaokeLang array must be present, or nothing
						// starts and a message is shown.
						if (UserStatus.isUserSubscriptionRequired()) {
							Intent intent = new Intent(currentActivity, SubscriptionActivity.class);
							intent.putExtra("download_option", "premium");
							intent.putExtra("UserId", Config1.userId);
							currentActivity.startActivity(intent);
						} else {
							try {
								JSONArray karaokeLang = songArraylist.get(position).getJSONArray("karaokeLang");
								// Casts the stored context to Activity. Any failure here or in the
								// karaokeLang lookup falls into the catch below.
								StartSinging ss = new StartSinging((Activity) _context);
								ss.startSinging(trackid, trakname, karaokeLang);
							} catch (Exception e) {
								// karaoke data missing or invalid; nothing to start
								Toast.makeText(mContext, R.string.unable_to_start_singing, Toast.LENGTH_LONG).show();
							}
						}
						break;
					case 2:

						// Sends the full song JSON to SaveToDeviceActivity when online; otherwise
						// it shows the network alert.
						if (Network.HaveNetworkConnection(mContext)) {
							Intent i = new Intent(mContext, SaveToDeviceActivity.class);
							i.putExtra("SongData", songArraylist.get(position).toString());
							currentActivity.startActivity(i);
						} else {
							new AlertBoxUtil().messageAlert(mContext, mContext
									.getResources().getString(R.string.network_title), mContext
									.getResources().getString(R.string.network_message));
						}
						break;

					}
				} else {
					// Shown when the first connectivity check fails, before any position or tag is
					// read.
					AlertBoxUtil alertBoxObj = new AlertBoxUtil();
					alertBoxObj.confirmationAlert(mContext, mContext.getResources()
							.getString(R.string.network_title), mContext
							.getResources().getString(R.string.network_message),
							new View.OnClickListener() {

								@Override
								public void onClick(final View v) {
									alertBoxObj.release();
								}
							});
				}
			}

	};

	/**
	 * Refreshes the list held in the static field, that is, the list passed to the most recently
	 * constructed adapter. It does nothing if no adapter has been constructed yet.
	 */
	public static class OfflineBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Calls notifyDataSetChanged so every visible row runs getView again and re-reads its
			// download status.
			if (CustomSongList.listView != null) {
				((BaseAdapter) CustomSongList.listView.getAdapter()).notifyDataSetChanged();
			}
		}
	}

}
