/*
 * Ends a user session in two ways. logout asks the server to sign out and clears local state only
 * when the reply confirms it; logoutwithoutHit clears the same state without any request and
 * always reports back. Clearing means logging analytics events, marking the user logged out in
 * PrefsManager, resetting the Config1 user fields to fixed defaults, setting an OK result on the
 * held activity and opening the local database. When Config1.isPlayLoginRequired is set, both
 * paths also stop SongService, release the shared MediaPlayer and reset PlayerActivity's static
 * playback views. The activity given to the constructor is used for this work; the Context
 * argument is used for the request and for error display.
 */
package com.sydetix.beats.logout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.android.volley.VolleyError;
import com.sydetix.beats.Config1;
import com.sydetix.beats.CreateRequestClass;
import com.sydetix.beats.DatabaseHelper;
import com.sydetix.beats.PlayerActivity;
import com.sydetix.beats.R;
import com.sydetix.beats.SongService;
import com.sydetix.beats.Volley.VolleyCallback;
import com.sydetix.beats.Volley.VolleyRequest;
import com.sydetix.beats.interfacee.LogoutCallback;
import com.sydetix.beats.tracking.TrackerData;
import com.sydetix.beats.util.AlertBoxUtil;
import com.sydetix.beats.util.PrefsManager;
import com.sydetix.beats.util.ProgressDialogClass;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Logout {
    /**
     * The activity whose result is set and whose preferences, service and database are used during
     * logout.
     */
    FragmentActivity mActivity;

    public Logout(FragmentActivity ctx) {
        mActivity = ctx;

    }

    /**
     * The reply arrives asynchronously through the VolleyCallback, so this method returns before
     * any state is cleared.
     */
    public void logout(final Context ctx,final LogoutCallback callback) {
        // Builds the request parameters with CreateRequestClass from the argument "5", and they
        // are posted to the "signout" endpoint below.
        Map<String, String> postdata = CreateRequestClass
                .CreateMapRequest("5");
        new AlertBoxUtil();
        VolleyRequest.RequestJsonToServer(ctx, postdata, "signout", new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject json) {


                ProgressDialogClass.dismissProgressDialog();
                // Stays false unless the reply's code is 174. Any other code, or a missing one,
                // leaves the session intact and skips the callback.
                boolean loggedOut = false;
                try {
                    // If the JSON has no "code", getInt throws JSONException and the catch below
                    // prints it, so the playback reset after this block is skipped as well.
                    if (json.getInt("code") == 174) {
                        loggedOut = true;
                        new TrackerData(mActivity).sendGoogleAnalyticEvent(Config1.ayc_prifix+"Registration New",
                                "Sign Out",
                                "Logout", (long) -1);
                        PrefsManager pref = new PrefsManager(mActivity);
                        pref.saveLoggedOut();
                        // Resets the cached user fields: userType becomes 1, userId "0",
                        // userGender "1", subscriptionUserType "0", and the other fields empty
                        // strings.
                        Config1.userType = 1;
                        Config1.permanentPassword = "";
                        Config1.emaiId = "";
                        Config1.number = "";
                        Config1.userId = "0";
                        Config1.userName = "";
                        Config1.userGender = "1";
                        Config1.userImage = "";
                        Config1.subscriptionUserType="0";
                        Config1.setCustomeDimensionValue();
                        // The result Intent carries IsClose=false back to the activity that
                        // started mActivity for a result.
                        Intent in = new Intent();
                        in.putExtra("IsClose", false);
                        Config1.favRcodeArray.clear();
                        mActivity.setResult(Activity.RESULT_OK, in);

                        TrackerData.InsertFlurryLog("SIGNOUT");

                        // The database is opened for writing and closed straight away; nothing is
                        // written to it here.
                        DatabaseHelper db=new DatabaseHelper(mActivity);
                        db.openDataBaseForWrite();
                        db.close();
                    }
                    // This block runs whenever the code parsed, even when it wasn't 174, so
                    // playback is also stopped after a refused sign-out while the flag is set.
                    if(Config1.isPlayLoginRequired) {
                        if (Config1.isServiceRunning(SongService.class.getName(), mActivity)) {
                            // The shared player is released and nulled before the service is
                            // stopped.
                            if (Config1.mediaPlayer != null) {
                                Config1.mediaPlayer.release();
                                Config1.mediaPlayer = null;
                            }
                            // commit() writes the isRadio flag synchronously, before stopService
                            // runs.
                            mActivity.getSharedPreferences("Setting",
                                    0).edit()
                                    .putBoolean("isRadio", false)
                                    .commit();
                            Intent intent = new Intent(mActivity, SongService.class);
                            mActivity.stopService(intent);
                        }
                        // The playback UI is reset through PlayerActivity's static views whether
                        // or not the service was running.
                        Config1.SONG_PAUSED = true;
                        PlayerActivity.btnPlay.setImageResource(R.drawable.play);
                        PlayerActivity.btnPlay1.setImageResource(R.drawable.play);
                        PlayerActivity.songCurrentDurationLabel.setText("0:00");
                        PlayerActivity.songCurrentDurationLabel1.setText("0:00");
                        PlayerActivity.songProgressBar.setProgress(0);
                        PlayerActivity.songProgressBar1.setProgress(0);
                        PlayerActivity.progressBar_activity.setVisibility(View.GONE);
                        PlayerActivity.progressBar_activity_mini.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // This runs only when the response code was 174 and the session was cleared.
                if (loggedOut) {
                    callback.onlogout();
                }
            }

            @Override
            public void onFailure(VolleyError volleyError) {

                // On a network or server error, the dialog is closed, Config1 shows the error, and
                // the callback is never called.
                ProgressDialogClass.dismissProgressDialog();
                Config1.showJsonError(ctx, volleyError, false);
            }
        });



    }//logout

    /**
     * Logs out locally with no server request. callback.onlogout is called in every case, even if
     * a step inside the try throws.
     */
    public void logoutwithoutHit(Context ctx, LogoutCallback callback) {
        new AlertBoxUtil();

        ProgressDialogClass.dismissProgressDialog();
            // Catches every Exception, so a failure part-way through leaves the remaining steps
            // undone but still reaches the callback.
            try {
                new TrackerData(mActivity).sendGoogleAnalyticEvent(Config1.ayc_prifix+"Registration New",
                        "Sign Out",
                        "Logout", (long) -1);
                PrefsManager pref = new PrefsManager(mActivity);
                pref.saveLoggedOut();
                Config1.userType = 1;
                Config1.permanentPassword = "";
                Config1.emaiId = "";
                Config1.number = "";
                Config1.userId = "0";
                Config1.userName = "";
                Config1.userGender = "1";
                Config1.userImage = "";
                Config1.subscriptionUserType="0";
                Config1.setCustomeDimensionValue();
                Intent in = new Intent();
                in.putExtra("IsClose", false);
                Config1.favRcodeArray.clear();
                mActivity.setResult(Activity.RESULT_OK, in);

                TrackerData.InsertFlurryLog("SIGNOUT");

                DatabaseHelper db=new DatabaseHelper(mActivity);
                db.openDataBaseForWrite();

                // Unlike logout, this reset depends only on the flag, because there is no server
                // reply to check.
                if(Config1.isPlayLoginRequired) {
                    if (Config1.isServiceRunning(SongService.class.getName(), mActivity)) {
                        if (Config1.mediaPlayer != null) {
                            Config1.mediaPlayer.release();
                            Config1.mediaPlayer = null;
                        }
                        mActivity.getSharedPreferences("Setting",
                                0).edit()
                                .putBoolean("isRadio", false)
                                .commit();
                        Intent intent = new Intent(mActivity, SongService.class);
                        mActivity.stopService(intent);
                    }
                    Config1.SONG_PAUSED = true;
                    PlayerActivity.btnPlay.setImageResource(R.drawable.play);
                    PlayerActivity.btnPlay1.setImageResource(R.drawable.play);
                    PlayerActivity.songCurrentDurationLabel.setText("0:00");
                    PlayerActivity.songCurrentDurationLabel1.setText("0:00");
                    PlayerActivity.songProgressBar.setProgress(0);
                    PlayerActivity.songProgressBar1.setProgress(0);
                    PlayerActivity.progressBar_activity.setVisibility(View.GONE);
                    PlayerActivity.progressBar_activity_mini.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            callback.onlogout();



    }

}
