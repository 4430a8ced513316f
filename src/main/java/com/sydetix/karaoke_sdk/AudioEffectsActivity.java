package com.sydetix.karaoke_sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.PlaybackParams;
import android.media.SoundPool;
import android.media.audiofx.BassBoost;
import android.media.audiofx.EnvironmentalReverb;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import commonutils.DataManager;
import commonutils.FileUtil;
import commonutils.Preferences;
import commonutils.RecordUtil;
import commonutils.Util;

import custom_views.FontAwesomeTextView;
import custom_views.RegularTextView;
import custom_views.SemiBoldButton;
import custom_views.SemiBoldTextView;

import fragment.EffectsTabFragment;
import fragment.VocalTabFragment;

import gson_models.CategorySong;

import holder.AudioEffectsTabAdapter;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

// Plays back the recording together with the karaoke track and lets the user apply audio effects before saving
public class AudioEffectsActivity extends AppCompatActivity implements View.OnClickListener, MediaRecorder.OnInfoListener,
        MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, EffectsTabFragment.OnFragmentInteractionListener,
        VocalTabFragment.OnVocalFragmentInteractionListener {

    private static final String TAG = "AudioEffectsActivity";

    private AudioEffectsTabAdapter audioEffectsTabAdapter;
    private SemiBoldTextView tvFeedback,tvFeedback2;

    private FontAwesomeTextView fontAwesomeRestart, fontAwesomeMusic, faExpandedIcon;
    private SemiBoldButton fontAwesomeSave;
    private RegularTextView tvSongTitle;
    private TextView tvCross;

    /**
     * Intent extra keys. VIDEO_CLIP_ARRAY is read in getIntentValues as a string list of chunk
     * file paths, in recording order. AUDIO_CLIP_ARRAY is read as a single path string and handed
     * to playAudioWithEffect.
     */
    public static final String AUDIO_CLIP_ARRAY = "audio_clip";
    public static final String VIDEO_CLIP_ARRAY = "video_clip";


    /**
     * The user's own take: the audio recording file from FileUtil in audio mode, or the merged MP4
     * in video mode. Created in setMusicSources or setMusicVideoSources, and stopped, released and
     * nulled in switchActivity.
     */
    private MediaPlayer mediaPlayerRecording;
    /**
     * Plays the backing track from dataManager.getFile(); the other singer's video player reads
     * dataManager.getVideoFile() and exists only when isJoinOtherPlayerVideoEnabled is set.
     */
    private MediaPlayer mediaPlayerKaraoke;
    private MediaPlayer mediaPlayerOtherPlayerVideo;

    private ImageView imageViewPlayPause;
    private RegularTextView songTime;
    private Activity mActivity;
    private Context mContext;

    private AudioManager.OnAudioFocusChangeListener afChangeListener;
    /**
     * Durations in milliseconds from getDuration, each written in its player's prepared callback
     * and zero until then. The seek operations compare drag positions against them to decide
     * whether a player can follow the karaoke track.
     */
    private int totalRecordingDuration, totalKaraokeDuration, totalVideoDurationOfOtherPlayer;
    private Timer timer;
    private SeekBar seekBar;
    private RelativeLayout headPhoneLayout;
    private AudioManager audioManager;
    /**
     * Length of the shared timeline and the seek bar's maximum. The completion listeners compare
     * it with a player's own duration to decide whether that player's end is the end of the whole
     * playback. Example: recording 180000 ms and other video 175000 ms give 180000, so the
     * recording's completion also pauses and rewinds the karaoke track.
     */
    private int totalDurationOfMediaPlayer;
    private RelativeLayout relativeLayoutPlayer;
    private boolean isRecordingCompleted, isSongCompleted, isKaraokeCompleted, isVideoOtherCompleted;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private SeekBar progressBarVideo;

    /**
     * surfaceCreated compares the holder it receives with these three by identity to decide which
     * player is drawn on which surface.
     */
    private SurfaceHolder holder, holder1, holder2;

    private RelativeLayout relativeLayoutFeedback, relativeLayoutFeedback2, relativeLayoutTwoSurfaceViews;

    private SurfaceView surfaceViewSingle, surfaceViewPart1, surfaceViewPart2;

    /**
     * Set in the prepared callbacks and never cleared in the shown code. The play branch needs
     * karaoke and recording both prepared; isPlaying is only queried on a player whose flag is
     * set.
     */
    private boolean isKaraokePrepared, isRecordingPrepared, isMediaPlayerOtherPlayerVideoPrepared;

    private int pcount = 0;
    private int preparedCount = 0;
    ArrayList<String> videoClipArray;
    /**
     * isRecordingConsidered makes the recording the master player for the seek bar, the timer and
     * seeking; it is false for every join session. isJoinOtherPlayerVideoEnabled is set only for
     * joins whose record type is video.
     */
    private boolean isRecordingConsidered, isJoinOtherPlayerVideoEnabled;
    private File videoFile;
    private float rating;
    private DataManager dataManager;

    private String recordingMode;
    private String videoEffectName;
    private boolean isVideoMerged;
    private CategorySong categorySong;
    /**
     * Set first thing in switchActivity. The merge thread's UI callback checks it and skips player
     * setup if the screen was left while merging.
     */
    private boolean alreadyGotStopped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_effects);
        mActivity = this;
        mContext = this;
        videoClipArray = new ArrayList<>();
        dataManager = DataManager.getInstance();
        dataManager.setEffectName(dataManager.getEffectName());

        // Must come before the isVideoEnabled branch below, since it sets that flag, the join
        // flags and videoClipArray. It replaces the empty list created above with the intent's
        // extra, which can be null.
        getIntentValues();

        // activity should be awake at any cost
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initializeViews();

        setupViewPager();

        // video chunks are sent from the last activity
        if (isVideoEnabled) {

            // For Video the player controls are shown again once the chunks are merged

            progressBarVideo = (SeekBar) findViewById(R.id.seekBar_video_progress);
            // Serves only as a merge indicator: it is set to 0 here and jumped to 100 when the
            // merge finishes, with no steps in between. The player controls stay invisible until
            // then.
            progressBarVideo.setEnabled(false);
            relativeLayoutPlayer.setVisibility(View.INVISIBLE);
            progressBarVideo.setVisibility(View.VISIBLE);
            progressBarVideo.setProgress(0);

            mergingVideoFiles();

        } else {
            // Audio take: no merge is needed, so both players are built at once.
            setMusicSources();

            // In video mode the other singer's player is built only after the merge finishes,
            // inside mergingVideoFiles.
            if (isJoinOtherPlayerVideoEnabled) {
                initializeVideoSourceOfOtherPlayer();
            }
        }

    }

    /**
     * Overwritten from DataManager in getIntentValues before it is read. mergerSuccess gates the
     * save button in video mode and becomes true only after a rename or merge succeeds.
     */
    private boolean isVideoEnabled = true;
    boolean mergerSuccess = false;

    /**
     * Builds the other singer's video player and prepares it asynchronously. If setDataSource
     * throws, a toast is shown and no prepared or completion listener is ever attached.
     */
    private void initializeVideoSourceOfOtherPlayer() {
        videoFile = dataManager.getVideoFile();


        // A second call replaces the earlier player instead of leaving it open; it is stopped and
        // released first.
        if (mediaPlayerOtherPlayerVideo != null) {
            mediaPlayerOtherPlayerVideo.stop();
            mediaPlayerOtherPlayerVideo.release();
            mediaPlayerOtherPlayerVideo = null;
        }

        mediaPlayerOtherPlayerVideo = new MediaPlayer();

        try {
            mediaPlayerOtherPlayerVideo.setDataSource(videoFile.getPath());
            // The listener is attached after prepareAsync; prepare events are delivered through
            // the Looper of the thread that created the player, so the callback cannot run before
            // this method returns.
            mediaPlayerOtherPlayerVideo.prepareAsync();
            Log.d("OtherVideo Syncing", "yes");

        } catch (IOException e) {
            e.printStackTrace();
            Log.d("OtherVideo Player", "no , inside catch" + e.getMessage() + " ");
            Util.showLongToast(mActivity.getApplicationContext(), mContext.getString(R.string.video_song_is_not_available_));
            return;
        }


        mediaPlayerOtherPlayerVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                Log.d("OtherVideo Prepared", "yes");

                isMediaPlayerOtherPlayerVideoPrepared = true;

                totalVideoDurationOfOtherPlayer = mediaPlayerOtherPlayerVideo.getDuration();

                // The other singer's video goes to the right-hand surface when this user also
                // filmed a take, and to the single full surface when this user's take is audio
                // only.
                if (isVideoEnabled) {
                    setValuesForTwoVideoPart2();
                } else if (isVideoEnabled == false) {
                    setValuesForSingleVideo();
                }

                // Whichever of recording and other video finishes preparing last sets the maximum
                // to the longer of the two; the recording's prepared callback does the same
                // comparison. Example: recording 182000 ms and other video 179500 ms give a
                // maximum of 182000.
                if (isRecordingPrepared && isMediaPlayerOtherPlayerVideoPrepared) {
                    totalDurationOfMediaPlayer = totalRecordingDuration > totalVideoDurationOfOtherPlayer ?
                            totalRecordingDuration : totalVideoDurationOfOtherPlayer;
                    seekBar.setMax(totalDurationOfMediaPlayer);
                }
                // Parks the video 100 ms in, the same resting position that
                // setCompleteListenerForOtherRecordingWhenKaraokeConsidered returns it to after it
                // ends.
                mediaPlayerOtherPlayerVideo.seekTo(100);

                mediaPlayerOtherPlayerVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {

                        Log.d("OtherMedia Player", "Song Completed Listener");
                        isVideoOtherCompleted = true;

                        setCompleteListenerForOtherRecordingWhenKaraokeConsidered();

                        // Only when the other video is the longest track does its end finish the
                        // whole playback: the karaoke track is paused and rewound, and the label
                        // shows the full length. The play icon is reset only if the recording is
                        // not still playing.
                        if (totalDurationOfMediaPlayer == totalVideoDurationOfOtherPlayer) {

                            try {
                                mediaPlayerKaraoke.pause();
                            } catch (Exception e) {
                            }
                            // show initial state of karaoke timer again
                            try {
                                mediaPlayerKaraoke.seekTo(0);
                            } catch (Exception e) {
                            }
                            try {
                                if (songTime != null)
                                    songTime.setText(Util.convertTimeIntoMinSec(totalDurationOfMediaPlayer));
                                if (imageViewPlayPause != null && mediaPlayerRecording != null && !mediaPlayerRecording.isPlaying()) {
                                    imageViewPlayPause.setBackground(mContext.getResources().getDrawable(R.drawable.ic_media_play2));

                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                });
            }
        });


        if (mediaPlayerOtherPlayerVideo == null) {
            Util.showLongToast(mActivity.getApplicationContext(), mContext.getString(R.string.video_song_is_not_available_));
            return;
        }
    }

    /**
     * Rests the other video at 100 ms after it completes. Each call has its own try block, so an
     * exception from a released player is swallowed and the second call still runs.
     */
    private void setCompleteListenerForOtherRecordingWhenKaraokeConsidered() {
        try {
            mediaPlayerOtherPlayerVideo.pause();
        } catch (Exception e) {
        }
        try {
            mediaPlayerOtherPlayerVideo.seekTo(100);
        } catch (Exception e) {
        }
    }

    // two video cases , Solo recording audio with video , duet recording audio as video ->with other player video
    // The recorded video chunks of the user are merged into a single file
    private void mergingVideoFiles() {

        if (isVideoEnabled) {
            // Private app directory path keyed by song id; setMusicVideoSources rebuilds the same
            // path to play the result, so both must stay in step.
            String path = getDir("filesdir", MODE_PRIVATE) + "/record_file_" + dataManager.getSong_id() + ".mp4";

            File file = new File(path);

            // A file left from an earlier take of the same song is deleted first.
            if (file.exists()) {
                file.delete();
            }
            if (videoClipArray != null) {
                videoClipArray.size();
            }

            // A single chunk is renamed into place without a merge or thread. If the rename fails,
            // execution falls through to the merge path with that one chunk.
            if (videoClipArray.size() == 1) {
                File videoFile1 = new File(videoClipArray.get(0));


                if (videoFile1.renameTo(file)) {
                    mergerSuccess = true;

                    setMusicVideoSources();


                    if (isJoinOtherPlayerVideoEnabled) {
                        initializeVideoSourceOfOtherPlayer();
                    }
                    progressBarVideo.setProgress(100);
                    relativeLayoutPlayer.setVisibility(View.VISIBLE);
                    progressBarVideo.setVisibility(View.GONE);
                    return;
                }

            }

            try {
                // An IOException here is only printed; the merge below still runs.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Here I have to Merge VideoFiles and need to save File
            Log.d(TAG, "mergingVideoFiles: " + videoClipArray.toArray(new String[videoClipArray.size()]));
            // Copied into a final array so the background thread works on a fixed snapshot of the
            // chunk paths.
            final String[] videoChunks = videoClipArray.toArray(new String[videoClipArray.size()]);
            // The merge runs on a background thread. Player setup, the progress update and chunk
            // deletion follow on the main thread only if it does not throw and the screen has not
            // been left meanwhile. On IOException, mergerSuccess stays false and the player
            // controls stay hidden.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        appendVideo(videoChunks, dataManager.getSong_id());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (alreadyGotStopped) {
                                    return;
                                }
                                mergerSuccess = true;
                                setMusicVideoSources();
                                if (isJoinOtherPlayerVideoEnabled) {
                                    initializeVideoSourceOfOtherPlayer();
                                }

                                progressBarVideo.setProgress(100);
                                relativeLayoutPlayer.setVisibility(View.VISIBLE);
                                progressBarVideo.setVisibility(View.GONE);
                                // Chunks are deleted only after a successful merge, so on failure
                                // they stay on disk and deleteChunkVideoFiles from the exit or
                                // restart dialog removes them.
                                deleteChunkVideoFiles();
                            }
                        });
                    } catch (IOException e) {
                        mergerSuccess = false;
                        e.printStackTrace();
                    }
                }
            }).start();

        } else {
            playAudioWithEffect(getIntent().getStringExtra(AUDIO_CLIP_ARRAY));
        }


    }

    /**
     * Concatenates the chunk files with mp4parser. Each chunk becomes a Movie, its tracks are
     * sorted by the ISO media handler types "soun" (audio) and "vide" (video), and each group is
     * wrapped in one AppendTrack so its samples play back to back in array order. Example: three
     * chunks with one audio and one video track each give a two-track movie, each track the three
     * pieces end to end. A chunk that cannot be parsed throws IOException, which the caller treats
     * as a failed merge.
     */
    private String appendVideo(String videos[], String song_id) throws IOException {
        Movie[] inMovies = new Movie[videos.length];
        Log.v(TAG, "in appendVideo() videos length is " + videos.length);


        // Logs each chunk's size in kilobytes; nothing here affects the merge.
        for (int i = 0; i < videos.length; i++) {
            File ff = new File(videos[i]);
            Log.d(TAG, "appendVideo: " + ff.length() / 1024);
        }


        int index = 0;
        for (String video : videos) {
            Log.i(TAG, "    in appendVideo one video path = " + video);
            // Array order is playback order, so the order of the intent's list decides the order
            // of the joined clip.
            inMovies[index] = MovieCreator.build(video);
            index++;
        }

        List<Track> videoTracks = new LinkedList<Track>();
        List<Track> audioTracks = new LinkedList<Track>();
        for (Movie m : inMovies) {
            for (Track t : m.getTracks()) {
                if (t.getHandler().equals("soun")) {
                    audioTracks.add(t);
                }
                if (t.getHandler().equals("vide")) {
                    videoTracks.add(t);
                }
            }
        }

        Movie result = new Movie();

        Log.v(TAG, "audioTracks size = " + audioTracks.size() + " videoTracks size = " + videoTracks.size());

        // A type with no tracks in any chunk is left out, so chunks without sound give a
        // video-only file.
        if (audioTracks.size() > 0) {
            result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
        }
        if (videoTracks.size() > 0) {
            result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
        }


        // The output path comes from RecordUtil, which is separate from the path prepared in
        // mergingVideoFiles.
        String videoCombinepath = RecordUtil.createFinalPath2(AudioEffectsActivity.this, song_id);
        Container out = new DefaultMp4Builder().build(result);

        @SuppressWarnings("resource")
        FileChannel fc = new RandomAccessFile(videoCombinepath, "rw").getChannel();
        out.writeContainer(fc);
        fc.close();
        Log.v(TAG, "after combine videoCombinepath = " + videoCombinepath);
        return videoCombinepath;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // Deletes the recorded video chunks and the temporary folder on external storage
    private void deleteChunkVideoFiles() {

        // Deletes every chunk and then nulls the list, so a second call, or a call when the intent
        // had no list, throws at size(). The dialog callers wrap it in try/catch for that reason.
        for (int i = 0; i < videoClipArray.size(); i++) {
            File file1 = new File(videoClipArray.get(i));
            if (file1.exists()) {
                file1.delete();
            }
        }
        videoClipArray = null;

        // Fixed folder under the external storage root that this method empties and removes.
        File dir = new File(
                Environment.getExternalStorageDirectory(),
                "Spice Karaoke");


        // Only direct children are deleted. File.delete fails on a non-empty directory, so a
        // subfolder inside would keep the folder in place.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                new File(dir, children[i]).delete();
            }
        }
        if (dir.exists()) {
            dir.delete();
        }

    }


    /**
     * Reads the session setup mostly from the DataManager singleton, with only the chunk list from
     * the intent.
     */
    private void getIntentValues() {

        recordingMode = dataManager.getRecordingMode();
        videoEffectName = dataManager.getVideoEffectName();
        // get videoClip name
        videoClipArray = getIntent().getStringArrayListExtra(VIDEO_CLIP_ARRAY);

        isVideoEnabled = dataManager.isVideoEnabled();

        // Only a join whose record type is video turns on the other singer's player; its prepared
        // flag starts false until that player reports ready.
        if (dataManager.isjoin && dataManager.getJoinRecordtype().equalsIgnoreCase("video")) {
            isJoinOtherPlayerVideoEnabled = true;
            isMediaPlayerOtherPlayerVideoPrepared = false;
        }

        // Works out as: any session that is not a join, with mode solo or duet, drives the
        // timeline from the recording. Example: mode duet with isjoin true gives false, so the
        // karaoke track, or the longer of recording and other video, drives instead.
        if (dataManager.getRecordingMode().equalsIgnoreCase("solo") && !dataManager.isjoin) {
            isRecordingConsidered = true;
        } else if (dataManager.getRecordingMode().equalsIgnoreCase("duet") && !dataManager.isjoin) {
            isRecordingConsidered = true;
        } else {
            isRecordingConsidered = false;
        }

        rating = Preferences.getPreferences(getApplicationContext(), "user_rating", 10.0f);
    }

    private AudioTrack audioTrack;

    /**
     * Reads the file as 16-bit samples and streams them to a mono PCM AudioTrack.
     * DataInputStream.readShort reads big-endian pairs, and the array holds file.length()/2
     * shorts; for example, an 88200-byte file gives 44100 samples. The same count is passed as the
     * AudioTrack buffer size and as the write length. In stream mode the write call blocks the
     * calling thread until every sample is queued.
     */
    private void playAudioWithEffect(String audioPath) {
        short[] audioData = null;
        File file = new File(audioPath);
        int shortSizeInBytes = Short.SIZE / Byte.SIZE;

        int bufferSizeInBytes = (int) (file.length() / shortSizeInBytes);
        audioData = new short[bufferSizeInBytes];

        try {
            InputStream inputStream = new FileInputStream(file);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            DataInputStream dataInputStream = new DataInputStream(bufferedInputStream);

            int i = 0;
            while (dataInputStream.available() > 0) {
                audioData[i] = dataInputStream.readShort();
                i++;
            }
            dataInputStream.close();

            int freq = 11025;
            if (audioPath.equals("1")) {
                freq = 5000;
            } else if (audioPath.equals("2")) {
                freq = 6050;
            } else if (audioPath.equals("3")) {
                freq = 8500;
            } else if (audioPath.equals("4")) {
                freq = 11025;
            } else if (audioPath.equals("5")) {
                freq = 16000;
            }
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, freq, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes, AudioTrack.MODE_STREAM);
            audioTrack.play();
            audioTrack.write(audioData, 0, bufferSizeInBytes);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }


    // So this function has all the initialization
    private void initializeViews() {

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tvSongTitle = (RegularTextView) findViewById(R.id.tv_best_match_top);
        fontAwesomeSave = (SemiBoldButton) findViewById(R.id.fa_save);
        fontAwesomeRestart = (FontAwesomeTextView) findViewById(R.id.fa_restart);
        fontAwesomeMusic = (FontAwesomeTextView) findViewById(R.id.fa_music);
        relativeLayoutPlayer = (RelativeLayout) findViewById(R.id.layout_bottom_seekbar);
        tvCross = (TextView) findViewById(R.id.btn_cross);
        tvSongTitle.setText(dataManager.getSong_title());
        tvCross.setOnClickListener(this);
        fontAwesomeSave.setOnClickListener(this);
        fontAwesomeRestart.setOnClickListener(this);
        fontAwesomeMusic.setOnClickListener(this);
        imageViewPlayPause = (ImageView) findViewById(R.id.iv_play);
        imageViewPlayPause.setBackground(mContext.getResources().getDrawable(R.drawable.ic_media_play2));
        imageViewPlayPause.setOnClickListener(this);

        tvFeedback = (SemiBoldTextView) findViewById(R.id.tv_feedback);
        tvFeedback2 = (SemiBoldTextView) findViewById(R.id.tv_feedback_2);

        surfaceViewSingle = (SurfaceView) findViewById(R.id.surfaceView_single);
        surfaceViewPart1 = (SurfaceView) findViewById(R.id.surfaceView_one);
        surfaceViewPart2 = (SurfaceView) findViewById(R.id.surfaceView_two);
        relativeLayoutFeedback = (RelativeLayout) findViewById(R.id.layout_audio_feedback);
        relativeLayoutFeedback2 = (RelativeLayout) findViewById(R.id.layout_audio_feedback2);
        relativeLayoutTwoSurfaceViews = (RelativeLayout) findViewById(R.id.layout_two_surfaces);
        songTime = (RegularTextView) findViewById(R.id.tv_song_time);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setPadding(0, 0, 0, 0);
        headPhoneLayout = (RelativeLayout) findViewById(R.id.layout_headphones_top);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        Util.hideStatusBar(this);

        // Score bands: 0 to 20 fair, above 20 to 50 great, above 50 to 90 awesome, above 90 to 100
        // the top label. Example: 20 gives fair and 21 gives great. A score outside 0 to 100
        // leaves both labels with their layout text.
        if (dataManager.getSing_rating() >= 0 && dataManager.getSing_rating() <= 20) {
            tvFeedback.setText(getResources().getString(R.string.fair));
            tvFeedback2.setText(getResources().getString(R.string.fair));
        } else if (dataManager.getSing_rating() > 20 && dataManager.getSing_rating() <= 50) {
            tvFeedback.setText(getResources().getString(R.string.great));
            tvFeedback2.setText(getResources().getString(R.string.great));
        } else if (dataManager.getSing_rating() > 50 && dataManager.getSing_rating() <= 90) {
            tvFeedback.setText(getResources().getString(R.string.awesome));
            tvFeedback2.setText(getResources().getString(R.string.awesome));
        } else if (dataManager.getSing_rating() > 90 && dataManager.getSing_rating() <= 100) {
            tvFeedback.setText(getResources().getString(R.string.rockstart));
            tvFeedback2.setText(getResources().getString(R.string.rockstart));
        }

    }


    /**
     * The tabs hold the effect and vocal fragments, which call back into onFragmentInteraction,
     * volumeEffect and echoEffect through the listener interfaces this activity implements.
     */
    private void setupViewPager() {
        audioEffectsTabAdapter = new AudioEffectsTabAdapter(getSupportFragmentManager());
        viewPager.setAdapter(audioEffectsTabAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }


    /**
     * Stops the timer and stops, releases and nulls each player, each in its own try block so that
     * one failing player does not keep the others alive. The flag is set first so a merge that
     * finishes later skips player setup. Afterwards the play toggle returns at once, because all
     * player references are null.
     */
    public void switchActivity() {

        alreadyGotStopped = true;
        if (timer != null)
            timer.cancel();


        try {
            if (mediaPlayerKaraoke != null) {
                mediaPlayerKaraoke.stop();
                mediaPlayerKaraoke.release();
                mediaPlayerKaraoke = null;
            }
        } catch (Exception e) {
        }
        try {
            if (mediaPlayerRecording != null) {
                mediaPlayerRecording.stop();
                mediaPlayerRecording.release();
                mediaPlayerRecording = null;
            }
        } catch (Exception e) {
        }
        try {
            if (mediaPlayerOtherPlayerVideo != null) {
                mediaPlayerOtherPlayerVideo.stop();
                mediaPlayerOtherPlayerVideo.release();
                mediaPlayerOtherPlayerVideo = null;
            }
        } catch (Exception e) {
        }


    }


    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.btn_cross) {

            showExitConfirmDialog();

        } else if (id == R.id.fa_save) {

            // Video saves wait until the merged file exists; until then mergerSuccess is false and
            // only a toast appears.
            if (isVideoEnabled && !mergerSuccess) {
                Util.showLongToast(mContext,"Please wait...Video is getting prepared for uploading.");
                return;

            }


            // Players are released before the files they read are moved or removed below.
            if (!alreadyGotStopped) {
                switchActivity();
            }

            try {
                Intent intent = new Intent();
                intent.putExtra("effect", dataManager.getEffectName());
                intent.putExtra("recordMode", dataManager.getRecordingMode());
                intent.putExtra("score", dataManager.getSing_rating());
                // result code for the save button
                setResult(5, intent);


                File sourceFile = null;
                File targetFile = null;

                //move file here
                if (dataManager.isVideoEnabled()) {
                    // In video mode the take is moved only when the target file is non-null and
                    // already exists; otherwise it stays in place and only the karaoke file is
                    // removed.
                    sourceFile = FileUtil.getVideoRecordingFile(AudioEffectsActivity.this, dataManager.getSong_id(), false);
                    targetFile = dataManager.getOutputVideofile();

                    if (targetFile != null && targetFile.exists()) {
                        if (sourceFile.renameTo(targetFile)) {
                            FileUtil.removeVideoRecordingFromStorage(AudioEffectsActivity.this, dataManager.getSong_id());
                            Log.v(TAG, "Move file successful.");
                        } else {
                            Log.v(TAG, "Move file failed.");
                        }
                    }
                } else {
                    sourceFile = FileUtil.getAudioRecordingFile(AudioEffectsActivity.this, dataManager.getSong_id(), false);
                    targetFile = dataManager.getOutputAudiofile();
                    if (sourceFile.renameTo(targetFile)) {
                        FileUtil.removeAudioRecordingFromStorage(AudioEffectsActivity.this, dataManager.getSong_id());
                        Log.v(TAG, "Audio file Move file successful.");
                    } else {
                        Log.v(TAG, "Audio file Move file failed.");
                    }
                }

                // Removes the karaoke backing file for this song in both the audio and video
                // branch.
                FileUtil.removeKaraokeFromStorage(this, dataManager.getSong_id());


                finish();
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }

        } else if (id == R.id.iv_play) {

            performPausePlayOperation();

        } else if (id == R.id.fa_music) {

            showExitConfirmDialog();

        } else if (id == R.id.fa_restart) {
            showReStartConfirmDialog();
        }

    }

    /**
     * Relaunches the recording screen through the activity instance kept in DataManager.
     * finishAffinity closes this activity and those below it in the task before the new one
     * starts.
     */
    private void launchActivityForRestartRecording() {
        Intent intent = new Intent(this, dataManager.getMactvity().getClass());
        finishAffinity();
        startActivity(intent);
    }

    /**
     * Restart confirmation: stops playback, deletes the chunks and starts recording again. Cancel
     * does nothing.
     */
    private void showReStartConfirmDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.restart_title)
                .setMessage(R.string.restart_confirm_msg)
                .setPositiveButton(R.string.restart, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (!alreadyGotStopped) {
                            switchActivity();
                        }

                        try {
                            deleteChunkVideoFiles();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        launchActivityForRestartRecording();


                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                    }
                });
        // Showing a dialog for a window that is no longer valid throws BadTokenException; it is
        // caught so a late tap cannot crash the screen.
        try {
            builder.show();
        } catch (WindowManager.BadTokenException b) {
            b.printStackTrace();
        }

    }

    /**
     * Exit confirmation, also used by back and the music button. It removes the chunks and the
     * audio recording file for this song even in video mode.
     */
    private void showExitConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.exit_title)
                .setMessage(R.string.exit_confirm_msg)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (!alreadyGotStopped) {
                            switchActivity();
                        }

                        try {
                            deleteChunkVideoFiles();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        FileUtil.removeAudioRecordingFromStorage(getApplicationContext(), dataManager.getSong_id());

                        // result code for exiting without saving
                        setResult(4);
                        finish();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                    }
                });
        try {
            builder.show();
        } catch (WindowManager.BadTokenException b) {
            b.printStackTrace();
        }

    }


    // Pause or play the song , both combine
    private void performPausePlayOperation() {

        boolean isMediaPlayer1Playing = false, isMediaPlayer2Playing = false, isMediaOtherPlayerPlaying = false;

        if (isJoinOtherPlayerVideoEnabled) {
            if (mediaPlayerRecording == null && mediaPlayerKaraoke == null && mediaPlayerOtherPlayerVideo == null) {
                return;
            }
        } else {
            if (mediaPlayerRecording == null && mediaPlayerKaraoke == null) {
                return;
            }
        }

        try {
            isMediaPlayer1Playing = mediaPlayerKaraoke != null && isKaraokePrepared ? mediaPlayerKaraoke.isPlaying() : false;
        } catch (Exception e) {
        }

        try {
            isMediaPlayer2Playing = mediaPlayerRecording != null && isRecordingPrepared ? mediaPlayerRecording.isPlaying() : false;
        } catch (Exception e) {
        }
        try {
            isMediaOtherPlayerPlaying = mediaPlayerOtherPlayerVideo != null && isMediaPlayerOtherPlayerVideoPrepared ?
                    mediaPlayerOtherPlayerVideo.isPlaying() : false;
        } catch (Exception e) {
        }


        if ((mediaPlayerRecording != null && isMediaPlayer2Playing) || (mediaPlayerKaraoke != null && isMediaPlayer1Playing)) {

            if (timer != null)
                timer.cancel();

            if (mediaPlayerKaraoke != null && isMediaPlayer1Playing) {
                mediaPlayerKaraoke.pause();
            }
            if (mediaPlayerRecording != null && isMediaPlayer2Playing) {
                mediaPlayerRecording.pause();
            }

            if (mediaPlayerOtherPlayerVideo != null && isMediaPlayerOtherPlayerVideoPrepared && isMediaOtherPlayerPlaying) {
                mediaPlayerOtherPlayerVideo.pause();
            }


            imageViewPlayPause.setBackground(mContext.getResources().getDrawable(R.drawable.ic_media_play2));

        } else {

            // Play needs karaoke and recording prepared; the other singer's video is not waited
            // for. The timer restarts before the players start, so the bar moves from the first
            // tick.
            if (isKaraokePrepared && isRecordingPrepared) {
                reStartTimer(seekBar);

                // Recording-driven sessions start both players from wherever they rest.
                if (isRecordingConsidered) {
                    if (mediaPlayerKaraoke != null)
                        mediaPlayerKaraoke.start();
                    if (mediaPlayerRecording != null)
                        mediaPlayerRecording.start();

                } else {
                    //for mediaPlayerKaraoke
                    if (mediaPlayerKaraoke != null)
                        mediaPlayerKaraoke.start();
                    // Karaoke-driven sessions treat the karaoke position as master: the recording
                    // and the other video jump to it, and start only if it lies within their own
                    // length. Example: karaoke at 200000 ms with a 180000 ms recording leaves the
                    // recording paused.
                    if (mediaPlayerRecording != null && mediaPlayerKaraoke.getCurrentPosition() < totalRecordingDuration) {
                        mediaPlayerRecording.seekTo(mediaPlayerKaraoke.getCurrentPosition());
                        mediaPlayerRecording.start();
                    }
                    if (mediaPlayerOtherPlayerVideo != null && mediaPlayerKaraoke.getCurrentPosition() < totalVideoDurationOfOtherPlayer) {
                        mediaPlayerOtherPlayerVideo.seekTo(mediaPlayerKaraoke.getCurrentPosition());
                        mediaPlayerOtherPlayerVideo.start();
                    }
                }
                isSongCompleted = false;
                // Focus is requested on every start; afChangeListener comes from
                // initializeAudioManager, and the returned grant result is not checked.
                audioManager.requestAudioFocus(afChangeListener,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
                imageViewPlayPause.setBackground(mContext.getResources().getDrawable(R.drawable.ic_media_pause));

            } else {
                Toast.makeText(this, "Please wait..Music is getting prepared.", Toast.LENGTH_SHORT).show();
            }

        }
    }


    // Main Media Player Method again called in setting seek bar
    private void setMusicSources() {

        initializeAudioManager();

        File file = dataManager.getFile();

        if (dataManager.getRecordingMode().equalsIgnoreCase("duet") && dataManager.getJoinRecordingObject() != null) {
            if (dataManager.getJoinRecordingObject().getRecordType() != null && dataManager.getJoinRecordingObject().getRecordType().equalsIgnoreCase("video")) {
                file = dataManager.getFile();
            } else {
                file = dataManager.getFile();
            }
        }

        File file2 = FileUtil.getAudioRecordingFile(getApplicationContext(), dataManager.getSong_id(), false);
        mediaPlayerKaraoke = new MediaPlayer();
        mediaPlayerRecording = new MediaPlayer();

        try {
            mediaPlayerKaraoke.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayerRecording.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mediaPlayerKaraoke.setDataSource(file.getPath());
            mediaPlayerRecording.setDataSource(file2.getPath());

            mediaPlayerRecording.prepareAsync();
            mediaPlayerRecording.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.d("Music Prepared", "Recording yes");

                    totalRecordingDuration = mediaPlayerRecording.getDuration();
                    isRecordingPrepared = true;
                    // The recording alone sets the maximum when it drives; otherwise it does so
                    // only together with a prepared other video, taking the longer of the two.
                    if (isRecordingConsidered) {
                        totalDurationOfMediaPlayer = totalRecordingDuration;
                        if (seekBar != null)
                            seekBar.setMax(totalDurationOfMediaPlayer);
                        Log.d("Duration2", seekBar.getMax() + " " + totalDurationOfMediaPlayer);
                    } else if (isRecordingPrepared && isMediaPlayerOtherPlayerVideoPrepared) {
                        totalDurationOfMediaPlayer = totalRecordingDuration > totalVideoDurationOfOtherPlayer ?
                                totalRecordingDuration : totalVideoDurationOfOtherPlayer;
                        seekBar.setMax(totalDurationOfMediaPlayer);
                    }


                    initializeMusicComponentsAndViwes();
                }
            });

            mediaPlayerKaraoke.prepareAsync(); // prepare async to not block main thread
            mediaPlayerKaraoke.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.d("Music Prepared", "Karaoke yes");
                    totalKaraokeDuration = mediaPlayerKaraoke.getDuration();
                    isKaraokePrepared = true;

                    isKaraokePrepared = true;

                    // The karaoke length sets the maximum only when the recording does not drive
                    // and this is not a video take joining a video duet. A duration of zero or
                    // less leaves the earlier value.
                    if (!isRecordingConsidered && !(isVideoEnabled && isJoinOtherPlayerVideoEnabled)) {
                        if (mediaPlayerKaraoke != null && totalKaraokeDuration > 0)
                            totalDurationOfMediaPlayer = totalKaraokeDuration;
                        if (seekBar != null)
                            seekBar.setMax(totalDurationOfMediaPlayer);
                    }

                    mediaPlayerKaraoke.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {

                            // The karaoke track's end matters only when it alone drives the
                            // timeline.
                            if (!isRecordingConsidered && !isJoinOtherPlayerVideoEnabled) {
                                setCompleteListenerForKaraokeWhenKaraokeConsidered();
                            }

                        }
                    });
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the end of a karaoke-driven playback: stops the timer and rewinds all three players
     * to 0. The bar is set to the full length and the label to the total while the players sit at
     * the start; the next play restarts the timer, whose first tick moves the bar back to the
     * karaoke position.
     */
    private void setCompleteListenerForKaraokeWhenKaraokeConsidered() {

        if (timer != null)
            timer.cancel();
        isRecordingCompleted = true;

        try {
            mediaPlayerRecording.seekTo(0);
        } catch (Exception e) {
        }
        try {
            if (mediaPlayerOtherPlayerVideo != null)
                mediaPlayerOtherPlayerVideo.seekTo(0);
        } catch (Exception e) {
        }
        try {
            mediaPlayerKaraoke.seekTo(0);
        } catch (Exception e) {
        }
        seekBar.setProgress(totalDurationOfMediaPlayer);
        try {
            if (songTime != null)
                songTime.setText(Util.convertTimeIntoMinSec(totalDurationOfMediaPlayer));
            if (imageViewPlayPause != null && mediaPlayerRecording != null && !mediaPlayerRecording.isPlaying()) {
                imageViewPlayPause.setBackground(mContext.getResources().getDrawable(R.drawable.ic_media_play2));
            }
        } catch (Exception e) {
        }

    }

    /**
     * Video-mode setup. It matches setMusicSources, except the recording is the merged MP4 and the
     * recording's prepared callback also chooses the surface layout. The players are attached to a
     * display in surfaceCreated once the surface exists.
     */
    private void setMusicVideoSources() {
        initializeAudioManager();

        File file = dataManager.getFile();

        if (dataManager.getRecordingMode().equalsIgnoreCase("duet") && dataManager.getJoinRecordingObject() != null) {
            if (dataManager.getJoinRecordingObject().getRecordType() != null && dataManager.getJoinRecordingObject().getRecordType().equalsIgnoreCase("video")) {
                file = dataManager.getFile();
            } else {
                file = dataManager.getFile();
            }
        }
        // Must be the same path that mergingVideoFiles writes or renames to.
        File file2 = new File(getDir("filesdir", MODE_PRIVATE) + "/record_file_" + dataManager.getSong_id() + ".mp4");

        mediaPlayerKaraoke = new MediaPlayer();
        mediaPlayerRecording = new MediaPlayer();

        try {
            mediaPlayerKaraoke.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayerRecording.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mediaPlayerKaraoke.setDataSource(file.getPath());
            mediaPlayerRecording.setDataSource(file2.getPath());

            mediaPlayerRecording.prepareAsync();
            mediaPlayerRecording.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.d("Music Prepared", "Recording yes");

                    isRecordingPrepared = true;

                    totalRecordingDuration = mediaPlayerRecording.getDuration();
                    if (isRecordingConsidered) {
                        if (mediaPlayerRecording != null) {
                            totalDurationOfMediaPlayer = totalRecordingDuration;
                        }
                        if (seekBar != null)
                            seekBar.setMax(totalDurationOfMediaPlayer);
                        Log.d("Duration2", seekBar.getMax() + " " + totalRecordingDuration);

                    } else if (isRecordingPrepared && isMediaPlayerOtherPlayerVideoPrepared) {
                        totalDurationOfMediaPlayer = totalRecordingDuration > totalVideoDurationOfOtherPlayer ?
                                totalRecordingDuration : totalVideoDurationOfOtherPlayer;
                        seekBar.setMax(totalDurationOfMediaPlayer);
                    }
                    if (isVideoEnabled) {
                        mediaPlayerRecording.seekTo(100);
                    }

                    // A joined video duet puts this take on the left-hand surface; otherwise it
                    // fills the single surface.
                    if (isJoinOtherPlayerVideoEnabled) {
                        setValuesForTwoVideoPart1();
                    } else {
                        setValuesForSingleVideo();
                    }

                    initializeMusicComponentsAndViwes();

                }
            });

            //below set listener is for karaoke media player
            mediaPlayerKaraoke.prepareAsync(); // prepare async to not block main thread
            mediaPlayerKaraoke.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    isKaraokePrepared = true;

                    // Unlike the audio path, the karaoke duration is read only inside this branch,
                    // so totalKaraokeDuration stays 0 otherwise. That keeps the label update in
                    // performSeekOperationWhenKaraokeConsidered from firing.
                    if (!isRecordingConsidered && !(isVideoEnabled && isJoinOtherPlayerVideoEnabled)) {
                        totalKaraokeDuration = mediaPlayerKaraoke.getDuration();
                        if (mediaPlayerKaraoke != null && totalKaraokeDuration > 0) {
                            totalDurationOfMediaPlayer = totalKaraokeDuration;
                        }
                        if (seekBar != null)
                            seekBar.setMax(totalDurationOfMediaPlayer);
                    }


                    mediaPlayerKaraoke.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {

                            // reset the image of play button
                            // set the seek bar to zero position and play button image

                            if (dataManager.getRecordingMode().equalsIgnoreCase("duet")) {

                                // The completion callback runs on the thread that created the
                                // player, here the main thread. The reset is posted to run one
                                // second later instead of holding that thread.
                                seekBar.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            mediaPlayerKaraoke.pause();
                                        } catch (Exception e) {
                                        }
                                        // show initial state of karaoke timer again
                                        try {
                                            mediaPlayerKaraoke.seekTo(0);
                                        } catch (Exception e) {
                                        }
                                        seekBar.setProgress(totalDurationOfMediaPlayer);

                                        if (isJoinOtherPlayerVideoEnabled && mediaPlayerOtherPlayerVideo != null) {
                                            try {
                                                mediaPlayerOtherPlayerVideo.pause();
                                            } catch (Exception e) {
                                            }
                                            try {
                                                mediaPlayerOtherPlayerVideo.seekTo(10);
                                            } catch (Exception e) {
                                            }
                                        }

                                        try {
                                            if (songTime != null)
                                                songTime.setText(Util.convertTimeIntoMinSec(totalDurationOfMediaPlayer));

                                            seekBar.setProgress(seekBar.getMax());
                                            if (imageViewPlayPause != null && mediaPlayerRecording != null &&
                                                    !mediaPlayerRecording.isPlaying()) {
                                                imageViewPlayPause.setBackground(mContext.getResources().getDrawable(R.drawable.ic_media_play2));
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                }, 1000);
                            }
                        }
                    });
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    // Sets up the completion and seek bar listeners, called once the recording player is prepared
    private void initializeMusicComponentsAndViwes() {

        mediaPlayerRecording.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.d("Media Player", "Song Completed Listener");

                isRecordingCompleted = false;

                // Both karaoke-driven arms call the same reset, which returns the recording to its
                // resting position.
                if (isRecordingConsidered) {
                    // when record song is considered
                    setCompleteListenerForRecordingWhenRecordingConsidered();
                } else if (!isJoinOtherPlayerVideoEnabled) {
                    //when karaoke is considered for seek bar
                    setCompleteListenerForRecordingWhenKaraokeConsidered();

                } else {
                    setCompleteListenerForRecordingWhenKaraokeConsidered();
                }

                // If the recording is the longest or driving track, its end also pauses and
                // rewinds the karaoke track. Example: in a recording-driven session the total
                // equals the recording length, so this runs alongside the delayed reset.
                if (totalDurationOfMediaPlayer == totalRecordingDuration) {

                    try {
                        mediaPlayerKaraoke.pause();
                    } catch (Exception e) {
                    }
                    // show initial state of karaoke timer again
                    try {
                        mediaPlayerKaraoke.seekTo(0);
                    } catch (Exception e) {
                    }
                    try {
                        if (songTime != null)
                            songTime.setText(Util.convertTimeIntoMinSec(totalDurationOfMediaPlayer));
                        if (imageViewPlayPause != null && mediaPlayerRecording != null && !mediaPlayerRecording.isPlaying()) {
                            imageViewPlayPause.setBackground(mContext.getResources().getDrawable(R.drawable.ic_media_play2));

                        }
                    } catch (Exception e) {
                    }
                }
            }
        });


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress;

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking happens once, when the finger lifts, not on every drag step. Progress is
                // already in milliseconds, because the maximum is a duration.
                progress = seekBar.getProgress();
                Log.d("Duration3", totalDurationOfMediaPlayer + " " + seekBar.getMax() + " " + progress);

                if (isRecordingConsidered) {
                    performSeekOperationWhenRecordingConsidered(progress);
                } else {
                    performSeekOperationWhenKaraokeConsidered(progress);

                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
            }
        });
    }


    /**
     * Playback has already stopped on completion, so only a seek is needed: 100 ms for video, 0
     * for audio, matching where the players rest after setup.
     */
    private void setCompleteListenerForRecordingWhenKaraokeConsidered() {

        try {
            if (isVideoEnabled) {
                mediaPlayerRecording.seekTo(100);
            } else {
                mediaPlayerRecording.seekTo(0);
            }
        } catch (Exception e) {
        }

    }


    // IF the recording is the main player
    private void setCompleteListenerForRecordingWhenRecordingConsidered() {
        // reset the image of play button
        // set the seek bar to zero position and play button image
        if (timer != null)
            timer.cancel();

        try {
            mediaPlayerKaraoke.pause();
        } catch (Exception e) {
        }

        // show initial state of karaoke timer again
        try {
            mediaPlayerKaraoke.seekTo(0);
        } catch (Exception e) {
        }

        // Waits 1500 ms between stopping the karaoke and resetting the recording, without holding
        // the callback thread.
        seekBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    mediaPlayerRecording.pause();
                } catch (Exception e) {
                }
                try {
                    if (isVideoEnabled) {
                        mediaPlayerRecording.seekTo(100);
                    } else {
                        mediaPlayerRecording.seekTo(0);
                    }

                } catch (Exception e) {
                }
                seekBar.setProgress(totalDurationOfMediaPlayer);
                if (songTime != null)
                    songTime.setText(Util.convertTimeIntoMinSec(totalDurationOfMediaPlayer));
                if (imageViewPlayPause != null)
                    imageViewPlayPause.setBackground(mContext.getResources().getDrawable(R.drawable.ic_media_play2));
            }
        }, 1500);
    }


    // On any time in the song, on Stop tracking touch
    private void performSeekOperationWhenKaraokeConsidered(final int progress) {

        boolean isMedia1Playing = false, isMedia2Playing = false, isVideoPlaying = false;
        try {
            isMedia1Playing = mediaPlayerKaraoke.isPlaying();
        } catch (Exception e) {
        }
        try {
            isMedia2Playing = mediaPlayerRecording.isPlaying();
        } catch (Exception e) {
        }
        try {
            if (mediaPlayerOtherPlayerVideo != null)
                isVideoPlaying = mediaPlayerOtherPlayerVideo.isPlaying();
        } catch (Exception e) {
        }
        try {

            if (mediaPlayerKaraoke != null)
                mediaPlayerKaraoke.seekTo(progress);
        } catch (Exception e) {
        }

        try {
            // A drag past the recording's end pauses it and parks it 100 ms before its end.
            // Example: a 180000 ms recording dragged to 190000 rests at 179900 while karaoke plays
            // on from 190000.
            if (mediaPlayerRecording != null && totalRecordingDuration >= progress) {
                mediaPlayerRecording.seekTo(progress);

                if (isMedia1Playing)
                    mediaPlayerRecording.start();

            } else {
                if (isMedia2Playing) {
                    try {
                        mediaPlayerRecording.pause();
                    } catch (Exception e) {
                    }
                }
                mediaPlayerRecording.seekTo(totalRecordingDuration - 100);
            }
        } catch (Exception e) {

        }

        try {
            // Same rule for the other video, with a 1000 ms margin before its end.
            if (mediaPlayerOtherPlayerVideo != null && totalVideoDurationOfOtherPlayer >= progress) {
                mediaPlayerOtherPlayerVideo.seekTo(progress);

                if (isMedia1Playing)
                    mediaPlayerOtherPlayerVideo.start();

            } else {
                if (isVideoPlaying) {
                    try {
                        mediaPlayerOtherPlayerVideo.pause();
                    } catch (Exception e) {
                    }
                }
                if (mediaPlayerOtherPlayerVideo != null) {
                    mediaPlayerOtherPlayerVideo.seekTo(totalVideoDurationOfOtherPlayer - 1000);
                }
            }
        } catch (Exception e) {

        }


        try {
            // The label updates here only when the bar's maximum is the karaoke length; otherwise
            // it waits for the timer's next tick, which runs only while playing.
            if (mediaPlayerKaraoke != null && seekBar.getMax() == totalKaraokeDuration) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        songTime.setText(Util.convertTimeIntoMinSec(mediaPlayerKaraoke.getCurrentPosition()));
                    }
                });
            }
        } catch (Exception e) {

        }

    }

    // If the recording is the main player,
    private void performSeekOperationWhenRecordingConsidered(final int progress) {

        try {
            if (mediaPlayerKaraoke != null)
                mediaPlayerKaraoke.seekTo(progress);
        } catch (Exception e) {
        }
        try {
            if (mediaPlayerRecording != null)
                mediaPlayerRecording.seekTo(progress);
        } catch (Exception e) {
        }

        try {
            if (mediaPlayerRecording != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        songTime.setText(Util.convertTimeIntoMinSec(mediaPlayerRecording.getCurrentPosition()));
                    }
                });


            }
        } catch (Exception e) {

        }
    }


    /**
     * A cancelled Timer cannot schedule again, so each start replaces it with a new one. Ticks run
     * on the timer's own thread at once and then every 1000 ms. setProgress is called there
     * directly, while the text label goes through runOnUiThread.
     */
    private void reStartTimer(final SeekBar seekBar) {

        if (timer != null)
            timer.cancel();

        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                // The timer follows the same master player as the seek bar: the recording when it
                // drives, else the karaoke track.
                if (isRecordingConsidered) {

                    if (mediaPlayerRecording != null && isRecordingPrepared) {
                        seekBar.setProgress(mediaPlayerRecording.getCurrentPosition());

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                songTime.setText(Util.convertTimeIntoMinSec(mediaPlayerRecording.getCurrentPosition()));
                            }
                        });


                    }
                } else {
                    try {
                        if (mediaPlayerKaraoke != null && isKaraokePrepared) {
                            seekBar.setProgress(mediaPlayerKaraoke.getCurrentPosition());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    songTime.setText(Util.convertTimeIntoMinSec(mediaPlayerKaraoke.getCurrentPosition()));
                                }
                            });
                        }
                    } catch (Exception e) {
                    }

                }


            }
        }, 0, 1000);
    }


    /**
     * Rebuilt on each call to setMusicSources or setMusicVideoSources. The listener passed to
     * requestAudioFocus and abandonAudioFocus is whichever one was stored last.
     */
    private void initializeAudioManager() {
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        // The focus listener reads the players' state at the moment focus changes.
        afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            public void onAudioFocusChange(int focusChange) {
                boolean finalIsMediaPlayer1Playing = false, finalIsMediaPlayer2Playing = false, finalIsMediaOtherPlayerPlaying = false;
                try {
                    finalIsMediaPlayer1Playing = mediaPlayerKaraoke != null && isKaraokePrepared ? mediaPlayerKaraoke.isPlaying() : false;
                } catch (Exception e) {
                }
                try {
                    finalIsMediaPlayer2Playing = mediaPlayerRecording != null && isRecordingPrepared ? mediaPlayerRecording.isPlaying() : false;
                } catch (Exception e) {
                }
                try {
                    finalIsMediaOtherPlayerPlaying = mediaPlayerOtherPlayerVideo != null && isMediaPlayerOtherPlayerVideoPrepared ? mediaPlayerOtherPlayerVideo.isPlaying() : false;
                } catch (Exception e) {
                }
                // Both kinds of loss call the toggle when something plays; with karaoke or
                // recording playing it takes its pause branch.
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    Log.d("Audio", "AUDIOFOCUS_LOSS_TRANSIENT");
                    if ((mediaPlayerRecording != null && finalIsMediaPlayer2Playing) || (mediaPlayerKaraoke != null && finalIsMediaPlayer1Playing) ||
                            (mediaPlayerOtherPlayerVideo != null && finalIsMediaOtherPlayerPlaying)) {
                        performPausePlayOperation();
                    }

                } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    Log.d("Audio", "AUDIOFOCUS_LOSS");
                    // Pause playback
                    if ((mediaPlayerRecording != null && finalIsMediaPlayer2Playing) || (mediaPlayerKaraoke != null && finalIsMediaPlayer1Playing) ||
                            (mediaPlayerOtherPlayerVideo != null && finalIsMediaOtherPlayerPlaying)) {
                        performPausePlayOperation();
                    }
                } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                    // Ducking lowers only the players playing at that moment to 0.2, and a later
                    // gain restores only those playing then to 1.0.
                    Log.d("Audio", "AUDIOFOCUS_LOSS_DUCK");

                    // Lower the volume, keep playing
                    if ((mediaPlayerRecording != null && finalIsMediaPlayer2Playing) || (mediaPlayerKaraoke != null && finalIsMediaPlayer1Playing) ||
                            (mediaPlayerOtherPlayerVideo != null && finalIsMediaOtherPlayerPlaying)) {
                        if (mediaPlayerKaraoke != null && finalIsMediaPlayer1Playing) {
                            mediaPlayerKaraoke.setVolume(0.2f, 0.2f);
                        }
                        if (mediaPlayerRecording != null && finalIsMediaPlayer2Playing) {
                            mediaPlayerRecording.setVolume(0.2f, 0.2f);
                        }
                        if (mediaPlayerOtherPlayerVideo != null && finalIsMediaOtherPlayerPlaying) {
                            mediaPlayerOtherPlayerVideo.setVolume(0.2f, 0.2f);
                        }
                    }
                } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                    Log.d("Audio", "AUDIOFOCUS_GAIN");
                    // Restore the volume
                    if ((mediaPlayerRecording != null && finalIsMediaPlayer2Playing) || (mediaPlayerKaraoke != null && finalIsMediaPlayer1Playing) ||
                            (mediaPlayerOtherPlayerVideo != null && finalIsMediaOtherPlayerPlaying)) {
                        if (mediaPlayerKaraoke != null && finalIsMediaPlayer1Playing) {
                            mediaPlayerKaraoke.setVolume(1.0f, 1.0f);
                        }
                        if (mediaPlayerRecording != null && finalIsMediaPlayer2Playing) {
                            mediaPlayerRecording.setVolume(1.0f, 1.0f);
                        }
                        if (mediaPlayerOtherPlayerVideo != null && finalIsMediaOtherPlayerPlaying) {
                            mediaPlayerOtherPlayerVideo.setVolume(1.0f, 1.0f);
                        }
                    }
                }
            }
        };
    }


    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {


    }


    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

    }

    /**
     * Back never leaves directly; it goes through the exit confirmation, which deletes the unsaved
     * take.
     */
    @Override
    public void onBackPressed() {
        showExitConfirmDialog();
    }


    /**
     * Shows the two-surface layout and registers this activity on the left surface's holder. The
     * recording is attached in surfaceCreated once that surface exists.
     */
    private void setValuesForTwoVideoPart1() {
        relativeLayoutFeedback.setVisibility(View.INVISIBLE);
        surfaceViewSingle.setVisibility(View.INVISIBLE);

        relativeLayoutFeedback2.setVisibility(View.VISIBLE);
        relativeLayoutTwoSurfaceViews.setVisibility(View.VISIBLE);
        surfaceViewPart1 = (SurfaceView) findViewById(R.id.surfaceView_one);
        surfaceViewPart1.setVisibility(View.VISIBLE);

        if (surfaceViewPart1 != null) {
            holder1 = surfaceViewPart1.getHolder();
            holder1.addCallback(this);
            // The push-buffers type matters only on old platform versions; later versions set it
            // automatically and ignore this call.
            holder1.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        }
    }


    /**
     * Right-hand counterpart for the other singer's video. It may run before or after part 1, and
     * both hide the single surface.
     */
    private void setValuesForTwoVideoPart2() {

        relativeLayoutFeedback.setVisibility(View.INVISIBLE);
        surfaceViewSingle.setVisibility(View.INVISIBLE);

        relativeLayoutFeedback2.setVisibility(View.VISIBLE);
        relativeLayoutTwoSurfaceViews.setVisibility(View.VISIBLE);
        surfaceViewPart2 = (SurfaceView) findViewById(R.id.surfaceView_two);
        surfaceViewPart2.setVisibility(View.VISIBLE);

        if (surfaceViewPart2 != null) {
            holder2 = surfaceViewPart2.getHolder();
            holder2.addCallback(this);
            holder2.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        }
    }

    /**
     * Used for this user's own video without a join, or for the other singer's video when this
     * user's take is audio only.
     */
    private void setValuesForSingleVideo() {
        surfaceViewSingle = (SurfaceView) findViewById(R.id.surfaceView_single);


        relativeLayoutTwoSurfaceViews.setVisibility(View.INVISIBLE);
        relativeLayoutFeedback.setVisibility(View.INVISIBLE);

        surfaceViewSingle.setVisibility(View.VISIBLE);
        relativeLayoutFeedback2.setVisibility(View.VISIBLE);

        if (surfaceViewSingle != null) {
            holder = surfaceViewSingle.getHolder();
            holder.addCallback(this);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        }


    }


    /**
     * Routes each created surface to one player: holder2 gets the other video and holder1 the
     * recording in a joined video duet. holder gets the recording for a lone video take, or the
     * other video when this take is audio. Each attached player is moved to 100 ms.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Log.d("AudioEffects", "OthersurfaceCreated called1");
        Surface surface = surfaceHolder.getSurface();
        if (surface == null) {
            return;
        }
        final int sdk = Build.VERSION.SDK_INT;
        // Before ICE_CREAM_SANDWICH an invalid surface is still accepted, since isValid is not
        // relied on there.
        boolean isLegacy = sdk < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        if (!surface.isValid() && !isLegacy) {
            return;
        }

        if (mediaPlayerOtherPlayerVideo != null && surfaceHolder != null && isJoinOtherPlayerVideoEnabled && isVideoEnabled && surfaceHolder == holder2) {
            mediaPlayerOtherPlayerVideo.setDisplay(surfaceHolder);
            mediaPlayerOtherPlayerVideo.seekTo(100);
        }
        if (mediaPlayerRecording != null && surfaceHolder != null && isJoinOtherPlayerVideoEnabled && isVideoEnabled && surfaceHolder == holder1) {
            mediaPlayerRecording.setDisplay(surfaceHolder);
            mediaPlayerRecording.seekTo(100);
        }
        if (mediaPlayerRecording != null && surfaceHolder != null && !isJoinOtherPlayerVideoEnabled && isVideoEnabled && surfaceHolder == holder) {
            mediaPlayerRecording.setDisplay(surfaceHolder);
            mediaPlayerRecording.seekTo(100);
        }
        if (mediaPlayerOtherPlayerVideo != null && surfaceHolder != null && isJoinOtherPlayerVideoEnabled && !isVideoEnabled && surfaceHolder == holder) {
            mediaPlayerOtherPlayerVideo.setDisplay(surfaceHolder);
            mediaPlayerOtherPlayerVideo.seekTo(100);
        }
    }


    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    /**
     * On API 23 and above, the vocal pitch is set on the recording only, as pitch divided by
     * 44100; for example 22050 gives 0.5. The effect name is stored on every version, so the save
     * result carries it.
     */
    @Override
    public void onFragmentInteraction(int pitch, String effectName) {

        if (Build.VERSION.SDK_INT >= 23) {
            PlaybackParams myPlayBackParams = new PlaybackParams();
            myPlayBackParams.setPitch((float) pitch / 44100);

            try {
                if (mediaPlayerRecording != null)
                    mediaPlayerRecording.setPlaybackParams(myPlayBackParams);
            } catch (Exception e) {

            }

            seekBar.setEnabled(true);


        }

        dataManager.setEffectName(effectName);
    }


    private int streamId;
    private SoundPool sound;

    /**
     * Create a sound pool with correct build method according to the SDK version
     *
     * @param mediaPath
     */
    protected void createSoundPool(String mediaPath) {

        if (Build.VERSION.SDK_INT >= 21) {
            createNewSoundPool();
        } else {
            createOldSoundPool();
        }
        if (sound != null) {
            sound.load(mediaPath, 1);

            sound.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    streamId = sampleId;
                    isSoundLoaded = status == 0 ? true : false;
                }
            });
        }

    }

    private boolean isSoundLoaded = false;

    @TargetApi(21)
    protected void createNewSoundPool() {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        sound = new SoundPool.Builder()
                .setAudioAttributes(attributes)
                .build();
    }

    /**
     * Build a old Sound Pool object, for backwards compatability with older Android SDKs,
     * i.e. anything under SDK 21
     */
    @SuppressWarnings("deprecation")
    protected void createOldSoundPool() {
        // Up to 5 streams on the music stream; the last argument is unused by the platform.
        sound = new SoundPool(5, AudioManager.STREAM_MUSIC, 0); //deprecated constructor
    }

    // Method is to control the audio played, by the system volume
    @Override
    public void volumeEffect(int progress) {

        try {
            if (mediaPlayerRecording != null && mediaPlayerRecording.isPlaying()) {
                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        } catch (Exception e) {
            Log.d("TAG", e.getMessage());
        }
    }

    private BassBoost bassBoost;
    private EnvironmentalReverb reverb;

    // Audio effects - bass boost and reverb on the recording
    @Override
    public void echoEffect(int progress) {

        try {
            // Both effects attach to the recording player's audio session, so the karaoke and the
            // other player's video are not affected. The previous pair is released and a new
            // effect pair with priority 1 is created on every call.
            if (bassBoost != null)
                bassBoost.release();
            if (reverb != null)
                reverb.release();
            bassBoost = new BassBoost(1, mediaPlayerRecording.getAudioSessionId());
            // Strength, diffusion, reverb level and density all get progress*10 and decay time
            // progress*100, each cast to short. Example: progress 50 gives 500 and 5000 with a
            // reverb delay of 50. Progress above 327 wraps the decay value negative.
            short gks = (short) (progress * 10);
            bassBoost.setStrength(gks);
            bassBoost.setEnabled(true);

            reverb = new EnvironmentalReverb(1, mediaPlayerRecording.getAudioSessionId());
            reverb.setDiffusion(gks);
            reverb.setReverbLevel(gks);
            reverb.setDecayTime((short) (progress * 100));
            reverb.setReverbDelay(progress);
            reverb.setDensity(gks);
            reverb.setEnabled(true);
        } catch (Exception e) {
            Log.d("TAG", e.getMessage());
        }

    }

    /**
     * Calls the play toggle when any player reports playing.
     */
    @Override
    protected void onPause() {
        boolean isMediaPlayer1Playing = false, isMediaPlayer2Playing = false, isMediaOtherPlayerPlaying = false;

        try {
            isMediaPlayer1Playing = mediaPlayerRecording != null ? mediaPlayerRecording.isPlaying() : false;
        } catch (Exception e) {
        }

        try {
            isMediaPlayer2Playing = mediaPlayerKaraoke != null ? mediaPlayerKaraoke.isPlaying() : false;
        } catch (Exception e) {
        }
        try {
            isMediaOtherPlayerPlaying = mediaPlayerOtherPlayerVideo != null ? mediaPlayerOtherPlayerVideo.isPlaying() : false;
        } catch (Exception e) {
        }


        if (isMediaPlayer1Playing || isMediaPlayer2Playing || isMediaOtherPlayerPlaying) {
            performPausePlayOperation();
        }

        super.onPause();
    }

    /**
     * Releases the effects, releases the players unless switchActivity already did, and hands back
     * audio focus.
     */
    @Override
    protected void onDestroy() {
        if (bassBoost != null)
            bassBoost.release();
        if (reverb != null)
            reverb.release();
        if (!alreadyGotStopped) {
            switchActivity();
        }
        if (audioManager != null && afChangeListener != null)
            audioManager.abandonAudioFocus(afChangeListener);
        super.onDestroy();
    }
}
