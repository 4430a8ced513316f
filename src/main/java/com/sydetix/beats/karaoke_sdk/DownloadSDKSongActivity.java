/*
 * Shows a progress dialog that can't be cancelled while it gets a song ready for the singing
 * screen. It first requests the timed lyrics through Retrofit. On success it downloads the karaoke
 * track and, when joining, the other user's video, each through its own DownloadFileFromURL task.
 * The tasks write percentages into the shared fields progressOfKaraoke and progressOfVideo, and
 * onProgressUpdate averages these into resultProgress over the files that are required. When a
 * finished task sees resultProgress at 100, VideoSingingActivity starts with the lyrics and this
 * activity finishes. The done flags also decide, through setScreenKeepOn, whether the screen stays
 * on.
 */
package com.sydetix.beats.karaoke_sdk;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.Gson;
import com.sydetix.beats.Config1;
import com.sydetix.beats.R;
import com.sydetix.beats.gson_models.APICommonKaraoke;
import com.sydetix.beats.karaoke_utils.APP_Utility;
import com.sydetix.beats.util.Utilities;
import com.sydetix.karaoke_sdk.VideoSingingActivity;

import commonutils.DataManager;
import commonutils.RetryDialogUtil;
import commonutils.Util;

import gson_models.SongLyricsResponseWithTime;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import receivers.ConnectivityListener;
import receivers.ConnectivityReceiver;

import retrofit2.Call;
import retrofit2.Response;

public class DownloadSDKSongActivity extends AppCompatActivity {
    /**
     * One dialog is shared by both download tasks; it shows the combined resultProgress, not the
     * progress of a single file.
     */
    private ProgressDialog mProgressDialog;
    private TextView tvProgress;
    DataManager manager;

    /**
     * isKaraokeDownloadingDone and isVideoDownloaded are read together by setScreenKeepOn. The two
     * required flags choose which files count in the combined percentage.
     */
    private boolean isKaraokeDownloadingDone;
    private boolean isVideoDownloaded;
    private boolean isVideoRequired;
    private boolean isKaraokeRequired;
    private boolean isLyricsDownloaded;
    /**
     * Raw percent string from whichever task published last. It starts at "0" so the parseInt in
     * onPostExecute succeeds even if no progress was published.
     */
    private String progressOfSong = "0";

    /**
     * Combined percentage from 0 to 100, for example karaoke 80 and video 40 give (80 + 40) / 2 =
     * 60.
     */
    private int resultProgress;
    private int progressOfVideo;
    private int progressOfKaraoke;

    private SongLyricsResponseWithTime songLyricsResponseWithTime;
    private String karaokeFileUrl;
    private String videoFileUrl;

    /**
     * These references are kept so a restart can cancel the running task before it starts a
     * replacement.
     */
    private DownloadFileFromURL downloadKaraokeFromURL;
    private DownloadFileFromURL downloadVideoFileFromURL;

    private File videoFileOtherUser;
    private File karaokeFile;
    /**
     * This value is overwritten by the "langcode" intent extra and becomes part of the lyrics file
     * name.
     */
    String langcode="en";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Bundle recdData = getIntent().getExtras();
        if (recdData != null) {
            langcode = recdData.getString("langcode");
        }
        ViewGroup v = (ViewGroup) getLayoutInflater().inflate(R.layout.action_bar_settings, null);
        String d = getString(R.string.preparing_your_studio);
        SpannableString ss1 = new SpannableString(d);
        // Colours the whole message text with the background colour resource.
        ss1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.background)), 0, ss1.length(), 0);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(ss1);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setProgressDrawable(getDrawable(R.drawable.progress_seek));
        // The user can't dismiss the dialog. It is closed only by this flow: cancelled before
        // launch, dismissed on errors.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        manager = DataManager.getInstance();
        // At this point both done flags are false, so this call adds FLAG_KEEP_SCREEN_ON for the
        // duration of the downloads.
        setScreenKeepOn();

        // The lyrics come first. The karaoke and video downloads start only from this request's
        // success callback, which Retrofit delivers on the main thread after onCreate returns, so
        // the flags set below are already in place.
        getSongLyricsWithTimingFromServer();

        // When joining, the other user's video must be downloaded. Otherwise isVideoDownloaded
        // starts true, so the karaoke file alone controls the screen flag and the launch.
        if (manager.isjoin) {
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
     * Downloads one URL into one File on a worker thread and publishes percent strings. The URL
     * comes from the constructor and the execute arguments are ignored. isKaraoke picks which
     * shared progress field this task writes.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        private ProgressDialog pDialog;
        private File newFile;
        private String downLoadingFileUrl;
        private boolean isKaraoke;

        public DownloadFileFromURL(String url, File file, boolean istempKaraoke) {
            downLoadingFileUrl = url;
            newFile = file;
            isKaraoke = istempKaraoke;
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
            int count;
            long total = 0;
            long lenghtOfFile = 0;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(downLoadingFileUrl);

                // The connection is wrapped for Firebase Performance monitoring. Reads time out
                // after 60 s and connecting after 120 s.
                URLConnection conection = (URLConnection) FirebasePerfUrlConnection.instrument( url.openConnection());
                conection.setReadTimeout(60000);
                conection.setConnectTimeout(120000);
                // getting file length
                lenghtOfFile = conection.getContentLength();
                // input stream to read file
                input = conection.getInputStream();

                // buffered with a 5k buffer
                BufferedInputStream bufferedInputStream = new BufferedInputStream(input, 5 * 1024);

                // With a null file nothing is read or written, and the task ends normally without
                // publishing progress.
                if (newFile != null) {
                    output = new FileOutputStream(newFile);

                    byte data[] = new byte[5 * 1024];

                    while ((count = bufferedInputStream.read(data)) != -1) {
                        total += count;
                        output.write(data, 0, count);
                        if (lenghtOfFile > 0) {
                            // The multiplication is done in long so large files don't overflow,
                            // for example 2560 of 10240 bytes gives 25.
                            publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                            System.out.println("File Download Status:::" + (int) ((total * 100) / lenghtOfFile));
                        }
                    }
                    // With an unknown length no percentages were published, so a single 100 after
                    // the stream ends lets the combined progress still reach 100.
                    if (lenghtOfFile <= 0) {
                        publishProgress("100");
                    }

                    output.flush();
                    output.close();
                    bufferedInputStream.close();

                }
            } catch (Exception e) {
                // On any failure the dialog is dismissed and the partial file removed, so that a
                // later exists() check in getKaraokeFileFromServer won't take a half-written track
                // as complete.
                mProgressDialog.dismiss();
                long currentProgess = total * 100;
                long fileSize = lenghtOfFile > 0 ? (int) (currentProgess / lenghtOfFile) : 0;
                if (lenghtOfFile <= 0 || fileSize < lenghtOfFile) {
                    File file = new File(newFile.getAbsolutePath());
                    file.delete();
                    System.out.println("File Download Deleted::::-->" + fileSize + " out of" + lenghtOfFile);
                }
                // doInBackground runs off the UI thread, so the Toast is posted through
                // runOnUiThread.
                DownloadSDKSongActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DownloadSDKSongActivity.this, "Seems Poor Internet Connection. Please Try Again ", Toast
                                .LENGTH_SHORT).show();
                    }
                });
                finish();
                System.out.println("File Download Error:::" + e.getMessage());
            } finally {
                // These calls close the streams on the error path too. On success they were
                // already closed above.
                Utilities.closeQuietly(output);
                Utilities.closeQuietly(input);
            }

            return null;
        }

        /**
         * Updating progress bar
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            // This runs on the UI thread, so the shared progress fields are only changed there.
            if (isKaraoke) {
                progressOfKaraoke = Integer.parseInt(progress[0]);
            } else {
                progressOfVideo = Integer.parseInt(progress[0]);
            }
            // Only required files are averaged. If the karaoke file is reused, isKaraokeRequired
            // is false and the video percentage alone is shown.
            resultProgress = 0;
            if (isKaraokeRequired && isVideoRequired) {
                resultProgress = (progressOfKaraoke + progressOfVideo)/2;
            } else if (isKaraokeRequired) {
                resultProgress = progressOfKaraoke;
            } else if (isVideoRequired) {
                resultProgress = progressOfVideo;
            }
            mProgressDialog.setProgress(resultProgress);
            System.out.println("resultProgress::"+resultProgress);

            // This holds this task's own raw percent and may be overwritten by the other task
            // before onPostExecute reads it.
            progressOfSong = progress[0];
            int fileSize = resultProgress;
            super.onProgressUpdate(progress);
        }

        /**
         * After completing background task
         * Opens the singing screen once the overall progress reaches 100
         **/
        @Override
        protected void onPostExecute(String file_url) {
            Log.d("DownloadFileFromURL", "Downloaded");
            int fileSize = Integer.parseInt(progressOfSong);
            // A file counts as done only when its own progress reached 100. The video branch
            // applies only when a video is required.
            if (fileSize >= 0 && isKaraoke) {
                if (progressOfKaraoke >= 100) {
                    isKaraokeDownloadingDone = true;
                }
                setScreenKeepOn();
            } else if (fileSize >= 0 && !isKaraoke && isVideoRequired) {
                if (progressOfVideo >= 100) {
                    isVideoDownloaded = true;
                }
                setScreenKeepOn();
            }
            // Launch happens only at exactly 100, so it is triggered by whichever task finishes
            // second. For example, karaoke done at 100 with video at 70 gives 85 and no launch;
            // when the video completes, (100 + 100) / 2 = 100 launches.
            if (resultProgress == 100) {
                Intent intent = new Intent(DownloadSDKSongActivity.this, VideoSingingActivity.class);
                intent.putExtra("song_karaoke_lyrics", songLyricsResponseWithTime);
                // FLAG_ACTIVITY_FORWARD_RESULT hands this activity's result target to
                // VideoSingingActivity, so its result goes back to whoever started this activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);

                startActivity(intent);
                if (mProgressDialog != null) {
                    mProgressDialog.cancel();
                }
                finish();
            }
        }
    }

    /**
     * Picks the karaoke target file and decides whether to download it or reuse a copy already on
     * disk.
     */
    private void getKaraokeFileFromServer() {
        karaokeFileUrl = manager.getKaraokfileURL();
        System.out.println("karaokeFileUrl::" + karaokeFileUrl);
        // With checkPath false the existing file is kept, so exists() below tells whether an
        // earlier download is present.
        karaokeFile = HostDemoFile.getKaraokeFile(this, manager.getSong_id(), false);
        manager.setFile(karaokeFile);
        System.out.println("karaokeFileUrl::" + karaokeFile);

        boolean isDownloaded=true;

        // In duet mode a video join reuses the solo karaoke file. Any other join type uses a
        // separate duet file, recreated empty by checkPath true, and forces a download.
        if(manager.getRecordingMode().equalsIgnoreCase("duet")){

            if (manager.getJoinRecordtype().equalsIgnoreCase("video")) {
                karaokeFileUrl = manager.getKaraokfileURL();
                karaokeFile = HostDemoFile.getKaraokeFile(this, manager.getSong_id(), false);
                manager.setFile(karaokeFile);
                isDownloaded=true;
            } else {
                karaokeFileUrl = manager.getKaraokfileURL();
                karaokeFile = HostDemoFile.getDuetKaraokeFile(this, manager.getSong_id(), ".mp3", true);
                manager.setFile(karaokeFile);
                isDownloaded=false;
            }
        }


        // A download happens when the file is missing or the duet case forces it. Any earlier
        // karaoke task is cancelled first so two tasks don't write the same file.
        if (!karaokeFile.exists() || isDownloaded==false) {
            isKaraokeRequired = true;
            if (downloadKaraokeFromURL != null) {
                downloadKaraokeFromURL.cancel(true);
                isKaraokeDownloadingDone = false;
                isKaraokeRequired = true;
            }
            downloadKaraokeFromURL = new DownloadFileFromURL(karaokeFileUrl, karaokeFile, true);
            downloadKaraokeFromURL.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Log.d("DownloadFileFromURL", "Downloaded");
            isKaraokeDownloadingDone = true;
            isKaraokeRequired = false;
            progressOfKaraoke = 0;
            if (isVideoDownloaded) {
                mProgressDialog.setProgress(100);
                Intent intent = new Intent(DownloadSDKSongActivity.this, VideoSingingActivity.class);
                intent.putExtra("song_karaoke_lyrics", songLyricsResponseWithTime);
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                mProgressDialog.cancel();
                startActivity(intent);
                finish();
            }
            setScreenKeepOn();
        }
    }

    /**
     * The video is always downloaded. checkPath true replaces any earlier copy with an empty file
     * before the task writes to it.
     */
    private void getVideoFileFromServer() {

        videoFileUrl = manager.getJoinVideourl();
        System.out.println("Video File Url::" + videoFileUrl);
        videoFileOtherUser = HostDemoFile.getVideoOfOtherUser(this, true);
        System.out.println("Video File Url File Name::" + videoFileOtherUser);
        // The file is stored in DataManager before the download starts.
        manager.setVideoFile(videoFileOtherUser);
        if (downloadVideoFileFromURL != null) {
            downloadVideoFileFromURL.cancel(true);
            isVideoDownloaded = false;
        }
        downloadVideoFileFromURL = new DownloadFileFromURL(videoFileUrl, videoFileOtherUser, false);
        downloadVideoFileFromURL.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void getSongLyricsWithTimingFromServer() {
        manager.getRecordingMode();
        // The lyrics file name is the song directory format of the song id, followed by the JSON
        // name constant, the language code and the JSON extension.
        String fileName = APP_Utility.songDirectoryFormat(manager.getSong_id())+Config1.jsonFileExtension+langcode+Config1.jsonExtension;
        APICommonKaraoke.getInstance().getSongLyricsWithTiming(fileName).enqueue(new retrofit2.Callback<SongLyricsResponseWithTime>() {
            // The callback field lets the anonymous callback pass itself to the retry dialog, so a
            // retried call re-enters onResponse or onFailure.
            retrofit2.Callback<SongLyricsResponseWithTime> callback;
            @Override
            public void onResponse(Call<SongLyricsResponseWithTime> call, Response<SongLyricsResponseWithTime> k) {
                callback = this;
                songLyricsResponseWithTime = k.body();
                System.out.println("Karaoke Lyrics response response------   "+new Gson().toJson(k.body()));
                // Only a successful body starts the downloads: karaoke first, then the video if
                // required.
                if (songLyricsResponseWithTime != null && songLyricsResponseWithTime.isSuccess()) {
                    isLyricsDownloaded = true;
                    getKaraokeFileFromServer();
                    if (isVideoRequired) {
                        getVideoFileFromServer();
                    }
                } else if(songLyricsResponseWithTime != null && songLyricsResponseWithTime.getErrors()!= null){
                    songLyricsResponseWithTime.getErrors().getCode();
                    mProgressDialog.dismiss();
                    Toast.makeText(DownloadSDKSongActivity.this, "Lyrics could not be loaded. Please Try Again ", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    new RetryDialogUtil<SongLyricsResponseWithTime>().showRetryDialog(DownloadSDKSongActivity.this, call, callback, false);
                    isLyricsDownloaded = false;
                }
            }

            @Override
            public void onFailure(Call<SongLyricsResponseWithTime> call, Throwable t) {
                callback = this;
                new RetryDialogUtil<SongLyricsResponseWithTime>().showRetryDialog(DownloadSDKSongActivity.this, call, callback, false);

                Log.d("Error Response", ""+t.getMessage());
            }
        });
    }

    /**
     * The screen flag is cleared only when both files are done. Each finished karaoke or video
     * task calls this again.
     */
    private void setScreenKeepOn() {
        if (isKaraokeDownloadingDone && isVideoDownloaded) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Requests camera, storage and audio permissions with request code 0, but only when camera
     * permission is missing.
     */
    public void checkforPermission()
    {   // We check if the camera permission is already granted
        if ( ContextCompat.checkSelfPermission( this, CAMERA ) != PackageManager.PERMISSION_GRANTED )
        {   // If not, request camera, storage and audio permissions at runtime
            ActivityCompat.requestPermissions( this, new String[]{ CAMERA, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO }, 0 );
        }
    }

    // Checks the result of the permission request
    @Override
    public void onRequestPermissionsResult( int requestCode, String[ ] permissions, int[ ] grantResults )
    {
        // This reacts only to request code 0 from checkforPermission, with a granted first result.
        if( requestCode == 0 && grantResults.length > 0 && grantResults[ 0 ] == PackageManager.PERMISSION_GRANTED )
        {
            int secondResult = grantResults[ 1 ];
        }
    }

    /**
     * When the connection returns, each required download that hasn't finished is cancelled and
     * restarted from the beginning as a new task.
     */
    private void bindConnectivityReceiver() {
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
                // videoFileUrl is set only once getVideoFileFromServer has run, so the video isn't
                // restarted before the lyrics succeeded.
                if (isVideoRequired && !isVideoDownloaded && videoFileUrl != null) {
                    if (downloadVideoFileFromURL != null) {
                        downloadVideoFileFromURL.cancel(true);
                        isVideoDownloaded = false;
                    }
                    downloadVideoFileFromURL = new DownloadFileFromURL(videoFileUrl, videoFileOtherUser, false);
                    downloadVideoFileFromURL.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                // && binds tighter than ||, so the toast shows when the karaoke isn't done, or
                // when a required video isn't downloaded.
                if (!isKaraokeDownloadingDone || isVideoRequired && !isVideoDownloaded) {
                    Util.showLongToast(DownloadSDKSongActivity.this, "Internet connected again, downloading will restart.");
                }
            }

            // Nothing is done on disconnect; a running task instead fails through its own
            // exception path.
            @Override
            public void internetNotConnected() {

            }
        });
    }
}
