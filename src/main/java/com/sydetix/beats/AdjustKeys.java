package com.sydetix.beats;

/**
 * Names of the events fired to Tapstream.
 */
public class AdjustKeys {

    public static String facebookLogin = "facebook-login";
    public static String googleLogin = "google-login";
    public static String savedOffline = "saved-offline";
}
