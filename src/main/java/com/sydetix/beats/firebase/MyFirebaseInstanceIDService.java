/*
 * Receives new Firebase instance ID tokens, saves each one and announces it inside the app.
 * onTokenRefresh fetches the current token and stores it under "RId" in the "Setting" preferences
 * and in Config1.RId. It then sends a local "tokenReceiver" broadcast with the token in its
 * "token" extra for any registered listener.
 */
package com.sydetix.beats.firebase;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.sydetix.beats.Config1;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseInstanceIDService";

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.e(TAG,"sendRegistrationToServer");
        storeRegIdInPref(refreshedToken);
        sendRegistrationToServer(refreshedToken);

    }

    private void sendRegistrationToServer(String refreshedToken) {
        Log.e(TAG,"sendRegistrationToServer");
        Intent registrationComplete = new Intent("tokenReceiver");
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(this);
        registrationComplete.putExtra("token",refreshedToken);
        bm.sendBroadcast(registrationComplete);
        storeRegIdInPref(refreshedToken);
    }

    private void storeRegIdInPref(String token) {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("Setting", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("RId", token);
        // commit writes synchronously, so the preference is saved before Config1.RId is updated
        // and the method returns.
        editor.commit();
        Config1.RId = token;
    }
}
