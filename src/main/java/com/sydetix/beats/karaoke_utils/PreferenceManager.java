/*
 * Reads and writes a few login-related strings in the private SharedPreferences file named
 * "login". All access goes through the static sharedpreferences field. The constructor and each
 * get method assign it from a Context, and the save methods write through it with apply(). One of
 * those must therefore have run before any save method is called, or the field is still null.
 * Reads return null when a key was never written.
 */
package com.sydetix.beats.karaoke_utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {
    public static final String mypreference = "login";
    public static final String Name = "nameKey";
    public static final String songId = "songidKey";
    public static final String username = "usernameKey";
    public static final String user_mail = "useremailKey";
    /**
     * Reassigned by each getter. Every assignment opens the same "login" file, so the reference
     * stays equivalent.
     */
    public static SharedPreferences sharedpreferences;

    public PreferenceManager(Context context) {
        sharedpreferences = context.getSharedPreferences(PreferenceManager.mypreference,
                Context.MODE_PRIVATE);
    }
    /**
     * Writes under nameKey, which getUserid reads. apply() updates the in-memory copy at once and
     * writes to disk in the background.
     */
    public static void saveLogindata(String logindata) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(Name, logindata);
        editor.apply();
    }

    public static String getUserid(Context context) {
        sharedpreferences = context.getSharedPreferences(PreferenceManager.mypreference,
                Context.MODE_PRIVATE);
        return sharedpreferences.getString(Name, null);
    }

    /**
     * Writes the given value to the same nameKey key that saveLogindata uses. The key is not
     * removed, so getUserid afterwards returns whatever was passed here.
     */
    public static void deleteUserid(String logindata) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(Name, logindata);
        editor.apply();
    }

    /**
     * Stored under usernameKey, which getinput_type reads back.
     */
    public static void username(String logindata) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(username, logindata);
        editor.apply();
    }
    public static void useremail(String logindata) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(user_mail, logindata);
        editor.apply();
    }
    /**
     * The Long is stored as text: 42L is saved as "42". Because String.valueOf receives an Object,
     * a null argument is saved as the string "null", which getrec_ID then returns.
     */
    public static void songID(Long logindata) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(songId, String.valueOf(logindata));
        editor.apply();
    }

    public static String getrec_ID(Context context) {
        sharedpreferences = context.getSharedPreferences(PreferenceManager.mypreference,
                Context.MODE_PRIVATE);
        return sharedpreferences.getString(songId, null);
    }

    /**
     * Returns the value stored by username() under usernameKey, or null if it was never set.
     */
    public static String getinput_type(Context context) {
        sharedpreferences = context.getSharedPreferences(PreferenceManager.mypreference,
                Context.MODE_PRIVATE);
        return sharedpreferences.getString(username, null);
    }
    public static String getuser_mail(Context context) {
        sharedpreferences = context.getSharedPreferences(PreferenceManager.mypreference,
                Context.MODE_PRIVATE);
        return sharedpreferences.getString(user_mail, null);
    }
}
