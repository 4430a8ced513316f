/*
 * Tracks connectivity changes in shared Config1 flags and cleans up offline downloads when every
 * kind of connection is lost. When any of the three Network checks passes, it clears the cancelled
 * flag and marks the network up. Otherwise it marks the network down and walks the pending rcode
 * list. Each entry whose status is "2" or "3" is dropped from the Offline_new table and the list,
 * and "notifyAll" is broadcast after each removal.
 */
package com.sydetix.beats.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.sydetix.beats.Config1;
import com.sydetix.beats.NotificationHelper;
import com.sydetix.beats.network.Network;
import com.sydetix.beats.util.OfflineDownloadStatus;

public class BroadcastRecieverInternet extends BroadcastReceiver {
	NotificationHelper mNotificationHelper;

	@Override
	public void onReceive(final Context context, Intent intent) {
		ConnectivityManager cm= (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final String action = "UPDATE_NETWORK";
		Intent intent1= new Intent(action);
		if(Network.HaveNetworkConnection(context) || Network.isConnectedWifi(context) ||Network.isConnectedMobile(context)){
			Config1.isDownloadCancelled=false;
			Config1.isNetwork=true;
		} else{
			Config1.isNetwork=false;
			// The cancelled flag is set only when there are pending rcodes; with an empty list it
			// keeps its previous value.
			if(Config1.offlineProcessRcodeArray.size()>0){
				for(int i = 0;i<Config1.offlineProcessRcodeArray.size();i++) {
					Config1.isDownloadCancelled = true;
					String downloadStatus = OfflineDownloadStatus.downloadStatusbyRcode(context,Config1.offlineProcessRcodeArray.get(i));
					if(downloadStatus.equalsIgnoreCase("2")
							||downloadStatus.equalsIgnoreCase("3")){
						Config1.deleteRcodeFromTable(context,"Offline_new",Config1.offlineProcessRcodeArray.get(i));
						Config1.offlineProcessRcodeArray.remove(Config1.offlineProcessRcodeArray.get(i));
						Config1.sendBrodcast("notifyAll", context);
						// the next entry has moved into this index, check it again
						i--;
					}
				}
			}
		}
	}
	
	 private static boolean isAirplaneModeOn(Context context) {
	     
	      return Settings.System.getInt(context.getContentResolver(),
	              Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	     
	  }

}
