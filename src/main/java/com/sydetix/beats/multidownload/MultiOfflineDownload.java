/*
 * Starts, queues and cancels offline downloads of tracks. It is driven by a per-rcode status in
 * the local offline table and by the static list Config1.offlineProcessRcodeArray, which holds
 * downloads in progress. multipleOfflineDownload acts as a toggle: from the stored status it
 * either asks the server for a download, re-files an existing row, or deletes the row.
 * GetOfflineDownloadStatus sends the save-offline request, inserts a row with status "2" (queued)
 * or "3" (started), and starts OfflineDownlaodService only for started downloads.
 * GetOfflineDownloadStatusAll sends the same request but hands the enriched track to a Multi
 * callback instead. Broadcasts to "notifyAll" and to the calling screen's name tell lists to
 * refresh after each change.
 */
package com.sydetix.beats.multidownload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.sydetix.beats.Config1;
import com.sydetix.beats.CreateRequestClass;
import com.sydetix.beats.OfflineDownlaodService;
import com.sydetix.beats.R;
import com.sydetix.beats.SubscriptionActivity;
import com.sydetix.beats.UserStatus;
import com.sydetix.beats.Volley.VolleyCallback;
import com.sydetix.beats.Volley.VolleyRequest;
import com.sydetix.beats.interfacee.Multi;
import com.sydetix.beats.interfacee.MultiDownloadCallback;
import com.sydetix.beats.network.Network;
import com.sydetix.beats.serviceDialog;
import com.sydetix.beats.util.AlertBoxUtil;
import com.sydetix.beats.util.OfflineDownloadStatus;
import com.sydetix.beats.util.ProgressDialogClass;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiOfflineDownload {
    /**
     * Supplies the fragment manager whose transactions are begun here and passed on, and which
     * changeFragment commits against.
     */
    FragmentActivity currentActivity;

    public MultiOfflineDownload(FragmentActivity currentActivity){
        this.currentActivity = currentActivity;
    }

    /**
     * Entry point for a download tap on one song; the action depends on the status stored for the
     * song's rcode, and tapping a queued or active item again cancels it.
     */
    public void multipleOfflineDownload(Context mContext, int position, ListView songsListAlbum, Handler mHandler, String trackid, JSONObject songhash, String fragname, String frombtn, MultiDownloadCallback downloadCallback) {
        // The id "0" counts as no signed-in user, and then the method does nothing at all.
        if (!Config1.userId.equals("0")) {

            try {
                String downlaoadRcode = "";
                // The "rcode" key wins over "resourceId" when both are present; with neither, the
                // rcode stays empty and that empty key is still looked up.
                if(songhash.has("rcode")) {
                    downlaoadRcode = songhash.getString("rcode");
                }else if(songhash.has("resourceId")) {
                    downlaoadRcode = songhash.getString("resourceId");
                }

                String downloadStatus = OfflineDownloadStatus.downloadStatusbyRcode(mContext, downlaoadRcode);
                // An empty status means no row exists for this rcode yet, so the server is asked
                // and a new row will be inserted.
                if (downloadStatus.equals("")) {
                    if (Network.HaveNetworkConnection(mContext)) {
                        // The download is queued whenever any other one is in progress. For
                        // example, with one rcode already in the list, queue is true and the new
                        // row is stored with status "2".
                        Boolean queue = Config1.offlineProcessRcodeArray.size() == 0 ? false : true;
                        GetOfflineDownloadStatus(mContext, trackid, songhash, fragname, currentActivity.getSupportFragmentManager().beginTransaction(), queue, false, frombtn);
                        Config1.sendBrodcast("notifyAll",mContext);
                    } else {
                        AlertBoxUtil alertBox = new AlertBoxUtil();
                        alertBox.messageAlert(mContext, mContext.getResources().getString(R.string.network_title), mContext.getResources().getString(R.string.network_message));
                    }

                } else if (downloadStatus.equals("0")) {
                    // A row with status "0" already exists. If others are processing, it is marked
                    // queued ("2") and joins the list without contacting the server. Otherwise it
                    // is marked active ("3") and requested again with isAlreadyInserted true, so
                    // no duplicate row is written.
                    if (Config1.offlineProcessRcodeArray.size() != 0) {
                        OfflineDownloadStatus.updateTableStatus(mContext, "2", downlaoadRcode);
                        Config1.offlineProcessRcodeArray.add(downlaoadRcode);
                    } else {
                        OfflineDownloadStatus.updateTableStatus(mContext, "3", downlaoadRcode);
                        if (Network.HaveNetworkConnection(mContext)) {
                            GetOfflineDownloadStatus(mContext, trackid, songhash, fragname, currentActivity.getSupportFragmentManager().beginTransaction(), false, true, frombtn);
                        } else {
                            AlertBoxUtil alertBox = new AlertBoxUtil();
                            alertBox.messageAlert(mContext, mContext.getResources().getString(R.string.network_title), mContext.getResources().getString(R.string.network_message));
                        }
                    }
                    Config1.sendBrodcast("notifyAll",mContext);


                } else if (downloadStatus.equals("1")) {
                    // Status "1" only notifies the callback; with a null callback nothing happens.
                    if (downloadCallback!=null) {
                        downloadCallback.onMultiDownload();
                    }

                } else if (downloadStatus.equals("2")) {
                    // A queued item tapped again is dequeued: it is removed from the in-memory
                    // list and from the table. The fragname broadcast refreshes the calling
                    // screen, and "notifyAll" refreshes the others.
                    Config1.offlineProcessRcodeArray.remove(downlaoadRcode);
                    Config1.deleteRcodeFromTable(mContext, "Offline_new", downlaoadRcode);
                    Config1.sendBrodcast(fragname,mContext);
                    Config1.sendBrodcast("notifyAll",mContext);

                } else if (downloadStatus.equals("3")) {
                    Config1.offlineProcessRcodeArray.remove(downlaoadRcode);
                    // An active item tapped again is cancelled: the shared cancel flag is set
                    // before its row is deleted, and a toast confirms it.
                    Config1.isDownloadCancelled = true;
                    Config1.deleteRcodeFromTable(mContext, "Offline_new", downlaoadRcode);
                    Config1.sendBrodcast(fragname,mContext);
                    Config1.sendBrodcast("notifyAll",mContext);
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.OFFLINE_CANCEL), Toast.LENGTH_LONG).show();

                }
            } catch (JSONException e) {
                // JSON and other exceptions are caught and discarded, so the method just returns
                // without feedback.
                e.getMessage();
            } catch (Exception e) {
                e.getMessage();

            }
        }
    }


    /**
     * Swaps the fragment in the fragmentLeft container, optionally onto the back stack, and sets
     * the shared Config1.isback flag after committing.
     */
    void changeFragment(Fragment newFragment, Boolean addBackStack) {
        FragmentTransaction ft = currentActivity.getSupportFragmentManager().beginTransaction();
        if (addBackStack) {
            ft.addToBackStack(null);
        }
        ft.replace(R.id.fragmentLeft, newFragment);
        ft.commit();
        Config1.isback = true;
    }

    /**
     * Asks the server whether this track may be saved offline; every outcome is handled
     * asynchronously in the callback below. isqueue picks the queued or started path, and
     * isAlreadyInserted skips the table insert when a row exists.
     */
    public void GetOfflineDownloadStatus(final Context mContext, final String trackid, final JSONObject songhash,
                                         final String fragname, final FragmentTransaction ft, final Boolean isqueue, final Boolean isAlreadyInserted, final String from) {
        // A progress dialog is shown only when from is null; the label says "queue" for queued
        // requests.
        if(from==null) {
            if (isqueue) {
                ProgressDialogClass.showProgressDialog(mContext, mContext.getString(R.string.queue));

            } else {
                ProgressDialogClass.showProgressDialog(mContext, mContext.getString(R.string.Loading));
            }
        }
        // Request type "58" carries the track id and, as limit, the current count of
        // offlineRcodeArray; with four saved tracks, limit is "4".
        Map<String, String> map = CreateRequestClass.CreateMapRequest("58");
        map.put("trackid", trackid);
        map.put("limit", "" + Config1.offlineRcodeArray.size());
        final AlertBoxUtil alert = new AlertBoxUtil();

        VolleyRequest.RequestJsonToServer(mContext, map, "saveTrackOfflineRequest", new VolleyCallback() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The dialog is dismissed first, so every response path clears it.
                ProgressDialogClass.dismissProgressDialog();
                try {
                    int code = jsonObject.getInt("code");
                    // Code 0 is success: the track joins the in-progress list, which later taps
                    // use to decide whether a new download is queued.
                    if (code == 0) {
                        Config1.offlineProcessRcodeArray.add(trackid);
                        Config1.sendBrodcast("notifyAll",mContext);
                        final String url = jsonObject.getString("url");
                        String withAd = jsonObject.getString("withAd");
                        // The subscription flag reflects the state at response time and is stored
                        // with the track.
                        String subscriptionFlag = UserStatus.isSubscriptionActive() ? "1" : "0";
                        JSONObject songDetailJSONObject = new JSONObject();
                        // album entries take the last track returned by the server
                        if (songhash.has("resourceId")) {
                            // If "tracks" is empty, songDetailJSONObject stays the fresh empty
                            // object and receives only the flag and the URL. The branch keys on
                            // "resourceId" even when an "rcode" was used for the status lookup.
                            JSONArray trackList = jsonObject.getJSONArray("tracks");
                            for (int i=0; i<trackList.length(); i++){
                                songDetailJSONObject = trackList.getJSONObject(i);
                            }
                            songDetailJSONObject.put("subCriptionFlag", subscriptionFlag);
                            songDetailJSONObject.put("downloadUrl", url);
                        }else {
                            // For a single track the caller's songhash itself is changed, so the
                            // caller also sees these added keys, including the "-" placeholders
                            // for the secret key and IV.
                            songhash.put("subCriptionFlag", subscriptionFlag);
                            songhash.put("downloadUrl", url);
                            songhash.put("secretKey", "-");
                            songhash.put("secretKeyIV", "-");
                        }

                        // The last argument of insertDataOffline is the row status: "2" for queued
                        // and "3" for started, the same values multipleOfflineDownload checks on
                        // the next tap.
                        if (!isAlreadyInserted) {
                            if (isqueue) {
                                if(songhash.has("resourceId")){
                                    Config1.insertDataOffline(mContext, songDetailJSONObject, "Offline_new", "1", withAd, "2");
                                }else {
                                    Config1.insertDataOffline(mContext, songhash, "Offline_new", "1", withAd, "2");
                                }

                            } else {
                                Toast.makeText(mContext, mContext.getString(R.string.saving_offline), Toast.LENGTH_SHORT).show();
                                if(songhash.has("resourceId")){
                                    Config1.insertDataOffline(mContext, songDetailJSONObject, "Offline_new", "1", withAd, "3");
                                }
                                else {
                                    Config1.insertDataOffline(mContext, songhash, "Offline_new", "1", withAd, "3");
                                }

                            }
                        }
                        Config1.sendBrodcast(fragname,mContext);
                        // Only a started download launches the service; a queued row waits with
                        // status "2".
                        if (!isqueue) {
                            // The service receives the track as a JSON string, plus the screen
                            // name, the URL, the ad flag and the subscription flag.
                            Intent onlineIntent = new Intent(mContext, OfflineDownlaodService.class);
                            if(songhash.has("resourceId")){
                                onlineIntent.putExtra("SongData", songDetailJSONObject.toString());
                            }else {
                                onlineIntent.putExtra("SongData", songhash.toString());
                            }
                            onlineIntent.putExtra("adapter", fragname);
                            onlineIntent.putExtra("Url", url);
                            onlineIntent.putExtra("WithAd", withAd);
                            onlineIntent.putExtra("subCriptionFlag", subscriptionFlag);
                            mContext.startService(onlineIntent);
                        }
                    } else if (code >= 211 && code <= 220) {
                        // Code 212 shows the server's message in serviceDialog. The
                        // FLAG_ACTIVITY_NEW_TASK flag lets it start even from a non-Activity
                        // context; the other codes from 211 to 220 open the premium subscription
                        // screen.
                        if (code == 212) {
                            Intent in = new Intent(mContext, serviceDialog.class);
                            in.putExtra("Msg", jsonObject.getString("message"));
                            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(in);
                        } else {
                            if (fragname.equals("fullplayer") || fragname.equals("player") || fragname.equals("recomendlist")) {
                                Intent in = new Intent(mContext, SubscriptionActivity.class);
                                in.putExtra("download_option", "premium");
                                in.putExtra("UserId", Config1.userId);
                                mContext.startActivity(in);
                                // On player screens mContext is cast to Activity, so it must be
                                // one. A ClassCastException here is not caught by the
                                // JSONException handler.
                                Config1.pushActivityTrasaction((Activity) mContext);

                            } else {
                                if (ft != null) {
                                    Intent in = new Intent(mContext, SubscriptionActivity.class);
                                    in.putExtra("download_option", "premium");
                                    in.putExtra("UserId", Config1.userId);
                                    mContext.startActivity(in);
                                } else {
                                    Intent in = new Intent(mContext, SubscriptionActivity.class);
                                    in.putExtra("download_option", "premium");
                                    in.putExtra("UserId", Config1.userId);
                                    mContext.startActivity(in);
                                }
                            }
                        }
                    } else {
                        // Any other code shows the server message without FLAG_ACTIVITY_NEW_TASK,
                        // so this path relies on mContext being an Activity.
                        Intent in = new Intent(mContext, serviceDialog.class);
                        in.putExtra("Msg", jsonObject.getString("message"));
                        mContext.startActivity(in);
                    }

                } catch (JSONException e) {

                    // A missing or mistyped field in the response leads to a generic alert that
                    // releases itself on click; the broadcast then refreshes the screen.
                    alert.confirmationAlert(mContext, "", mContext.getResources().getString(R.string.unknownMsg), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            alert.release();
                        }
                    });
                    Config1.sendBrodcast(fragname,mContext);
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                // On a network or server failure the track leaves the in-progress list so it does
                // not hold up later queueing; the error is then shown and the screen refreshed.
                ProgressDialogClass.dismissProgressDialog();
                Config1.offlineProcessRcodeArray.remove(trackid);
                Config1.showJsonError(mContext, error, false);
                Config1.sendBrodcast(fragname,mContext);
            }
        });

    }

    /**
     * Sends the same save-offline request, but on success it only builds the track data and passes
     * it to the Multi callback. The callback is then responsible for any table insert or service
     * start.
     */
    public void GetOfflineDownloadStatusAll(final Context mContext, final String trackid, final JSONObject songhash,
                                            final String fragname, final FragmentTransaction ft, final Boolean isqueue,
                                            final Boolean isAlreadyInserted, final String from, final Multi callback) {
        // from must not be null here because its length is read. The dialog shows when from is
        // non-empty, the opposite rule from GetOfflineDownloadStatus, which shows it when from is
        // null.
        if (from.length()>0) {
            if (isqueue) {
                ProgressDialogClass.showProgressDialog(mContext, mContext.getString(R.string.queue));
            } else {
                ProgressDialogClass.showProgressDialog(mContext, mContext.getString(R.string.Loading));
            }
        }
        Map<String, String> map = CreateRequestClass.CreateMapRequest("58");
        map.put("trackid", trackid);
        map.put("limit", "" + Config1.offlineRcodeArray.size());
        new AlertBoxUtil();

        VolleyRequest.RequestJsonToServer(mContext, map, "saveTrackOfflineRequest", new VolleyCallback() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                ProgressDialogClass.dismissProgressDialog();
                try {
                    // Only code 0 reaches the callback. Any other code, or a JSONException, ends
                    // with just the dialog dismissed and the callback never called.
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        // The track is counted as in progress, but no broadcast is sent here,
                        // unlike GetOfflineDownloadStatus.
                        Config1.offlineProcessRcodeArray.add(trackid);
                        final String url = jsonObject.getString("url");
                        String withAd = jsonObject.getString("withAd");
                        String subscriptionFlag = UserStatus.isSubscriptionActive() ? "1" : "0";
                        JSONObject songDetailJSONObject = new JSONObject();

                        if (songhash.has("resourceId")) {
                            JSONArray trackList = jsonObject.getJSONArray("tracks");
                            for (int i=0; i<trackList.length(); i++){
                                songDetailJSONObject = trackList.getJSONObject(i);
                            }
                            songDetailJSONObject.put("subCriptionFlag", subscriptionFlag);
                            songDetailJSONObject.put("downloadUrl", url);
                            callback.onMultiDownload1(songDetailJSONObject, withAd, url, subscriptionFlag);
                        }else {
                            // Unlike the single-track path above, no secret key placeholders are
                            // added before songhash is handed to the callback.
                            songhash.put("subCriptionFlag", subscriptionFlag);
                            songhash.put("downloadUrl", url);
                            callback.onMultiDownload1(songhash, withAd, url, subscriptionFlag);
                        }
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                ProgressDialogClass.dismissProgressDialog();
                // A failure removes the track from the in-progress list. It shows no error and
                // does not call the callback.
                Config1.offlineProcessRcodeArray.remove(trackid);
            }
        });
    }

}
