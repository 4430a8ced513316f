/*
 * Prepares a singing session: it shows a live camera preview with a selectable filter, lets the
 * user turn video off or switch cameras, and tracks downloads of the karaoke track and, when
 * joining another singer, that singer's video. onCreate requests permissions, reads song and
 * session state from the DataManager singleton, binds the views and sets the keep-screen-on flag.
 * Downloads run as DownloadFileFromURL tasks on the thread-pool executor. Each task writes its
 * progress into shared activity fields, which are combined into one percentage on the progress
 * bar, and its completion flags decide when the screen may sleep. Start saves the video choice in
 * DataManager and hands the lyrics extra to SoloSingingActivity before finishing; close and back
 * finish with result code 3.
 */
package com.sydetix.karaoke_sdk;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import commonutils.AlertDialogUtil;
import commonutils.DataManager;
import commonutils.FileUtil;
import commonutils.Util;

import custom_views.RegularTextView;
import custom_views.SemiBoldButton;

import glutils.BrightnessEffect;
import glutils.CameraGLView;
import glutils.EffectInterface;
import glutils.GreyScaleEffect;
import glutils.LamoishEffect;
import glutils.NoEffect;
import glutils.SepiaEffect;
import glutils.TemperatureEffect;

import gson_models.CategorySong;
import gson_models.SongLyricsResponseWithTime;

import holder.RecycleViewEffectsAdapter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

import receivers.ConnectivityListener;
import receivers.ConnectivityReceiver;

public class VideoSingingActivity extends AppCompatActivity implements View.OnClickListener, RecycleViewEffectsAdapter.ItemTouchListener {

    private static final String TAG = "MainActivity";
    private static final String FRAGMENT_DIALOG = "dialog";
    private static final int REQUEST_CAMERA_PERMISSION = 1;
    private RecycleViewEffectsAdapter adapter;
    /**
     * Effect labels shown in the list, indexed by adapter position; onItemClick switches on these
     * exact strings, so a label must match a case label there or it falls to NoEffect.
     */
    public static String[] effectsNames = {"No Effect"};
    /**
     * Thumbnails parallel to effectsNames; the adapter receives both as lists, so the two arrays
     * need the same length and order.
     */
    private Integer[] effectsImages = {R.drawable.effect1};
    private RecyclerView recycleViewEffects;
    private RegularTextView tvSongTitle, tvArtistNames, tvProgress;
    private TextView btnCross;
    private SemiBoldButton btnStart;
    private Context context;
    /**
     * Starts true and is flipped by the toggle button; it is written to DataManager both on each
     * toggle and again when Start is pressed.
     */
    private boolean isVideoEnabled = true;
    private ProgressBar progressBar;
    /**
     * progressOfSong holds the last raw percentage string published by either download task; it
     * starts as "0" so the parseInt in onPostExecute has a value before any update arrives.
     */
    private String songTitle, songArtists, progressOfSong = "0";
    private boolean isLyricsDownloaded, isVideoDownloaded, isKaraokeDownloadingDone;
    private String currentEffectName = effectsNames[0];
    private ToggleButton tbutton;
    private AudioManager audioManager;
    private CameraGLView mCameraView;
    private int screenHeight, screenWidth, cameraId = 0;
    private boolean front = true;
    private DownloadFileFromURL downloadVideoFromURL, downloadKaraokeFromURL;
    /**
     * resultProgress is the combined bar value; progressOfKaraoke and progressOfVideo are the
     * per-file percentages it is derived from.
     */
    private int resultProgress, progressOfKaraoke, progressOfVideo;
    private EffectInterface mEffect;
    private LinearLayout headPhoneLayout;
    private ImageView faCameraSwitch;
    private View viewBlankCamera;
    /**
     * These flags choose which per-file percentages count toward resultProgress; a file that is
     * not required adds nothing to the bar.
     */
    private boolean isKaraokeRequired, isVideoRequired;
    private String videoFileUrl, karaokeFileUrl;
    private File videoFileOtherUser, karaokeFile;
    private DownloadFileFromURL downloadVideoFileFromURL;
    private ImageView imageViewBack;
    private DataManager dataManager;
    private String songId;
    private Activity mActivity;
    private SongLyricsResponseWithTime songLyricsResponseWithTime;
    private CategorySong categorySong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_singing);
        // The permission request is asynchronous; its answer arrives later in
        // onRequestPermissionsResult, which may finish the activity.
        checkforPermission();
        System.out.println("Application Package Name::" + getApplicationContext().getPackageName());
        context = this;
        this.mActivity = this;
        this.dataManager = DataManager.getInstance();
        // The lyrics object is not used here; it is forwarded unchanged to SoloSingingActivity
        // when Start is pressed.
        songLyricsResponseWithTime = (SongLyricsResponseWithTime) getIntent().getSerializableExtra("song_karaoke_lyrics");
        if (this.dataManager == null) {
            AlertDialogUtil.showCrashDialog(this.mActivity);
        }
        mEffect = new NoEffect();
        getIntentValues();

        initViews();
        // At this point isKaraokeDownloadingDone and isVideoDownloaded are still false, so this
        // always adds the keep-screen-on flag.
        setScreenKeepOn();

        // Joining another user's recording needs that user's video, so video is marked required
        // and pending; otherwise it counts as already downloaded and only the karaoke file decides
        // when downloading is complete.
        if (dataManager.isjoin) {
            isVideoRequired = true;
            isVideoDownloaded = false;
            progressOfVideo = 0;
        } else {
            isVideoRequired = false;
            isVideoDownloaded = true;
            progressOfVideo = 0;
        }
    }

    /**
     * Set the screen keep on flag unless and until download has been finished for karaoke and optional video.
     */
    private void setScreenKeepOn() {
        // The screen may sleep only when both files are done; a pending karaoke or video download
        // keeps it awake. Each finished download task calls this again to re-evaluate.
        if (isKaraokeDownloadingDone && isVideoDownloaded) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void getSongLyricsWithTimingFromServer() {
        dataManager.getRecordingMode();
    }

    /*
    In case of solo recording, we will always need to get karaoke file either from local or downloading
    from server.
    In duet recording, we will get it from server if :-
    1. We joined the song and another user has invited us.
    2. We invited someone into the song, and he has accepted the song request and wants to join us.
       Either the second singer has recorded video and and audio mix file has been created on server,
       or second singer has recorded audio only and we will get merged karaoke file with that of our song.
     */
    private void getKaraokeFileFromServer() {
        // The default case uses the karaoke URL from DataManager and the local karaoke file for
        // songId; the duet branch below may replace both.
        karaokeFileUrl = dataManager.getKaraokfileURL();
        System.out.println("karaokeFileUrl::" + karaokeFileUrl);
        karaokeFile = FileUtil.getKaraokeFile(getApplicationContext(), songId, false);

        // Controls whether an existing local file may be reused; only the duet audio branch clears
        // it, so its merged file is downloaded again even when a copy exists.
        boolean isKaraokeExisted = true;
        // For a duet with a join object, a video join takes the karaoke base URL plus the join
        // object's karaoke file, while any other join type takes the output base URL plus the
        // merged recording, saved as an .mp3 duet file.
        if (dataManager.getRecordingMode().equalsIgnoreCase("duet") && dataManager.getJoinRecordingObject() != null) {
            // Handling for song invite (between you and your friend) recording in which you have singed first,
            // your friendly accepted that and recorded his/her voice.
            if (dataManager.getJoinRecordtype().equalsIgnoreCase("video")) {
                karaokeFileUrl = dataManager.getInitialBaseUrls().getKaraokeUrl() + dataManager.getJoinRecordingObject().getKaraokeFile();
                karaokeFile = FileUtil.getKaraokeFile(getApplicationContext(), songId, false);
            } else {
                karaokeFileUrl = dataManager.getInitialBaseUrls().getOutputUrl() + dataManager.getJoinRecordingObject().getMergedRecordingFile();
                karaokeFile = FileUtil.getDuetKaraokeFile(getApplicationContext(), songId, ".mp3", true);
                isKaraokeExisted = false;
            }
        }

        // Reusing the local file marks karaoke done and not required, so it no longer counts
        // toward the bar; the bar jumps to 100% only if the video is also done.
        if (karaokeFile.exists() && isKaraokeExisted) {
            Log.d("DownloadFileFromURL", "Downloaded");
            isKaraokeDownloadingDone = true;
            isKaraokeRequired = false;
            progressOfKaraoke = 0;
            if (isVideoDownloaded) {
                progressBar.setProgress(100);
                tvProgress.setText("100%");
                btnStart.setAlpha(1f);
            }
            setScreenKeepOn();
        } else {
            isKaraokeRequired = true;
            // A running karaoke task is cancelled before a new one starts, so two tasks never
            // write the same file at once.
            if (downloadKaraokeFromURL != null) {
                downloadKaraokeFromURL.cancel(true);
                isKaraokeDownloadingDone = false;
                isKaraokeRequired = true;
            }
            downloadKaraokeFromURL = new DownloadFileFromURL(karaokeFileUrl, karaokeFile, true);
            // The thread-pool executor lets the karaoke and video downloads run in parallel
            // instead of queuing on AsyncTask's serial executor.
            downloadKaraokeFromURL.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    private void getVideoFileFromServer() {
        // The other user's video is always downloaded, without checking for a local copy;
        // isKaraoke false sends its progress to progressOfVideo.
        videoFileUrl = dataManager.getJoinVideourl();
        videoFileOtherUser = FileUtil.getVideoOfOtherUser(getApplicationContext(), true);

        if (downloadVideoFileFromURL != null) {
            downloadVideoFileFromURL.cancel(true);
            isVideoDownloaded = false;
        }
        downloadVideoFileFromURL = new DownloadFileFromURL(videoFileUrl, videoFileOtherUser, false);
        downloadVideoFileFromURL.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    private void getIntentValues() {
        if (dataManager != null) {
            songId = dataManager.getSong_id();
            songTitle = dataManager.getSong_title();
        }
    }


    private void initViews() {
        tbutton = (ToggleButton) findViewById(R.id.toggleButton1);

        tvSongTitle = (RegularTextView) findViewById(R.id.tv_song_title);
        tvArtistNames = (RegularTextView) findViewById(R.id.tv_artist_names);
        btnCross = (TextView) findViewById(R.id.btn_cross);
        faCameraSwitch = (ImageView) findViewById(R.id.fa_camera_switch);
        viewBlankCamera = findViewById(R.id.view_blank_camera);
        recycleViewEffects = (RecyclerView) findViewById(R.id.recyleView_effects);
        btnStart = (SemiBoldButton) findViewById(R.id.btn_start);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvProgress = (RegularTextView) findViewById(R.id.tv_progress);
        mCameraView = (CameraGLView) findViewById(R.id.camera);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        btnStart.setAlpha(1f);


        // The preview size comes from SoloSingingActivity's VIDEO_WIDTH and VIDEO_HEIGHT, the same
        // values every effect change in onItemClick passes.
        mCameraView.setVideoSizeEffect(SoloSingingActivity.VIDEO_WIDTH, SoloSingingActivity.VIDEO_HEIGHT, new NoEffect());
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recycleViewEffects.setLayoutManager(manager);
        // Adapter positions map straight back into effectsNames in onItemClick.
        adapter = new RecycleViewEffectsAdapter(this, Arrays.asList(effectsNames), Arrays.asList(effectsImages));
        recycleViewEffects.setAdapter(adapter);
        adapter.setClickListener(this);
        tvSongTitle.setText(songTitle);
        tvArtistNames.setText(songArtists);

        btnStart.setOnClickListener(this);
        tbutton.setOnClickListener(this);
        isCameraAvailable(this);
        btnCross.setOnClickListener(this);
        faCameraSwitch.setOnClickListener(this);
        Util.hideStatusBar(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // FLAG_ACTIVITY_FORWARD_RESULT passes SoloSingingActivity's result on to whoever started
        // this activity, which is needed because this activity finishes right after starting it.
        if (id == R.id.btn_start) {
            String packagename = getApplicationContext().getPackageName();
            Intent intent = new Intent(this, SoloSingingActivity.class);
            dataManager.setVideoEnabled(isVideoEnabled);
            intent.putExtra("song_karaoke_lyrics", songLyricsResponseWithTime);
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
            finish();
        } else if (id == R.id.fa_camera_switch) {
            switchCamera();
        } else if (id == R.id.toggleButton1) {
            // Turning video on shows and resumes the GL preview, hides the blank overlay and makes
            // the effects list fully opaque. Turning it off pauses the preview before hiding it
            // and dims the effects list to 0.3 alpha.
            if (tbutton.isChecked()) {
                tbutton.setAlpha(1f);
                mCameraView.setVisibility(View.VISIBLE);
                mCameraView.onResume();
                viewBlankCamera.setVisibility(View.INVISIBLE);
                recycleViewEffects.setAlpha(1f);
                isVideoEnabled = true;

            } else {
                tbutton.setAlpha(1f);
                isVideoEnabled = false;
                mCameraView.onPause();
                mCameraView.setVisibility(View.INVISIBLE);
                recycleViewEffects.setAlpha(0.3f);
                viewBlankCamera.setVisibility(View.VISIBLE);
            }
            dataManager.setVideoEnabled(isVideoEnabled);
        } else if (id == R.id.btn_cross) {
            // Finishes with result code 3 like exitApp, but unlike back it does not call
            // stopAndRemoveDownloading first.
            new Intent();
            setResult(3);
            finish();
        }
    }

    private void stopAndRemoveDownloading() {
        // An unfinished karaoke file is deleted so the exists() check in getKaraokeFileFromServer
        // cannot later reuse a truncated file as if it were complete.
        if (!isKaraokeDownloadingDone) {
            Log.d("Karaoke File Status", isKaraokeDownloadingDone + " file Deleted");
            FileUtil.removeKaraokeFromStorage(getApplicationContext(), songId);
        }

        // cancel(true) interrupts the worker thread; a cancelled AsyncTask skips onPostExecute, so
        // no completion flags are set afterwards.
        if (downloadKaraokeFromURL != null && !isKaraokeDownloadingDone) {
            downloadKaraokeFromURL.cancel(true);
        }
        if (downloadVideoFileFromURL != null && !isVideoDownloaded) {
            downloadVideoFileFromURL.cancel(true);
        }
    }

    private void switchCamera() {
        if (mCameraView != null) {
            // The new facing is derived from DataManager's current value rather than the local
            // field; setFacing takes no argument, so setCameraFace must be called before it.
            front = !dataManager.isFrontCameraOpened(); // swap the front/back flags.
            dataManager.setCameraFace(front);
            mCameraView.setFacing();
        }
    }

    @Override
    protected void onPause() {
        // The GL preview is paused before the framework pause runs.
        mCameraView.onPause();
        super.onPause();
    }


    @Override
    public void onItemClick(View view, int position) {
        // Each case builds a fresh effect object and reapplies it at the same video size; the
        // default branch covers "No Effect" and any label without a case.
        currentEffectName = effectsNames[position];
        switch (effectsNames[position]) {
            case "Brightness":
                mEffect = new BrightnessEffect(0.5f);
                mCameraView.setVideoSizeEffect(SoloSingingActivity.VIDEO_WIDTH, SoloSingingActivity.VIDEO_HEIGHT, mEffect);
                break;
            case "Sepia":
                mEffect = new SepiaEffect();
                mCameraView.setVideoSizeEffect(SoloSingingActivity.VIDEO_WIDTH, SoloSingingActivity.VIDEO_HEIGHT, mEffect);
                break;
            case "GreyScale":
                mEffect = new GreyScaleEffect();
                mCameraView.setVideoSizeEffect(SoloSingingActivity.VIDEO_WIDTH, SoloSingingActivity.VIDEO_HEIGHT, mEffect);
                break;
            case "Lamoish":
                mEffect = new LamoishEffect();
                mCameraView.setVideoSizeEffect(SoloSingingActivity.VIDEO_WIDTH, SoloSingingActivity.VIDEO_HEIGHT, mEffect);
                break;
            case "Temperature":
                mEffect = new TemperatureEffect(1.0f);
                mCameraView.setVideoSizeEffect(SoloSingingActivity.VIDEO_WIDTH, SoloSingingActivity.VIDEO_HEIGHT, mEffect);
                break;
            default:
                mEffect = new NoEffect();
                mCameraView.setVideoSizeEffect(SoloSingingActivity.VIDEO_WIDTH, SoloSingingActivity.VIDEO_HEIGHT, mEffect);
        }
        // The chosen label is stored in DataManager so later screens can read the selected effect.
        dataManager.setVideoEffectName(effectsNames[position]);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The preview resumes only when video is enabled, so a preview the user turned off stays
        // paused after returning to the screen.
        if (isVideoEnabled) {
            mCameraView.onResume();
        }

    }


    private void bindConnectivityReceiver() {
        // On reconnection, each required and unfinished download is restarted from the start by a
        // new task, because FileOutputStream overwrites the target file. The video restarts only
        // once its URL is known. A lost connection does nothing here; running tasks continue until
        // they fail.
        ConnectivityReceiver.bindConnectivityListener(new ConnectivityListener() {
            @Override
            public void internetConnected() {
                if (!isKaraokeDownloadingDone && isKaraokeRequired) {
                    if (downloadKaraokeFromURL != null) {
                        downloadKaraokeFromURL.cancel(true);
                        isKaraokeDownloadingDone = false;
                        isKaraokeRequired = true;
                    }
                    downloadKaraokeFromURL = new DownloadFileFromURL(karaokeFileUrl, karaokeFile, true);
                    downloadKaraokeFromURL.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                if (isVideoRequired && !isVideoDownloaded && videoFileUrl != null) {
                    if (downloadVideoFileFromURL != null) {
                        downloadVideoFileFromURL.cancel(true);
                        isVideoDownloaded = false;
                    }
                    downloadVideoFileFromURL = new DownloadFileFromURL(videoFileUrl, videoFileOtherUser, false);
                    downloadVideoFileFromURL.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }


                // The toast shows whenever karaoke is unfinished or a required video is pending,
                // even if no task was restarted above.
                if (!isKaraokeDownloadingDone || (isVideoRequired && !isVideoDownloaded)) {
                    Util.showLongToast(mActivity, "Internet connected again, downloading will restart.");
                }


            }

            @Override
            public void internetNotConnected() {
            }
        });

    }


    @Override

    public void onBackPressed() {
        // Partial downloads are cancelled and cleared before leaving with result code 3.
        stopAndRemoveDownloading();
        exitApp();
    }

    private void exitApp() {
        new Intent();
        setResult(3);
        finish();
    }


    public void checkforPermission() {

        // Only the camera grant is checked; when it is missing, camera, storage and audio
        // permissions are all requested together under request code 0.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)

        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        // Only request code 0, the one used in checkforPermission, is handled.
        if (requestCode != 0) {
        } else {

            // All three results must be granted; any denial shows a toast and closes the activity.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
            } else {
                Toast.makeText(context, "Please allow permissions..", Toast.LENGTH_SHORT).show();
                finish();

            }
        }
    }


    /**
     * Returns true if the device has any camera, whether front, back or external.
     */
    public static boolean isCameraAvailable(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * Background Async Task to download file
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        private ProgressDialog pDialog;

        private String downLoadingFileUrl;
        private boolean isKaraoke;
        private File newFile;

        /**
         * The URL and target file are fixed at construction, and doInBackground ignores its
         * varargs; isKaraoke routes progress into progressOfKaraoke or progressOfVideo.
         */
        public DownloadFileFromURL(String downLoadingFileUrl, File newFile, boolean isKaraoke) {
            this.downLoadingFileUrl = downLoadingFileUrl;
            this.newFile = newFile;
            this.isKaraoke = isKaraoke;
        }

        /**
         * Before starting background thread
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("DownloadFileFromURL", "Starting download");
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            try {
                URL url = new URL(downLoadingFileUrl);
                // The connection is wrapped by Firebase Performance instrumentation so the
                // request's timing is recorded; the timeouts below are in milliseconds, 60 seconds
                // to read and 120 seconds to connect.
                URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                connection.setReadTimeout(60000);
                connection.setConnectTimeout(120000);
                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = connection.getContentLength();
                // download the file
                InputStream input = connection.getInputStream();

                // Both the stream buffer and the copy buffer are 5 KB.
                BufferedInputStream bufferedInputStream = new BufferedInputStream(input, 1024 * 5);
                try {
                    // With a null target file the response stream is opened and closed but nothing
                    // is written.
                    if (newFile != null) {
                        // Output stream to write file
                        FileOutputStream fileOutputStream = new FileOutputStream(newFile);
                        try {
                            byte data[] = new byte[1024 * 5];
                            long total = 0;
                            int count;
                            while ((count = bufferedInputStream.read(data)) != -1) {
                                // total is a long so total * 100 cannot overflow; for example,
                                // 5120 bytes of a 20480-byte file gives 512000 / 20480 = 25
                                // percent.
                                total += count;
                                fileOutputStream.write(data, 0, count);
                                // publishing the progress....
                                if (fileLength > 0) {
                                    publishProgress("" + (int) ((total * 100) / fileLength));
                                }
                            }
                            // When the server sends no length (-1), there are no intermediate
                            // updates, only a single "100" after the whole stream has been read.
                            if (fileLength <= 0) {
                                publishProgress("100");
                            }
                            // flushing output
                            fileOutputStream.flush();
                        } finally {
                            // closing streams
                            fileOutputStream.close();
                        }
                    }
                } finally {
                    bufferedInputStream.close();
                }
            } catch (Exception e) {
                // Any failure is only logged; the task still completes, and onPostExecute runs
                // with progress below 100, so the file is not marked done.
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Updating progress bar
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            if (isKaraoke) {
                // Runs on the UI thread, so writing the activity's shared progress fields here
                // does not race the other task's updates.
                progressOfKaraoke = Integer.parseInt(progress[0]);
            } else {
                progressOfVideo = Integer.parseInt(progress[0]);
            }

            // When both files are required the bar shows their average, for example karaoke 80 and
            // video 40 give 60. When only one is required it shows that one, and when neither is
            // required it shows 0.
            resultProgress = 0;
            if (isKaraokeRequired && isVideoRequired) {
                resultProgress = (progressOfKaraoke + progressOfVideo) / 2;
            } else if (isKaraokeRequired) {
                resultProgress = progressOfKaraoke;
            } else if (isVideoRequired) {
                resultProgress = progressOfVideo;
            }
            progressBar.setProgress(resultProgress);
            // Both tasks write this field, so it holds whichever task published last.
            progressOfSong = progress[0];
            // Keeps the label from showing more than 100%.
            if (resultProgress <= 100) {
                tvProgress.setText(resultProgress + "%");
            }
            super.onProgressUpdate(progress);
        }

        /**
         * After completing background task
         */
        @Override
        protected void onPostExecute(String file_url) {
            Log.d("DownloadFileFromURL", "Downloaded");

            // progressOfSong starts at "0" and only holds published percentages, so this parse has
            // a value even if this task never published one.
            int currentProgress = Integer.parseInt(progressOfSong);
            if (currentProgress >= 0 && isKaraoke) {
                // A karaoke task counts as done only if it reached 100, so a failed or partial
                // download keeps the screen-on flag set.
                if (progressOfKaraoke >= 100) {
                    isKaraokeDownloadingDone = true;
                }
                setScreenKeepOn();
            } else if (currentProgress >= 0 && !isKaraoke) {
                // A video task updates completion only when video is required; otherwise
                // isVideoDownloaded already came from onCreate.
                if (isVideoRequired) {
                    if (progressOfVideo >= 100) {
                        isVideoDownloaded = true;
                    }
                    setScreenKeepOn();
                }
            }

            // Uses the combined value, so with both files required the button is made opaque only
            // once their average reaches 100.
            if (resultProgress >= 100) {
                btnStart.setAlpha(1f);
            }
        }

    }

}
