/*
 * Loads tracks from the server and turns them into the local play queue. Each request builds a
 * parameter map and sends it through VolleyRequest. On success, the returned "tracks" array is
 * written into the "Player" or "Radio" table, and the PlayerActivity fragment in
 * R.id.fragmentRight is asked to reload and start playing. A progress dialog is shown before each
 * request and dismissed on success, network failure or JSON error. The context must be a
 * FragmentActivity hosting that fragment, and the methods share static state in Config1
 * (isNormalPlayPress, isRadio) and the "isRadio" and "RadioName" keys of the "Setting"
 * preferences.
 */
package com.sydetix.beats;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.sydetix.beats.Volley.VolleyCallback;
import com.sydetix.beats.Volley.VolleyRequest;
import com.sydetix.beats.tracking.TrackerData;
import com.sydetix.beats.util.AlertBoxUtil;
import com.sydetix.beats.util.ProgressDialogClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongPlay {

    //------------------For Add and Play all and Other option according to tableName ------------//
    public void GetSongList(final Context context, String strGetKey, String labelValue, String catId, boolean playNow, boolean isRadio, String callMethod) {

        // Only a non-radio add shows the "adding" text; radio playback or a plain play shows
        // "playing".
        if (playNow && !isRadio) {
            ProgressDialogClass.showProgressDialog(context, context.getResources().getString(R.string.playall_adding));
        } else {
            ProgressDialogClass.showProgressDialog(context, context.getResources().getString(R.string.playing));
        }
        // labelValue is the request key and strGetKey its value; catId and callMethod pick the
        // server category and method.
        Map<String, String> paramsMap = CreateRequestClass.CreateMapRequest(catId);
        paramsMap.put(labelValue, strGetKey);
        paramsMap.put("size", Config1.size);
        paramsMap.put("network", Config1.NetworkType);
        paramsMap.put("iformat", "jpg");
        paramsMap.put("utype", "rtsp");
        paramsMap.put("aformat", "m4a");
        paramsMap.put("quality", Config1.quality);
        paramsMap.put("start", "0");
        // Radio lists are capped at 100 tracks and other lists at 1000, both starting from the
        // first track.
        if (isRadio)
            paramsMap.put("limit", "100");
        else
            paramsMap.put("limit", "1000");

        VolleyRequest.RequestJsonToServer(context, paramsMap, callMethod, new VolleyCallback() {
            @Override
            public void onSuccess(final JSONObject jObj) {
                // tableDelete is always true here, so the target table is cleared before the
                // fetched tracks are written.
                playAction(context, playNow, isRadio, jObj, true);
            }

            @Override
            public void onFailure(VolleyError error) {
                // The dialog is dismissed and the Volley error shown only when a context exists.
                if (context != null) {
                    ProgressDialogClass.dismissProgressDialog();
                    Config1.showJsonError(context, error, false);
                }
            }
        });
    }

    /* --------------------------------------------- */

    public void GetSongInfo(final Context context, String strGetKey, boolean playNow, boolean tableDelete) {
        // playNow true means adding to the queue, hence the "adding" text.
        if (playNow) {
            ProgressDialogClass.showProgressDialog(context, context.getResources().getString(R.string.playall_adding));
        } else {
            ProgressDialogClass.showProgressDialog(context, context.getResources().getString(R.string.playing));
        }
        // Fetches a single track by id under category "11" via getTrackInfo; no start or limit is
        // sent.
        Map<String, String> paramsMap = CreateRequestClass.CreateMapRequest("11");
        paramsMap.put("trackid", strGetKey);
        paramsMap.put("size", Config1.size);
        paramsMap.put("network", Config1.NetworkType);
        paramsMap.put("iformat", "jpg");
        paramsMap.put("utype", "rtsp");
        paramsMap.put("aformat", "m4a");
        paramsMap.put("quality", Config1.quality);

        VolleyRequest.RequestJsonToServer(context, paramsMap, "getTrackInfo", new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject jObj) {
                // A single track never goes to the radio table; the caller decides whether the
                // Player table is cleared.
                playAction(context, playNow, false, jObj, tableDelete);
            }

            @Override
            public void onFailure(VolleyError error) {
                if (context != null) {
                    ProgressDialogClass.dismissProgressDialog();
                    Config1.showJsonError(context, error, false);
                }
            }
        });
    }

    /* --------------------------------------------- */
    public void playAction(final Context context,final boolean playNow,final boolean isRadio,final JSONObject jObj, boolean tableDelete)
    {
        (new Thread(new Runnable() {
            // Created when this Runnable object is built, on the thread that calls playAction, so
            // the work posted below runs on that thread's looper, not on the new thread. That
            // thread must have a Looper, or the Handler constructor throws.
            private Handler mHandler = new Handler();

            @Override
            public void run()
            {
                Handler handler;
                if ((handler = mHandler) != null)
                    handler.post(new Runnable() {
                        @Override
                        public void run()
                        {
                            try {
                                SharedPreferences shared = context.getSharedPreferences("Setting", Context.MODE_PRIVATE);
                                if (context != null) {

                                    // Code 0 means success; any other code shows the server's
                                    // "message" text instead.
                                    if (jObj.getInt("code") == 0)
                                    {
                                        ArrayList<HashMap<String, String>> tempSongArray = new ArrayList<>();
                                        String tableName = "Player";
                                        // Counted before any change, so it tells whether a queue
                                        // existed when the request was made.
                                        int getCount = getTableDataCount(context, tableName);
                                        JSONArray jsonArray = jObj.getJSONArray("tracks");

                                        //start here for Google Analytics
                                        TrackerData trackerData = new TrackerData((FragmentActivity) context);
                                        // Reads the first track's title for the analytics event.
                                        // An empty tracks array throws JSONException here, which
                                        // ends in the unknown-error alert.
                                        String addedSongTitle = jsonArray.getJSONObject(0).get("title").toString();
                                        String category = "Playlist";

                                        trackerData.sendGoogleAnalyticEvent(Config1.ayc_prifix + category, "Play", addedSongTitle, -1);
                                        //end here for Google Analytics

                                        if ((playNow && getCount > 0)) {
                                            // For add-and-play onto an existing queue, the current
                                            // Player rows are copied out before the table may be
                                            // cleared.
                                            DatabaseHelper databaseHelper = new DatabaseHelper(context);
                                            databaseHelper.openDataBaseForWrite();
                                            tempSongArray = databaseHelper.fetchPlayerData(tableName);
                                            databaseHelper.close();
                                        }
                                        // tableName is reassigned here: Player for normal
                                        // playback, or Radio for radio playback, which also sets
                                        // the static radio flag.
                                        if (!isRadio) {
                                            tableName = "Player";
                                            Config1.isNormalPlayPress = true;
                                        } else {
                                            tableName = "Radio";
                                            Config1.isRadio = isRadio;
                                        }

                                        /*** first delete table data then add current fetch data to current table(Empty)****/
                                        if (tableDelete)
                                            deleteTableData(context, tableName);

                                        // Fetched tracks are inserted from the last to the first.
                                        for (int counter = jsonArray.length() - 1; counter >= 0; counter--) {
                                            Config1.insertData(context, jsonArray.getJSONObject(counter), tableName, "0");
                                        }
                                        //If Previous Data has then again add it (Add and Play)
                                        if (playNow) {
                                            // The saved queue is written back after the fetched
                                            // tracks, also from last to first. For example, with 5
                                            // queued songs and 3 fetched, Player is cleared, the 3
                                            // go in, then the 5 return, giving 8 rows.
                                            for (int counter = tempSongArray.size() - 1; counter >= 0; counter--) {
                                                JSONObject jsonObject = new JSONObject(tempSongArray.get(counter));
                                                Config1.insertData(context, jsonObject, "Player", "0");
                                            }
                                        }

                                        //Refresh the player fragment and start playback
                                        if (((FragmentActivity) context).getSupportFragmentManager() != null) {
                                            // addSong reloads the fragment's list, after which the
                                            // static songsList is checked for anything to play.
                                            PlayerActivity playerActivity = (PlayerActivity) ((FragmentActivity) context).getSupportFragmentManager().findFragmentById(R.id.fragmentRight);
                                            playerActivity.addSong();
                                            if (PlayerActivity.songsList.size() > 0) {
                                                // Radio always starts at index 0 and shows the
                                                // player view first.
                                                if (isRadio) {
                                                    playerActivity.addShowHideListener(Config1.mainRel, Config1.playerRel);
                                                    playerActivity.playRadioSong(0);
                                                } else if (getCount == 0 || !playNow) {
                                                    // Playback restarts at the first song only if the
                                                    // queue was empty before or nothing was being added;
                                                    // adding to an existing queue leaves current
                                                    // playback alone.
                                                    playerActivity.playSong(0);
                                                }
                                            } else {
                                                // With nothing to play, the radio state is cleared
                                                // both in preferences and in the static flag.
                                                Toast.makeText(context, R.string.Playlist_Play_error, Toast.LENGTH_LONG).show();
                                                SharedPreferences.Editor ed = shared.edit();
                                                ed.putBoolean("isRadio", false);
                                                ed.commit();
                                                Config1.isRadio = false;
                                            }
                                            // The toast appears only for subscribed users or when
                                            // playCounter is positive. It says "added" when songs
                                            // joined an existing queue, otherwise "playing".
                                            if (Config1.isUserSubscribe() || Config1.playCounter > 0)
                                                if (getCount != 0 && playNow)
                                                    Toast.makeText(context, R.string.playall_added, Toast.LENGTH_LONG).show();
                                                else
                                                    Toast.makeText(context, R.string.SONG_PLAYING, Toast.LENGTH_LONG).show();
                                        }
                                        ProgressDialogClass.dismissProgressDialog();
                                    } else {
                                        ProgressDialogClass.dismissProgressDialog();
                                        Toast.makeText(context, jObj.getString("message"), Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (JSONException e) {
                                //close Progressbar
                                if (context != null) {
                                    ProgressDialogClass.dismissProgressDialog();
                                    // Any JSON error, including a missing key in the response or a
                                    // track, closes the dialog and shows a generic message whose
                                    // button releases the alert.
                                    final AlertBoxUtil alertBoxUtil = new AlertBoxUtil();
                                    alertBoxUtil.confirmationAlert(context, "", context.getResources().getString(R.string.unknownMsg), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            alertBoxUtil.release();
                                        }
                                    });
                                }

                            }
                        }
                    });
            }
        })).start();
    }

    //------------------For Play Immediately according to tableName ------------//
    public void GetSongList(final Context context, String strGetKey, String labelValue,
                            String catId, Boolean playNow, String callMethod) {
        if (playNow)
            ProgressDialogClass.showProgressDialog(context, context.getResources().getString(R.string.playing));
        else
            ProgressDialogClass.showProgressDialog(context, context.getResources().getString(R.string.playing));
        Map<String, String> paramsMap = CreateRequestClass.CreateMapRequest(catId);
        paramsMap.put(labelValue, strGetKey);
        paramsMap.put("size", Config1.size);
        paramsMap.put("network", Config1.NetworkType);
        paramsMap.put("iformat", "jpg");
        paramsMap.put("utype", "rtsp");
        paramsMap.put("aformat", "m4a");
        paramsMap.put("quality", Config1.quality);
        paramsMap.put("start", "0");
        // In this overload playNow means radio: true caps the list at 100 and sends it to the
        // Radio table, while false fetches up to 1000 for the Player queue.
        if (playNow)
            paramsMap.put("limit", "100");
        else
            paramsMap.put("limit", "1000");
        // One alert helper serves the whole request, so the error handler below can release the
        // same instance it shows.
        final AlertBoxUtil alertBoxUtil = new AlertBoxUtil();
        VolleyRequest.RequestJsonToServer(context, paramsMap, callMethod, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject jObj) {
                new Thread(new Runnable() {
                    // As in playAction, this Handler is bound to the thread running onSuccess, so
                    // the posted work runs there.
                    private Handler mHandler = new Handler();
                    @Override
                    public void run() {
                        Handler handler;
                        if ((handler = mHandler) != null)
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    String tableName;

                                    try {
                                        int codeValue = jObj.getInt("code");
                                        if (context != null) {
                                            if (codeValue == 0) {
                                                JSONArray jsonArray;
                                                // The current Player row count decides between
                                                // replacing an existing queue and filling a table
                                                // from scratch.
                                                int getCount = getTableDataCount(context, "Player");
                                                jsonArray = jObj.getJSONArray("tracks");
                                                //Player queue already has songs: replace it with the fetched list
                                                if (getCount != 0 && !playNow) {

                                                    if (getCount != 0 && playNow) {
                                                        DatabaseHelper databaseHelper = new DatabaseHelper(context);
                                                        databaseHelper.openDataBaseForWrite();
                                                        ArrayList<HashMap<String, String>> tempSongArray = databaseHelper.fetchPlayerData("Player");
                                                        databaseHelper.close();

                                                        deleteTableData(context, "Player");
                                                        for (int counter = (jsonArray.length() - 1); counter >= 0; counter--) {
                                                            if (context != null && jsonArray != null)
                                                                Config1.insertData(context, jsonArray.getJSONObject(counter), "Player", "0");


                                                        }

                                                    } else {
                                                        // For non-radio play over an existing queue, the
                                                        // queue is emptied and replaced by the fetched
                                                        // tracks, which then play from index 0.
                                                        deleteTableData(context, "Player");
                                                        for (int counter = (jsonArray.length() - 1); counter >= 0; counter--) {
                                                            if (context != null && jsonArray != null)
                                                                Config1.insertData(context, jsonArray.getJSONObject(counter), "Player", "0");


                                                        }

                                                        if (((FragmentActivity) context).getSupportFragmentManager() != null) {
                                                            PlayerActivity playerActivity = (PlayerActivity) ((FragmentActivity) context).getSupportFragmentManager().findFragmentById(R.id.fragmentRight);
                                                            // Nothing is refreshed or played if the player
                                                            // fragment is not attached.
                                                            if (playerActivity != null) {
                                                                Config1.isNormalPlayPress = true;
                                                                playerActivity.addSong();
                                                                playerActivity.playSong(0);
                                                                Toast.makeText(context, R.string.playing, Toast.LENGTH_LONG).show();

                                                            }
                                                        }
                                                    }

                                                } else {
                                                    // Reached for radio, or for normal play when Player
                                                    // is empty. Only Radio is cleared before inserting;
                                                    // Player is written without clearing only in the
                                                    // case where it held no rows.
                                                    tableName = "Player";
                                                    if (playNow) {
                                                        tableName = "Radio";
                                                        //first delete table data then add current fetch data to current table(Empty)
                                                        deleteTableData(context, "Radio");
                                                    }

                                                    for (int counter = (jsonArray.length() - 1); counter >= 0; counter--) {
                                                        Config1.insertData(context, jsonArray.getJSONObject(counter), tableName, "0");

                                                    }
                                                    PlayerActivity playerActivity = (PlayerActivity) ((FragmentActivity) context).getSupportFragmentManager().findFragmentById(R.id.fragmentRight);

                                                    if (playerActivity != null) {
                                                        if (!playNow)
                                                            Config1.isNormalPlayPress = true;
                                                        else {
                                                            Config1.isRadio = playNow;
                                                            SharedPreferences.Editor ed = context.getSharedPreferences("Setting", Context.MODE_PRIVATE).edit();
                                                            ed.putBoolean("isRadio", true);
                                                            // A radio response must carry a "radio" object with
                                                            // "radioName"; otherwise the generic alert appears
                                                            // and nothing is played.
                                                            JSONObject jsonRadioInfo = jObj.getJSONObject("radio");
                                                            ed.putString("RadioName", jsonRadioInfo.getString("radioName"));
                                                            ed.commit();

                                                        }

                                                        playerActivity.addSong();
                                                        // After reloading, radio playback shows the player
                                                        // view and starts at index 0, and normal playback
                                                        // starts the Player queue at index 0.
                                                        if (PlayerActivity.songsList.size() > 0) {
                                                            if (playNow) {
                                                                playerActivity.addShowHideListener(Config1.mainRel, Config1.playerRel);
                                                                playerActivity.playRadioSong(0);
                                                            } else
                                                                playerActivity.playSong(0);
                                                        } else {
                                                            // An empty list undoes the radio state in
                                                            // preferences and in Config1.
                                                            Toast.makeText(context, R.string.Playlist_Play_error, Toast.LENGTH_LONG).show();
                                                            SharedPreferences.Editor ed = context.getSharedPreferences("Setting", Context.MODE_PRIVATE).edit();
                                                            ed.putBoolean("isRadio", false);
                                                            ed.commit();
                                                            Config1.isRadio = false;

                                                        }


                                                    }
                                                }
                                            }
                                            // Runs for both success and non-zero codes; a non-zero
                                            // code shows no message in this overload.
                                            ProgressDialogClass.dismissProgressDialog();

                                        }
                                    } catch (JSONException e) {
                                        if (context != null) {
                                            ProgressDialogClass.dismissProgressDialog();
                                            alertBoxUtil.confirmationAlert(context, "", context.getResources().getString(R.string.unknownMsg),
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            alertBoxUtil.release();
                                                        }
                                                    });
                                        }
                                    }
                                }
                            });
                    }
                }).start();
            }

            @Override
            public void onFailure(VolleyError error) {
                if (context != null) {
                    ProgressDialogClass.dismissProgressDialog();
                    Config1.showJsonError(context, error, false);

                }
            }
        });

    }

    /**
     * Opens the database for reading only to count the rows of the named table, and closes it
     * before returning.
     */
    private int getTableDataCount(Context context, String tableName) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        databaseHelper.openDataBaseForRead();
        int count = databaseHelper.getCountfetchOfTable(tableName);
        databaseHelper.close();
        return count;
    }

    /**
     * Clears the named table through deletePlayerData and is used for both Player and Radio; each
     * call opens and closes its own connection.
     */
    private void deleteTableData(Context context, String tableName) {

        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        databaseHelper.openDataBaseForWrite();
        databaseHelper.deletePlayerData(tableName);
        databaseHelper.close();
    }

}
