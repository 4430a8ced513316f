/*
 * Checks the Config1, UserStatus, ValidationUtil and LoginApi rules directly, without any
 * activity, by setting Config1's static fields and reading the results.
 */
package com.sydetix.beats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sydetix.beats.util.ValidationUtil;

import org.junit.Test;

/** The rules the account jobs rest on: subscription states, numbers and passwords. */
public class AccountRulesTest {

    /**
     * Runs the rule once per user type code and joins, in order, the codes for which it holds;
     * e.g. isUserSubscribe gives "3 4 66". It leaves subscriptionUserType at "66".
     */
    private static String codes(java.util.function.BooleanSupplier rule) {
        StringBuilder out = new StringBuilder();
        for (String code : new String[]{"1", "2", "3", "4", "5", "6", "8", "9", "66"}) {
            Config1.subscriptionUserType = code;
            if (rule.getAsBoolean()) {
                out.append(code).append(' ');
            }
        }
        return out.toString().trim();
    }

    /** Which user types count as active, subscribed, unsubscribed or new, and which are offered premium. */
    @Test
    public void subscriptionStates() {
        assertEquals("3 4 66", codes(Config1::isUserSubscribe));
        assertEquals("3 4 5 6", codes(UserStatus::isUserStatusSubscribed));
        assertEquals("2 9", codes(UserStatus::isUserStatusUnsubscribed));
        assertEquals("1 8", codes(UserStatus::isUserStatusNewUser));
        assertEquals("1 2 5 6 8 9", codes(UserStatus::isUserUnsubscribedAccessSong));
        // isUserSubscriptionRequired also needs IsSubscriptionAvailable: when it is false, no type
        // requires a subscription.
        Config1.IsSubscriptionAvailable = true;
        assertEquals("1 2 5 6 8 9 66", codes(UserStatus::isUserSubscriptionRequired));
        Config1.IsSubscriptionAvailable = false;
        assertEquals("", codes(UserStatus::isUserSubscriptionRequired));
    }

    /** The number sent to the server, and the checks on typed numbers, e-mails and passwords. */
    @Test
    public void numbersAndPasswords() {
        Config1.MobileLength = "10";
        Config1.DialingCode = "91";
        // createValidNumber puts DialingCode before a MobileLength-long number and leaves a number
        // that already carries it unchanged.
        assertEquals("919810000011", Config1.createValidNumber("9810000011"));
        assertEquals("919810000011", Config1.createValidNumber("919810000011"));
        assertTrue(ValidationUtil.isValidMobile(""));
        assertFalse(ValidationUtil.isValidMobile("98100-0001"));
        // Blank text counts as null.
        assertTrue(ValidationUtil.isNull("  "));
        assertFalse(ValidationUtil.isEmail("asha@"));
        assertTrue(ValidationUtil.isEmail("asha@example.com"));
        Config1.pwdLength = "6";
        // isValidLength needs at least pwdLength characters: with "6", five characters fail and
        // six pass.
        assertFalse(ValidationUtil.isValidLength("12345"));
        assertTrue(ValidationUtil.isValidLength("123456"));
        // The literal text NULL counts as no value.
        assertFalse(LoginApi.isNotNULL("NULL"));
        assertTrue(LoginApi.isNotNULL("FRIEND7001"));
    }
}
