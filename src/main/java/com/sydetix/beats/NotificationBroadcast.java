/*
 * Handles playback broadcasts: hardware media-button key events and the app's own play, pause,
 * next, previous and delete actions. Each goes to a static Controls method unless
 * Config1.isAudioAdPlaying is set. Next and previous from the app actions also need a network
 * connection or Config1.isOffline. The delete action tears playback down: it reports stats for the
 * last song through getStatsOfPlaySong, stops and releases the shared Config1.mediaPlayer, resets
 * PlayerActivity's static views, stops SongService and ends the process. All playback state lives
 * in Config1's static fields, which this receiver reads and resets.
 */
package com.sydetix.beats;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.facebook.FacebookSdk;
import com.sydetix.beats.network.Network;
import com.sydetix.beats.tracking.TrackerData;

public class NotificationBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            // The key event arrives as the EXTRA_KEY_EVENT extra of the media-button intent.
            KeyEvent event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);

            // Only key-down is acted on, so one press triggers a single control call rather than
            // one on down and another on up.
            if (event.getAction() != KeyEvent.ACTION_DOWN)
                return;

            switch (event.getKeyCode()) {
                // A headset hook press is handled the same as play/pause.
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                    // While an audio ad plays, all media-button controls are ignored.
                    if (!Config1.isAudioAdPlaying)
                        Controls.playControl(context);
                    break;
                }
                case KeyEvent.KEYCODE_MEDIA_NEXT: {
                    Log.d("TAG", "TAG: KEYCODE_MEDIA_NEXT");
                    if (!Config1.isAudioAdPlaying)
                        Controls.nextControl(context);
                    break;
                }
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
                    Log.d("TAG", "TAG: KEYCODE_MEDIA_PREVIOUS");
                    if (!Config1.isAudioAdPlaying)
                        Controls.previousControl(context);
                    break;
                }
                default:
                    break;
            }
        } else if (intent.getAction().equals("com.sydetix.play")) {
            if (!Config1.isAudioAdPlaying)
                Controls.playControl(context);
        } else if (intent.getAction().equals("com.sydetix.pause")) {
            // The pause action invokes the same playControl call as the play action.
            if (!Config1.isAudioAdPlaying)
                Controls.playControl(context);
        } else if (intent.getAction().equals("com.sydetix.next")) {
            if (!Config1.isAudioAdPlaying) {
                // With no connection, skipping ahead is allowed only in offline mode; otherwise
                // the broadcast does nothing.
                if (Network.HaveNetworkConnection(context))
                    Controls.nextControl(context);
                else if (Config1.isOffline)
                    Controls.nextControl(context);
            }
        } else if (intent.getAction().equals("com.sydetix.delete")) {
            // Resets the current song index to the first song before teardown.
            Config1.SONG_NUMBER = 0;
            // Stats are sent only for a duration strictly between 0 and 1296468; outside that
            // range both duration fields keep their values.
            if (Config1.song_duration > 0 && Config1.song_duration < 1296468) {
                // A zero last-played duration means there is nothing to report, though both fields
                // are still cleared below.
                if (Config1.last_played_song_duration != 0) {
                    getStatsOfPlaySong(context);
                }
                Config1.last_played_song_duration = 0;
                Config1.song_duration = 0;
            }

            // SONG_PAUSED is set before the player is stopped, released and nulled, so later code
            // sees no live player.
            if (Config1.mediaPlayer != null) {
                Config1.SONG_PAUSED = true;
                Config1.mediaPlayer.stop();
                Config1.mediaPlayer.release();
                Config1.mediaPlayer = null;
                // A non-null label is taken as the sign that the player screen's static views
                // exist. The time labels and both progress bars are then zeroed, and the current
                // song is reapplied with index 0.
                if (PlayerActivity.songCurrentDurationLabel != null) {
                    PlayerActivity.songCurrentDurationLabel.setText("0:00");
                    PlayerActivity.total_duration.setText("0:00");
                    PlayerActivity.total_duration1.setText("0:00");
                    PlayerActivity.songProgressBar.setProgress(0);
                    PlayerActivity.songProgressBar1.setProgress(0);
                    PlayerActivity.setcurrentSong(Config1.SONG_NUMBER, context);
                }
            }
            // Clears the radio flag in the "Setting" preferences; commit writes synchronously, so
            // the change is stored before the process exits below.
            context.getSharedPreferences("Setting", 0).edit().putBoolean("isRadio", false).commit();
            context.stopService(new Intent(context, SongService.class));
            // Ends the whole process once the service stop has been requested.
            System.exit(0);
        }else if (intent.getAction().equals("com.sydetix.previous")) {
            if (!Config1.isAudioAdPlaying) {
                // Previous follows the same network-or-offline rule as next.
                if (Network.HaveNetworkConnection(context))
                    Controls.previousControl(context);
                else if (Config1.isOffline)
                    Controls.previousControl(context);
            }
        }
    }

    /**
     * Returns the fully qualified name of the runtime class.
     */
    public String ComponentName() {
        return this.getClass().getName();
    }


    /**
     * Reports how much of the last song was played, using the smaller of Config1.song_duration and
     * Config1.last_played_song_duration. For example, 240000 and 90000 reports 90000, while 60000
     * and 90000 reports 60000. Offline songs go to the offline stats store while still offline,
     * and to online streaming tracking otherwise. Other songs may bump the play counter and are
     * sent to the GA tracker. Both branches then send online streaming tracking.
     */
    public void getStatsOfPlaySong(Context mContext) {
        if (mContext != null && mContext.getApplicationContext() != null) {
            if (Config1.song_duration <= Config1.last_played_song_duration) {
                String temp = "" + Config1.song_duration;
                if (Config1.isLastOfflineSongPlay) {
                    if (Config1.isOffline) {
                        Config1.insertOfflineStatsData(mContext, Config1.last_played_rcode, temp, "" + Config1.last_played_song_duration);
                    } else {
                        Config1.OnlineStreamingTracking(mContext, temp, "play_done", Config1.last_played_rcode, Config1.last_song_played_url);
                    }
                } else {
                    // The play counter is updated only with a subscription whose user type is
                    // neither "3" nor "4", a non-negative counter and a positive song duration.
                    if (Config1.IsSubscriptionAvailable && !Config1.subscriptionUserType.equals("3") && !Config1.subscriptionUserType.equals("4")) {
                        if (Config1.playCounter >= 0 && Config1.song_duration > 0) {
                            Config1.updatePlayCounter(mContext.getApplicationContext());
                        }
                    }
                    TrackerData.GATracker(FacebookSdk.getApplicationContext(), Config1.ayc_prifix + "Play Song",
                            "Play Done",
                            Config1.last_played_rcode + " -- " + Config1.last_played_song + " -- " + Config1.last_Played_ArtistName, Config1.song_duration);
                }
                Config1.OnlineStreamingTracking(mContext, temp, "play_done", Config1.last_played_rcode, Config1.last_song_played_url);
            } else {
                String temp = "" + Config1.last_played_song_duration;
                // A zero or negative last-played duration skips the offline and GA reporting, but
                // the streaming tracking below still runs.
                if (Config1.last_played_song_duration > 0) {
                    if (Config1.isLastOfflineSongPlay) {
                        if (Config1.isOffline) {
                            // Passes the last-played duration for both duration arguments, whereas
                            // the branch above passes song_duration and last_played_song_duration.
                            Config1.insertOfflineStatsData(mContext, Config1.last_played_rcode, temp, temp);
                        } else {
                            Config1.OnlineStreamingTracking(mContext, temp, "play_done", Config1.last_played_rcode, Config1.last_song_played_url);
                        }
                    } else {

                        if (Config1.IsSubscriptionAvailable && !Config1.subscriptionUserType.equals("3") && !Config1.subscriptionUserType.equals("4")) {
                            if (Config1.playCounter >= 0 && Config1.song_duration > 0) {
                                Config1.updatePlayCounter(mContext.getApplicationContext());
                            }
                        }
                        TrackerData.GATracker(FacebookSdk.getApplicationContext(), Config1.ayc_prifix + "Play Song", "Play Done", Config1.last_played_rcode + " -- " + Config1.last_played_song + " -- " + Config1.last_Played_ArtistName, Config1.last_played_song_duration);
                    }
                }
                Config1.OnlineStreamingTracking(mContext, temp, "play_done", Config1.last_played_rcode, Config1.last_song_played_url);
            }
        }

    }

}
