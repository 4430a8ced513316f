/*
 * On each connectivity broadcast, checks the active network and calls the connected or
 * not-connected method of the one static listener.
 */
package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the bound listener, one at a time, when the connection comes and goes.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Static, so one listener serves every receiver instance; binding replaces the previous
     * listener, and binding null makes broadcasts do nothing.
     */
    private static ConnectivityListener connectivityListener;

    public static void bindConnectivityListener(ConnectivityListener listener) {
        connectivityListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (connectivityListener == null) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as not connected, as does a network that is
        // not yet connected.
        if (info != null && info.isConnected()) {
            connectivityListener.internetConnected();
        } else {
            connectivityListener.internetNotConnected();
        }
    }
}
