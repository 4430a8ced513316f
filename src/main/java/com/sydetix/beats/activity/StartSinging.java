/*
 * Starts a karaoke session for the given activity, either as a solo recording through
 * Call_SDK_SOLO or by joining a collaboration through CALL_SDK_COLLAB. Both entry points first
 * choose languagecode from the song's capability list, and each call overwrites the value left by
 * the previous one. startSinging also stops streaming playback and logs an analytics event before
 * it builds the song's media path.
 */
package com.sydetix.beats.activity;

import android.app.Activity;

import com.sydetix.beats.Config1;
import com.sydetix.beats.karaoke_support.CALL_SDK_COLLAB;
import com.sydetix.beats.karaoke_support.Call_SDK_SOLO;
import com.sydetix.beats.karaoke_utils.APP_Utility;
import com.sydetix.beats.tracking.TrackerData;

import org.json.JSONArray;
import org.json.JSONException;

public class StartSinging {
    Activity activity;
    String languagecode = "en";
    public StartSinging(Activity activity)
    {
        this.activity=activity;
    }

    public void startSinging(String callerKid,String songName, JSONArray capabilityHost)
    {

        try {
            // The match is a substring test on the array's JSON text. With Config1.languageCode
            // "hi", ["hi","en"] gives "hi" and ["fr","de"] gives the first entry "fr". An empty
            // array makes get(0) throw, which falls back to "en". A null Config1.languageCode
            // makes contains throw and also ends at "en".
            if (capabilityHost != null) {
                if (capabilityHost.toString().contains(Config1.languageCode)) {
                    languagecode = Config1.languageCode;
                } else if (capabilityHost.toString().contains("en")) {
                    languagecode = "en";
                } else {
                    languagecode =  capabilityHost.get(0).toString();
                }
            } else languagecode = "en";
        } catch (JSONException e) {
            languagecode = "en";
        } catch (Exception e) {
            languagecode = "en";
        }

        try {
            // Errors from stopping playback or sending the event, such as one caused by a null
            // songName, are swallowed, so the solo session still starts.
            StopStreamingPlayer streamingPlayer=new StopStreamingPlayer(activity);
            streamingPlayer.stopStreamingPlayer();

            new TrackerData(activity).sendGoogleAnalyticEvent(Config1.ayc_prifix+"Karaoke","Karaoke Sing", callerKid+"--"+songName.toString(), -1);
        } catch (Exception e) {
        }

        // The path is the media base URL, then the directory string derived from callerKid, then
        // the karaoke audio file name; no separator is added between them here.
        String path=Config1.mediaPathUrl + APP_Utility.songDirectoryFormat(callerKid) + Config1.audioKaraokeMediaFile;

        try {
            Call_SDK_SOLO call_sdk_solo = new Call_SDK_SOLO(activity, "", path, null,
                    callerKid , songName,  "English", "Collab", Config1.userImage,languagecode);
            call_sdk_solo.startSingingactivity();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike startSinging, this method neither stops streaming playback nor sends an analytics
     * event before the SDK is called.
     */
    public void startJoin(String  joinFirtTime, String callerLvth, String callerKid, String songName, String artistName, String sharedId, JSONArray capabilityHost)
    {

        try {
            if (capabilityHost != null) {
                if (capabilityHost.toString().contains(Config1.languageCode)) {
                    languagecode = Config1.languageCode;
                } else if (capabilityHost.toString().contains("en")) {
                    languagecode = "en";
                } else {
                    languagecode =  capabilityHost.get(0).toString();
                }
            } else languagecode = "en";
        } catch (JSONException e) {
            languagecode = "en";
        } catch (Exception e) {
            languagecode = "en";
        }

        try {

            String firstTime = "1";

            // firstTime is "2" only when joinFirtTime equals "first", ignoring case; null or any
            // other value gives "1".
            if (joinFirtTime != null && joinFirtTime.equalsIgnoreCase("first"))
                firstTime = "2";
            else
                firstTime = "1";
            new CALL_SDK_COLLAB(activity, "", callerLvth, callerLvth, callerKid, true, songName, artistName, sharedId, firstTime,languagecode).callCollab();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



}
