/*
 * Runs a background upload of the current karaoke recording and reports its progress and result
 * through notifications. Each start command builds a progress notification and posts a message to
 * a worker HandlerThread, whose handler calls uploadFile and then stopSelf with that start's id.
 * uploadFile moves the recorded file to the output file held by the DataManager singleton and
 * hands it to UploadData with a ProgressCallback. Progress updates go to the static
 * NotificationHelper; success or failure ends in showNotification, an analytics event and a toast.
 * The static serviceState flag is true between onCreate and onDestroy.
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
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.sydetix.beats.activity.Activity_Share_Screen;
import com.sydetix.beats.interfacee.ProgressCallback;
import com.sydetix.beats.karaoke_backgroundtask.UploadData;
import com.sydetix.beats.model.UploadRecordingModel;
import com.sydetix.beats.network.Network;
import com.sydetix.beats.tracking.TrackerData;

import commonutils.DataManager;
import commonutils.FileUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Locale;

public class UploadingFileService extends Service {
    /**
     * The same id names the builder's channel and the channel created on Android O and later, so
     * both must stay equal.
     */
    private static final String NOTIFICATION_CHANNEL_ID ="uploadfIlenotify_002" ;
    private NotificationManager mNM;
    private Looper mServiceLooper;
    private ServiceHandler mServiceHandler;
    private UploadRecordingModel recordingModel;
    Handler mHandler = new Handler();
    String channelName="UploadingFileService";
    /**
     * A new helper is created on every start command, so the last start owns it; onDestroy and
     * showNotification both clear its notification.
     */
    public static NotificationHelper mNotificationHelper;
    DataManager manager;
    public static boolean serviceState;
    /**
     * Last value passed to onProgressCallbck by either upload branch.
     */
    int totalprogress =0;
    /**
     * Set to true when a video upload finishes, whether it succeeded or failed.
     */
    boolean isBackScreen = false;

    public UploadingFileService() {
    }

    @Override
    public void onCreate() {

        // The DataManager singleton supplies the song id, title, rating, recording mode and output
        // files that uploadFile reads.
        manager = DataManager.getInstance();
        serviceState=true;
        mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Uploads run on this worker thread instead of the main thread, so file moves and network
        // calls do not block the UI. The thread lives until onDestroy quits its looper.
        HandlerThread thread = new HandlerThread("ServiceStartArguments1", 1);
        thread.start();

        // Get the HandlerThread's Looper and use it for our Handler
        mServiceLooper = thread.getLooper();
        // Binding the handler to the worker looper makes handleMessage, and so uploadFile, run on
        // that thread.
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Log.d("SERVICE-ONCOMMAND","onStartCommand-UploadingFileService");
            // The notification title comes from the song title current at this start.
            mNotificationHelper = new NotificationHelper(getApplicationContext(),manager.getSong_title());
            mNotificationHelper.createNotificationNew(true,1);
            Message msg = mServiceHandler.obtainMessage();
            // The start id travels in arg1 so the handler can call stopSelf(startId) for exactly
            // this request.
            msg.arg1 = startId;
            mServiceHandler.sendMessage(msg);
        } catch (Exception e) {

        }
        // With START_STICKY the system may recreate the service after killing it and call this
        // with a null intent; the intent is not read here.
        return START_STICKY;
    }
    @Override
    public void onDestroy() {
        Log.d("SERVICE-DESTROY","DESTORY");
        // Quitting the looper ends the worker thread and drops any start messages still queued.
        serviceState=false;
        mNotificationHelper.clearNotification();
        mServiceLooper.quit();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Moves the recording to its output file and uploads it to the server.
     */
    public void uploadFile() {

        // Without a connection no file is moved; only the failure notification at the end is
        // shown.
        if (Network.HaveNetworkConnection(UploadingFileService.this)) {

            if (Activity_Share_Screen.save != null) {
                // The share screen's save button stays disabled while the upload runs. Only the
                // video failure callback enables it again.
                Activity_Share_Screen.save.setEnabled(false);
            }
            if (manager.isVideoEnabled()) {
                // renameTo returns false instead of throwing, so the upload below still runs after
                // a failed move. The result is only used to decide whether to remove the recording
                // from storage.
                boolean renamed =   FileUtil.getVideoRecordingFile(UploadingFileService.this,manager.getSong_id(),false).renameTo(manager.getOutputVideofile());

                if (renamed == true) {
                       FileUtil.removeVideoRecordingFromStorage(UploadingFileService.this, manager.getSong_id());
                    Log.v("TAG", "Move file successful.");
                } else {
                    Log.v("TAG", "Move file failed.");
                }
            } else {
                 // The output audio file is set to the recording file itself, so the audio upload
                 // sends that recording.
                 File origiopath = FileUtil.getAudioRecordingFile(UploadingFileService.this,manager.getSong_id(),false);
                manager.setOutputAudiofile(origiopath);
                boolean renamed =   origiopath.renameTo(manager.getOutputAudiofile());
                if (renamed == true) {

                    Log.v("TAG", "Audio file Move file successful.");
                } else {
                    Log.v("TAG", "Audio file Move file failed.");
                }

            }


            // Mode and video flag are read once here and passed to UploadData. Callbacks that read
            // manager later see whatever it holds at that time.
            String mode = manager.getRecordingMode();
            String effect = manager.getVideoEffectName();
            boolean isVideo = manager.isVideoEnabled();
            String contestid = manager.getSong_id();
            if (manager.isVideoEnabled()) {
                // The rating is formatted with Locale.US so the decimal mark is always a dot. For
                // example 4.5 becomes "4.50", where a German locale would give "4,50".
                // uploadFileToServer is called on the new object, and its results arrive only
                // through the callback methods below.
                new UploadData(UploadingFileService.this,
                        manager.getSong_id(), manager.getOutputVideofile(), String.format(Locale.US, "%.2f", manager.getSing_rating()),
                        String.format("1"), String.format("1"),
                        String.format("1"), String.format("1"),
                        String.format("1"), String.format("1"), String.format("1"), isVideo, mode, new ProgressCallback() {
                    @Override
                    public void onProgressCallbck(int totalProgress) {
                        // Each progress value is kept in totalprogress and redrawn on the ongoing
                        // notification.
                        totalprogress = totalProgress;
                        System.out.println("upload 3: MultiPart 3 File Download Status:::" + totalProgress);
                        mNotificationHelper.progressUpdate(true, totalProgress);
                    }

                    @Override
                    public void onUploadSuccessCallback() {

                        if (Activity_Share_Screen.save != null) {
                            Activity_Share_Screen.save.setVisibility(View.GONE);
                        }
                        isBackScreen = true;
                        // The id is the current time in milliseconds as text. It is passed as
                        // notifyId, which the SDK > 10 path in showNotification does not use.
                        String id = "" + Long.valueOf(System.currentTimeMillis()).toString();
                        showNotification(getResources().getString(R.string.ready_to_play),
                                manager.getSong_title(), id);
                        // Analytics runs inside its own try block, so a tracking error cannot stop
                        // the toast that follows.
                        try {
                            String songId = manager.getSong_id();
                            String songTitle = manager.getSong_title();
                            TrackerData.GATracker(getApplicationContext(),
                                    Config1.ayc_prifix+"Karaoke",
                                    "Upload Video File " + songId + "--" + songTitle,
                                    "Success", -1);
                        } catch (Exception ex) {

                        }
                        Toast.makeText(UploadingFileService.this, "" + getString(R.string.ready_to_play), Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onUploadFailedCallback() {

                        // On failure the save button is restored to visible, enabled and fully
                        // opaque, so the user can try again.
                        if (Activity_Share_Screen.save != null) {
                            Activity_Share_Screen.save.setVisibility(View.VISIBLE);
                            Activity_Share_Screen.save.setEnabled(true);
                            Activity_Share_Screen.save.setAlpha(1.0f);
                        }
                        isBackScreen = true;
                        showNotification(getResources().getString(R.string.please_try_again), getResources().getString(R.string.upload_failed),"10001");
                        try {
                            TrackerData.GATracker(getApplicationContext(),
                                    Config1.ayc_prifix+"Karaoke",
                                    "Upload Video File ",
                                    "Failed", -1);
                        } catch (Exception ex) {

                        }
                        Toast.makeText(UploadingFileService.this, "" + getString(R.string.upload_failed) + " " + getString(R.string.please_check_network_connectivity), Toast.LENGTH_SHORT).show();

                    }
                }).uploadFileToServer();
            } else {

                // Same arguments as the video branch, except that the file sent is the output
                // audio file.
                new UploadData(UploadingFileService.this,
                        manager.getSong_id(), manager.getOutputAudiofile(), String.format(Locale.US, "%.2f", manager.getSing_rating()),
                        String.format("1"), String.format("1"),
                        String.format("1"), String.format("1"),
                        String.format("1"), String.format("1"), String.format("1"), isVideo, mode, new ProgressCallback() {
                    @Override
                    public void onProgressCallbck(int totalProgress) {
                        totalprogress = totalProgress;
                        mNotificationHelper.progressUpdate(true, totalProgress);
                    }

                    @Override
                    public void onUploadSuccessCallback() {

                        // manager is read again here at callback time, so the local audio
                        // recording is removed only if video mode is still off.
                        if(!manager.isVideoEnabled()) {
                            FileUtil.removeAudioRecordingFromStorage(UploadingFileService.this, manager.getSong_id());
                        }

                        String id = "" + Long.valueOf(System.currentTimeMillis()).toString();
                        showNotification(getResources().getString(R.string.ready_to_play),
                                manager.getSong_title(), id);

                        Toast.makeText(UploadingFileService.this, "" + getString(R.string.ready_to_play), Toast.LENGTH_SHORT).show();

                        try {
                            String songId = manager.getSong_id();
                            String songTitle = manager.getSong_title();
                            TrackerData.GATracker(getApplicationContext(),
                                    Config1.ayc_prifix+"Karaoke",
                                    "Upload Audio File " + songId + "--" + songTitle,
                                    "Success", -1);
                        } catch (Exception ex) {

                        }
                    }

                    @Override
                    public void onUploadFailedCallback() {

                        // Unlike the video branch, an audio failure leaves the share screen's save
                        // button as it is.
                        showNotification(getResources().getString(R.string.please_try_again), getResources().getString(R.string.upload_failed),"10001");
                        try {

                            String songId = manager.getSong_id();
                            String songTitle = manager.getSong_title();
                            TrackerData.GATracker(getApplicationContext(), Config1.ayc_prifix+"Karaoke",
                                    "Upload Audio File " + songId + "--" + songTitle, "Failed", -1);
                        } catch (Exception ex) {

                        }
                        Toast.makeText(UploadingFileService.this, "" + getString(R.string.upload_failed) + " " + getString(R.string.please_check_network_connectivity), Toast.LENGTH_SHORT).show();

                    }
                }).uploadFileToServer();
            }
        } else {
            showNotification(getResources().getString(R.string.please_check_network_connectivity), getResources().getString(R.string.upload_failed),"10001");
        }
    }
    /**
     * Each message stands for one onStartCommand call; the messages are handled one at a time on
     * the worker looper.
     */
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            // Any exception from uploadFile is caught and printed, so the stopSelf step below
            // always runs.
            try {
                uploadFile();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();

            }
            try {
                // stopSelf(startId) stops the service only if no later start command has arrived.
                // This call runs as soon as uploadFile returns.
                stopSelf(msg.arg1);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }
    /**
     * Replaces the upload progress notification with a result notification.
     */
    void showNotification(String message, String title,String notifyId)
    {
        // The progress notification is removed and Config1.isOngoingDownload is reset before any
        // result is posted.
        mNotificationHelper.clearNotification();
        Config1.isOngoingDownload = false;

        try{
            // SDK_INT above 10 means API level 11 or newer; this path posts through
            // NotificationCompat.
            if(Build.VERSION.SDK_INT > 10)
            {

                Intent contentIntent = new Intent();
                contentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent of
                // this kind. The intent names no component, only CLEAR_TOP.
                PendingIntent pContentIntent = PendingIntent.getActivity(getBaseContext(), 0, contentIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(this,NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(R.drawable.notification_top)
                        .setTicker(message)
                        .setAutoCancel(true)
                        .setContentIntent(pContentIntent)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI);

                mNM = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

                // From Android O a notification needs an existing channel or it is not shown.
                // Creating a channel again with the same id does not add a second one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
                    mNM.createNotificationChannel(notificationChannel);
                }
                // On this path the id is always 10001, so each new result replaces the previous
                // one on screen.
                mNM.notify(10001, builder.build());

            }
            else
            {
                Notification notification = new Notification(R.drawable.notification_top, title, System.currentTimeMillis());
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                Intent contentIntent = new Intent();
                contentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent pContentIntent = PendingIntent.getActivity(getBaseContext(), 0, contentIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                // Only the older-platform paths parse notifyId into the notification id.
                mNM.notify(Integer.parseInt(notifyId), notification);
            }
        }
        catch(Exception e)
        {
            try
            {
                // Fallback for old platforms: set the event info through reflection
                Notification notification = new Notification(R.drawable.notification_top, title, System.currentTimeMillis());
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                Intent contentIntent = new Intent();
                contentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent pContentIntent = PendingIntent.getActivity(getBaseContext(), 0, contentIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                // setLatestEventInfo is looked up by name, so this compiles against SDKs that no
                // longer declare it. If it is missing, getMethod throws and the empty catch below
                // drops the notification.
                Method method = notification.getClass().getMethod("setLatestEventInfo", Context.class, CharSequence.class, CharSequence.class, PendingIntent.class);
                method.invoke(notification, this, title, message, pContentIntent);
                mNM.notify(Integer.parseInt(notifyId), notification);
            }
            catch(Exception ex)
            {

            }
        }
    }
}
