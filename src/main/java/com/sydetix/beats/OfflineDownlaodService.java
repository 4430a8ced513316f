/*
 * Downloads one track at a time into the app's private files directory on a background looper
 * thread, then records the outcome in the local download table, the shared Config1 lists and
 * flags, a notification and a server request. onStartCommand posts a runnable that parses the
 * intent's song JSON into instance fields and then sends a message; both run in order on the same
 * looper, so downloadFile() reads the fields the runnable has just set. The download checks for an
 * existing file and for free space, streams the bytes while reporting progress, and checks the
 * shared cancel flag on every chunk. On success it encrypts the file and saves the cover image.
 * Each outcome looks up rows with status "2" and passes them to startServiceforQueuedSong, and
 * stopSelf(startId) then ends the service unless a later start is still pending.
 */
package com.sydetix.beats;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.sydetix.beats.Volley.VolleyCallback;
import com.sydetix.beats.Volley.VolleyRequest;
import com.sydetix.beats.util.EncryptionUtils;
import com.sydetix.beats.util.OfflineDownloadStatus;
import com.sydetix.beats.util.ProgressDialogClass;
import com.sydetix.beats.util.Utilities;
import com.tapstream.sdk.Event;
import com.tapstream.sdk.Tapstream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Class is used for downloading tracks for offline listening...
 */

public class OfflineDownlaodService extends Service {


    private static String algorithm = "AES";
    /**
     * The same id is used by the NotificationCompat builder and by the channel created on API 26
     * and later, so the two must stay equal.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "notify_002";


    /**
     * Set true in onCreate and false in onDestroy, so other classes can read whether an instance
     * of this service currently exists.
     */
    public static boolean serviceState = false;

    static SecretKey yourKey;

    /**
     * Filled by the runnable posted in onStartCommand and read by downloadFile on the same worker
     * thread; each new start request overwrites them.
     */
    String downloadUrl, songId, ImageUrl, songName, withAd, subCriptionFlag, adapter;

    /**
     * Static and replaced on every start request, so it always refers to the notification of the
     * most recently started song; onDestroy and each download outcome clear it.
     */
    public static NotificationHelper mNotificationHelper;
    private String encryptedFileName = "Enc_File.txt";

    private NotificationManager mNM;
    private Looper mServiceLooper;
    /**
     * Bound to the worker thread's looper, so posted runnables and messages run one at a time in
     * the order they were queued.
     */
    private ServiceHandler mServiceHandler;
    /**
     * Holds the parsed song JSON; the subscription flag is added when it is parsed, and "filesize"
     * is added after a successful download.
     */
    JSONObject selectedHashmap;

    String channelName = "OfflineDownloadService";
    String songPath;


    Handler mHandler = new Handler();


    @Override
    public void onCreate() {
        serviceState = true;
        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Start up the thread running the service.  Note that we create a
        // separate thread because the service normally runs in the process's
        // main thread, which we don't want to block.
        HandlerThread thread = new HandlerThread("ServiceStartArguments", 1);
        // The thread must be started before getLooper is called, because getLooper waits until the
        // thread has created its looper.
        thread.start();

        // Get the HandlerThread's Looper and use it for our Handler
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);


    }


    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means clients cannot bind; the service can only be started with intents.
        return null;
    }


    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.d("SERVICE-ONCOMMAND", "onStartCommand");
        // After a START_STICKY restart the system may deliver a null intent; in that case no job
        // is queued and the service just stays alive.
        if (intent != null) {
            // Read on the worker thread, in turn with the jobs, so a later start cannot swap the running job's song.
            mServiceHandler.post(new Runnable() {
                @Override
                public void run() {
                    Bundle songData = intent.getExtras();

                    if (songData != null) {

                        try {
                            // A missing or malformed "SongData" extra is caught here, leaving
                            // selectedHashmap with whatever value it already held.
                            selectedHashmap = new JSONObject(songData.getString("SongData"));
                            adapter = songData.getString("adapter");
                            downloadUrl = songData.getString("Url");
                            withAd = songData.getString("WithAd");
                            subCriptionFlag = songData.getString("subCriptionFlag");
                            // The flag is copied into the JSON as well as the field, so the song
                            // record carries it along.
                            selectedHashmap.put("subCriptionFlag",subCriptionFlag);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {

                            // rcode becomes songId, which names both the track file (rcode.mp3)
                            // and the image file (rcode.jpg) and is the key for every table
                            // update.
                            songId = selectedHashmap.getString("rcode");
                            songName = selectedHashmap.getString("title");
                            ImageUrl = selectedHashmap.getString("image");

                            // The progress notification for this song is shown before the download
                            // job runs, and progressUpdate later updates it.
                            mNotificationHelper = new NotificationHelper(getApplicationContext(), songName);
                            mNotificationHelper.createNotificationNew(false,1);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            });


            // For each start request, send a message to start a job and deliver the
            // start ID so we know which request we're stopping when we finish the job
            Message msg = mServiceHandler.obtainMessage();
            msg.arg1 = startId;
            // Because this message is queued after the runnable on the same looper, handleMessage
            // runs only after the song fields have been filled in.
            mServiceHandler.sendMessage(msg);

        }

        // If we get killed, after returning from here, restart
        return START_STICKY;
    }

    // Handler that receives messages from the thread
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            // The whole download runs synchronously here, so this thread handles one start request
            // at a time and later requests wait in the queue.
            downloadFile();
            // Stop the service using the startId, so that we don't stop
            // the service in the middle of handling another job
            stopSelf(msg.arg1);
        }
    }

    @Override
    public void onDestroy() {

        Log.d("SERVICE-DESTROY", "DESTORY");

        // quit() discards any messages still queued, so downloads from start requests that have
        // not yet run are dropped when the service is destroyed.
        mServiceLooper.quit();


        serviceState = false;


        // Removes the progress notification of the song that was started last.
        mNotificationHelper.clearNotification();


    }


    /**
     * Does nothing until a start request has set downloadUrl; otherwise it passes the current song
     * fields to the full download method.
     */
    public void downloadFile() {

        if (downloadUrl != null) {

            downloadFile(ImageUrl, downloadUrl, songId, withAd);

        }

    }


    /**
     * Replaces the progress notification with a one-off, auto-cancelling status notification and
     * marks in Config1 that no download is ongoing. On API 11 and later the id is always 10001, so
     * nId is used only on the legacy and reflective paths.
     */
    void showNotification(String msg, String title, String nId) {


        mNotificationHelper.clearNotification();

        // Cleared here because every caller of this method is at the end of a download attempt,
        // whether it succeeded or failed.
        Config1.isOngoingDownload = false;

      try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                Intent notificationIntent = new Intent();
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // FLAG_CANCEL_CURRENT replaces any earlier pending intent that has request code 0
                // with this new empty intent.
                PendingIntent contentIntent = PendingIntent.getActivity(getBaseContext(), 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(R.drawable.notification_top)
                        .setTicker(msg).setAutoCancel(true)
                        .setContentIntent(contentIntent)
                        .setContentTitle(title)
                        .setContentText(msg)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI);


                mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // Notification channels are required from API 26; creating the channel again with
                // the same id on each call does not create a duplicate.
                if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O){
                    int importance = NotificationManager.IMPORTANCE_LOW;
                    NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importance);
                    mNM.createNotificationChannel(notificationChannel);
              }

                // The fixed id means each status notification on this path replaces the previous
                // one instead of stacking up.
                mNM.notify(10001, builder.build());
            } else {
                Notification notification = new Notification(R.drawable.notification_top, title, System.currentTimeMillis());
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                Intent notificationIntent = new Intent();
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                PendingIntent contentIntent = PendingIntent.getActivity(getBaseContext(), 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                // If nId is not a decimal int, parseInt throws here and control goes to the
                // reflective fallback below.
                mNM.notify(Integer.parseInt(nId), notification);
            }

        } catch (Exception ex) {
            try {
                Notification notification = new Notification(R.drawable.notification_top, title, System.currentTimeMillis());

                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                Intent notificationIntent = new Intent();

                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                PendingIntent contentIntent = PendingIntent.getActivity(getBaseContext(), 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);


                // setLatestEventInfo is looked up reflectively as it is not available on newer SDKs
                Class<?> classNotification = notification.getClass();
                Method mm = classNotification.getMethod("setLatestEventInfo", new Class[]{Context.class, CharSequence.class, CharSequence.class, PendingIntent.class});

                // Sets the title, text and tap intent on the legacy Notification object; any
                // failure in this fallback is silently ignored.
                mm.invoke(notification, this, title, msg, contentIntent);

                mNM.notify(Integer.parseInt(nId), notification);

            } catch (Exception e) {

            }
        }
    }


    /**
     * Handles three cases in turn: the file is already on disk, there is not enough free space, or
     * the track is streamed from the network. Each case updates the same shared state in Config1,
     * the status table and the notifications, and ends by starting any rows still queued with
     * status "2".
     */
    public void downloadFile(final String imageURL, final String fileURL, String trackId, String adflag) {

        String fileName = trackId + ".mp3";

        // getFilesDir is the same directory that openFileOutput writes to, so this path and the
        // output stream opened below refer to the same file.
        String directory = getApplicationContext().getFilesDir().getAbsolutePath() + "" + File.separator + fileName;
        File fileExist = new File(directory);

        // If the track is already on disk, the network download is skipped and the track is
        // treated as a fresh success.
        if (fileExist.exists()) {

            // The song moves from the in-progress list to the completed offline list, which other
            // code reads through Config1.
            Config1.offlineRcodeArray.add(songId);
            Config1.offlineProcessRcodeArray.remove(songId);


            // The table row is marked "1", the same status the normal success path writes.
            OfflineDownloadStatus.updateTableStatus(this, "1", songId);

            Config1.offlne_rcode = "";


            try {
                saveImage(imageURL, trackId);
            } catch (IOException e) {
                e.printStackTrace();
            }


            Config1.sendBrodcast("notifyAll", getApplicationContext());

            // Encrypts the existing file again and reports the save to the server, just as the
            // download path does.
            updateSuccessOffline(directory, songId);

            String notifyID = "";
            Calendar now = Calendar.getInstance();
            int now1 = (now.get(Calendar.SECOND));
            // The id is minute × second, for example 7 × 9 = "63"; at second 0 it is always "0".
            // It is only used on the pre-API-11 notification paths.
            notifyID = "" + (now.get(Calendar.MINUTE) * now1);
            showNotification(getResources().getString(R.string.saved_offline), songName, notifyID);

            Event event = new Event(AdjustKeys.savedOffline, false);
            Tapstream.getInstance().fireEvent(event);


            // Status "2" rows are passed on for processing, so each finished download moves the
            // service on to the next row.
            ArrayList<HashMap<String, String>> MyData = OfflineDownloadStatus.fetchRowbyStatus(getApplicationContext(), "2");
            if (MyData.size() > 0) {

                new OfflineDownloadStatus(getApplicationContext()).startServiceforQueuedSong(MyData, adapter, adflag,subCriptionFlag);


            } else {

                mNotificationHelper.clearNotification();

                Config1.sendBrodcast("notifyAll", getApplicationContext());


                // The Toast can be shown from this worker thread because a HandlerThread has a
                // Looper.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.download_complete), Toast.LENGTH_SHORT).show();
            }

        } else {

            FileOutputStream f = null;

            String pathToInternalStorage = getApplicationContext().getFilesDir().getAbsolutePath();

            StatFs stat = new StatFs(pathToInternalStorage);
            // Computed in double so that the multiplication cannot overflow int; for example
            // 1,000,000 blocks × 4096 bytes = 4,096,000,000 bytes.
            double sdAvailSize = (double) stat.getAvailableBlocks()
                    * (double) stat.getBlockSize();
            // Converts bytes to megabytes; 4,096,000,000 / 1,048,576 = 3906.25 MB.
            double megAvailable = sdAvailSize / 1048576.0;

            HttpURLConnection urlConnection = null;

            try {
                URL url = new URL(fileURL);
                // Wraps the connection so that Firebase Performance records the request; it is
                // still used as a plain HttpURLConnection.
                urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoOutput(false);
                // Only the connect phase has a time limit; no read timeout is set, so a stalled
                // stream blocks this thread.
                urlConnection.setConnectTimeout(5000);
                urlConnection.connect();
                // Integer division truncates to whole megabytes, for example 5,500,000 bytes → 5.
                // An unknown length (-1) gives 0, so the space check below then fails only when
                // free space is 0 MB or less.
                int size = urlConnection.getContentLength() / 1048576;
                long size2 = urlConnection.getContentLength();


                // Free space is compared with the truncated size, so a file up to almost 1 MB
                // larger than the free space can still pass this check.
                if (megAvailable <= size) {


                    showNotification(getResources().getString(R.string.no_memory), getResources().getString(R.string.memory_issue), "0");

                    Log.d("FILE-DELETE", fileName);

                    Config1.offlineProcessRcodeArray.remove(songId);
                    Config1.offlne_rcode = "";

                    // Status "0" is written for this song, the same value used on every failure
                    // path.
                    OfflineDownloadStatus.updateTableStatus(OfflineDownlaodService.this, "0", songId);

                    Config1.sendBrodcast("notifyAll", getApplicationContext());

                    urlConnection.disconnect();

                } else {

                    // Mode 0 is MODE_PRIVATE, which creates the file or overwrites any earlier
                    // partial copy.
                    f = openFileOutput(fileName, 0);
                    InputStream in = urlConnection.getInputStream();
                    int length = urlConnection.getContentLength();


                    byte[] buffer = new byte[1024];
                    int len1 = 0, prev = 0;
                    int progress = 0, total = 0;
                    // The loop ends when read returns -1 at end of stream, or 0.
                    while ((len1 = in.read(buffer)) > 0) {


                        // The flag is shared through Config1 and can be set by cancelDownload or
                        // other code, so a cancel is noticed within one 1 KB chunk.
                        if (!Config1.isDownloadCancelled) {


                            f.write(buffer, 0, len1);


                            total += len1;

                            // Progress is only known when the server reports a usable content length
                            if (length >= 100) {
                                // Example: length 5,000,000 gives a divisor of 50,000, so after
                                // 2,500,000 bytes progress is 50. The guard above stops the
                                // divisor from being 0, which would happen for lengths under 100
                                // or for the -1 returned when the length is unknown.
                                progress = total / (length / 100);

                                // The notification is updated only when the whole percentage
                                // changes, so there are at most about 100 updates per track.
                                if (progress != prev && progress != 0) {

                                    Log.v("FILE-download", "download" + progress);

                                    mNotificationHelper.progressUpdate(false, progress);
                                    prev = progress;

                                }
                            }

                        } else {

                            // On cancel the song leaves the in-progress list, its status is set to
                            // "", and its row is deleted from the "Offline_new" table before the
                            // loop stops.
                            Config1.offlineProcessRcodeArray.remove(songId);

                            OfflineDownloadStatus.updateTableStatus(OfflineDownlaodService.this, "", songId);


                            Config1.deleteRcodeFromTable(OfflineDownlaodService.this, "Offline_new", songId);


                            mNotificationHelper.clearNotification();

                            break;

                        }

                    }


                    // Close connection to file.
                    urlConnection.disconnect();

                    // The stream must be closed before the file length is read, so that all
                    // written bytes are counted.
                    f.close();

                    mNotificationHelper.clearNotification();


                    File file = new File(directory);

                    // Size in whole kilobytes, truncated, so any file smaller than 1024 bytes
                    // counts as 0 and takes the failure branch below.
                    int size1 = Integer.parseInt(String.valueOf(file.length() / 1024));

                    if (size1 == 0) {

                        Config1.offlineProcessRcodeArray.remove(songId);

                        OfflineDownloadStatus.updateTableStatus(OfflineDownlaodService.this, "0", songId);


                        // Resetting the cancel flag here means a download cancelled before 1 KB
                        // was written is handled as a plain failure, not by the cancel branch
                        // below.
                        Config1.isDownloadCancelled = false;

                        Config1.offlne_rcode = "";

                        fileExist.delete();

                        Config1.sendBrodcast("notifyAll", getApplicationContext());



                        showNotification(getResources().getString(R.string.please_try_again), getResources().getString(R.string.download_failed), "10001");

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.download_failed), Toast.LENGTH_LONG).show();

                        mNotificationHelper.clearNotification();

                        ArrayList<HashMap<String, String>> MyData = OfflineDownloadStatus.fetchRowbyStatus(getApplicationContext(), "2");
                        if (MyData.size() > 0) {

                            new OfflineDownloadStatus(getApplicationContext()).startServiceforQueuedSong(MyData, adapter, adflag,subCriptionFlag);

                        } else {
                            mNotificationHelper.clearNotification();
                        }
                        // Returning here skips the success and cancel handling that follows.
                        return;
                    }

                    if (file.exists()) {

                        // The download was cancelled after some data was written, so the partial
                        // file is deleted and any queued rows are started, passing "0" as the ad
                        // flag.
                        if (Config1.isDownloadCancelled == true) {
                            mNotificationHelper.clearNotification();
                            Config1.isDownloadCancelled = false;

                            Config1.offlne_rcode = "";


                            ArrayList<HashMap<String, String>> drFetch = OfflineDownloadStatus.fetchRowbyStatus(getApplicationContext(), "2");

                            if (drFetch.size() > 0) {

                                new OfflineDownloadStatus(getApplicationContext()).startServiceforQueuedSong(drFetch, adapter, "0",subCriptionFlag);

                            }

                            fileExist.delete();


                        } else {

                            // Once Complete Download , Update the Downloaded Track Details to Local DB.

                            Config1.offlineRcodeArray.add(songId);
                            Config1.offlineProcessRcodeArray.remove(songId);

                            // Records the Content-Length value, which is -1 if the server did not
                            // send one.
                            selectedHashmap.put("filesize", size2);

                            OfflineDownloadStatus.updateTableStatus(OfflineDownlaodService.this, "1", songId);


                            String notifyID = "";
                            Calendar now = Calendar.getInstance();
                            int now1 = (now.get(Calendar.SECOND));
                            notifyID = "" + (now.get(Calendar.MINUTE) * now1);
                            showNotification(getResources().getString(R.string.saved_offline), songName, notifyID);

                            Event event = new Event(AdjustKeys.savedOffline, false);
                            Tapstream.getInstance().fireEvent(event);


                            Config1.offlne_rcode = "";

                            // saveImage catches its own errors, so a failed image download does
                            // not stop the encryption and server report that follow.
                            saveImage(imageURL, trackId);

                            updateSuccessOffline(directory, songId);


                            ArrayList<HashMap<String, String>> MyData = OfflineDownloadStatus.fetchRowbyStatus(getApplicationContext(), "2");
                            if (MyData.size() > 0) {

                                new OfflineDownloadStatus(getApplicationContext()).startServiceforQueuedSong(MyData, adapter, adflag,subCriptionFlag);

                            } else {

                                mNotificationHelper.clearNotification();

                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.download_complete), Toast.LENGTH_SHORT).show();
                            }

                        }
                    } else {

                        // Reached when the output file is missing after the write; this is
                        // reported with the same failure status, notification and queue restart as
                        // the empty-file case.
                        Config1.isDownloadCancelled = false;

                        Config1.offlineProcessRcodeArray.remove(songId);
                        Config1.offlne_rcode = "";


                        OfflineDownloadStatus.updateTableStatus(OfflineDownlaodService.this, "0", songId);

                        showNotification(getResources().getString(R.string.please_try_again), getResources().getString(R.string.download_failed), "10001");

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.download_failed), Toast.LENGTH_LONG).show();

                        mNotificationHelper.clearNotification();


                        Config1.sendBrodcast("notifyAll", getApplicationContext());


                        ArrayList<HashMap<String, String>> MyData = OfflineDownloadStatus.fetchRowbyStatus(getApplicationContext(), "2");
                        if (MyData.size() > 0) {

                            new OfflineDownloadStatus(getApplicationContext()).startServiceforQueuedSong(MyData, adapter, adflag,subCriptionFlag);

                        } else {

                            mNotificationHelper.clearNotification();
                        }

                    }

                }


            } catch (Exception e) {


                // Any exception while connecting, reading or writing ends up here; the song is
                // reset to status "0" and the in-progress state is cleared.
                Config1.offlineProcessRcodeArray.remove(songId);

                Config1.isDownloadCancelled = false;
                Config1.offlne_rcode = "";

                OfflineDownloadStatus.updateTableStatus(OfflineDownlaodService.this, "0", songId);



                Config1.sendBrodcast("notifyAll", getApplicationContext());


                if (urlConnection != null) {
                    urlConnection.disconnect();
                }

                try {
                    // f is still null if the failure happened before openFileOutput; the resulting
                    // exception is swallowed by the empty catch.
                    f.close();
                } catch (Exception ex) {

                }

                if (fileExist.exists()) {
                    fileExist.delete();
                }
                mNotificationHelper.clearNotification();

                showNotification(getResources().getString(R.string.please_try_again), getResources().getString(R.string.network_error), "10001");


                // Without a network, cancelDownload also cancels every other song in the
                // in-progress list, so they are not left waiting.
                if (!Config1.isNetwork) {

                    cancelDownload(getApplicationContext());
                }


                Config1.sendBrodcast("notifyAll", getApplicationContext());

                OfflineDownloadStatus.updateTableStatus(OfflineDownlaodService.this, "0", songId);


                ArrayList<HashMap<String, String>> MyData = OfflineDownloadStatus.fetchRowbyStatus(getApplicationContext(), "2");
                if (MyData.size() > 0) {

                    new OfflineDownloadStatus(getApplicationContext()).startServiceforQueuedSong(MyData, adapter, adflag,subCriptionFlag);

                }
            }
        }
    }


    /**
     * Sets the shared cancel flag whenever any song is in progress, then deletes from the
     * "Offline_new" table and from the list every song whose status is "2" or "3".
     */
    private static void cancelDownload(Context context) {


        if (Config1.offlineProcessRcodeArray.size() > 0) {

            for (int i = 0; i < Config1.offlineProcessRcodeArray.size(); i++) {

                Config1.isDownloadCancelled = true;

                String drStatus = OfflineDownloadStatus.downloadStatusbyRcode(context, Config1.offlineProcessRcodeArray.get(i));

                if (drStatus.equalsIgnoreCase("2") || drStatus.equalsIgnoreCase("3")) {

                    Config1.deleteRcodeFromTable(context, "Offline_new", Config1.offlineProcessRcodeArray.get(i));

                    Config1.offlineProcessRcodeArray.remove(Config1.offlineProcessRcodeArray.get(i));
                    // Stepping back one place keeps the loop on the element that moved into the
                    // removed slot; for example, with [a, b], removing a at i = 0 sets i to -1,
                    // the loop raises it to 0, and b is checked next.
                    i--;

                    Config1.sendBrodcast("notifyAll", context);

                }


            }
        }


    }


    /**
     * Encrypts the downloaded file and then reports the saved track to the server. The request is
     * sent even if encryption throws; missing-algorithm errors are ignored and other errors are
     * logged.
     */
    private void updateSuccessOffline(String directory, String songId) {


        Config1.sendBrodcast("notifyAll", getApplicationContext());
        Context context = getApplicationContext();


        try {

            EncryptionUtils.encryptOffline(directory, context, songId);
        } catch (NoSuchAlgorithmException | NoSuchProviderException | NoSuchPaddingException e) {

        } catch (Exception e) {

            Log.e("error", "" + e.toString());

        }

        Map<String, String> postParams = CreateRequestClass.CreateMapRequest("59");
        // Uses the songId field rather than the parameter; every call in this class passes that
        // same field, so the two values match.
        postParams.put("trackid", this.songId);

        Config1.sendBrodcast("notifyAll", context);

        VolleyRequest.RequestJsonToServer(context, postParams, "successfullySaveTrackOffline", new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {

                ProgressDialogClass.dismissProgressDialog();

                try {

                    // Only a response code of 0 sets the shared flag; a missing "code" key is
                    // caught and ignored.
                    if (result.getInt("code") == 0) {
                        Config1.is_offline_status_update = true;
                    }

                } catch (JSONException e) {
                }

            }

            @Override
            public void onFailure(VolleyError volleyError) {

            }
        });


    }

    /**
     * Streams the cover image into rCode.jpg in the app's files directory using 2 KB reads; every
     * exception is caught and printed here, so the declared IOException does not reach callers
     * from the copy itself.
     */
    public void saveImage(String imageURL, String rCode) throws IOException {
        String fileName2 = rCode + ".jpg";

        InputStream input = null;
        FileOutputStream output = null;
        try {
            URL url = new URL(imageURL);
            input = FirebasePerfUrlConnection.openStream(url);
            output = openFileOutput(fileName2, 0);
            byte[] data = new byte[2048];

            int count;
            // read returns -1 at end of stream, which ends the copy.
            while((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }

        } catch (Exception imgException) {
           imgException.printStackTrace();
      } finally {
            // The streams are closed whether or not the copy succeeds.
            Utilities.closeQuietly(input);
            Utilities.closeQuietly(output);
      }

    }


}
