package com.sydetix.beats.karaoke_metadata;

//----------------------  C L A S S  ---------------------- //
// Instance for Pass Activity Name as Refrence for Many Activity In App//
//-----------------------   Starts --------------------------//

public class CallbackMetaData
{
    public static CallbackMetaData instance= null;
    private String callingActivity=null;


    public String getCallingActivity() {
        return callingActivity;
    }

    public void setCallingActivity(String callingActivity) {
        this.callingActivity = callingActivity;
    }

    public static void setInstance(CallbackMetaData instance) {
        CallbackMetaData.instance = instance;
    }


    /**
     * Creates the shared instance on first use. After setInstance(null), the next call creates a
     * fresh one and the stored calling activity is gone.
     */
    public static CallbackMetaData getInstance() {
        if(instance == null) {
            instance = new CallbackMetaData();
        }
        return instance;
    }
}
