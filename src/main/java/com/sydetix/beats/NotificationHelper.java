/*
 * Shows an upload or download progress notification on the "notify_001" channel and updates it in
 * place. createNotificationNew must run first, since it obtains the NotificationManager and sets
 * the ID, icon, ticker, title and content intent that progressUpdate and completed reuse.
 * progressUpdate rebuilds the notification with a new percentage under the same ID, completed
 * swaps it for an auto-cancelling completion notice, and clearNotification removes it. The context
 * passed to the constructor supplies resources and system services.
 */
package com.sydetix.beats;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class NotificationHelper extends Activity
{
    private static final String NOTIFICATION_CHANNEL_ID = "notify_001";
	
	private NotificationManager mNotificationManager;
	
	/**
	 * Defaults to 1 until createNotificationNew replaces it with the caller's id; every later
	 * notify and cancel uses this value.
	 */
	private int NOTIFICATION_ID = 1;
	
	private Notification mNotification;
	
	private Context mContext;
	
	private CharSequence mContentTitle;
	
	private PendingIntent mContentIntent;
	
	private String title;
	
	int icon;
	 
	CharSequence tickerText;
	
	Resources res = null;
	 
	public NotificationHelper(Context context, String title)
	{ 
		mContext = context;
		this.title = title;
		// Resources are read once here, so the constructor needs a non-null context.
		res = mContext.getResources();
	}

	
	@SuppressWarnings({ "deprecation" })
	public void createNotificationNew(boolean upload, int id)
	{
		try
		{ 
			mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			
			NOTIFICATION_ID = id;
			
			// Upload Or Download
			if(upload)
				icon = android.R.drawable.stat_sys_upload;
			else
				icon = android.R.drawable.stat_sys_download;
			
			tickerText = res.getString(R.string.uploading_files);
			
			mContentTitle = title;
			
			String status = "0%"+" "+res.getString(R.string.complete); 
			
			Intent notificationIntent = new Intent();
			
			// The PendingIntent wraps an empty Intent, so tapping the notification names no target
			// activity.
			mContentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
			
			mNotification = new NotificationCompat.Builder(
					mContext, NOTIFICATION_CHANNEL_ID)
					.setSmallIcon(icon)
					.setTicker(tickerText)
					.setAutoCancel(true)
					.setContentIntent(mContentIntent)
					.setContentTitle(mContentTitle)
					.setOngoing(true)
					.setOnlyAlertOnce(true)
					.setStyle(new NotificationCompat.BigTextStyle().bigText(mContentTitle))
					.setContentText(status)
					.build();

			// Replaces all flags, so the notification stays ongoing and cannot be dismissed
			mNotification.flags = Notification.FLAG_ONGOING_EVENT;

			// Channels exist only from Android O on, so the channel is created before notify on
			// those versions; re-creating an existing channel ID does not add a second one.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				String channelName = "NotificationHelper";
				int importance = NotificationManager.IMPORTANCE_HIGH;
				NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importance);
				mNotificationManager.createNotificationChannel(notificationChannel);
			}

			mNotificationManager.notify(NOTIFICATION_ID, mNotification);
		}
		catch (Exception e)
		{ 
			// Any failure is caught and not rethrown, so the caller gets no signal.
			e.getMessage();
		}
	} 
	
	
	
	@SuppressWarnings("deprecation")
	public void progressUpdate(boolean complete, int percentageComplete)
	{
		try
		{
			// For example, 42 gives "42% " followed by the complete string.
			String status = percentageComplete + "%" + " " + res.getString(R.string.complete);
			
			// Only a completed call at exactly 100 switches the text to the preparing string; 100
			// without complete still shows the percentage.
			if(complete && percentageComplete==100)
				status = res.getString(R.string.preparing_your_file);
			
			// Rebuilt with the icon, title and intent saved by createNotificationNew; the ticker
			// and big-text style are not set here.
			mNotification = new NotificationCompat.Builder(mContext, NOTIFICATION_CHANNEL_ID)
					.setContentIntent(mContentIntent)
					.setSmallIcon(icon)
					.setContentTitle(mContentTitle)		
					.setContentText(status)
					.setSound(null)  
					.setOngoing(true)
					.setOnlyAlertOnce(true)
					.build();

			// Posting under the same ID replaces the existing notification rather than adding one.
			mNotificationManager.notify(NOTIFICATION_ID, mNotification);
		}
		catch (Exception e)
		{
		}
	}

	@SuppressWarnings({ "deprecation", "unchecked" })
	public void completed()
	{
		// Relies on createNotificationNew having set mNotificationManager; this call sits outside
		// the try block.
		mNotificationManager.cancel(NOTIFICATION_ID);

		// The builder result below replaces this notification when that step succeeds.
		Notification notification = new Notification(icon, tickerText, System.currentTimeMillis());
		try
		{
			mContext.getPackageManager();
			Intent notificationIntent = new Intent();

			PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);

			// The completion content is set through the builder, since setLatestEventInfo is gone from newer SDKs
			notification = new NotificationCompat.Builder(mContext, NOTIFICATION_CHANNEL_ID)
					.setSmallIcon(icon)
					.setTicker(tickerText)
					.setWhen(System.currentTimeMillis())
					.setContentTitle(title)
					.setContentText(res.getString(R.string.download_complete))
					.setContentIntent(contentIntent)
					.build();

			// Make notification Auto cancel
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			// Reuses the ID, so the completion notice takes the place of the cancelled progress
			// one.
			mNotificationManager.notify(NOTIFICATION_ID, notification);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		Log.e("LOG", "last");
	}

	public void clearNotification() {
		// The null check lets this be called even if createNotificationNew never obtained a
		// manager.
		if (mNotificationManager != null) {
			mNotificationManager.cancel(NOTIFICATION_ID);
		}
	}
}
