/*
 * Starts a solo or duet karaoke recording of a song. The constructor keeps the song details in
 * static fields, sets the song id on DataManager and creates a progress dialog on the UI thread.
 * startSingingactivity assigns the output audio and video files and branches on song_type: "Solo"
 * prepares the files in mode 0 at once, and any other type shows a chooser where the solo option
 * prepares in mode 0 and either singer button in mode 1, recording the choice in
 * Sung_Song_Details. The static methods callSoloSingingActivity, callDuetSingingActivity and
 * callJoinActivity then fill DataManager for solo, part-1 duet or part-2 join recording and start
 * DownloadSDKSongActivity with the language code.
 */
package com.sydetix.beats.karaoke_support;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.sydetix.beats.R;
import com.sydetix.beats.karaoke_metadata.Sung_Song_Details;
import com.sydetix.beats.karaoke_sdk.DownloadSDKSongActivity;
import com.sydetix.beats.karaoke_sdk.HostDemoFile;

import commonutils.DataManager;

import gson_models.SongLyricsResponseWithTime;

import java.io.File;

public class Call_SDK_SOLO {
    private Utils util;
    private static final int REQ_CODE_OPEN_SKI = 0x1d42;
    private static Activity mactivity;
    private static DataManager manager;

    private static String song_id;
    private static String song_language;
    private static String song_type;
    private static String song_name;
    private static String media;
    private static String metadata;
    private static String duet_zip;
    private static String user_image;
    private boolean isDuet;


    /**
     * Apart from util and mdialog, every value is stored statically, so it is shared by all
     * instances and by the static call methods. mdialog is created through runOnUiThread and stays
     * null until that runnable has run when the constructor is called off the UI thread.
     */
    public Call_SDK_SOLO(Activity context, String metadata, String media, String duet_zip, String song_id, String song_name, String song_language, String song_type, String user_image,
                         String languagecode
    ) {
        mactivity = context;
        util = new Utils(mactivity);
        manager = DataManager.getInstance();
        manager.setSong_id(song_id);
        this.song_id = song_id;
        this.song_name = song_name;
        this.song_language = song_language;
        this.media = media;
        this.metadata = metadata;
        this.song_type = song_type;
        this.duet_zip = duet_zip;
        this.user_image = user_image;
        this.languagecode = languagecode;


        mactivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mdialog = new ProgressDialog(mactivity, R.style.progress_bar_style);

            }
        });


    }

    ProgressDialog mdialog;

    /**
     * Replaces only the shared activity; the song fields keep the values from the last full
     * construction, and the static call methods will pair them with this activity. util and
     * mdialog stay null on such an instance.
     */
    public Call_SDK_SOLO(Activity context) {
        mactivity = context;
    }

    static String languagecode = "en";

    /**
     * The comparison with "Solo" is exact and case-sensitive, so "solo" or any other value takes
     * the duet branch, and a null song_type throws NullPointerException.
     */
    public void startSingingactivity() {
        if (song_type.equals("Solo")) {
            isDuet = false;
        } else {
            isDuet = true;
        }


        if (isDuet) {
            File filevideorecording = HostDemoFile.getKaraokeAudioFile(FacebookSdk.getApplicationContext(), manager.getSong_id(), false);
            manager.setOutputAudiofile(filevideorecording);
            File fileAudioRecording = HostDemoFile.getVideoRecordingFile(FacebookSdk.getApplicationContext(), manager.getSong_id(), false);
            manager.setOutputVideofile(fileAudioRecording);

            // The builder is kept in a field and only turned into a dialog on the UI thread
            // further down, after both click listeners are attached.
            dialogBuilder = new AlertDialog.Builder(mactivity);
            final View view = mactivity.getLayoutInflater().inflate(R.layout.karaoke_dialog_activity, null);
            dialogBuilder.setView(view);
            RelativeLayout solo_Layout = (RelativeLayout) view.findViewById(R.id.parent);
            RelativeLayout start_Collab = (RelativeLayout) view.findViewById(R.id.child);
            TextView soloText = (TextView) view.findViewById(R.id.solo_name);
            TextView collabText = (TextView) view.findViewById(R.id.collab_name);
            // Solo choice inside the duet chooser: closes the chooser, shows the progress dialog
            // and prepares in mode 0, then records a non-duet song type and cancels the progress
            // dialog from a worker thread.
            solo_Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();


                        showProgressDialog();
                        util.prepareFiles(metadata, media, null, user_image, 0);
                        isDuet = false;

                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Runs on the worker thread with isDuet false; any exception
                                    // from it is printed, so the progress dialog is still
                                    // cancelled.
                                    Sung_Song_Details.setSong_type(isDuet);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                mdialog.cancel();
                            }
                        };
                        Thread t = new Thread(r);
                        t.start();
                        isDuet = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The collab choice opens a second dialog from a local builder that shadows the field.
            // Storing that dialog in the shared dialog field is why the singer buttons'
            // dialog.cancel() closes this part dialog rather than the chooser.
            start_Collab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mactivity);

                    View collabView = mactivity.getLayoutInflater().inflate(R.layout.karaoke_activity_part_1_dialog, null);
                    dialogBuilder.setView(collabView);
                    Button singer1 = (Button) collabView.findViewById(R.id.singer1_button);
                    Button singer2 = (Button) collabView.findViewById(R.id.singer2_button);
                    // Both singer buttons run the same steps with mode 1; nothing here records
                    // which of the two was pressed.
                    singer1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.cancel();
                            showProgressDialog();
                            util.prepareFiles(metadata, media, null, user_image, 1);

                            try {
                                isDuet = true;

                                // The duet song type is set on the UI thread before the worker
                                // starts; the worker only cancels the progress dialog.
                                Sung_Song_Details.setSong_type(isDuet);
                                Runnable r = new Runnable() {
                                    @Override
                                    public void run() {
                                        mdialog.cancel();
                                    }
                                };
                                Thread t = new Thread(r);
                                t.start();
                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                        }
                    });
                    singer2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.cancel();

                            showProgressDialog();
                            util.prepareFiles(metadata, media, null, user_image, 1);

                            try {
                                isDuet = true;
                                Sung_Song_Details.setSong_type(isDuet);
                                Runnable r = new Runnable() {
                                    @Override
                                    public void run() {
                                        mdialog.cancel();
                                    }
                                };
                                Thread t = new Thread(r);
                                t.start();
                            } catch (Exception e) {
                                // Only the second singer button shows a toast on failure; it can
                                // call Toast directly because click listeners run on the UI
                                // thread.
                                Toast.makeText(mactivity, "Slow Network Connection. Please Try Again", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }


                        }
                    });
                    dialog = dialogBuilder.create();
                    dialog.show();
                }
            });

            // Creating the chooser here assigns the dialog field that the click listeners above
            // dismiss, so a click cannot come before this assignment.
            mactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        dialog = dialogBuilder.create();
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } else {
            // Solo songs skip the chooser and prepare in mode 0 straight away; a failure in the
            // file lookup or the preparation shows the toast through the UI thread.
            try {
                File filevideorecording = HostDemoFile.getKaraokeAudioFile(FacebookSdk.getApplicationContext(), manager.getSong_id(), false);
                manager.setOutputAudiofile(filevideorecording);
                File fileAudioRecording = HostDemoFile.getVideoRecordingFile(FacebookSdk.getApplicationContext(), manager.getSong_id(), false);
                manager.setOutputVideofile(fileAudioRecording);
                util.prepareFiles(metadata, media, null, user_image, 0);
                isDuet = false;
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        mdialog.cancel();
                    }
                };
                Thread t = new Thread(r);
                t.start();

            } catch (Exception e) {
                mactivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mactivity, "Slow Network Connection. Please Try Again ", Toast.LENGTH_SHORT).show();
                    }
                });
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops at the first path that is missing, logs it and returns false; an empty array gives
     * true, and a null entry throws NullPointerException from the File constructor.
     */
    private boolean isAllFilesExists(String[] filesToCheck) {
        for (String file : filesToCheck)
            if (!new File(file).exists()) {
                Log.e("MyTag", "File does not exists. [" + file + "]");
                return false;
            }
        return true;
    }


    private static boolean isVideoDownloaded, isLyricsDownloaded;

    private static String karaokeFileUrl;
    private static SongLyricsResponseWithTime songLyricsResponseWithTime;
    public static int selectedPart;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog;

    /**
     * Depends on mdialog already having been created by the constructor's posted runnable. The
     * title feature is requested first because requestFeature has to precede content, and the
     * custom layout is set after show().
     */
    public void showProgressDialog() {
        if (mdialog.getWindow() != null) {
            mdialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        mdialog.setCancelable(false);
        mdialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = LayoutInflater.from(mactivity);
        View dialogLayout = inflater.inflate(R.layout.karaoke_progress_dialog_message, null);
        dialogLayout.findViewById(R.id.showMessage).setVisibility(View.VISIBLE);
        mdialog.show();
        mdialog.setContentView(dialogLayout);

    }


    /**
     * Sets solo mode with isjoin false and part type "1", and uses the stored media URL as the
     * karaoke file; no output files are set here, so those from startSingingactivity remain.
     */
    public static void callSoloSingingActivity() {
        try {
            manager = DataManager.getInstance();
            manager.setUserPicurl(user_image);
            manager.setSong_title(song_name);
            manager.setMactvity(mactivity);
            manager.setSong_id(song_id);
            manager.isjoin = false;
            manager.setRecordingMode("solo");
            manager.setPartType("1");
            manager.setKaraokfileURL(media);


            Intent intent = new Intent(mactivity, DownloadSDKSongActivity.class);
            intent.putExtra("langcode", languagecode);
            mactivity.startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Duet as part "1" without joining. The output audio is replaced only when the karaoke audio
     * file already exists on disk; otherwise the manager keeps the file it already holds.
     */
    public static void callDuetSingingActivity() {
        try {
            manager = DataManager.getInstance();
            manager.setUserPicurl(user_image);
            manager.setMactvity(mactivity);
            manager.setSong_title(song_name);
            manager.setSong_id(song_id);
            manager.isjoin = false;
            manager.setJoinRecordtype("video");
            manager.setPartType("1");
            manager.setRecordingMode("duet");
            File karao = com.sydetix.beats.karaoke_sdk.HostDemoFile.getKaraokeAudioFile(mactivity, song_id, false);
            if (karao.exists()) {
                manager.setOutputAudiofile(karao);
            }
            manager.setKaraokfileURL(media);
            Intent intent = new Intent(mactivity, DownloadSDKSongActivity.class);
            intent.putExtra("langcode", languagecode);
            mactivity.startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Join as part "2" with isjoin true. The same media URL serves as both the join video and the
     * karaoke file, and the output audio is again replaced only when the file already exists.
     */
    public static void callJoinActivity() {
        try {
            manager = DataManager.getInstance();
            manager.setUserPicurl(user_image);
            manager.setMactvity(mactivity);
            manager.setSong_title(song_name);
            manager.setSong_id(song_id);
            manager.isjoin = true;
            manager.setJoinRecordtype("video");
            manager.setPartType("2");
            manager.setRecordingMode("duet");
            File karao = com.sydetix.beats.karaoke_sdk.HostDemoFile.getKaraokeAudioFile(mactivity, song_id, false);
            if (karao.exists()) {
                manager.setOutputAudiofile(karao);
            }
            manager.setJoinVideourl(media);
            manager.setKaraokfileURL(media);
            Intent intent = new Intent(mactivity, DownloadSDKSongActivity.class);
            intent.putExtra("langcode", languagecode);
            mactivity.startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
