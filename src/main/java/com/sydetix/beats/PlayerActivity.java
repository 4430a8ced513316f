/*
 * Builds the player's views and hands the queue and most widgets to static fields. SongService and
 * other screens can then update them without a reference to this fragment. addSong reads the queue
 * from the database into the shared songsList, which both the cover pager and the queue list
 * display. playSong checks sign-in and free plays, records the index in Config1.SONG_NUMBER and
 * starts SongService. Play, pause, next, previous and seek go through Config1's media player and
 * handlers, and onResume applies a deletion chosen in SongOptionActivity. The second tab shows the
 * server's recommendations for the current song, fetched when it opens.
 */
package com.sydetix.beats;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.sydetix.beats.Volley.VolleyCallback;
import com.sydetix.beats.Volley.VolleyRequest;
import com.sydetix.beats.adapter.CustomPlayerSongList;
import com.sydetix.beats.adapter.CustomRecommendationList;
import com.sydetix.beats.carousel.CarouselPagerAdapter;
import com.sydetix.beats.tracking.TrackerData;
import com.sydetix.beats.util.AlertBoxUtil;
import com.sydetix.beats.util.EncryptionUtils;
import com.sydetix.beats.util.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The player, a fragment in spite of its name (BaseFragmentActivity holds it in
 * R.id.fragmentRight). The queue comes from the Player table, or the Radio table in radio mode, or
 * the user's offline songs in offline mode. Collapsed, only the mini player shows below the
 * screens; expanded, it covers them with the covers, the controls, the queue and the
 * recommendations. It plays nothing itself: SongService plays Config1.SONG_NUMBER whenever it is
 * started and updates the static views below every second.
 */
public class PlayerActivity extends Fragment {

    /**
     * One list serves the whole app. The carousel and queue adapters are built on it, so addSong
     * refills it in place instead of replacing it.
     */
    public static ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
    /**
     * The widgets come in pairs. The static methods below that touch a widget set both of its
     * pair.
     */
    public static ImageView btnPlay, btnPlay1;
    public static ProgressBar progressBar_activity, progressBar_activity_mini;
    public static SeekBar songProgressBar, songProgressBar1;
    public static TextView songCurrentDurationLabel, songCurrentDurationLabel1, total_duration, total_duration1;
    public static ViewPager pager;
    /**
     * The page notifyPagerdata scrolls to. playSong sets it to the index it plays.
     */
    public static int FIRST_PAGE = 0;
    /**
     * The queue index onResume deletes when Config1.isPlayerSongDelete is set.
     */
    public static int deleteSongPosition = 0;
    /**
     * The "Setting" preferences. The isRadio kept there survives restarts and is copied into
     * Config1.isRadio on each view creation.
     */
    public static SharedPreferences prefs;
    public static Utilities utils = new Utilities();

    private static TextView songTitleLabel, songTitleLabel1, songArtistLabel, songArtistLabel1;
    private static CarouselPagerAdapter carouselPagerAdapter;
    private static CustomPlayerSongList songListAdapter;

    public Context mContext;
    public long mLastClickTime = 0;
    /**
     * The open tab, numbered as in setButtonState.
     */
    public int index = 0;
    public View listSong, recomendedList, imageButton_mymusic;

    private ImageButton imageButton_back;
    private TextView tab_queue, tab_recommended;
    /**
     * Shared with recommendationAdapter and refilled in place by getRecommendedTracks.
     */
    private ArrayList<JSONObject> recommendedSongs = new ArrayList<JSONObject>();
    private CustomRecommendationList recommendationAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        prefs = getActivity().getSharedPreferences("Setting", Context.MODE_PRIVATE);
        // Read before addSong runs at the end of this method, so the first queue comes from the
        // stored mode.
        Config1.isRadio = prefs.getBoolean("isRadio", false);

        View view = inflater.inflate(R.layout.fragment_player, container, false);

        // Config1 keeps these layouts so that addShowHideListener and other code can switch
        // between the mini and the full player.
        Config1.player_header = view.findViewById(R.id.player_header);
        Config1.player_top_layout = view.findViewById(R.id.player_top_layout);
        Config1.player_bottom_layout = view.findViewById(R.id.player_bottom_layout);
        Config1.horizontalScrollView_player = view.findViewById(R.id.horizontalScrollView_player);
        Config1.relativeLayout_drag_player = view.findViewById(R.id.relativeLayout_drag_player);

        btnPlay = (ImageView) view.findViewById(R.id.btnPlay);
        btnPlay1 = (ImageView) view.findViewById(R.id.btnPlay1);
        progressBar_activity = (ProgressBar) view.findViewById(R.id.progressBar_activity);
        progressBar_activity_mini = (ProgressBar) view.findViewById(R.id.progressBar_activity_mini);
        songProgressBar = (SeekBar) view.findViewById(R.id.songProgressBar);
        songProgressBar1 = (SeekBar) view.findViewById(R.id.songProgressBar1);
        songCurrentDurationLabel = (TextView) view.findViewById(R.id.songCurrentDurationLabel);
        songCurrentDurationLabel1 = (TextView) view.findViewById(R.id.songCurrentDurationLabel1);
        total_duration = (TextView) view.findViewById(R.id.total_duration);
        total_duration1 = (TextView) view.findViewById(R.id.total_duration1);
        songTitleLabel = (TextView) view.findViewById(R.id.songTitleLabel);
        songTitleLabel1 = (TextView) view.findViewById(R.id.songTitleLabel1);
        songArtistLabel = (TextView) view.findViewById(R.id.songArtistLabel);
        songArtistLabel1 = (TextView) view.findViewById(R.id.songArtistLabel1);
        pager = (ViewPager) view.findViewById(R.id.pager);
        listSong = view.findViewById(R.id.listSong);
        recomendedList = view.findViewById(R.id.recomendedList);
        imageButton_mymusic = view.findViewById(R.id.imageButton_mymusic);
        imageButton_back = (ImageButton) view.findViewById(R.id.imageButton_back);
        ImageButton but_delete_queue = (ImageButton) view.findViewById(R.id.but_delete_queue);
        TextView textView_nav_title = (TextView) view.findViewById(R.id.textView_nav_title);
        tab_queue = (TextView) view.findViewById(R.id.tab_queue);
        tab_recommended = (TextView) view.findViewById(R.id.tab_recommended);

        carouselPagerAdapter = new CarouselPagerAdapter(this, getChildFragmentManager(), songsList);
        pager.setAdapter(carouselPagerAdapter);
        // The pager adapter is also the page-change listener, so it handles a swipe between
        // covers.
        pager.addOnPageChangeListener(carouselPagerAdapter);

        songListAdapter = new CustomPlayerSongList(getActivity(), getActivity(), new Handler(), songsList,
                (ListView) listSong, null);
        ((ListView) listSong).setAdapter(songListAdapter);
        ((ListView) listSong).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The queue list has no header, so position is the queue index itself.
                playSong(position);
            }
        });

        recommendationAdapter = new CustomRecommendationList(getActivity(), new Handler(), recommendedSongs,
                (ListView) recomendedList, 0);
        ((ListView) recomendedList).setAdapter(recommendationAdapter);
        ((ListView) recomendedList).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Like a search result: the song goes to the top of the queue and plays.
                Config1.insertData(getActivity(), recommendedSongs.get(position), "Player", "0");
                Config1.isNormalPlayPress = true;
                addSong();
                playSong(0);
            }
        });

        Config1.registerBroadcast(getActivity(), "PlayerSongList");
        Config1.registerBroadcast(getActivity(), "Recoomendation");

        View.OnClickListener playPauseListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While SongService holds a player, its handler pauses ("0") or resumes ("1");
                // otherwise the current song starts.
                if (Config1.mediaPlayer != null && Config1.PLAY_PAUSE_HANDLER != null) {
                    Message message = Message.obtain();
                    // SONG_PAUSED true sends "1" and resumes; false sends "0" and pauses.
                    message.obj = Config1.SONG_PAUSED ? "1" : "0";
                    Config1.PLAY_PAUSE_HANDLER.sendMessage(message);
                } else if (songsList.size() > 0) {
                    playSong(Config1.SONG_NUMBER);
                }
            }
        };
        btnPlay.setOnClickListener(playPauseListener);
        btnPlay1.setOnClickListener(playPauseListener);

        view.findViewById(R.id.btnPrevious).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (songsList.size() > 0) {
                    // Adds the size before the modulo so index 0 wraps to the last. With 5 songs,
                    // (0 + 5 - 1) % 5 = 4.
                    playSong((Config1.SONG_NUMBER + songsList.size() - 1) % songsList.size());
                }
            }
        });
        view.findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (songsList.size() > 0) {
                    // With 5 songs, index 4 goes to (4 + 1) % 5 = 0.
                    playSong((Config1.SONG_NUMBER + 1) % songsList.size());
                }
            }
        });

        // The bars show percent played, so a drag seeks to that share of the song.
        SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (Config1.mediaPlayer != null) {
                    // The duration is divided first, in whole milliseconds. A 215000 ms song
                    // dragged to 40 seeks to 2150 × 40 = 86000 ms.
                    Config1.mediaPlayer.seekTo(Config1.mediaPlayer.getDuration() / 100 * seekBar.getProgress());
                }
            }
        };
        songProgressBar.setOnSeekBarChangeListener(seekListener);
        songProgressBar1.setOnSeekBarChangeListener(seekListener);

        // A tap on the mini player opens the full player.
        Config1.relativeLayout_drag_player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible mainRel means the screens show and the full player is closed.
                // addShowHideListener then opens it.
                if (Config1.mainRel.getVisibility() == View.VISIBLE) {
                    addShowHideListener(Config1.mainRel, Config1.playerRel);
                }
            }
        });

        imageButton_back.setOnClickListener(new BackButtonClickListener(this, imageButton_back, textView_nav_title,
                but_delete_queue));
        textView_nav_title.setOnClickListener(new ShowPlayerClickListener(this, imageButton_back));
        QueueToggleClickListener queueListener = new QueueToggleClickListener(this, but_delete_queue, imageButton_back);
        imageButton_mymusic.setOnClickListener(queueListener);
        tab_queue.setOnClickListener(queueListener);
        but_delete_queue.setOnClickListener(new DeleteQueueClickListener(this));
        tab_recommended.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty queue leaves this tab shut. getRecommendedTracks needs the current
                // song's rcode.
                if (songsList.size() > 0) {
                    Config1.player_bottom_layout.setVisibility(View.VISIBLE);
                    Config1.player_bottom_layout.setBackgroundResource(R.drawable.bg);
                    Config1.playerbottomlayoutQueue = true;
                    index = 1;
                    setButtonState(index);
                    listSong.setVisibility(View.GONE);
                    recomendedList.setVisibility(View.VISIBLE);
                    Config1.relativeLayout_drag_player.setVisibility(View.VISIBLE);
                    but_delete_queue.setVisibility(View.GONE);
                    imageButton_mymusic.setVisibility(View.GONE);
                    imageButton_back.setImageResource(R.drawable.action_back);
                    // The tag tells the back button's listener that a list is open.
                    // showMainPlayerView relies on it.
                    imageButton_back.setTag("back");
                    getRecommendedTracks();
                }
            }
        });

        // addSong fills songsList before setcurrentSong reads from it. setcurrentSong ignores an
        // index past the end.
        addSong();
        setcurrentSong(Config1.SONG_NUMBER, mContext);
        changePlayPauseButton();
        // The mini player shows once there is something to play.
        Config1.relativeLayout_drag_player.setVisibility(songsList.size() > 0 ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // SongOptionActivity sets the flag when "delete" is chosen for the queue row at
        // deleteSongPosition.
        if (Config1.isPlayerSongDelete) {
            // Cleared first, so one choice is applied once even if onResume runs again.
            Config1.isPlayerSongDelete = false;
            DatabaseHelper databaseHelper = new DatabaseHelper(mContext);
            // Deletes by rcode from the Player table, so every row with that rcode goes.
            databaseHelper.getWritableDatabase().delete("Player", "rcode=?",
                    new String[]{songsList.get(deleteSongPosition).get("rcode")});
            databaseHelper.close();
            // Keeps SONG_NUMBER on the same song when an earlier row goes: deleting index 1 while
            // index 3 plays makes it 2. Deleting the playing row leaves the index on the song that
            // moved up.
            if (deleteSongPosition < Config1.SONG_NUMBER) {
                Config1.SONG_NUMBER--;
            }
            addSong();
            // Deleting the last row while it is current wraps to the start. With 4 songs and index
            // 3, the list shrinks to 3 and the index becomes 0.
            if (Config1.SONG_NUMBER >= songsList.size()) {
                Config1.SONG_NUMBER = 0;
            }
            setcurrentSong(Config1.SONG_NUMBER, mContext);
        }
    }

    /**
     * Reloads the queue: the offline songs in offline mode (for subscribers only those saved while
     * subscribed), the Radio table in radio mode until a normal play is pressed, else the Player
     * table. An empty Radio table ends radio mode.
     */
    public void addSong() {
        DatabaseHelper db = new DatabaseHelper(mContext);
        db.openDataBaseForRead();
        ArrayList<HashMap<String, String>> songs;
        if (Config1.isOffline) {
            if (Config1.subscriptionUserType.equals("3") || Config1.subscriptionUserType.equals("4"))
                songs = db.fetchOfflineData("Offline_new", "1");
            else
                songs = db.fetchOfflineData("Offline_new", "All");
        } else if (Config1.isRadio && !Config1.isNormalPlayPress) {
            songs = db.fetchPlayerData("Radio");
            if (songs.size() == 0) {
                // commit writes the flag at once, so the next view creation reads radio mode as
                // off.
                prefs.edit().putBoolean("isRadio", false).commit();
                Config1.isRadio = false;
                songs = db.fetchPlayerData("Player");
            }
        } else {
            songs = db.fetchPlayerData("Player");
        }
        db.close();

        // The list is refilled in place: the adapters hold this same list.
        songsList.clear();
        songsList.addAll(songs);
        // Both adapters are notified because both display songsList.
        songListAdapter.notifyDataSetChanged();
        carouselPagerAdapter.notifyDataSetChanged();
    }

    public void playRadioSong(int songIndex) {
        // Clearing isNormalPlayPress makes addSong read the Radio table, when radio mode is on,
        // before the index plays.
        Config1.isNormalPlayPress = false;
        addSong();
        playSong(songIndex);
    }

    /**
     * Starts SongService, which plays Config1.SONG_NUMBER on every start. Guests must sign in
     * first where the country asks for it; signed-in unpaid users play while free plays are left
     * where the country offers subscription.
     */
    public void playSong(int songIndex) {
        // A userId of "0" marks a guest. A guest plays freely unless the country requires sign-in.
        if (Config1.userId.equals("0")) {
            if (Config1.isPlayLoginRequired) {
                Intent intent = new Intent(getActivity(), LoginActivity_New.class);
                intent.putExtra("LoginMsg", getString(R.string.PLAY_SIGN_IN_MSG));
                intent.putExtra("islogindirectPlay", true);
                startActivity(intent);
                Config1.pushActivityFragmentActivityTrasaction(getActivity());
                return;
            }
        } else if (Config1.IsSubscriptionAvailable && !Config1.isUserSubscribe() && Config1.playCounter <= 0) {
            final AlertBoxUtil alertBoxUtil = new AlertBoxUtil();
            alertBoxUtil.decisionAlert(getActivity(), "", Config1.popUpMsg, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
                    intent.putExtra("download_option", "premium");
                    intent.putExtra("UserId", Config1.userId);
                    intent.putExtra("issubscriptionPlaydirect", true);
                    startActivity(intent);
                    alertBoxUtil.release();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertBoxUtil.release();
                }
            }, new String[]{getString(R.string.subscribe), getString(R.string.no)});
            return;
        }

        Config1.SONG_NUMBER = songIndex;
        // FIRST_PAGE follows the index so notifyPagerdata scrolls the covers to the song that
        // plays.
        FIRST_PAGE = songIndex;
        Config1.isPlayerStarted = true;
        Config1.SONG_PAUSED = false;
        // SongService enables it again once the song has a position.
        btnPlay.setEnabled(false);
        changePlayPauseButton();
        // While the full player is open the mini player stays hidden. It shows only over the
        // screens.
        if (Config1.mainRel.getVisibility() == View.VISIBLE) {
            Config1.relativeLayout_drag_player.setVisibility(View.VISIBLE);
        }
        // startService on a running service delivers another start. SongService plays SONG_NUMBER
        // on each start, so this call also switches songs.
        mContext.startService(new Intent(mContext, SongService.class));
    }

    /**
     * For the cover pages, which know the activity but not this fragment.
     */
    public static void playSong(int songIndex, FragmentActivity activity) {
        ((PlayerActivity) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentRight))
                .playSong(songIndex);
    }

    /**
     * The URL SongService plays: the stream URL stored with the track, or for a downloaded song
     * its decrypted copy.
     */
    public String getSongUrl(int songIndex, Context context) {
        HashMap<String, String> song = songsList.get(songIndex);
        // A song counts as offline in offline mode, or when its row has isOffline "1".
        Config1.isCurrentOfflineSongPlay = Config1.isOffline || "1".equals(song.get("isOffline"));
        // Set before the branch, so it holds the stored URL even for an offline play.
        Config1.last_song_played_url = song.get("url");
        if (!Config1.isCurrentOfflineSongPlay) {
            return song.get("url");
        }
        String rcode = song.get("rcode");
        // The download is kept in the app's private files directory, named rcode plus the download
        // extension.
        File file = new File(context.getFilesDir(), rcode + EncryptionUtils.DOWNLOAD_SONG_EXTENSION);
        try {
            // Any failure is logged and yields an empty URL for SongService.
            return EncryptionUtils.decrypt(context, file.getAbsolutePath(), rcode, rcode);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Shows the song at songIndex as the current one; an index outside the queue changes nothing.
     */
    public static void setcurrentSong(int songIndex, Context context) {
        if (songIndex < songsList.size()) {
            HashMap<String, String> song = songsList.get(songIndex);
            // Config1 keeps the current song's id, title and album for other screens. selectedPos
            // marks the row in the queue list.
            Config1.selectedPos = songIndex;
            Config1.songId = song.get("rcode");
            Config1.songName = song.get("title");
            Config1.albumName = song.get("albumtitle");
            songTitleLabel.setText(song.get("title"));
            songTitleLabel1.setText(song.get("title"));
            songArtistLabel.setText(song.get("artist"));
            songArtistLabel1.setText(song.get("artist"));
            // The queue list is redrawn after selectedPos changes, and the covers move to the same
            // index.
            songListAdapter.notifyDataSetChanged();
            pager.setCurrentItem(songIndex);
        }
    }

    /**
     * On completion the next song plays, after the last one the first again. With no free play
     * left it stops there.
     */
    public static void playNextSongAfterFinish(Context context) {
        // Applies the same free-play rule as playSong, except that guests are never stopped here.
        if (Config1.IsSubscriptionAvailable && !Config1.isUserSubscribe() && !Config1.userId.equals("0")
                && Config1.playCounter <= 0) {
            // Marked paused so both buttons show play, and the index stays on the finished song.
            Config1.SONG_PAUSED = true;
            changePlayPauseButton();
            Toast.makeText(context, Config1.popUpMsg, Toast.LENGTH_LONG).show();
        } else if (songsList.size() > 0) {
            Config1.SONG_NUMBER = (Config1.SONG_NUMBER + 1) % songsList.size();
            // SONG_NUMBER is advanced before SONG_CHANGE_HANDLER is signalled. With 3 songs, index
            // 2 becomes 0.
            Config1.SONG_CHANGE_HANDLER.sendEmptyMessage(0);
        }
    }

    /**
     * Stops playback and SongService and resets the progress views.
     */
    public static void stopSong(FragmentActivity activity) {
        if (Config1.mediaPlayer != null) {
            // Released and set to null, so the play button restarts through playSong instead of
            // sending pause or resume.
            Config1.mediaPlayer.release();
            Config1.mediaPlayer = null;
        }
        activity.stopService(new Intent(activity, SongService.class));
        Config1.SONG_PAUSED = true;
        Config1.isPlayerStarted = false;
        songCurrentDurationLabel.setText("0:00");
        songCurrentDurationLabel1.setText("0:00");
        songProgressBar.setProgress(0);
        songProgressBar1.setProgress(0);
        // Both spinners hide and both play buttons show, so no loading state is left.
        progressBar_activity.setVisibility(View.GONE);
        progressBar_activity_mini.setVisibility(View.GONE);
        btnPlay.setVisibility(View.VISIBLE);
        btnPlay1.setVisibility(View.VISIBLE);
    }

    public static void changePlayPauseButton() {
        int image = Config1.SONG_PAUSED ? R.drawable.play : R.drawable.ic_media_pause;
        btnPlay.setImageResource(image);
        btnPlay1.setImageResource(image);
    }

    /**
     * Redraws the covers and shows the page FIRST_PAGE.
     */
    public static void notifyPagerdata() {
        carouselPagerAdapter.notifyDataSetChanged();
        pager.setCurrentItem(FIRST_PAGE);
    }

    /**
     * Empties the queue and stops playback.
     */
    public void deleteQueue() {
        DatabaseHelper databaseHelper = new DatabaseHelper(mContext);
        databaseHelper.openDataBaseForWrite();
        // Both tables are emptied. Outside offline mode, addSong below then finds nothing. If
        // isRadio was on, the empty Radio table also turns radio mode off.
        databaseHelper.deletePlayerData("Player");
        databaseHelper.deletePlayerData("Radio");
        databaseHelper.close();
        // Stopped before the index is reset, so nothing keeps playing an index that no longer
        // exists.
        stopSong(getActivity());
        changePlayPauseButton();
        Config1.SONG_NUMBER = 0;
        // Nothing is queued any more, so a radio started next is read from the Radio table.
        Config1.isNormalPlayPress = false;
        addSong();
        songTitleLabel.setText("");
        songTitleLabel1.setText("");
        songArtistLabel.setText("");
        songArtistLabel1.setText("");
    }

    /**
     * Marks the chosen tab of the open list: 0 the queue, 1 the recommendations.
     */
    public void setButtonState(int index) {
        tab_queue.setTextColor(getResources().getColor(index == 0 ? R.color.red : R.color.text_secondary));
        tab_recommended.setTextColor(getResources().getColor(index == 1 ? R.color.red : R.color.text_secondary));
    }

    /**
     * Opens the full player over the screens when mainRel shows, else closes it back to the mini
     * player. Offline mode keeps the mini player only.
     */
    public void addShowHideListener(RelativeLayout mainRel, RelativeLayout playerRel) {
        // In offline mode, taps in either direction change nothing.
        if (!Config1.isOffline) {
            // A gone mainRel means the full player is open, so this branch closes it back to the
            // mini player.
            if (mainRel.getVisibility() == View.GONE) {
                mainRel.setVisibility(View.VISIBLE);
                Config1.player_header.setVisibility(View.GONE);
                Config1.player_top_layout.setVisibility(View.GONE);
                Config1.player_bottom_layout.setVisibility(View.GONE);
                Config1.horizontalScrollView_player.setVisibility(View.GONE);
                if (songsList.size() > 0) {
                    Config1.relativeLayout_drag_player.setVisibility(View.VISIBLE);
                }
                ((AppCompatActivity) getActivity()).getSupportActionBar().show();
            } else {
                mainRel.setVisibility(View.GONE);
                Config1.player_header.setVisibility(View.VISIBLE);
                Config1.player_top_layout.setVisibility(View.VISIBLE);
                Config1.horizontalScrollView_player.setVisibility(View.VISIBLE);
                Config1.relativeLayout_drag_player.setVisibility(View.GONE);
                // Tagged "down", the back button closes the full player.
                imageButton_back.setImageResource(R.drawable.downarrow);
                imageButton_back.setTag("down");
                ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
                TrackerData.InsertFlurryLog("PLAYER_UP");
            }
        }
    }

    /**
     * Closes the open queue or recommendations: the back button's tag is "back" while one is
     * open, and its click closes it.
     */
    public void showMainPlayerView() {
        imageButton_back.performClick();
    }

    /**
     * The songs the server recommends for the current one.
     */
    private void getRecommendedTracks() {
        Map<String, String> paramsMap = CreateRequestClass.CreateMapRequest("82");
        // Uses the song at SONG_NUMBER. tab_recommended calls this only with a non-empty queue.
        paramsMap.put("trackid", songsList.get(Config1.SONG_NUMBER).get("rcode"));
        paramsMap.put("size", Config1.size);
        paramsMap.put("network", Config1.NetworkType);
        paramsMap.put("iformat", "jpg");
        paramsMap.put("utype", "rtsp");
        paramsMap.put("aformat", "m4a");
        paramsMap.put("quality", Config1.quality);
        VolleyRequest.RequestJsonToServer(mContext, paramsMap, "getRecommendedTracks", new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // Cleared on every reply. An error code leaves the list empty rather than showing
                // the previous song's recommendations.
                recommendedSongs.clear();
                try {
                    if (result.getInt("code") == 0) {
                        JSONArray tracks = result.getJSONArray("tracks");
                        for (int i = 0; i < tracks.length(); i++) {
                            recommendedSongs.add(tracks.getJSONObject(i));
                        }
                    } else {
                        Toast.makeText(mContext, result.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Notified after every reply, including an error code or an unreadable array.
                recommendationAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(VolleyError error) {
                // A failed request leaves the list as it was.
                Config1.showJsonError(mContext, error, false);
            }
        });
    }
}
