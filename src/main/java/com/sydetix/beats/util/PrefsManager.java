/*
 * Keeps the signed-in user in the "Setting" preferences and mirrors it into Config1's static
 * fields. The constructor reads the saved user into Config1; saveLoggedIn writes both the
 * preferences and Config1; saveLoggedOut clears only the preferences. Every write uses commit(),
 * so the values are on disk when the call returns.
 */
package com.sydetix.beats.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydetix.beats.Config1;

/**
 * The signed-in user, kept in the "Setting" preferences under the keys the profile and password
 * screens also write. Creating one loads a saved sign-in back into Config1.
 */
public class PrefsManager {

    SharedPreferences prefs;

    public PrefsManager(Context context) {
        prefs = context.getSharedPreferences("Setting", Context.MODE_PRIVATE);
        // A missing UserId reads as "0", so for a guest or after saveLoggedOut nothing is loaded
        // and Config1 keeps its current values.
        if (!prefs.getString("UserId", "0").equals("0")) {
            Config1.emaiId = prefs.getString("EmailId", "");
            // Reads "" after saveLoggedIn, which removes the saved password, so the password lives
            // only in memory until the process ends.
            Config1.permanentPassword = prefs.getString("Password", "");
            Config1.userId = prefs.getString("UserId", "0");
            Config1.promoCode = prefs.getString("PromoCode", "");
            Config1.userName = prefs.getString("UserName", "");
            Config1.userGender = prefs.getString("Gender", "1");
            Config1.userImage = prefs.getString("UserImage", "");
            Config1.number = prefs.getString("Number", "");
            // With no saved value, the value already in Config1 is kept.
            Config1.subscriptionUserType = prefs.getString("subscriptionUserType", Config1.subscriptionUserType);
            Config1.isFBLogin = prefs.getBoolean("isFBLogin", false);
            Config1.isGPlusLogin = prefs.getBoolean("isGPlusLogin", false);
            Config1.playCounter = prefs.getInt("playCounter", 0);
            Config1.popUpAction = prefs.getString("popUpAction", "");
            Config1.popUpMsg = prefs.getString("popUpMsg", "");
            Config1.userType = 2;
        }
    }

    public void saveLoggedIn(String email, String password, String userId, String promoCode, String name,
                             String gender, String image, String msisdn, String userTypeId, boolean isFBLogin,
                             boolean isGPlusLogin, int playCounter, String popUpAction, String popUpMsg) {
        // The password is removed, not stored, while the other fields are overwritten.
        prefs.edit()
                .putString("EmailId", email)
                .remove("Password")
                .putString("UserId", userId)
                .putString("PromoCode", promoCode)
                .putString("UserName", name)
                .putString("Gender", gender)
                .putString("UserImage", image)
                .putString("Number", msisdn)
                .putString("subscriptionUserType", userTypeId)
                .putBoolean("isFBLogin", isFBLogin)
                .putBoolean("isGPlusLogin", isGPlusLogin)
                .putInt("playCounter", playCounter)
                .putString("popUpAction", popUpAction)
                .putString("popUpMsg", popUpMsg)
                .commit();
        // The preferences are written first, then Config1, so both hold the same user once this
        // returns.
        Config1.emaiId = email;
        Config1.permanentPassword = password;
        Config1.userId = userId;
        Config1.promoCode = promoCode;
        Config1.userName = name;
        Config1.userGender = gender;
        Config1.userImage = image;
        Config1.number = msisdn;
        Config1.subscriptionUserType = userTypeId;
        Config1.isFBLogin = isFBLogin;
        Config1.isGPlusLogin = isGPlusLogin;
        Config1.playCounter = playCounter;
        Config1.popUpAction = popUpAction;
        Config1.popUpMsg = popUpMsg;
        // Called last, once every Config1 field holds the new user.
        Config1.setCustomeDimensionValue();
    }

    /**
     * Leaves "0", the guest id, as the saved user; callers reset Config1 themselves.
     */
    public void saveLoggedOut() {
        // Also removes the key named by Config1.TAG_reffral_link.
        prefs.edit()
                .remove("EmailId")
                .remove("Password")
                .putString("UserId", "0")
                .remove("PromoCode")
                .remove("UserName")
                .remove("Gender")
                .remove("UserImage")
                .remove("Number")
                .remove("subscriptionUserType")
                .remove("isFBLogin")
                .remove("isGPlusLogin")
                .remove("playCounter")
                .remove("popUpAction")
                .remove("popUpMsg")
                .remove(Config1.TAG_reffral_link)
                .commit();
    }

    /**
     * "NA" when nothing is saved under key.
     */
    public String getSavedValue(String key) {
        // Throws ClassCastException if the key holds a boolean or an int, such as isFBLogin or
        // playCounter.
        return prefs.getString(key, "NA");
    }

    public void saveValue(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }
}
