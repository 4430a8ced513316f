package com.sydetix.beats;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.sydetix.beats.network.Network;
import com.sydetix.beats.tracking.TrackerData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class SongService extends Service implements
		MediaPlayer.OnBufferingUpdateListener, AudioManager.OnAudioFocusChangeListener {
	/**
	 * Also used as the notification channel name, through channelName.
	 */
	String LOG_CLASS = "SongService";
	static Context mContext;
	/**
	 * Set true when buffering ends and false when it starts or when onCreate runs. It lets the
	 * tick handler do work, and it decides whether playSong schedules the tick task.
	 */
	static boolean isTimerRunning;

	/**
	 * The same id is passed to startForeground and notify, so each rebuild replaces the single
	 * player notification instead of adding one.
	 */
	int NOTIFICATION_ID = 1111;

	/**
	 * These action strings are both added to the receiver filter in onCreate and used for the
	 * button broadcasts in setListeners, so the two places must stay in step.
	 */
	public static final String NOTIFY_PREVIOUS = "com.sydetix.previous";
	public static final String NOTIFY_DELETE = "com.sydetix.delete";
	public static final String NOTIFY_PAUSE = "com.sydetix.pause";
	public static final String NOTIFY_NEXT = "com.sydetix.next";
	public static final String NOTIFY_PLAY = "com.sydetix.play";

	/**
	 * A single task instance is handed to the shared timer in playSong. java.util.Timer accepts a
	 * given TimerTask for scheduling only once.
	 */
	MainTask mainTask = new MainTask();
	String channelName = LOG_CLASS;

	/**
	 * Runs on the Timer's background thread and only posts message 0, so all player reads and view
	 * updates happen on the handler's thread.
	 */
	private class MainTask extends TimerTask {
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
		}
	}

	private ComponentName remoteComponentName;
	AudioManager audioManager;
	NotificationManager mNotificationManager;
	private RemoteControlClient remoteControlClient;
	/**
	 * Holds the artwork last written to the lock-screen metadata in UpdateMetadata.
	 */
	Bitmap mDummyAlbumArt;
	/**
	 * Static flags that each onCreate refreshes from Config1; they gate the big notification view
	 * and the lock-screen controls.
	 */
	private static boolean currentVersionSupportBigNotification = false;
	private static boolean currentVersionSupportLockScreenControls = false;

	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		// Register the receiver for the notification and media button actions

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// A registration failure is swallowed so that the player below is still created.
			try {
				NotificationBroadcast smsBroadcastReceiver = new NotificationBroadcast();
				IntentFilter filter = new IntentFilter(
						"com.sydetix.beats.NotificationBroadcast");
				filter.addAction(NOTIFY_DELETE);
				filter.addAction(NOTIFY_PAUSE);
				filter.addAction(NOTIFY_NEXT);
				filter.addAction(NOTIFY_PLAY);
				filter.addAction(NOTIFY_PREVIOUS);
				// The same receiver also gets hardware media-button intents, alongside the
				// notification actions.
				filter.addAction(Intent.ACTION_MEDIA_BUTTON);
				registerReceiver(smsBroadcastReceiver, filter);
			} catch (Exception e) {

			}
		}

		// The player lives in a static Config1 field shared with the rest of the app. onDestroy
		// stops it and sets it to null, which is why later code checks for null first.
		Config1.mediaPlayer = new MediaPlayer();
		Config1.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		currentVersionSupportBigNotification = Config1.currentVersionSupportBigNotification();
		currentVersionSupportLockScreenControls = Config1.currentVersionSupportLockScreenControls();

		// Shared across instances. Each onCreate replaces it and onDestroy cancels it.
		SongService.timer = new Timer();

		// Reset so that the first playSong call schedules the progress tick.
		isTimerRunning = false;

		Config1.mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {

						// For subscribers whose type is neither "3" nor "4", each completed song
						// uses up one play while the counter is above zero. For example, a counter
						// of 3 becomes 2 and is saved under "playCounter" in the "Setting"
						// preferences.
						if (Config1.IsSubscriptionAvailable) {
							if (!Config1.subscriptionUserType.equals("3")
									&& !Config1.subscriptionUserType
											.equals("4")) {
								if (Config1.playCounter > 0) {

									Config1.playCounter = Config1.playCounter - 1;
									Config1.count_minus = true;
									SharedPreferences myPrefs = getSharedPreferences(
											"Setting", 0);
									myPrefs.edit()
											.putInt("playCounter",
													Config1.playCounter)
											.commit();

									// The pop-up message and action are reloaded from preferences,
									// with the current in-memory values used as defaults.
									Config1.popUpMsg = myPrefs.getString(
											"popUpMsg", Config1.popUpMsg);
									Config1.popUpAction = myPrefs.getString(
											"popUpAction", Config1.popUpAction);
								}

							}
						}

						// song completion duration
						if (!(Config1.song_duration <= 0)) {
							// Only listening times in the open range from 0 to 1296468 seconds are
							// reported. Stats are sent only once a track length has been recorded
							// on prepare.
							if (Config1.song_duration < 1296468) {
								if (Config1.last_played_song_duration != 0) {
									getStatsOfPlaySong();
								}
								// Both values are zeroed so that the stats check at the start of
								// the next playSong does not report this song a second time.
								Config1.last_played_song_duration = 0;
								Config1.song_duration = 0;
							}
						}

						// Completion moves straight on to the next song through PlayerActivity.
						PlayerActivity.playNextSongAfterFinish(getApplicationContext());
					}
				});

		Config1.mediaPlayer.setOnBufferingUpdateListener(SongService.this);

		super.onCreate();
	}

	/**
	 * Every start command replays the current song and replaces both Config1 handlers with new
	 * ones bound to this instance.
	 */
	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		try {

			PlayerActivity.setcurrentSong(Config1.SONG_NUMBER, getApplicationContext());

			// The notification is built on a worker thread because getCoverArt may download the
			// artwork over the network.
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					newNotification();
				}
			});

			t.start();

			playSong();

			// Plays Config1.SONG_NUMBER whenever a song change is requested
			Config1.SONG_CHANGE_HANDLER = new Handler(
					new Handler.Callback() {
						@Override
						public boolean handleMessage(Message msg) {
							try {

								// A song change repeats the same steps as a start: select the
								// song, rebuild the notification, then play.
								PlayerActivity.setcurrentSong(Config1.SONG_NUMBER, getApplicationContext());

								Thread t = new Thread(new Runnable() {
									@Override
									public void run() {
										newNotification();
									}
								});

								t.start();

								playSong();

							} catch (Exception e) {
								e.printStackTrace();
							}
							return false;
						}
					});

			// "1" resumes playback, "0" pauses it
			Config1.PLAY_PAUSE_HANDLER = new Handler(
					new Handler.Callback() {
						@Override
						public boolean handleMessage(Message msg) {

							// Requests are ignored until the play button exists and is enabled.
							// The tick handler enables it once the player reports a position above
							// zero.
							if (PlayerActivity.btnPlay != null
									&& PlayerActivity.btnPlay.isEnabled()) {
								// msg.obj must be a String. Any value other than "1" or "0"
								// reaches neither branch and only logs.
								String playService = (String) msg.obj;

								if (Config1.mediaPlayer == null) {
									return false;
								}

								if (playService.equalsIgnoreCase("1")) {
									// SONG_PAUSED is set before the button and the notification
									// are refreshed, so both read the new state.
									Config1.SONG_PAUSED = false;

									try {
										PlayerActivity.changePlayPauseButton();
									} catch (Exception e) {
									}

									new Thread(new Runnable() {
										@Override
										public void run() {
											newNotification();

											TrackerData.GATracker(getApplicationContext(),
													Config1.ayc_prifix
															+ "Play Song",
													"Resume",
													Config1.last_played_rcode
															+ " -- "
															+ Config1.last_played_song
															+ " -- "
															+ Config1.last_Played_ArtistName, -1);
										}
									}).start();

									// The remote control client is created lazily the first time
									// the lock-screen state has to change.
									if (currentVersionSupportLockScreenControls) {
										if (remoteControlClient == null) {
											RegisterRemoteClient();
										}
										remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
									}
									Config1.mediaPlayer.start();

								} else if (playService.equalsIgnoreCase("0")) {
									// Pausing mirrors resuming: the flag is set first, then the
									// UI, notification and lock-screen state are updated, and the
									// player is paused last.
									Config1.SONG_PAUSED = true;

									try {
										PlayerActivity.changePlayPauseButton();
									} catch (Exception e) {
									}

									new Thread(new Runnable() {
										@Override
										public void run() {
											newNotification();

											TrackerData.GATracker(getApplicationContext(),
													Config1.ayc_prifix
															+ "Play Song",
													"Pause",
													Config1.last_played_rcode
															+ " -- "
															+ Config1.last_played_song
															+ " -- "
															+ Config1.last_Played_ArtistName, -1);
										}
									}).start();

									if (currentVersionSupportLockScreenControls) {
										if (remoteControlClient == null) {
											RegisterRemoteClient();
										}
										remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
									}
									Config1.mediaPlayer.pause();
								}
								Log.d("TAG", "TAG Pressed: " + playService);
							}
							return false;
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}

		// START_STICKY lets the system recreate the service after it is killed. The intent is
		// never read here, so a null intent on restart does no harm.
		return START_STICKY;
	}

	/**
	 * Called only from worker threads. It builds the custom-layout notification and falls back to
	 * a legacy notification if that fails.
	 */
	@SuppressLint("NewApi")
	private void newNotification() {
		// With an empty song list no notification is posted at all.
		if (PlayerActivity.songsList.size() > 0) {
			String title;
			String albumTitle;

			try {
				// If SONG_NUMBER is out of range, generic song and album strings from resources
				// are shown instead.
				title = PlayerActivity.songsList.get(Config1.SONG_NUMBER).get("title");
				albumTitle = PlayerActivity.songsList.get(Config1.SONG_NUMBER).get(
						"albumtitle");
			} catch (IndexOutOfBoundsException e) {
				title = getResources().getString(R.string.song);
				albumTitle = getResources().getString(R.string.album);
			}

			try {
				// Above API 10 custom RemoteViews are used. Otherwise a plain notification is
				// built through reflection.
				if (Build.VERSION.SDK_INT > 10) {
					mNotificationManager = (NotificationManager) getApplicationContext()
							.getSystemService(NOTIFICATION_SERVICE);

					// Using RemoteViews to bind custom layouts into
					// Notification
					RemoteViews views = new RemoteViews(getApplicationContext()
							.getPackageName(), R.layout.custom_notification_player);
					RemoteViews bigViews = new RemoteViews(getApplicationContext()
							.getPackageName(), R.layout.big_notification);

					Intent notificationIntent = new Intent();
					notificationIntent
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					PendingIntent pendingIntent = PendingIntent
							.getActivity(getBaseContext(), 0,
									notificationIntent,
									PendingIntent.FLAG_CANCEL_CURRENT);

					// This id must match the channel created below for Android O and later.
					String CHANNEL_ID = "notify_003";

					NotificationCompat.Builder builder = new NotificationCompat.Builder(
							getApplicationContext(), CHANNEL_ID)
							.setSmallIcon(R.drawable.notification_top)
							.setContentIntent(pendingIntent).setAutoCancel(true)
							.setOngoing(true)
							.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
							.setContentTitle(title);

					// The built notification's content views are then replaced with the custom
					// layouts, so the builder mainly supplies the icon, intent, flags and title.
					Notification notification = builder.build();

					// Both layouts get the same button broadcasts, so either view controls
					// playback in the same way.
					setListeners(views);
					setListeners(bigViews);

					notification.contentView = views;

					if (currentVersionSupportBigNotification) {
						notification.bigContentView = bigViews;
					}

					try {
						// Falls back to the launcher icon when no local or downloaded cover is
						// available.
						Bitmap coverArt = getCoverArt();

						if (coverArt != null) {
							notification.contentView
									.setImageViewBitmap(R.id.imageViewAlbumArt,
											coverArt);

							if (currentVersionSupportBigNotification) {
								notification.bigContentView
										.setImageViewBitmap(R.id.imageViewAlbumArt,
												coverArt);
							}
						} else {
							notification.contentView
									.setImageViewResource(R.id.imageViewAlbumArt,
											R.drawable.ic_launcher);

							if (currentVersionSupportBigNotification) {
								notification.bigContentView
										.setImageViewResource(R.id.imageViewAlbumArt,
												R.drawable.ic_launcher);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Exactly one of the play and pause buttons is visible: play while paused and
					// pause while playing.
					if (Config1.SONG_PAUSED) {
						notification.contentView.setViewVisibility(R.id.btnPause,
								View.GONE);
						notification.contentView.setViewVisibility(R.id.btnPlay,
								View.VISIBLE);

						if (currentVersionSupportBigNotification) {
							notification.bigContentView.setViewVisibility(R.id.btnPause,
									View.GONE);
							notification.bigContentView.setViewVisibility(R.id.btnPlay,
									View.VISIBLE);
						}
					} else {

						notification.contentView.setViewVisibility(R.id.btnPause,
								View.VISIBLE);
						notification.contentView.setViewVisibility(R.id.btnPlay,
								View.GONE);

						if (currentVersionSupportBigNotification) {
							notification.bigContentView.setViewVisibility(R.id.btnPause,
									View.VISIBLE);
							notification.bigContentView.setViewVisibility(R.id.btnPlay,
									View.GONE);
						}
					}

					notification.contentView.setTextViewText(R.id.textSongName,
							title);
					notification.contentView.setTextViewText(R.id.textAlbumName,
							albumTitle);

					if (currentVersionSupportBigNotification) {
						notification.bigContentView.setTextViewText(R.id.textSongName,
								title);
						notification.bigContentView.setTextViewText(R.id.textAlbumName,
								albumTitle);
					}

					// The channel is created before startForeground so the notification can be
					// shown on Android O and later. Low importance with a null sound keeps each
					// rebuild silent.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
				        notificationChannel.setSound(null, null);
						mNotificationManager.createNotificationChannel(notificationChannel);
					}

					// startForeground keeps the service running while audio plays, and notify
					// pushes the refreshed views under the same id.
					startForeground(NOTIFICATION_ID, notification);
					mNotificationManager.notify(NOTIFICATION_ID, notification);
				} else {

					Notification notification = new Notification(
							R.drawable.notification_top, albumTitle,
							System.currentTimeMillis());

					notification.icon = R.drawable.notification_top;
					Intent notificationIntent = new Intent(SongService.this,
							SplashActivity.class);
					PendingIntent pendingIntent = PendingIntent
							.getActivity(SongService.this, 0,
									notificationIntent, 0);

					try {
						// setLatestEventInfo is looked up by reflection because it is not
						// available in newer SDKs at compile time. A failure is ignored and leaves
						// the notification without text.
						Method deprecatedMethod = notification.getClass()
								.getMethod("setLatestEventInfo", Context.class,
										CharSequence.class, CharSequence.class,
										PendingIntent.class);
						deprecatedMethod.invoke(notification,
								SongService.this, title, albumTitle,
								pendingIntent);
					} catch (Exception e) {
					}

					startForeground(NOTIFICATION_ID, notification);
				}
			} catch (Exception e) {

				// Any failure in the custom path falls back to this minimal notification, so the
				// service still enters the foreground.
				Notification notification = new Notification(
						R.drawable.notification_top, albumTitle,
						System.currentTimeMillis());

				notification.icon = R.drawable.notification_top;
				Intent notificationIntent = new Intent(SongService.this,
						SplashActivity.class);
				PendingIntent pendingIntent = PendingIntent
						.getActivity(SongService.this, 0,
								notificationIntent, 0);

				try {
					Method deprecatedMethod = notification.getClass()
							.getMethod("setLatestEventInfo", Context.class,
									CharSequence.class, CharSequence.class,
									PendingIntent.class);
					deprecatedMethod.invoke(notification,
							SongService.this, title, albumTitle,
							pendingIntent);
				} catch (Exception e1) {
				}

				startForeground(NOTIFICATION_ID, notification);
			}
		}
	}

	/**
	 * Will Set up on clicklisteners on each button of notification.
	 * 
	 * @param remoteViews
	 */
	public void setListeners(RemoteViews remoteViews) {

		// Each button gets its own action. PendingIntents compare actions, so the shared request
		// code 0 still yields five separate intents.
		Intent iPrevious = new Intent(NOTIFY_PREVIOUS);
		Intent iDelete = new Intent(NOTIFY_DELETE);
		Intent iPause = new Intent(NOTIFY_PAUSE);
		Intent iNext = new Intent(NOTIFY_NEXT);
		Intent iPlay = new Intent(NOTIFY_PLAY);

		Intent back_intent = new Intent(getApplicationContext(),
				SplashActivity.class);
		// These extras tell SplashActivity that it was opened from the player notification and
		// which screen to show.
		back_intent.putExtra("isPlayerNotificationClick", true);
		back_intent.putExtra("DO", "cover");

		// FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent and refreshes its extras.
		PendingIntent pendingPrevious = PendingIntent.getBroadcast(
				getApplicationContext(), 0, iPrevious,
				PendingIntent.FLAG_UPDATE_CURRENT);

		PendingIntent pendingDelete = PendingIntent.getBroadcast(
				getApplicationContext(), 0, iDelete,
				PendingIntent.FLAG_UPDATE_CURRENT);

		PendingIntent pendingPause = PendingIntent.getBroadcast(
				getApplicationContext(), 0, iPause,
				PendingIntent.FLAG_UPDATE_CURRENT);

		PendingIntent pendingNext = PendingIntent.getBroadcast(
				getApplicationContext(), 0, iNext,
				PendingIntent.FLAG_UPDATE_CURRENT);

		PendingIntent pendingPlay = PendingIntent.getBroadcast(
				getApplicationContext(), 0, iPlay,
				PendingIntent.FLAG_UPDATE_CURRENT);

		PendingIntent pendingIntent1 = PendingIntent.getActivity(
				getApplicationContext(), 0, back_intent, 0);

		remoteViews.setOnClickPendingIntent(R.id.btnPrevious,
				pendingPrevious);
		remoteViews.setOnClickPendingIntent(R.id.btnDelete,
				pendingDelete);
		remoteViews
				.setOnClickPendingIntent(R.id.btnPause, pendingPause);
		remoteViews.setOnClickPendingIntent(R.id.btnNext,
				pendingNext);
		remoteViews.setOnClickPendingIntent(R.id.btnPlay,
				pendingPlay);
		// Tapping the notification background opens SplashActivity with the extras set above.
		remoteViews
				.setOnClickPendingIntent(R.id.layout_background,
						pendingIntent1);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is started only and does not support binding.
		return null;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mPlayer, int percent) {
	}

	@Override
	public void onDestroy() {
		// Sets the shared player to null so that handlers and callbacks that check for null stop
		// touching it.
		if (Config1.mediaPlayer != null) {
			Config1.mediaPlayer.stop();
			Config1.mediaPlayer = null;
		}
		// A cancelled Timer cannot take new tasks; the next onCreate creates a fresh one.
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * Static, so it is shared across service instances; onCreate replaces it each time.
	 */
	private static Timer timer;

	/**
	 * Reports the previous song's stats, loads the URL for SONG_NUMBER into the shared player
	 * asynchronously, records the new song's details for later stats, and starts the tick.
	 */
	@SuppressLint("NewApi")
	private void playSong() {

		Config1.isAudioAdPlaying = false;

		// Playback needs a network connection unless the offline flag is set. Otherwise the player
		// is marked paused and the button is refreshed.
		if (Network.HaveNetworkConnection(getApplicationContext())
				|| Config1.is_nonetwork_offline) {
			try {

				// The spinners show until the player reports the end of buffering.
				if (PlayerActivity.progressBar_activity != null) {
					PlayerActivity.progressBar_activity.setVisibility(View.VISIBLE);
					PlayerActivity.btnPlay1.setVisibility(View.INVISIBLE);
				}

				if (PlayerActivity.progressBar_activity_mini != null) {
					PlayerActivity.progressBar_activity_mini
							.setVisibility(View.VISIBLE);
					PlayerActivity.btnPlay.setVisibility(View.INVISIBLE);
				}

				// Reports the time already spent on the previous song before the player is reset.
				// song_duration is zeroed further down so the new song's count starts fresh.
				if (!(Config1.song_duration <= 0)) {
					if (Config1.song_duration < 1296468) {
						getStatsOfPlaySong();
						Config1.last_played_song_duration = 0;
					}
				}

				// A PlayerActivity instance is created only to call getSongUrl.
				PlayerActivity songs = new PlayerActivity();

				String songURL = songs.getSongUrl(Config1.SONG_NUMBER, getApplicationContext());

				// A null or empty URL skips playback, tracking and the timer.
				if (songURL != null && songURL.length() > 0) {
					TrackerData.GATracker(getApplicationContext(), Config1.ayc_prifix
							+ "Play Song", "Play Start", PlayerActivity.songsList
							.get(Config1.SONG_NUMBER).get("rcode")
							+ " -- "
							+ PlayerActivity.songsList.get(Config1.SONG_NUMBER).get(
									"title")
							+ " -- "
							+ PlayerActivity.songsList.get(Config1.SONG_NUMBER).get(
									"artist"), 0);

					if (Config1.isRadio) {
						TrackerData.GATracker(getApplicationContext(),
								Config1.ayc_prifix + "Play Song",
								"Play Radio Start", PlayerActivity.songsList
										.get(Config1.SONG_NUMBER).get(
												"rcode")
										+ " -- "
										+ PlayerActivity.songsList.get(Config1.SONG_NUMBER)
												.get("title"), 0);
					}

					if (Config1.mediaPlayer != null) {
						// MediaPlayer accepts setDataSource only in the idle state, so reset must
						// come first.
						Config1.mediaPlayer.reset();

						Config1.mediaPlayer.setDataSource(songURL);
						Config1.mediaPlayer.prepareAsync();
						Config1.mediaPlayer
								.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
									public void onPrepared(MediaPlayer mp) {
										if (Config1.mediaPlayer != null) {
											Config1.mediaPlayer.start();
											// The track length in milliseconds is turned into
											// whole seconds. For example, 215500 ms becomes 215 by
											// integer division, then passes through a string into
											// a long.
											Config1.last_played_song_duration = Long
													.parseLong(Config1.mediaPlayer
															.getDuration()
															/ 1000 + "");
										}
									}
								});

						Config1.mediaPlayer
								.setOnInfoListener(new MediaPlayer.OnInfoListener() {
									@Override
									public boolean onInfo(MediaPlayer mp,
											int what, int extra) {
										// Buffering start pauses the tick and shows the spinners.
										// Buffering end resumes the tick and shows the play
										// buttons again.
										if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
											isTimerRunning = false;
											if (PlayerActivity.progressBar_activity != null) {
												PlayerActivity.progressBar_activity
														.setVisibility(View.VISIBLE);
												PlayerActivity.btnPlay1
														.setVisibility(View.INVISIBLE);
											}

											if (PlayerActivity.progressBar_activity_mini != null) {
												PlayerActivity.progressBar_activity_mini
														.setVisibility(View.VISIBLE);
												PlayerActivity.btnPlay
														.setVisibility(View.INVISIBLE);
											}
										} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
											isTimerRunning = true;
											if (PlayerActivity.progressBar_activity != null) {
												PlayerActivity.progressBar_activity
														.setVisibility(View.GONE);
												PlayerActivity.btnPlay1
														.setVisibility(View.VISIBLE);
											}

											if (PlayerActivity.progressBar_activity_mini != null) {
												PlayerActivity.progressBar_activity_mini
														.setVisibility(View.GONE);
												PlayerActivity.btnPlay
														.setVisibility(View.VISIBLE);
											}
										}
										return false;
									}
								});

						Config1.SONG_PAUSED = false;

						// The lock-screen update runs off the main thread because UpdateMetadata
						// fetches the cover art, which may download.
						new Thread(new Runnable() {
							@Override
							public void run() {
								if (currentVersionSupportLockScreenControls) {
									if (remoteControlClient == null) {
										RegisterRemoteClient();
									}
									UpdateMetadata();
									remoteControlClient
											.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
								}
							}
						}).start();

						// These last_* values describe the song now starting. getStatsOfPlaySong
						// reads them when this song completes or is replaced.
						Config1.last_played_rcode = PlayerActivity.songsList
								.get(Config1.SONG_NUMBER).get("rcode");
						Config1.last_sourceId = Config1.sourceId;
						Config1.last_sourceType = Config1.sourceType;
						Config1.last_played_song = PlayerActivity.songsList.get(
								Config1.SONG_NUMBER).get("title");
						Config1.last_Played_ArtistName = PlayerActivity.songsList
								.get(Config1.SONG_NUMBER).get("artist");
						Config1.isLastOfflineSongPlay = Config1.isCurrentOfflineSongPlay;

						Config1.song_duration = 0;

						Log.e("Play Start", Config1.last_played_song + "----"
								+ Config1.song_duration + " -- "
								+ Config1.last_Played_ArtistName);
					}

					// The first tick runs immediately and then every 1000 ms. It is scheduled only
					// when the tick is not already marked running, or when ABR is on.
					if ((!isTimerRunning || Config1.isAbr)
							&& Config1.mediaPlayer != null) {
						timer.scheduleAtFixedRate(mainTask, 0, 1000);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// With no connection nothing is played, and the UI is switched to its paused state.
			Config1.SONG_PAUSED = true;
			try {
				PlayerActivity.changePlayPauseButton();
			} catch (Exception e) {
			}
		}
	}

	public void onAudioFocusChange(int focusChange) {

	}

	/**
	 * Registers the media-button receiver and a RemoteControlClient with the AudioManager once,
	 * then sets the transport buttons shown on the lock screen.
	 */
	@SuppressLint("NewApi")
	private void RegisterRemoteClient() {

		// The receiver class name comes from NotificationBroadcast; the component is used both for
		// media-button registration and for the client's PendingIntent.
		remoteComponentName = new ComponentName(this,
				new NotificationBroadcast().ComponentName());
		try {
			if (remoteControlClient == null) {
				audioManager.registerMediaButtonEventReceiver(remoteComponentName);
				Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
				mediaButtonIntent.setComponent(remoteComponentName);
				PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, 0);
				remoteControlClient = new RemoteControlClient(mediaPendingIntent);
				audioManager.registerRemoteControlClient(remoteControlClient);
			}
			// The transport flags are reapplied on every call, even when the client already
			// existed.
			remoteControlClient.setTransportControlFlags(
					RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE |
							RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
							RemoteControlClient.FLAG_KEY_MEDIA_PAUSE |
							RemoteControlClient.FLAG_KEY_MEDIA_STOP |
							RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS |
							RemoteControlClient.FLAG_KEY_MEDIA_NEXT
			);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	private void UpdateMetadata() {

		// Callers register the client first. Without one there is nothing to update.
		if (remoteControlClient == null)
			return;

		// Passing true starts from empty metadata, so no fields from the previous song remain.
		RemoteControlClient.MetadataEditor metadataEditor = remoteControlClient
				.editMetadata(true);

		metadataEditor.putString(
				MediaMetadataRetriever.METADATA_KEY_ALBUM,
				PlayerActivity.songsList.get(Config1.SONG_NUMBER).get(
						"albumtitle"));

		metadataEditor.putString(
				MediaMetadataRetriever.METADATA_KEY_ARTIST,
				PlayerActivity.songsList.get(Config1.SONG_NUMBER).get("artist"));

		metadataEditor.putString(
				MediaMetadataRetriever.METADATA_KEY_TITLE,
				PlayerActivity.songsList.get(Config1.SONG_NUMBER).get("title"));

		mDummyAlbumArt = getCoverArt();
		// The launcher icon is used as artwork when no cover can be loaded.
		if (mDummyAlbumArt == null) {
			mDummyAlbumArt = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.ic_launcher);
		}

		metadataEditor.putBitmap(
				RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK,
				mDummyAlbumArt);

		metadataEditor.apply();

		// Audio focus is requested after each metadata update, with this service as the listener.
		audioManager.requestAudioFocus(SongService.this,
				AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);

	}

	/**
	 * Opens the link through a Firebase Performance–instrumented connection and decodes the
	 * response. Any exception returns null, and so does a body that cannot be decoded.
	 */
	public Bitmap getBitmapFromURL(String link) {
		Bitmap bitmap = null;
		try {
			URL url = new URL(link);
			HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection
					.instrument(url.openConnection());
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(input);
		} catch (IOException e) {
			return null;

		} catch (Exception e) {
			return null;
		}
		return bitmap;
	}

	/**
	 * Prefers a local cover saved as the song's rcode plus ".jpg" in the app's files directory,
	 * for example "<filesDir>/A12.jpg" for rcode "A12". Otherwise it downloads the song's "image"
	 * URL when online, or returns null.
	 */
	public Bitmap getCoverArt() {
		Bitmap mDummyAlbumArt = null;
		String path = getApplicationContext().getFilesDir()
				.getAbsolutePath()
				+ File.separator
				+ PlayerActivity.songsList.get(Config1.SONG_NUMBER).get(
						"rcode") + ".jpg";
		File file = new File(path);

		if (file.exists()) {
			mDummyAlbumArt = BitmapFactory.decodeFile(file.getAbsolutePath());
		} else if (Network.HaveNetworkConnection(getApplicationContext())) {
			mDummyAlbumArt = getBitmapFromURL(PlayerActivity.songsList
					.get(Config1.SONG_NUMBER).get("image"));
		} else {
			Log.v("Network conn problem", "Network conn problem ");
		}

		return mDummyAlbumArt;
	}

	/**
	 * Created on the thread that builds the service, so ticks posted by MainTask are handled on
	 * that thread.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Nothing to update unless the timer, ABR or a download is
				// active and the player has a position.
				if ((!isTimerRunning && !Config1.isAbr && !Config1.isDownloadingFile)
						|| Config1.mediaPlayer == null) {
					return;
				}

				// A tick is skipped until the player has both a position and a duration above
				// zero. This also keeps the percentage below from dividing by zero.
				if (Config1.mediaPlayer.getCurrentPosition() <= 0
						|| Config1.mediaPlayer.getDuration() <= 0) {
					return;
				}

				// Enabling the button is what lets PLAY_PAUSE_HANDLER accept requests.
				PlayerActivity.btnPlay.setEnabled(true);

				// Whole seconds reached in the current song; getStatsOfPlaySong compares this with
				// the track length.
				Config1.song_duration = Config1.mediaPlayer.getCurrentPosition() / 1000;

				// Percentage played: 45000 ms of 180000 ms gives 4500000 / 180000 = 25.
				int progress = Config1.mediaPlayer.getCurrentPosition() * 100
						/ Config1.mediaPlayer.getDuration();

				PlayerActivity.songProgressBar.setProgress(progress);

				PlayerActivity.songProgressBar1.setProgress(progress);

				// Holds position in ms, duration in ms and percent. The same array is sent to
				// PROGRESSBAR_HANDLER below.
				Integer[] duration_array = { Config1.mediaPlayer.getCurrentPosition(),
						Config1.mediaPlayer.getDuration(), progress };

				String duration_temp = PlayerActivity.utils
						.milliSecondsToTimer(duration_array[0]);

				PlayerActivity.songCurrentDurationLabel.setText(duration_temp);

				PlayerActivity.songCurrentDurationLabel1.setText(duration_temp);

				String mtime = PlayerActivity.utils
						.milliSecondsToTimer(duration_array[1]);

				if (PlayerActivity.total_duration != null) {
					PlayerActivity.total_duration.setText(mtime);
				}

				if (PlayerActivity.total_duration1 != null) {
					PlayerActivity.total_duration1.setText(mtime);
				}

				// for ABR:
				if (Config1.isAbr) {

					// With ABR, a formatted time that changed since the last tick means playback
					// is moving, so the spinners are hidden.
					if (!old.equalsIgnoreCase(duration_temp)) {
						if (PlayerActivity.progressBar_activity != null) {
							if (PlayerActivity.progressBar_activity.getVisibility() != View.GONE) {
								PlayerActivity.progressBar_activity
										.setVisibility(View.GONE);
								PlayerActivity.btnPlay1
										.setVisibility(View.VISIBLE);
							}
						}

						if (PlayerActivity.progressBar_activity_mini != null) {
							if (PlayerActivity.progressBar_activity_mini.getVisibility() != View.GONE) {
								PlayerActivity.progressBar_activity_mini
										.setVisibility(View.GONE);
								PlayerActivity.btnPlay
										.setVisibility(View.VISIBLE);
							}
						}

						if (Config1.mediaPlayer.isPlaying()) {
							if (PlayerActivity.songProgressBar != null) {
								PlayerActivity.songCurrentDurationLabel
										.setText(duration_temp);
								PlayerActivity.songProgressBar.setProgress(duration_array[2]);
							}

							if (PlayerActivity.songProgressBar1 != null) {
								PlayerActivity.songCurrentDurationLabel1
										.setText(duration_temp);
								PlayerActivity.songProgressBar1.setProgress(duration_array[2]);
							}
						}

					} else {

						// The same time while playing means playback has stalled, so the spinners
						// are shown. The same time while paused hides them.
						if (Config1.mediaPlayer.isPlaying()) {

							if (PlayerActivity.progressBar_activity != null) {
								if (PlayerActivity.progressBar_activity.getVisibility() == View.GONE) {
									PlayerActivity.progressBar_activity
											.setVisibility(View.VISIBLE);
									PlayerActivity.btnPlay1
											.setVisibility(View.INVISIBLE);
								}
							}

							if (PlayerActivity.progressBar_activity_mini != null) {
								if (PlayerActivity.progressBar_activity_mini.getVisibility() == View.GONE) {
									PlayerActivity.progressBar_activity_mini
											.setVisibility(View.VISIBLE);
									PlayerActivity.btnPlay
											.setVisibility(View.INVISIBLE);
								}
							}
						} else {
							if (PlayerActivity.progressBar_activity != null) {
								if (PlayerActivity.progressBar_activity.getVisibility() != View.GONE) {
									PlayerActivity.progressBar_activity
											.setVisibility(View.GONE);
									PlayerActivity.btnPlay1
											.setVisibility(View.VISIBLE);
								}
							}

							if (PlayerActivity.progressBar_activity_mini != null) {
								if (PlayerActivity.progressBar_activity_mini
										.getVisibility() != View.GONE) {
									PlayerActivity.progressBar_activity_mini
											.setVisibility(View.GONE);
									PlayerActivity.btnPlay
											.setVisibility(View.VISIBLE);
								}
							}
						}

					}
					// Remembered so the next tick can tell whether playback has moved.
					old = duration_temp;
				}

				// To show quality popup :
				try {
					// Counts ticks where the position has moved, up to Config1.time5Min, and shows
					// the quality pop-up once on reaching it. With a limit of 3, the pop-up
					// appears on the third moving tick and the counter then stays at 3.
					if (Config1.willQulatiPopupShow) {
						if (duration_array[0] != oldValue) {
							if (Config1.counterOf5Min < Config1.time5Min) {
								Config1.counterOf5Min++;
								if (Config1.counterOf5Min == Config1.time5Min) {
									new AudioQualityPopup()
											.app_launched(getApplicationContext());
								}
							}
						}
						oldValue = duration_array[0];
					}

					// Passes the array to PROGRESSBAR_HANDLER; a failure here only drops this
					// tick.
					Config1.PROGRESSBAR_HANDLER.sendMessage(Config1.PROGRESSBAR_HANDLER
							.obtainMessage(0, duration_array));
				} catch (Exception e) {
					// ignored, the next tick retries
				}
			} catch(NullPointerException npe) {
				// player views may not exist yet
			} catch (ArithmeticException ae) {
				// A NullPointerException is ignored, while other failures are logged. Either way
				// the timer keeps running and the next tick tries again.
				Log.e("Exception", ae.getMessage() + "");
			} catch(IllegalArgumentException iae) {
				iae.printStackTrace();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * The previous tick's formatted position, used only by the ABR branch.
	 */
	private String old = "";

	/**
	 * The previous tick's position in ms, used to count only the ticks where playback moved.
	 */
	private int oldValue = 0;

	public String getTodayDate() {
		// Eight digits: year, month, then day.
		return DateFormat.format("yyyyMMdd", System.currentTimeMillis()).toString();
	}

	/**
	 * Reports how long the last song played. The time sent is the track length when the seconds
	 * reached exceed it, and otherwise the seconds reached. For example, a length of 200 with 230
	 * reached sends 200, while 90 reached sends 90.
	 */
	public void getStatsOfPlaySong() {

		if (Config1.song_duration > Config1.last_played_song_duration) {

			// When reached time exceeds the length, nothing is reported unless a length was
			// recorded on prepare.
			if (Config1.last_played_song_duration > 0) {

				// A song that was played offline is stored locally while the app is still offline;
				// otherwise it is sent to online tracking.
				if (Config1.isLastOfflineSongPlay) {
					if (Config1.isOffline) {

						Config1.insertOfflineStatsData(
								getApplicationContext(),
								Config1.last_played_rcode, ""
										+ Config1.last_played_song_duration,
								"" + Config1.last_played_song_duration);
					} else {

						Config1.OnlineStreamingTracking(
								getApplicationContext(), ""
										+ Config1.last_played_song_duration,
								"play_done", Config1.last_played_rcode,
								Config1.last_song_played_url);
					}
				} else {
					// Only subscribers whose type is neither "3" nor "4", with a counter of at
					// least zero and some time played, have their play counter updated.
					if (Config1.IsSubscriptionAvailable
							&& !Config1.subscriptionUserType.equals("3")
							&& !Config1.subscriptionUserType.equals("4")
							&& Config1.playCounter >= 0
							&& Config1.song_duration > 0) {

						Config1.updatePlayCounter(SongService.this);

					}

					// Online plays send a "Play Done" event, an extra radio event when radio is
					// on, and an online tracking call.
					TrackerData.GATracker(getApplicationContext(),
							Config1.ayc_prifix + "Play Song", "Play Done",
							Config1.last_played_rcode + " -- "
									+ Config1.last_played_song + " -- "
									+ Config1.last_Played_ArtistName,
							Config1.last_played_song_duration);

					if (Config1.isRadio) {
						TrackerData.GATracker(
								getApplicationContext(),
								Config1.ayc_prifix + "Play Song",
								"Play Radio Done", Config1.last_played_rcode
										+ " -- " + Config1.last_played_song
										+ " -- "
										+ Config1.last_Played_ArtistName,
								Config1.last_played_song_duration);
					}

					Config1.OnlineStreamingTracking(getApplicationContext(), ""
							+ Config1.last_played_song_duration, "play_done",
							Config1.last_played_rcode,
							Config1.last_song_played_url);
				}
			}
		} else {

			if (Config1.isLastOfflineSongPlay) {
				if (Config1.isOffline) {

					// In this branch the seconds reached are stored together with the track
					// length.
					Config1.insertOfflineStatsData(getApplicationContext(),
							Config1.last_played_rcode, "" + Config1.song_duration,
							"" + Config1.last_played_song_duration);
				} else {

					Config1.OnlineStreamingTracking(
							getApplicationContext(), ""
									+ Config1.song_duration, "play_done",
							Config1.last_played_rcode,
							Config1.last_song_played_url);
				}
			} else {
				// This mirrors the online branch above, except that the seconds reached are
				// reported instead of the track length.
				if (Config1.IsSubscriptionAvailable
						&& !Config1.subscriptionUserType.equals("3")
						&& !Config1.subscriptionUserType.equals("4")
						&& Config1.playCounter >= 0
						&& Config1.song_duration > 0) {
					Config1.updatePlayCounter(SongService.this);
				}

				TrackerData.GATracker(getApplicationContext(),
						Config1.ayc_prifix + "Play Song", "Play Done",
						Config1.last_played_rcode + " -- "
								+ Config1.last_played_song + " -- "
								+ Config1.last_Played_ArtistName,
						Config1.song_duration);

				if (Config1.isRadio) {
					TrackerData.GATracker(
							getApplicationContext(),
							Config1.ayc_prifix + "Play Song",
							"Play Radio Done", Config1.last_played_rcode
									+ " -- " + Config1.last_played_song
									+ " -- "
									+ Config1.last_Played_ArtistName,
							Config1.song_duration);
				}

				Config1.OnlineStreamingTracking(getApplicationContext(), ""
						+ Config1.song_duration, "play_done",
						Config1.last_played_rcode,
						Config1.last_song_played_url);
			}
		}
	}
}
