/*
 * Sets up a join recording of an existing duet performance. The constructor copies its arguments
 * into static fields, registers the song id with the shared DataManager singleton and creates a
 * progress dialog on the UI thread. callCollab then assigns the output audio and video files for
 * that song id and prepares the files through Utils in mode 2, with a toast if that throws.
 * callJoinSingingActivity needs no instance: it reads the static fields left by the most recent
 * constructor, fills DataManager for a video duet join and starts DownloadSDKSongActivity.
 */
package com.sydetix.beats.karaoke_support;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.sydetix.beats.R;
import com.sydetix.beats.karaoke_metadata.VideoMetadata;
import com.sydetix.beats.karaoke_sdk.DownloadSDKSongActivity;
import com.sydetix.beats.karaoke_sdk.HostDemoFile;

import commonutils.DataManager;

import java.io.File;

public class CALL_SDK_COLLAB {

    Utils util;
    private static final int REQ_CODE_OPEN_SKI = 0x1d42;
    private static Activity mactivity;
    static DataManager manager;
    static VideoMetadata mdata;

    private static String metadata_path;
    private static String media_path;
    private static String duet_path;
    private static String user_name;
    private static String user_image;
    private static boolean isUserwithRecording;
    private static String song_id;
    private static String collab_name;
    static String partType="1";

    /**
     * Every argument goes into a static field, so a second instance overwrites the first's values
     * for all later calls. The dialog is created through runOnUiThread, which runs at once on the
     * UI thread but otherwise posts, leaving collabdialog null until the posted runnable runs.
     */
    public CALL_SDK_COLLAB(Activity context, String metadata_path,
                           String media_path,
                           String duet_path,
                           String user_name,
                           boolean isUserwithLoopBack,
                           String song_id,
                           String collab_name,
                           String user_image,
                           String partType,
                           String languagecode) {
        mactivity = context;
        util = new Utils(mactivity);
        this.metadata_path = metadata_path;
        this.media_path = media_path;
        this.duet_path = duet_path;
        this.user_name = user_name;
        this.isUserwithRecording = isUserwithLoopBack;
        this.song_id = song_id;
        this.collab_name = collab_name;
        this.user_image = user_image;
        manager = DataManager.getInstance();
        // Setting the song id here matters because callCollab resolves its output files from
        // manager.getSong_id(), not from the song_id field.
        manager.setSong_id(song_id);
        mdata = VideoMetadata.getInstance();
        this.partType=partType;
        this.languagecode=languagecode;

        mactivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                collabdialog = new ProgressDialog(mactivity, R.style.progress_bar_style);
            }
        });
    }

    ProgressDialog collabdialog;

    /**
     * The worker thread only posts the preparation to the UI thread, so the outer catch covers
     * just the posting; failures in the preparation itself reach the inner catch.
     */
    public void callCollab() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    mactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                            // Both output files are looked up by the song id currently held in the
                            // shared manager, so any other code that changes that id before this
                            // runs changes which files are used.
                            File filevideorecording = HostDemoFile.getKaraokeAudioFile(FacebookSdk.getApplicationContext(), manager.getSong_id(), false);
                            manager.setOutputAudiofile(filevideorecording);
                            File fileAudioRecording = HostDemoFile.getVideoRecordingFile(FacebookSdk.getApplicationContext(), manager.getSong_id(), false);
                            manager.setOutputVideofile(fileAudioRecording);
                            // Passes mode 2 with a null media argument, whereas Call_SDK_SOLO
                            // passes 0 or 1 with its media path; the meaning of the mode lies
                            // inside Utils.prepareFiles.
                            util.prepareFiles(metadata_path, null, duet_path, user_image, 2);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(mactivity, "Slow Network Connection. Please Try Again", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println(e.getMessage());
                    mactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mactivity, "Slow Network Connection. Please Try Again", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                // This cancel runs on the worker thread right after posting, not after the posted
                // preparation has completed.
                if (collabdialog != null) {
                    collabdialog.cancel();
                }
            }
        };
        Thread t = new Thread(r);
        t.start();


    }

    /**
     * Defaults to "en" until a constructor overwrites it; it is passed on as the "langcode" extra.
     */
    static String languagecode="en";

    /**
     * The title feature is requested before show() and setContentView, since Window.requestFeature
     * has to come before content is added. The custom layout, with its message view made visible,
     * replaces the dialog's content after show(). Because the dialog is not cancelable, the cancel
     * in callCollab is what closes it.
     */
    public void showCollabProgressDialog() {
        if (collabdialog.getWindow() != null) {
            collabdialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        try {
            collabdialog.show();
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }

        collabdialog.setCancelable(false);
        collabdialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = LayoutInflater.from(mactivity);
        View dialogLayout = inflater.inflate(R.layout.karaoke_progress_dialog_message, null);
        dialogLayout.findViewById(R.id.showMessage).setVisibility(View.VISIBLE);
        collabdialog.setContentView(dialogLayout);

    }


    /**
     * Marks the recording as a video duet join with isjoin true, an empty user picture, the part
     * type given to the constructor (default "1"), media_path as the karaoke file and duet_path as
     * the join video. It starts DownloadSDKSongActivity with request code 1, and exceptions are
     * only printed.
     */
    public static void callJoinSingingActivity() {
        try {
            manager = DataManager.getInstance();
            manager.setMactvity(mactivity);
            manager.setUserPicurl("");
            manager.setSong_title(collab_name);
            manager.setSong_id(song_id);
            manager.setJoinRecordtype("video");
            manager.setPartType(partType);
            manager.setRecordingMode("duet");
            manager.setKaraokfileURL(media_path);
            manager.isjoin=true;
            manager.setJoinVideourl(duet_path);
            manager.setJoinRecordtype("video");
            Intent intent = new Intent(mactivity, DownloadSDKSongActivity.class);
            intent.putExtra("langcode",languagecode);
            mactivity.startActivityForResult(intent, 1);
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }

    }


}
