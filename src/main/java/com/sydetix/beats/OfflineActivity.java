/*
 * Shows the songs stored for offline playback as a list, reading rows of the "Offline_new" table
 * through DatabaseHelper on background threads and publishing them to the UI through a Handler. A
 * static song list and static views are shared by the fragment instance, its adapter and the
 * static refereshList, which the nested broadcast receiver calls when the app is not in offline
 * mode. The adapter draws each row's download state and sends row button taps to one listener that
 * picks an action from the tapped view's tag. Play All and the PlayAllPopUp result copy rows into
 * the "Player" table and hand them to the PlayerActivity held in the right-hand pane. Work that
 * starts from the song option screen finishes in onResume, driven by flags in Config1.
 */
package com.sydetix.beats;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.sydetix.beats.Volley.VolleyCallback;
import com.sydetix.beats.Volley.VolleyRequest;
import com.sydetix.beats.activity.StartSinging;
import com.sydetix.beats.adengin.AdsViewEngin;
import com.sydetix.beats.multidownload.MultiOfflineDownload;
import com.sydetix.beats.network.Network;
import com.sydetix.beats.refferral.FreeOfflineFeatureFragment;
import com.sydetix.beats.tracking.TrackerData;
import com.sydetix.beats.util.AlertBoxUtil;
import com.sydetix.beats.util.OfflineDownloadStatus;
import com.sydetix.beats.util.ProgressDialogClass;
import com.sydetix.beats.util.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment replaces itself in R.id.fragmentLeft and looks up PlayerActivity in
 * R.id.fragmentRight, so the host activity must hold both panes; onCreateOptionsMenu also casts
 * the host to BaseFragmentActivity.
 */
public class OfflineActivity extends Fragment{
	/**
	 * Static so refereshList can reach it without an instance. It stays null until onCreateView
	 * first runs, and refereshList does nothing while it is null.
	 */
	private static ListView listOffline;
	private EfficientAdapter mEfficientAdapter;
	/**
	 * The single backing list for the adapter, the item click and the row buttons, shared by every
	 * instance through the static field. List positions index straight into it. GetOfflineSong and
	 * refereshList replace it as a whole, and deleteSongFromdatabase and downloadedSongs change it
	 * in place.
	 */
	private static ArrayList<HashMap<String,String>> songsList = new ArrayList<HashMap<String,String>>();
	ArrayList<HashMap<String,String>> offlineStatusResult = new ArrayList<HashMap<String,String>>();
	/**
	 * This Handler is also passed to MultiOfflineDownload and Config1.favAction for their own
	 * posts.
	 */
	Handler mHandler = new Handler();
	private static Button imageView_play_all;
	private static Button imageView_free_offline;
	private static Button button_signin;
	ProgressBar progressBar;
	TextView credit;
	   RelativeLayout rel_ads;
	private static TextView textView_total, textView_msg2, textView_msg3;
	private static LinearLayout msg_layout;
	/**
	 * Set just before the login screen is started. onResume reads it once, clears it, and reloads
	 * the list if a user id other than "0" is present by then.
	 */
	private boolean isLogin = false;
	/**
	 * Position recorded when the song option screen opens (tag 100). onResume deletes this row
	 * when Config1.isOfflineSongDelete has been raised in the meantime.
	 */
	private int deleteSongPosition = 0;

	@Override 
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered under the tag "Offline"; onDestroy unregisters with the same tag, so the pair
		// brackets the fragment's lifetime.
		Config1.registerBroadcast(getActivity(),"Offline");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Config1.unregisterBroadcast(getActivity(),"Offline");
	}

	/**
	 * Static, so it can exist without a fragment instance; it only works through the static fields
	 * that refereshList reads.
	 */
	public static class OfflineBroadcastPlayer extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// In offline mode the broadcast is ignored, and the list keeps whatever GetOfflineSong
			// loaded and filtered.
			if (!Config1.isOffline) {
				refereshList(context);
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater
				.inflate(R.layout.activity_offline, container, false);

		// Without this call onCreateOptionsMenu never runs, and the custom title bar and back
		// button are never built.
		setHasOptionsMenu(true);
		TrackerData trackerData = new TrackerData(getActivity());
		trackerData.sendGoogleAnalyticScreenName(Config1.ayc_prifix+"Offline");

		rel_ads= (RelativeLayout)v.findViewById(R.id.rel_ads);


		RelativeLayout relLay = (RelativeLayout) v.findViewById(R.id.main_rel);
		// Returning true consumes every touch that reaches the root layout, so it does not pass
		// through to views lying beneath this fragment.
		relLay.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// Reloads Config1's stored information when either value has not been filled yet.
		if (Config1.OCID.equals("") || Config1.myVersion.equals("")) {
			Config1.setInformation(getActivity());
		}

		credit = (TextView) v.findViewById(R.id.credit);

		progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
		listOffline = (ListView) v.findViewById(R.id.listView_offline);
		textView_total = (TextView) v.findViewById(R.id.textView_total);
		imageView_play_all = (Button) v.findViewById(R.id.imageView_play_all);
		imageView_free_offline = (Button) v.findViewById(R.id.imageView_free_offline);
		msg_layout = (LinearLayout) v.findViewById(R.id.msg_layout);
		textView_msg2 = (TextView) v.findViewById(R.id.msg2);
		textView_msg3 = (TextView) v.findViewById(R.id.msg3);
		button_signin = (Button) v.findViewById(R.id.button_signin);
		// The same button has two jobs: in offline mode it runs checkNetwork, which goes back once
		// a network is found; otherwise it opens the login screen and raises isLogin so onResume
		// can reload.
		button_signin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Config1.isOffline) {
					checkNetwork();
				} else {
					isLogin = true;
					Intent i = new Intent(getActivity(), LoginActivity_New.class);
					i.putExtra("LoginMsg",
							getString(R.string.OFFLINE_SIGN_IN_MSG));
					startActivity(i);
					Config1.pushActivityTrasaction(getActivity());
				}
			}
		});
		// Turns the text black while the finger is down or moving and red for any other action.
		// Returning false leaves the event unconsumed, so the click listener above still fires.
		button_signin.setOnTouchListener(new OnTouchListener() {

			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
				{
					button_signin.setTextColor(Color.BLACK);
				}
				else
				{
					button_signin.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
				}
				return false;
			}

		});

		// The adapter reads songsList at draw time, so songsList has to be replaced before each
		// notifyDataSetChanged call.
		mEfficientAdapter = new EfficientAdapter(getActivity());
		listOffline.setAdapter(mEfficientAdapter);
		// Three starting states: offline with no records shows the go-online message and still
		// loads; a user id of "0" with no records shows a sign-in prompt and loads nothing; every
		// other case loads the list straight away.
		if (Config1.isOffline && !Config1.isOfflineRecords(getActivity())) {
			textView_msg2.setVisibility(View.VISIBLE);
			textView_msg3.setVisibility(View.GONE);
			button_signin.setVisibility(View.VISIBLE);
			button_signin.setText(getString(R.string.go_online));

				// Colours the words "Go" and "Online" red. The span ends are the start index plus
				// the word length, 2 and 6 characters.
				if(Config1.languageCode.startsWith("en")){
					textView_msg2.setText(getString(R.string.go_online_download_msg));
					SpannableString spannableContent = new SpannableString(textView_msg2
							.getText());
					int startIndexGo = textView_msg2.getText().toString().indexOf("Go");
					ForegroundColorSpan fcsRed = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.red));
					spannableContent.setSpan(fcsRed, startIndexGo, startIndexGo + 2, 0);
					int startIndexOnline = textView_msg2.getText().toString().indexOf("Online");
					ForegroundColorSpan fcsRedOnline = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.red));
					spannableContent.setSpan(fcsRedOnline, startIndexOnline, startIndexOnline + 6, 0);
					textView_msg2.setText(spannableContent);
				}else{

					textView_msg2.setText(getString(R.string.go_online_download_msg));
					SpannableString spannableContent = new SpannableString(textView_msg2
							.getText());
					// Looks up two fixed words and colours them only when both are found. The
					// spans cover 5 and 9 characters, the lengths of those words. When either word
					// is missing, the text stays plain.
					int startIndex = textView_msg2.getText().toString().indexOf("ingia");
					int startIndex1 = textView_msg2.getText().toString().indexOf("mtandaoni");
					if(startIndex!=-1 && startIndex1!=-1) {

						ForegroundColorSpan fcsRed = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.red));
						spannableContent.setSpan(fcsRed, startIndex, startIndex + 5, 0);

						ForegroundColorSpan fcsRed1 = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.red));
						spannableContent.setSpan(fcsRed1, startIndex1, startIndex1 + 9, 0);
						textView_msg2.setText(spannableContent);
					}
				}



			textView_msg2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					checkNetwork();
				}
			});

			// Play All stays hidden until GetOfflineSong finds at least one row.
			imageView_play_all.setVisibility(View.GONE);
			GetOfflineSong();
		} else if (Config1.userId.equals("0") && !Config1.isOfflineRecords(getActivity())) {
			// No load runs in this branch, so the progress bar is hidden here rather than by
			// GetOfflineSong.
			progressBar.setVisibility(View.GONE);
			msg_layout.setVisibility(View.VISIBLE);
			imageView_play_all.setVisibility(View.GONE);
			textView_msg3.setVisibility(View.GONE);

			if(Config1.languageCode.startsWith("en")){
				// This branch never sets the message text, so the spans are applied to whatever
				// text the layout already holds. The spans start at the first occurrence of "Sign"
				// and of "in".
				SpannableString spannableContent = new SpannableString(textView_msg2
						.getText());
				int startIndex = textView_msg2.getText().toString().indexOf("Sign");
				ForegroundColorSpan fcsRed = new ForegroundColorSpan(Color.parseColor("#e94b3e"));
				spannableContent.setSpan(fcsRed, startIndex, startIndex + 4, 0);

				int startIndex1 = textView_msg2.getText().toString().indexOf("in");
				ForegroundColorSpan fcsRed1 = new ForegroundColorSpan(Color.parseColor("#e94b3e"));
				spannableContent.setSpan(fcsRed1, startIndex1, startIndex1 + 2, 0);
				textView_msg2.setText(spannableContent);
			}


			textView_msg2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// isLogin lets onResume reload the list once the login screen closes.
					isLogin = true;
					Intent i = new Intent(getActivity(), LoginActivity_New.class);
					i.putExtra("LoginMsg",
							getString(R.string.OFFLINE_SIGN_IN_MSG));
					startActivity(i);
					Config1.pushActivityTrasaction(getActivity());
				}
			});
		} else {
			imageView_play_all.setVisibility(View.GONE);
			GetOfflineSong();
		}

		imageView_free_offline.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

					// Opens FreeOfflineFeatureFragment in the left pane and adds it to the back
					// stack, so Back returns here.
					FreeOfflineFeatureFragment freeOfflineFeatureFragment = new FreeOfflineFeatureFragment();
					changeFragment(freeOfflineFeatureFragment, true);

			}
		});

		// If the Player table is empty, Play All fills it from the offline rows and starts
		// playback. If it already has rows, PlayAllPopUp asks what to do, and onActivityResult
		// handles request code 1.
		imageView_play_all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v){
				TrackerData trackerData = new TrackerData(getActivity());
				trackerData.sendGoogleAnalyticEvent(Config1.ayc_prifix+"Offline", "Play All", "", -1L);
				DatabaseHelper databaseHelper = new DatabaseHelper(getActivity());
				databaseHelper.openDataBaseForRead();
				int count = databaseHelper.getCountfetchOfTable("Player");
				databaseHelper.close();

				if (count == 0) {
					Thread downloadThread = new Thread(new Runnable() {
						@Override
						public void run() {
							ArrayList<HashMap<String, String>> arraysonglist;
							// User types other than "3" and "4" read the rows with flag "0" from
							// the database; types "3" and "4" reuse the songs already shown.
							// onActivityResult makes the same choice.
							if (!Config1.subscriptionUserType.equals("3") &&
									!Config1.subscriptionUserType.equals("4")) {
								DatabaseHelper db = new DatabaseHelper(getActivity());
								db.openDataBaseForRead();
								arraysonglist = db.fetchOfflineData("Offline_new", "0");
								db.close();
							} else {
								arraysonglist = songsList;
							}


							// isOfflineEmpty is how this worker tells the posted UI step that
							// nothing was added.
							if (arraysonglist.size() == 0) {
								isOfflineEmpty = true;
							} else {
								// Inserts run from the last index down to 0. With three rows, the
								// order is 2, then 1, then 0.
								for (int i = arraysonglist.size() - 1; i >= 0; i--) {

									JSONObject mJsonObj = new JSONObject(arraysonglist.get(i));
									try {
										// sourceId and sourceType are set before each insert.
										// After the loop, sourceId holds the rcode of index 0. A
										// row without "rcode" keeps the previous sourceId but is
										// still inserted.
										Config1.sourceId = mJsonObj.getString("rcode");
										Config1.sourceType = "offline";
									} catch (Exception e) {
									}
									Config1.insertData(getActivity(), mJsonObj, "Player", "1");
								}
							}

						}

					});
					try {
						// The dialog is shown on the click thread before the worker starts, and
						// only the posted runnable below dismisses it.
						ProgressDialogClass.showProgressDialog(getActivity(), getResources().getString(R.string.Adding));
						downloadThread.start();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					new Thread(new Runnable() {
						// This field initializer runs when the anonymous Runnable is built on the
						// click thread, so the Handler is bound to that thread's looper and not to
						// the new thread.
						Handler mHandler = new Handler();

						@Override
						public void run() {
							try {
								// join makes the UI step wait until every insert has finished.
								downloadThread.join();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (mHandler != null) {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										// When rows were added, the player rebuilds its queue and
										// plays index 0. When none were added, the flag is reset
										// for the next press and the subscription screen opens
										// with download_option "premium".
										if (isOfflineEmpty == false) {
											Config1.isNormalPlayPress = true;
											PlayerActivity playerActivity = (PlayerActivity) getActivity()
													.getSupportFragmentManager().findFragmentById(R.id.fragmentRight);
											playerActivity.addSong();
											playerActivity.playSong(0);
											PlayerActivity.notifyPagerdata();

										} else {
											isOfflineEmpty = false;
											Intent i = new Intent(getActivity(),
													SubscriptionActivity.class);
											i.putExtra("download_option", "premium");
											i.putExtra("UserId", Config1.userId);
											startActivity(i);
											Config1.pushActivityTrasaction(getActivity());
										}
										ProgressDialogClass.dismissProgressDialog();
									}
								});
							}
						}
					}).start();
				} else {
					// Request code 1 matches the only case that onActivityResult handles.
					Intent intent = new Intent(getActivity(), PlayAllPopUp.class);
					startActivityForResult(intent, 1);
				}
			}
		});

		listOffline.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> av, View view, int pos,
									long id) {
				// With no connection while not in offline mode, tapping only shows an alert:
				// Config1's network alert if offline records exist, otherwise a plain message box.
				// Offline mode or a live connection goes on to play.
				if (!Network.HaveNetworkConnection(getActivity()) && !Config1.isOffline) {
					if (Config1.isOfflineRecords(getActivity())) {
						Config1.showNetworkAlert(getActivity());
					} else {
						AlertBoxUtil alertBoxUtil = new AlertBoxUtil();
						alertBoxUtil.messageAlert(
								getActivity(),
								getActivity().getResources().getString(
										R.string.network_title),
								getActivity().getResources().getString(
										R.string.network_message));
					}

				} else {
					try {
						// Records the tapped row's rcode as the play source before playing. A row
						// without "rcode" leaves sourceId unchanged, and playback still runs.
						JSONObject mJsonObj = new JSONObject(songsList.get(pos));
						Config1.sourceType = "offline";
						Config1.sourceId = mJsonObj.getString("rcode");
					} catch (Exception e) {
					}
					playSongOffline(pos);
				}

			}
		});
		Config1.isback = true;
		// lastUserType starts at "0". For a current type of "0", the banner loads here and
		// onResume sees no change. For a type of "2", this check fails and onResume loads the
		// banner after storing "2".
		if(lastUserType.equals(Config1.subscriptionUserType) || lastUserType.equals("1"))
		{
			new  AdsViewEngin(getActivity()).GetBanner(getActivity(),"OFFLINE",rel_ads);
		}



		return v;
	}
	
	/**
	 * Plays one row. A row with subCriptionFlag "1" needs user type "3" or "4", otherwise
	 * PremiumPopup is shown. In offline mode the list position goes straight to playSong. Online,
	 * the row is first inserted into the Player table and then played at index 0.
	 */
	public void playSongOffline(int pos) {
		if (songsList.get(pos).get("subCriptionFlag").equals("1") && 
				!Config1.subscriptionUserType.equals("3")
					&& !Config1.subscriptionUserType.equals("4")) {
			new PremiumPopup().showRateDialog(getActivity());
		} else {
			Config1.isNormalPlayPress = true;
			if (Config1.isOffline) {
				PlayerActivity playerActivity = (PlayerActivity) getActivity()
						.getSupportFragmentManager().findFragmentById(R.id.fragmentRight);
				playerActivity.playSong(pos);
				PlayerActivity.notifyPagerdata();
			} else {
				JSONObject mJsonObj = new JSONObject(songsList.get(pos));
				Config1.insertData(getActivity(), mJsonObj, "Player", "1");
				PlayerActivity playerActivity = (PlayerActivity) getActivity()
						.getSupportFragmentManager().findFragmentById(R.id.fragmentRight);
				playerActivity.addSong();
				playerActivity.playSong(0);
				PlayerActivity.notifyPagerdata();
			}
		}
	}

	/**
	 * Waits three seconds, then goes back if the network is available,
	 * otherwise shows the network message.
	 */
	private void checkNetwork() {
		// The dialog stays up for the whole wait and is dismissed on the UI thread once the check
		// runs.
		ProgressDialogClass.showProgressDialog(getActivity(),
				getString(R.string.connecting));

		Thread splashTread = new Thread() {
			@Override
			public void run() {

				try {
					int waited = 0;
					// Thirty sleeps of 100 ms make the 3000 ms wait. An interrupt ends the wait
					// early, but the finally block still runs the check.
					while (waited < 3000) {
						sleep(100);
						waited += 100;
					}
				} catch (InterruptedException e) {
					// do nothing
				} finally {

					// When the fragment has been detached during the wait, getActivity() returns
					// null and no UI step is posted.
					if (getActivity() != null) {
						getActivity().runOnUiThread(
								new Runnable() {
									@Override
									public void run() {

										ProgressDialogClass.dismissProgressDialog();
										if(Network.HaveNetworkConnection(getActivity()))
										{
											// onBackPressed on the host activity leaves this
											// fragment once a connection exists.
											getActivity().onBackPressed();
										}else
										{
											Toast.makeText(getActivity(),
													getActivity().getResources().getString(
															R.string.network_message), Toast.LENGTH_LONG).show();
										}

									}
								});

					}


				}
			}
		};
		splashTread.start();

	}

	/**
	 * Removes from songsList, in place, every row whose download status is not "1" (case ignored).
	 * For statuses "1", "2" and "0", only the first row stays. Iterator.remove is used because
	 * removing through the list during iteration would throw ConcurrentModificationException.
	 */
	@SuppressWarnings("unchecked")
	private void downloadedSongs(){
	    Iterator itr = songsList.iterator();
	    while (itr.hasNext()){
	        HashMap<String, String> songHashMap = (HashMap<String, String>) itr.next();
	        String rcode = songHashMap.get("rcode");
	        if(!OfflineDownloadStatus.downloadStatusbyRcode(getActivity(),rcode).equalsIgnoreCase("1")){
	            itr.remove();
            }

	    }
    }
	/**
	 * Two threads are used. The first loads the rows. The second joins it and posts the UI update,
	 * which sets songsList, through mHandler, which belongs to the thread that constructed the
	 * fragment.
	 */
	private void GetOfflineSong() {
		// Stays visible until the posted UI step hides it, whether or not rows are found.
		progressBar.setVisibility(View.VISIBLE);
		final Thread splashTread = new Thread() {
			@Override
			public void run() {
				DatabaseHelper mDatabaseHelper = new DatabaseHelper(
						getActivity());
				mDatabaseHelper.openDataBaseForRead();
				System.out.println("Config1.userId >>>>>>>>>>>>>>>.... "
						+ Config1.userId);
				// Offline mode reads the rows the player queues in offline mode (flag "1" for
				// subscribers, all rows for others) and then keeps only those whose download
				// status is "1". Online mode takes every row.
				if (Config1.isOffline) {

					loadedSongs = mDatabaseHelper.fetchOfflineData("Offline_new", Config1.subscriptionUserType.equals("3")
							|| Config1.subscriptionUserType.equals("4") ? "1" : "All");
				} else {
					loadedSongs = mDatabaseHelper.fetchOfflineData(
							"Offline_new", "All");
				}
				mDatabaseHelper.close();
			}
		};
		splashTread.start();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// join makes loadedSongs complete before the UI step reads it.
					splashTread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (mHandler != null) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							// Skips the update when the fragment is no longer attached, because
							// getString and the views need an activity.
							if(getActivity()!=null)
							{
								// songsList and loadedSongs now refer to the same list object, so
								// downloadedSongs trims both.
								songsList = loadedSongs;
								if (Config1.isOffline) {
									downloadedSongs();
								}
								mEfficientAdapter.notifyDataSetChanged();
								// With no rows, the message layout is shown: the go-online text
								// and button in offline mode, the other message otherwise. With
								// rows, the total reads, for four rows, "4 " followed by the
								// offline_songs string.
								if (songsList.size() <= 0) {
									imageView_play_all.setVisibility(View.GONE);
									textView_total.setText("");
									msg_layout.setVisibility(View.VISIBLE);
									textView_msg3.setVisibility(View.VISIBLE);
									textView_msg2.setVisibility(View.GONE);
									button_signin.setVisibility(View.GONE);

									if (Config1.isOffline) {
										textView_msg2.setVisibility(View.VISIBLE);
										textView_msg3.setVisibility(View.GONE);
										button_signin.setVisibility(View.VISIBLE);
									}

									// The credit status is only requested while a connection is
									// available, in both branches.
									if (Network.HaveNetworkConnection(getActivity())) {
										GetOfflineStatus(true);
									}
								} else {
									textView_total.setText(songsList.size() + " "
											+ getString(R.string.offline_songs));
									imageView_play_all.setVisibility(View.VISIBLE);
									msg_layout.setVisibility(View.GONE);

									mEfficientAdapter.notifyDataSetChanged();

									if (Network.HaveNetworkConnection(getActivity())) {
										GetOfflineStatus(false);
									}
								}
								progressBar.setVisibility(View.GONE);
							}

						}
					});
				}
			}
		}).start();

	}

	/**
	 * Written by the Play All and onActivityResult workers and read, then reset to false, by their
	 * posted UI steps after the join.
	 */
	boolean isOfflineEmpty = false;
	/**
	 * Written by the loader thread in GetOfflineSong and handed to songsList by the posted UI
	 * step.
	 */
	private volatile ArrayList<HashMap<String,String>> loadedSongs = new ArrayList<HashMap<String,String>>();
	/**
	 * The user type for which the banner was last loaded. onResume compares it with
	 * Config1.subscriptionUserType and reloads the banner on any change.
	 */
	String lastUserType = "0";
	boolean isAdLoading=false;


	/**
	 * Sends the request built by CreateRequestClass.CreateMapRequest("60") to
	 * "getUserOfflineInformation". On a code of 0 it copies the message, the credit counts and the
	 * invite texts into Config1 and shows the available downloads. onFailure does nothing.
	 */
	private void GetOfflineStatus(boolean newRefresh) {
		FragmentActivity mContext = getActivity();

		Map<String, String> mHashMap = CreateRequestClass
				.CreateMapRequest("60");

		AlertBoxUtil postAlert = new AlertBoxUtil();
		VolleyCallback callback = new VolleyCallback() {


			@Override
			public void onSuccess(JSONObject result) {
				ProgressDialogClass.dismissProgressDialog();
				try {

					if(getActivity()!=null){
						int code = result.getInt("code");
						if (code == 0) {

							// Only keys present in the response are copied, so a missing key reads
							// back as null.
							String[] tags = {
									"code",
									"message",
									Config1.TAG_TOTALCREDITS,
									Config1.TAG_AVAILABLECREDITS,
									Config1.TAG_USEDCREDITS,
									Config1.TAG_INVITE_FRND_MSG1,
									Config1.TAG_INVITE_FRND_MSG2
							};

							HashMap<String, String> hmapOffline = new HashMap<String, String>();

							for (int i = 0; i < tags.length; i++) {
								if (result.has(tags[i])) {
									hmapOffline.put(tags[i],
											result.getString(tags[i]));
								}
							}

							if (hmapOffline.get("code").equals("0")) {

								Config1.offline_status_msg = hmapOffline.get("message");
								// Integer.parseInt(null) throws NumberFormatException, which the
								// last catch takes. If TAG_AVAILABLECREDITS is missing, the
								// message and total credits are already stored, but used credits
								// and the invite texts keep their old values and the credit text
								// is not updated.
								Config1.offline_total_credits = Integer.parseInt(hmapOffline.get(Config1.TAG_TOTALCREDITS));
								Config1.offline_available_credits = Integer.parseInt(hmapOffline.get(Config1.TAG_AVAILABLECREDITS));
								Config1.offline_used_credits = Integer.parseInt(hmapOffline.get(Config1.TAG_USEDCREDITS));
								Config1.invite_frnd_msg1 = hmapOffline.get(Config1.TAG_INVITE_FRND_MSG1);
								Config1.invite_frnd_msg2 = hmapOffline.get(Config1.TAG_INVITE_FRND_MSG2);

								// Users of type "3" and "4" never see the credit line; every other
								// type does.
								if (Config1.subscriptionUserType.equals("3") ||
										Config1.subscriptionUserType.equals("4")) {
									credit.setVisibility(View.GONE);
								} else {
									credit.setVisibility(View.VISIBLE);
								}
								// A negative count leaves the credit text as it was.
								if (Config1.offline_available_credits >= 0) {
									credit.setText(getString(R.string.total__available_downloads) + " : " + Config1.offline_available_credits);
								}

							} else {

								Toast.makeText(getActivity(),
										hmapOffline.get("message"),
										Toast.LENGTH_LONG).show();

							}

						} else {

							Toast.makeText(getActivity(),
									result.getString("message"), Toast.LENGTH_LONG)
									.show();

						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}catch (NullPointerException e) {
					e.printStackTrace();
				}
				catch (Exception e)
				{
					e.getMessage();
				}
			}

			@Override
			public void onFailure(VolleyError error) {

			}
		};

		VolleyRequest.RequestJsonToServer(mContext, mHashMap,"getUserOfflineInformation", callback);
	}

	/**
	 * Runs on the calling thread, unlike GetOfflineSong. Offline mode reads the rows with flag "1"
	 * and online mode reads all rows, and neither is filtered by download status. The adapter is
	 * notified only in the non-empty branch.
	 */
	public static void refereshList(Context mContext) {
		if (listOffline != null) {
			DatabaseHelper mDatabaseHelper = new DatabaseHelper(mContext);
			mDatabaseHelper.openDataBaseForRead();
			System.out.println("Config1.userId >>>>>>>>>>>>>>>.... "
					+ Config1.userId);
			if (Config1.isOffline) {
				songsList = mDatabaseHelper
						.fetchOfflineData("Offline_new", "1");
			} else {
				songsList = mDatabaseHelper.fetchOfflineData("Offline_new",
						"All");
			}
			if (songsList.size() <= 0) {
				imageView_play_all.setVisibility(View.GONE);
				textView_total.setText("");
				msg_layout.setVisibility(View.VISIBLE);
				textView_msg3.setVisibility(View.VISIBLE);
				textView_msg2.setVisibility(View.GONE);
				button_signin.setVisibility(View.GONE);

				if (Config1.isOffline) {
					textView_msg2.setVisibility(View.VISIBLE);
					textView_msg3.setVisibility(View.GONE);
					button_signin.setVisibility(View.VISIBLE);
				}
			} else {
				textView_total.setText(songsList.size() + " "
						+ mContext.getString(R.string.offline_songs));
				imageView_play_all.setVisibility(View.VISIBLE);
				msg_layout.setVisibility(View.GONE);
				if(listOffline!=null)
				 ((BaseAdapter) listOffline.getAdapter()).notifyDataSetChanged();
			}
		}

	}

	public void rotate(ImageView imageView) {
		// Pivot type 1 is Animation.RELATIVE_TO_SELF, so 0.5f and 0.5f put the pivot at the view's
		// centre. The view makes one full turn every 1000 ms at a constant speed and repeats
		// without end.
		RotateAnimation rotate = new RotateAnimation(0f, 360f, 1, 0.5f, 1,
				0.5f);
		rotate.setInterpolator(new LinearInterpolator());
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setDuration(1000);
		imageView.setAnimation(rotate);
		imageView.startAnimation(rotate);
	}

	public void rotateInvalid(ImageView imageView) {
		// getView calls this before choosing the row state, because a recycled row may still be
		// spinning from its earlier song.
		imageView.clearAnimation();
	}

	/**
	 * Holds the child views of one inflated row so getView finds them without repeated lookups. It
	 * is stored as the row's tag.
	 */
	static class ViewHolder {
		ImageView offlineImage_btn, containerImage_btn,karaoke_btn_id,offlineImage_loader;
		TextView artistName, duration,songName,txt_play_count,txt_favorite_count,txt_share_count;
		RelativeLayout relative_download,player_row_rel;
		LinearLayout right_layout;
	}

	/**
	 * Reads songsList on every call, so it always shows whatever list the static field holds at
	 * that moment.
	 */
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public EfficientAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * The number of items in the list is the number of offline songs.
		 *
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			return songsList.size();
		}

		/**
		 * Returns the index itself as the item.
		 *
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int position) {
			return position;
		}

		/**
		 * Use the array index as a unique id.
		 *
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Make a view to hold each row.
		 *
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is
			// no
			// need
			// to reinflate it. We only inflate a new View when the view
			// supplied
			// by ListView is null.
			if ((convertView == null) || (convertView.getTag() == null)) {
				convertView = mInflater.inflate(R.layout.row_songlist, null);
				holder = new ViewHolder();
				holder.offlineImage_btn = ((ImageView) convertView
						.findViewById(R.id.offline_btn_id));


			    holder.offlineImage_loader = ((ImageView) convertView
						.findViewById(R.id.offline_loader_id));



				holder.artistName = ((TextView) convertView
						.findViewById(R.id.artistName_id));
				holder.duration = ((TextView) convertView
						.findViewById(R.id.duration_id));
				holder.songName = ((TextView) convertView
						.findViewById(R.id.songName_id));
				holder.relative_download = ((RelativeLayout) convertView
						.findViewById(R.id.relative_download));
				// Row tags drive mOnPlusClickListener: the download area is "0", the container
				// button "100" and the karaoke button "101". The download area starts hidden until
				// the status switch below decides.
				holder.relative_download.setVisibility(View.GONE);
				holder.relative_download.setTag("0");
				holder.containerImage_btn = ((ImageView) convertView
						.findViewById(R.id.container_btn_id));
					holder.containerImage_btn.setTag("100");
				holder.karaoke_btn_id = ((ImageView) convertView
						.findViewById(R.id.karaoke_btn_id));
				holder.karaoke_btn_id.setTag("101");
				holder.right_layout= ((LinearLayout) convertView
						.findViewById(R.id.right_layout));
				holder.txt_play_count= ((TextView) convertView
						.findViewById(R.id.txt_play_count));
				holder.txt_favorite_count= ((TextView) convertView
						.findViewById(R.id.txt_favorite_count));
				holder.txt_share_count= ((TextView) convertView
						.findViewById(R.id.txt_share_count));
				holder.player_row_rel= ((RelativeLayout) convertView
						.findViewById(R.id.player_row_rel));

				// Only children 1 and 2 of right_layout are set up. Entries in
				// seq_arr_for_songOption_feature count from 1, so an entry of "4" gives index 3,
				// which picks icon_array[3] and the favourite action in the click listener.
				// Integer tags also work there, because the tag is parsed through toString.
				for(int i=1 ; i< 3;i++){
					int index = Integer.parseInt(Config1.seq_arr_for_songOption_feature[i]) - 1;

					ImageView ib = ((ImageView) holder.right_layout.getChildAt(i)) ;
					ib.setTag(index);
					ib.setImageResource(Config1.icon_array[index]);
					ib.setOnClickListener(mOnPlusClickListener);
				}


				holder.containerImage_btn.setOnClickListener(mOnPlusClickListener);
				holder.karaoke_btn_id.setOnClickListener(mOnPlusClickListener);

				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextViews.
				holder = (ViewHolder) convertView.getTag();
			}

			try{
				// Boolean.parseBoolean is true only for "true" in any case, so a missing value
				// hides the button.
				if(Boolean.parseBoolean(songsList.get(position).get("isKaraokeAvailable")))
						{
							holder.karaoke_btn_id.setVisibility(View.VISIBLE);
						}
				else{
					holder.karaoke_btn_id.setVisibility(View.GONE);
				}
			}catch(Exception e)
			{

			}



			try {
				for (int i = 1; i < 3; i++) {

					//check Favorite
					int index = Integer.parseInt(Config1.seq_arr_for_songOption_feature[i]) - 1;
					// Index 3 is the favourite icon. It is checked against favRcodeArray on every
					// bind, because recycled rows carry the previous song's icon.
					if (index == 3) {
						ImageView ib = ((ImageView) holder.right_layout.getChildAt(i));
						if (Config1.favRcodeArray.contains(songsList.get(position).get("rcode")))
							ib.setImageResource(R.drawable.ic_fav_list_active);
						else
							ib.setImageResource(R.drawable.ic_fav_list);
					}
				}

				String rcode = songsList.get(position).get("rcode");
				String downloadStatus = OfflineDownloadStatus.downloadStatusbyRcode(getActivity(),rcode);
				Log.e("Download Status", downloadStatus+"");
				// getActivity() is called on each bind, so the download status is looked up fresh
				// for every row drawn.
				rotateInvalid(holder.offlineImage_loader);

				// Any status string other than "0" to "3" leaves -1 and hides the download area
				// through the default case.
				int status = -1;
				switch (downloadStatus) {
					case "0":     status = 0;
						break;
					case "1":     status = 1;
						break;
					case "2":     status = 2;
						break;
					case "3":     status = 3;
						break;
				}

				switch (status) {
					case 0:
						// Status 0 shows the cancel icon only outside offline mode. In offline
						// mode this case changes nothing on the row.
						if(!Config1.isOffline) {
							holder.relative_download.setVisibility(View.VISIBLE);
							holder.offlineImage_btn.setBackgroundResource(R.drawable.player_offline_cancel);
							holder.offlineImage_loader.setVisibility(View.GONE);
						}
						break;
					case 1:
						holder.relative_download.setVisibility(View.GONE);
						break;
					case 2:
						holder.relative_download.setVisibility(View.VISIBLE);
						holder.offlineImage_btn.setBackgroundResource(R.drawable.progressbar_indeterminate_holo1);
						holder.offlineImage_loader.setVisibility(View.VISIBLE);
						rotate(holder.offlineImage_loader);
						break;

					case 3:
						holder.relative_download.setVisibility(View.VISIBLE);
						holder.offlineImage_btn.setBackgroundResource(R.drawable.progressbar_indeterminate_holo1);
						holder.offlineImage_loader.setVisibility(View.VISIBLE);
						rotate(holder.offlineImage_loader);
						break;
					default:
						holder.relative_download.setVisibility(View.GONE);
						break;
				}


				holder.artistName.setText(songsList.get(position).get(
						"albumtitle"));

				holder.songName.setText(songsList.get(position).get(
						"title"));
				// The stored duration is in seconds and becomes 0 when it won't parse. For "215",
				// milliSecondsToTimer receives 215000.
				int duration = 0;
				try {
					duration = Integer.parseInt(songsList.get(position).get(
							"duration"));
				} catch (NumberFormatException e) {
				}
				Utilities utilities = new Utilities();
				String durationInString = utilities
						.milliSecondsToTimer(duration * 1000);
				holder.duration.setText(durationInString);

				holder.txt_play_count.setText(songsList.get(position).get(
						"playCount"));
				holder.txt_favorite_count.setText(songsList.get(position).get(
						"favouriteCount"));
				holder.txt_share_count.setText(songsList.get(position).get(
						"shareCount"));

				// The download area is bound on every bind, and its tag "0" selects the download
				// case.
				holder.relative_download.setOnClickListener(mOnPlusClickListener);

			}catch(Exception e)
			{

			}
			return convertView;
		}


		/**
		 * One listener serves every row button. The row position comes from the tapped view's
		 * parent through getPositionForView, and the view's tag picks the action.
		 */
		private View.OnClickListener mOnPlusClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final View view = v;
				Context mContext = getActivity();
				int position = listOffline.getPositionForView((View) view.getParent());
				Activity mActivity = getActivity();
				String name = songsList.get(position).get("title").toString();
				String code = songsList.get(position).get("rcode").toString();
				boolean isClicked;
				// Tag values: 0 download, 1 and 4 both call openShareOption and differ only in the
				// last flag, 2 save to device, 3 favourite, 5 openCRBT, 6 video, 100 song options,
				// 101 karaoke.
				int selectedButton = Integer.parseInt(v.getTag().toString());
				switch (selectedButton) {
					case 0:
						// A user id of "0" is sent to the login screen instead of downloading.
						if (Config1.userId.equals("0")) {
							Intent i = new Intent(mContext,
									LoginActivity_New.class);
							i.putExtra("LoginMsg",
									mContext.getResources().getString(R.string.OFFLINE_SIGN_IN_MSG));
							mContext.startActivity(i);
							Config1.pushActivityFragmentActivityTrasaction(getActivity());
						} else {
							MultiOfflineDownload offlineDownload = new MultiOfflineDownload(getActivity());
							String downloadStatus = OfflineDownloadStatus.downloadStatusbyRcode(getActivity(),code);
							Log.e("OfflineActivity", "downloadStatus" + downloadStatus);
							if (Network.HaveNetworkConnection(mContext)) {
								Log.e("ArtistAdapter", "downloadStatus" + downloadStatus);
								int status = -1;
								// This mapping is shifted from the one in getView: "" becomes 0,
								// "0" to "3" become 1 to 4, and anything else stays -1, so nothing
								// happens. A stored "2", for example, gives case 3.
								switch (downloadStatus) {
									case "":
										status = 0;
										break;
									case "0":
										status = 1;
										break;
									case "1":
										status = 2;
										break;
									case "2":
										status = 3;
										break;
									case "3":
										status = 4;
										break;
								}
								switch (status) {
									case 0:
										// Case 0 starts a download. Case 1 starts it, refreshes
										// the list and broadcasts "notifyAll". Case 2 says the
										// song already exists. Case 3 drops the rcode from
										// offlineProcessRcodeArray and deletes its row. Case 4
										// writes status "3" and starts the download again.
										offlineDownload.multipleOfflineDownload(mContext, position, listOffline, mHandler, code, new JSONObject(songsList.get(position)), "songlist", null, null);
										break;
									case 1:
										offlineDownload.multipleOfflineDownload(mContext, position, listOffline, mHandler, code, new JSONObject(songsList.get(position)), "songlist", null, null);
										refereshList(mContext);
										Config1.sendBrodcast("notifyAll", mContext);
										break;
									case 2:
										final AlertBoxUtil alertBoxUtil = new AlertBoxUtil();
										alertBoxUtil.confirmationAlert(
												mContext,
												"",
												mContext.getResources().getString(
														R.string.OFFLINE_SONG_EXIST),
												new OnClickListener() {

													@Override
													public void onClick(View v) {
														alertBoxUtil.release();
													}
												});
										break;
									case 3:
										Config1.offlineProcessRcodeArray.remove(code);
										Config1.deleteRcodeFromTable(mContext, "Offline_new", code);
										Config1.sendBrodcast("notifyAll", mContext);
										refereshList(mContext);
										Toast.makeText(mContext, mContext.getResources().getString(R.string.OFFLINE_CANCEL), Toast.LENGTH_LONG).show();
										break;
									case 4:
										Config1.offlineProcessRcodeArray.remove(code);
										OfflineDownloadStatus.updateTableStatus(mContext, "3", code);
										offlineDownload.multipleOfflineDownload(mContext, position, listOffline, mHandler, code, new JSONObject(songsList.get(position)), "songlist", null, null);
										refereshList(mContext);
										Toast.makeText(mContext, mContext.getResources().getString(R.string.OFFLINE_CANCEL), Toast.LENGTH_LONG).show();
										break;
								}
							} else {
								AlertBoxUtil alertBoxUtil = new AlertBoxUtil();
								alertBoxUtil.messageAlert(
										mContext,
										mContext.getResources().getString(
												R.string.network_title), mContext
												.getResources().getString(
														R.string.network_message));
							}
						}
						break;
					case 1:
						Config1.openShareOption(mContext,mActivity,"",code,name,true);
						break;
					case 2:
						if (Network.HaveNetworkConnection(mContext)) {
							Intent intent = new Intent(mContext, SaveToDeviceActivity.class);
							intent.putExtra("SongData", new JSONObject(songsList.get(position)).toString());
							mActivity.startActivity(intent);
						}
					else {
							AlertBoxUtil alertBoxUtil = new AlertBoxUtil();
							alertBoxUtil.messageAlert(
									mContext,
									mContext.getResources().getString(
											R.string.network_title), mContext
											.getResources().getString(
													R.string.network_message));
						}
						break;
					case 3:
						isClicked = false;
						ImageView actionImage = (ImageView) view;
						Config1.favAction(isClicked, mContext, mActivity, code, name, actionImage, mHandler, true);
						break;
					case 4:
						Config1.openShareOption(mContext,mActivity,"",code,name,false);
						break;
					case 5:
						Config1.openCRBT(mContext, mActivity, new JSONObject(songsList.get(position)).toString());
						break;
					case 6:
						String videoId = songsList.get(position).get("videoId").toString();
						Config1.openVideo(mContext, mActivity, videoId);
						break;
					case 100:
							if (!Config1.isOffline) {
							    // Both indexes are set to the same position before the option
							    // screen opens. onResume then opens the artist page while
							    // gotoArtist_indexid is not -1, and deletes deleteSongPosition
							    // when Config1.isOfflineSongDelete has been set.
							    deleteSongPosition = position;
                                Config1.openSongOption(mContext, mActivity, new JSONObject(songsList.get(position)), true, false, true, false, false);
                                Config1.gotoArtist_indexid = position;
							} else {
								// Song options are not available in offline mode; only a toast is
								// shown.
								Toast.makeText(getActivity(), "You are in Offline Mode", Toast.LENGTH_LONG).show();
							}
						break;
					case 101:
						// Karaoke needs a subscription when UserStatus asks for one. Otherwise,
						// with a connection, the row's karaokeLang is parsed as a JSON array for
						// StartSinging. A parse error is swallowed and nothing starts.
						if (UserStatus.isUserSubscriptionRequired()) {
							Intent i = new Intent(getActivity(),
									SubscriptionActivity.class);
							i.putExtra("download_option", "premium");
							i.putExtra("UserId", Config1.userId);
							startActivity(i);

						} else {
							try {
								if (Network.HaveNetworkConnection(getActivity())) {
									String songLangCode = songsList.get(position).get("karaokeLang");
									JSONArray jsonArray = new JSONArray(songLangCode);
                                    new StartSinging(getActivity()).startSinging(code, name, jsonArray);
								} else {
									Toast.makeText(
											getActivity(),
											""
													+ getString(R.string.no_network_title),
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {

							}
						}
						break;
				}
			}
		};
	}
    /**
     * When exactly one row has this rcode, the .mp3, .bts and .jpg files named after it in the
     * app's files directory are deleted. For rcode 123 the audio is files dir + "/123.mp3". With
     * more than one row, the files stay and only this user's row goes.
     */
    public void deleteOfflineSong(Context mContext, int pos) {
        ArrayList<String> rcodeStr = new ArrayList<String>();
        DatabaseHelper databaseHelper = new DatabaseHelper(mContext);
        databaseHelper.openDataBaseForRead();
        String rcode = songsList.get(pos).get("rcode");
        rcodeStr = databaseHelper.fetchOfflineRcodes("Offline_new", rcode);
        databaseHelper.close();
        if (rcodeStr.size() == 1) {
            File file;
            String fileName = getActivity().getFilesDir().getAbsolutePath() + File.separator + rcode + ".mp3";
            file = new File(fileName);
            boolean deleted = false;
            // The row and list entry are removed when the .mp3 is absent or its delete succeeds.
            // If it exists and cannot be deleted, both stay, and the toast below still shows.
            if (file.exists()) {
                deleted = file.delete();
            } else {
                Config1.offlineRcodeArray.remove(rcode);
                deleteSongFromdatabase(pos);
            }
            String fileTon = getActivity().getFilesDir().getAbsolutePath() + File.separator + rcode + ".bts";
            file = new File(fileTon);
            if (file.exists()) file.delete();
            String imgFileName = getActivity().getFilesDir().getAbsolutePath() + File.separator + rcode + ".jpg";
            file = new File(imgFileName);
            if (file.exists()) file.delete();
            if (deleted) {
                Config1.offlineRcodeArray.remove(rcode);
                deleteSongFromdatabase(pos);
            }
        } else {
            Config1.offlineRcodeArray.remove(rcode);
            deleteSongFromdatabase(pos);
        }
        Toast.makeText(getActivity(), getString(R.string.delete_offline_songs_msg), Toast.LENGTH_LONG).show();
    }

    public void deleteSongFromdatabase(int pos) {
        DatabaseHelper mDatabaseHelper = new DatabaseHelper(getActivity());
        mDatabaseHelper.openDataBaseForWrite();
        // sqlEscapeString wraps each value in quotes and escapes them, so the rcode and user id go
        // in as literals. Only rows that match both the rcode and the current user are deleted.
        mDatabaseHelper.exucuteQuery("Delete from Offline_new where rcode="
                + DatabaseUtils.sqlEscapeString(String.valueOf(songsList.get(pos).get("rcode"))) + " AND userid ="
                + DatabaseUtils.sqlEscapeString(String.valueOf(Config1.userId)));
        mDatabaseHelper.close();
        // The rcode is read for the query before this removal, so the order matters. Every later
        // position shifts down by one, and the adapter is told at once.
        songsList.remove(pos);
        mEfficientAdapter.notifyDataSetChanged();
        if (songsList.size() <= 0) {
            imageView_play_all.setVisibility(View.GONE);
            textView_total.setText("");
            msg_layout.setVisibility(View.VISIBLE);
            textView_msg3.setVisibility(View.VISIBLE);
            textView_msg2.setVisibility(View.GONE);
            button_signin.setVisibility(View.GONE);

            if (Config1.isOffline) {
                textView_msg2.setVisibility(View.VISIBLE);
                textView_msg3.setVisibility(View.GONE);
                button_signin.setVisibility(View.VISIBLE);
            }

        } else {
            textView_total.setText(songsList.size() + " "
                    + getString(R.string.offline_songs));
            imageView_play_all.setVisibility(View.VISIBLE);
            msg_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Handles PlayAllPopUp (request 1). With RESULT_OK, IsAdd appends the rows to the Player table
     * and shows a toast without starting playback. IsRemove clears the Player table, inserts the
     * rows and plays index 0. Any exception, such as a null data intent, is swallowed by the outer
     * catch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                case 1:
                    Activity mActivity = getActivity();
                    if (resultCode == Activity.RESULT_OK) {
                        // Chosen once on the UI thread before either worker starts, in the same
                        // way as in Play All.
                        ArrayList<HashMap<String, String>> arraysonglist;
                        if (!Config1.subscriptionUserType.equals("3") &&
                                !Config1.subscriptionUserType.equals("4")) {
                            DatabaseHelper db = new DatabaseHelper(getActivity());
                            db.openDataBaseForRead();
                            arraysonglist = db.fetchOfflineData("Offline_new", "0");
                            db.close();
                        } else {
                            arraysonglist = songsList;
                        }
                        boolean isAdd = data.getBooleanExtra("IsAdd", false);
                        if (isAdd) {

                            Thread downloadThread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // When nothing is found, both branches open
                                    // FreeOfflineFeatureFragment, where the Play All path opens
                                    // the subscription screen instead.
                                    if (arraysonglist.size() == 0) {
                                        isOfflineEmpty = true;
                                    } else {
                                        if (getActivity() != null) {
                                            if (arraysonglist != null) {
                                                for (int i = arraysonglist.size() - 1; i >= 0; i--) {
                                                    JSONObject mJsonObj = new JSONObject(
                                                            arraysonglist.get(i));

                                                    try {
                                                        Config1.sourceType = "offline";
                                                        Config1.sourceId = mJsonObj.getString("rcode");
                                                    } catch (Exception e) {
                                                    }
                                                    Config1.insertData(getActivity(), mJsonObj,
                                                            "Player", "1");
                                                }
                                            }

                                        }

                                    }

                                }

                            });
                            try {
                                ProgressDialogClass.showProgressDialog(getActivity(), getResources().getString(R.string.Adding));
                                downloadThread.start();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            new Thread(new Runnable() {
                                // Built on the UI thread when the Runnable is constructed, so
                                // posts run on the main looper.
                                Handler mHandler = new Handler();

                                @Override
                                public void run() {
                                    try {
                                        downloadThread.join();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    if (mHandler != null) {
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (isOfflineEmpty == false) {
                                                    PlayerActivity playerActivity = (PlayerActivity) getActivity()
                                                            .getSupportFragmentManager().findFragmentById(R.id.fragmentRight);
                                                    playerActivity.addSong();
                                                    PlayerActivity.notifyPagerdata();
                                                    Toast.makeText(getActivity(),
                                                            getResources().getString(R.string.SONG_ADDED),
                                                            Toast.LENGTH_SHORT).show();
                                                } else {
                                                    isOfflineEmpty = false;
                                                    FreeOfflineFeatureFragment freeOfflineFeatureFragment = new FreeOfflineFeatureFragment();
                                                    changeFragment(freeOfflineFeatureFragment, true);
                                                }
                                                ProgressDialogClass.dismissProgressDialog();
                                            }
                                        });
                                    }
                                }
                            }).start();
                        } else if (data.getBooleanExtra("IsRemove", false)) {
                            Thread downloadThread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (arraysonglist.size() == 0) {
                                        isOfflineEmpty = true;
                                    } else {
                                        DatabaseHelper db = new DatabaseHelper(getActivity());
                                        db.openDataBaseForWrite();
                                        // The existing queue is deleted before inserting, so
                                        // IsRemove replaces the Player contents instead of adding
                                        // to them.
                                        db.deletePlayerData("Player");
                                        db.close();
                                        for (int i = arraysonglist.size() - 1; i >= 0; i--) {

                                            JSONObject mJsonObj = new JSONObject(arraysonglist.get(i));

                                            try {
                                                Config1.sourceType = "offline";
                                                Config1.sourceId = mJsonObj.getString("rcode");
                                            } catch (Exception e) {
                                            }
                                            Config1.insertData(getActivity(), mJsonObj, "Player", "1");
                                        }
                                    }
                                }
                            });
                            try {
                                ProgressDialogClass.showProgressDialog(getActivity(), getResources().getString(R.string.Adding));
                                downloadThread.start();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            new Thread(new Runnable() {
                                Handler mHandler = new Handler();

                                @Override
                                public void run() {
                                    try {
                                        downloadThread.join();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    if (mHandler != null) {
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (isOfflineEmpty == false) {
                                                    Config1.isNormalPlayPress = true;
                                                    PlayerActivity playerActivity = (PlayerActivity) getActivity()
                                                            .getSupportFragmentManager().findFragmentById(R.id.fragmentRight);
                                                    playerActivity.addSong();
                                                    playerActivity.playSong(0);
                                                    PlayerActivity.notifyPagerdata();
                                                } else {
                                                    isOfflineEmpty = false;
                                                    FreeOfflineFeatureFragment freeOfflineFeatureFragment = new FreeOfflineFeatureFragment();
                                                    changeFragment(freeOfflineFeatureFragment, true);

                                                }
                                                ProgressDialogClass.dismissProgressDialog();
                                            }
                                        });
                                    }
                                }
                            }).start();
                        }

                    }
                    break;
                default:
                    break;

            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clear the menu
		menu.clear();
		((BaseFragmentActivity) getActivity()).getSupportActionBar()
				.setHomeButtonEnabled(false);
		((BaseFragmentActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.fragment_menu, menu);
		// Title and back button live in the custom action view of action_title. Search is
		// INVISIBLE, not GONE, so it still takes its space in the bar.
		RelativeLayout carbon_action_item = (RelativeLayout) MenuItemCompat.getActionView(menu.findItem(R.id.action_title));
		RelativeLayout carbon_relativeLayout1 = (RelativeLayout) carbon_action_item.findViewById(R.id.relativeLayout1);
		TextView tv = (TextView) carbon_action_item.findViewById(R.id.textView_nav_title);
		tv.setText(getString(R.string.offline_songs));
		ImageButton but_search = (ImageButton) carbon_action_item.findViewById(R.id.but_search);
		but_search.setVisibility(View.INVISIBLE);
		ImageButton but_back = (ImageButton) carbon_action_item.findViewById(R.id.but_back);
		but_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (getActivity() != null) {
					// Leaving offline mode needs a network connection or is_nonetwork_offline. The
					// broadcast goes out with action "com.sydetix.delete", because setAction
					// replaces the action given to the constructor.
					if (Network.HaveNetworkConnection(getActivity()) || Config1.is_nonetwork_offline) {
						// Leaving offline mode clears the flag, sends the broadcast, stops the
						// song and resets the play/pause button before going back.
						if (Config1.isOffline) {
							Config1.isOffline = false;
							Intent serviceIntent = new Intent("android.intent.action.MEDIA_BUTTON");
							serviceIntent.setAction("com.sydetix.delete");
							getActivity().sendBroadcast(serviceIntent);
							PlayerActivity.stopSong(getActivity());
							PlayerActivity.changePlayPauseButton();
							getActivity().onBackPressed();
						} else {
							if (getActivity() != null) {

								getActivity().onBackPressed();
							}
						}
					} else {
						if (getActivity() != null) {
							getActivity().onBackPressed();
						}
					}
				}
			}
		});
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onResume() {
		super.onResume();
		// On the first resume after onCreateView, this also loads the banner for any user type
		// other than "0", as worked through at the check in onCreateView.
		if(!lastUserType.equals(Config1.subscriptionUserType))
		{
			lastUserType = Config1.subscriptionUserType;
			new  AdsViewEngin(getActivity()).GetBanner(getActivity(),"OFFLINE",rel_ads);
		}
		// Pending artist navigation from the song option screen. Artist id, name and image come
		// from the row at gotoArtist_indexid.
		if (Config1.gotoArtist_indexid != -1) {
			NewArtistPage newArtistPage = new NewArtistPage();
			Bundle bundle = new Bundle();
			try {
				bundle.putString("TYPE", "2");
				bundle.putString("RID", songsList.get(Config1.gotoArtist_indexid).get("artistid"));
				bundle.putString("Name", songsList.get(Config1.gotoArtist_indexid).get("artist"));
				bundle.putString("ITEM_URL", songsList.get(Config1.gotoArtist_indexid).get("image"));
				// The reset comes after the three reads, so when a read throws, the index stays
				// set and the next onResume tries again.
				Config1.gotoArtist_indexid = -1;
				newArtistPage.setArguments(bundle);
				changeFragment(newArtistPage);
			}
			catch(IndexOutOfBoundsException e){
				e.printStackTrace();
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}


		// The flag is cleared before deleting so the deletion runs only once per request.
		if (Config1.isOfflineSongDelete) {
			Config1.isOfflineSongDelete = false;
			deleteOfflineSong(getActivity(),deleteSongPosition);
		}
		// After a login, a user id other than "0" reloads the list and shows Play All.
		if (isLogin) {
			isLogin = false;
			if (!Config1.userId.equals("0")) {
				imageView_play_all.setVisibility(View.VISIBLE);
				GetOfflineSong();
			}
		}
	}

	/**
	 * This method is for replacing current fragment with new fragment
	 *
	 * @param newFragment
	 *            fragment to show
	 */
	void changeFragment(Fragment newFragment) {
		// Unlike the two-argument overload, this one sets Config1.isSongback and always adds the
		// transaction to the back stack.
		Config1.isSongback = true;

		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

		transaction.replace(R.id.fragmentLeft, newFragment);
		transaction.addToBackStack(null);

		transaction.commit();
	}

	@Override
	public void onDestroyView() {
		Config1.isOffline.booleanValue();
		super.onDestroyView();
	}

	/**
	 * addToBackStack may be called before replace because the transaction is recorded as a whole
	 * at commit. Config1.isback is set after the commit in every case.
	 */
	void changeFragment(Fragment newFragment, Boolean addToStack) {
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

		if (addToStack) {
			transaction.addToBackStack(null);


		}
		transaction.replace(R.id.fragmentLeft, newFragment);

		transaction.commit();

		Config1.isback = true;
	}
}
