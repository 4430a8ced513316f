/*
 * Requests karaoke details for a track from the server and hands the reply to callbacks, then uses
 * that request to decide whether a recording can be opened in a player. GetKaraokNotification
 * builds the parameter map and sends it asynchronously. checkFileReadyToPlay wraps it to read one
 * readiness flag, and openWhenReady either starts the player intent at once or waits for that
 * flag. Results arrive only through callbacks, never as return values. The activity given at
 * construction both sends the requests and starts the player.
 */
package com.sydetix.beats;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.sydetix.beats.Volley.VolleyCallback;
import com.sydetix.beats.Volley.VolleyRequest;
import com.sydetix.beats.interfacee.KaraokeCallback;
import com.sydetix.beats.interfacee.KaraokeFileReadyCallback;
import com.sydetix.beats.util.AlertBoxUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class KaraokeApi {

    Activity mActivity;
    /**
     * Only the size of this list is read here: when it is non-empty the progress bar is hidden,
     * otherwise it is shown. It starts empty, so with the one-argument constructor a given bar is
     * always made visible.
     */
    ArrayList<JSONObject> getResult = new ArrayList<JSONObject>();

    public KaraokeApi(Activity mActivity ) {
        super();
        this.mActivity = mActivity;
    }

    /**
     * The caller's list itself is kept, not copied, so items the caller adds later change whether
     * the progress bar is shown.
     */
    public KaraokeApi(Activity mActivity, ArrayList<JSONObject> getResults) {
        super();
        this.mActivity = mActivity;
        this.getResult = getResults;

    }

    /**
     * Sends request code 240 under the tag "getKaraokeInfo" with fixed image, audio, stream and
     * limit values plus the caller's start, event type and track id. A null progressBar is allowed
     * and skips the visibility step. Nothing here hides the bar after the reply arrives.
     */
    public void GetKaraokNotification(boolean isAll, String tabId, String trackId, String start, String bAction, ProgressBar progressBar, final KaraokeCallback karaokeCallback) {

        final Activity mAc= mActivity;
        int code = 240;

        if(progressBar!=null){
            if(getResult.size() > 0){
                progressBar.setVisibility(View.GONE);
            }
            else{
                progressBar.setVisibility(View.VISIBLE);
            }
        }


        // The request code goes in as a string, so 240 becomes "240".
        Map<String, String> params = CreateRequestClass.CreateMapRequest(code + "");

        params.put("iformat", "jpg");
        params.put("aformat", "m4a");
        params.put("utype", "rtsp");
        params.put("quality", Config1.quality);
        params.put("size", Config1.size);
        params.put("network", Config1.NetworkType);
        params.put("limit", "100");
        params.put("start", start + "");
        params.put("etype", bAction);
        params.put("trackid", trackId);

        // The tab id is sent only when isAll is true; otherwise any tabId passed in is ignored.
        if(isAll){
            params.put("tabid", tabId);
        }

        AlertBoxUtil alertBoxUtil = new AlertBoxUtil();

        VolleyRequest.RequestJsonToServer(mAc,params, "getKaraokeInfo", new VolleyCallback() {

            @Override
            public void onSuccess(JSONObject result) {

                try{
                    // No callback runs once mActivity is null. A NullPointerException from the
                    // callback is logged, and any other Throwable is rethrown.
                    if (mActivity != null) {
                        karaokeCallback.onKaraokeRequestSuccess(result);
                    }
                }catch(NullPointerException ne){
                    Log.e("KaraokeApi", "onKaraokeRequestSuccess failed", ne);
                }catch(Throwable e){
                    throw e;
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                // The failure path is forwarded without the mActivity check that the success path
                // makes.
                karaokeCallback.onKaraokeFailure(error);
            }
        });
    }

    /**
     * Asks for tab "4" from offset "0" with no progress bar. readyCallback is called only when the
     * reply parses and its code is 0. A non-zero code, a JSON error or a network failure never
     * reaches it.
     */
    public void checkFileReadyToPlay(String trackId, String bAction, final KaraokeFileReadyCallback readyCallback){
        GetKaraokNotification(true, "4", trackId, "0", bAction, null, new KaraokeCallback() {
            @Override
            public void onKaraokeRequestSuccess(JSONObject result) {
                try{
                    // Any reply whose code is not 0 is dropped here without notice.
                    if(result.getInt("code")==0){
                        JSONObject jData = result.getJSONObject("karaokeData");
                        // Boolean.parseBoolean gives true only for "true" in any case, so "TRUE"
                        // gives true and "yes", "1" or an empty string give false.
                        boolean isFileReady = Boolean.parseBoolean(jData.getString("isReadyToPlay"));
                        readyCallback.isFileReadyToPlay(isFileReady);
                    }

                }catch(Exception e){}
            }

            // Both failure callbacks are empty, so in those cases the caller of
            // checkFileReadyToPlay hears nothing at all.
            @Override
            public void onKaraokeRequesFailed(JSONObject result) {

            }

            @Override
            public void onKaraokeFailure(VolleyError error) {

            }
        });
    }

    /**
     * Opens the player for a recording marked ready at once; otherwise asks the server first and
     * opens it only when the server reports it ready, else says the file is being prepared.
     */
    public void openWhenReady(boolean isReadyToPlay, String trackId, String bAction, final Intent player) {
        if (isReadyToPlay) {
            mActivity.startActivity(player);
            return;
        }
        // If the server never answers, or answers with a non-zero code, neither the player nor the
        // toast appears.
        checkFileReadyToPlay(trackId, bAction, new KaraokeFileReadyCallback() {
            @Override
            public void isFileReadyToPlay(boolean isReady) {
                if (isReady) {
                    mActivity.startActivity(player);
                } else {
                    Toast.makeText(mActivity, mActivity.getString(R.string.preparing_your_file), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
