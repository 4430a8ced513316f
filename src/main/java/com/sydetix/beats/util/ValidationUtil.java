package com.sydetix.beats.util;

import android.util.Patterns;

import com.sydetix.beats.Config1;

public class ValidationUtil {

    /**
     * True for null, empty or blank text.
     */
    public static boolean isNull(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Digits only; an empty number passes, callers check the length themselves.
     */
    public static boolean isValidMobile(String mobile) {
        return mobile.matches("[0-9]*");
    }

    /**
     * A password of at least Config1.pwdLength characters.
     */
    public static boolean isValidLength(String password) {
        return password.length() >= Integer.parseInt(Config1.pwdLength);
    }
}
