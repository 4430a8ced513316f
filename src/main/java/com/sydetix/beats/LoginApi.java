/*
 * Logs a user in by sending a login request built from `CreateRequestClass` through
 * `VolleyRequest`, then turning the JSON reply into app-wide state. A successful reply resets and
 * sets the login flags in `Config1`, fires tracking events, saves the user record through
 * `PrefsManager` and then either continues login through `ContinueLoginRefferal` or first resolves
 * referral data, possibly opening `EnterPromocodeActivity`. Outcomes reach the caller only through
 * the `LoginCallback`, and they arrive asynchronously. The `loginType` field is read both when the
 * request is built and again when the reply arrives, so it must be set before `login` is called.
 */
package com.sydetix.beats;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.flurry.android.FlurryAgent;
import com.sydetix.beats.Volley.VolleyCallback;
import com.sydetix.beats.Volley.VolleyRequest;
import com.sydetix.beats.activity.EnterPromocodeActivity;
import com.sydetix.beats.interfacee.LoginCallback;
import com.sydetix.beats.interfacee.RefferalCallback;
import com.sydetix.beats.refferral.ContinueLoginRefferal;
import com.sydetix.beats.refferral.RefferenceManager;
import com.sydetix.beats.refferral.RefferralApi;
import com.sydetix.beats.tracking.TrackerData;
import com.sydetix.beats.util.AlertBoxUtil;
import com.sydetix.beats.util.PrefsManager;
import com.sydetix.beats.util.ProgressDialogClass;
import com.tapstream.sdk.Event;
import com.tapstream.sdk.Tapstream;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginApi {

    // 2 = Facebook login, 3 = Google login
    int loginType = 1;
    /**
     * The activity given at construction, used for `TrackerData` and `ContinueLoginRefferal`; the
     * `context` argument of `login` is used for everything else.
     */
    Activity mActivity;


    public LoginApi(Activity mActivity) {
        this.mActivity = mActivity;

    }


    /**
     * Accepts a string only when it is non-null, non-empty and not the word null in any letter
     * case, so "NULL" gives false; whitespace is not trimmed, so " " gives true. Used to decide
     * whether a stored referrer is worth sending.
     */
    public static boolean isNotNULL(final String value) {
        return null != value && !value.equalsIgnoreCase("")&& !value.equalsIgnoreCase("null");
    }


    /**
     * Returns at once; the result comes later through `loginCallback`. A server rejection or parse
     * error goes to `onLoginRequestFailed`, a network error to `onLoginFailure`, and success to
     * `onLoginRequestSuccess`. When `context` is null at reply time, no callback is made at all.
     */
    void login(final Context context, final String msisdn, final String otp, final String gender, final String uname,
               final boolean islogindirectPlay, final boolean issubscriptionPlaydirect, final LoginCallback loginCallback) {
        Map<String, String> params = CreateRequestClass
                .CreateMapRequest("1");
        params.put("etype", "login");
        // The number is normalised by `Config1.createValidNumber` before sending, and the OTP
        // travels under the key passwd.
        params.put("msisdn", Config1.createValidNumber(msisdn));
        params.put("passwd", otp);
        params.put("uname", uname);
        params.put("gender", gender);
        // Sent as text, e.g. a `loginType` of 3 becomes "3".
        params.put("via", loginType + "");
        try {
            new AlertBoxUtil();
            // The outer try only covers errors thrown while the request is being queued; errors
            // that come later arrive in `onFailure` or in the inner catches.
            VolleyRequest.RequestJsonToServer(context,
                    params, "login",
                    new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {

           // Dismissed before any parsing, so the dialog closes on every reply path, including
           // ones that end in a JSON error.
           ProgressDialogClass.dismissProgressDialog();

                            try {
                                int code = response.getInt("code");
                                if (context != null) {
                                    // A code of 0 means success; any other code forwards the
                                    // server's message text unchanged.
                                    if (code != 0) {
                                        loginCallback.onLoginRequestFailed(response
                                                .getString("message"));
                                    } else {
                                        // A missing userinfo or optScreenConfig object throws
                                        // `JSONException`, which ends in the generic unknownMsg
                                        // failure below.
                                        JSONObject userInfoObj = response
                                                .getJSONObject("userinfo");
                                        // Both social flags are cleared before `loginType` is
                                        // checked, so a flag left over from an earlier Facebook or
                                        // Google login does not carry into this one.
                                        Config1.userType = 2;
                                        Config1.isGPlusLogin = false;
                                        Config1.isFBLogin = false;
                                        TrackerData trackerData = new TrackerData(mActivity);
                                        trackerData.logCompletedRegistrationEvent("Registration");
                                        // `Boolean.parseBoolean` yields true only for the text
                                        // true in any letter case; any other value, e.g. "1",
                                        // gives false.
                                        Config1.optScreenVisibility = Boolean.parseBoolean(response.getJSONObject("optScreenConfig").getString("optScreenVisibility"));
                                        Config1.optScreenConfig = response.getJSONObject("optScreenConfig").toString();
                                        // Any `loginType` other than 2 or 3 leaves both flags
                                        // false and fires no social tracking event. The cast to
                                        // `Activity` throws if `context` is not an activity, and
                                        // the generic catch then reports unknownMsg.
                                        if (loginType == 3) {
                                            Config1.isGPlusLogin = true;
                                            Event event = new Event(AdjustKeys.googleLogin, false); // create the event
                                            Tapstream.getInstance().fireEvent(event);
                                            new TrackerData((Activity) context).sendGoogleAnalyticEvent(Config1.ayc_prifix+ "Registration", "Android", "Google", -1L);
                                        } else if (loginType == 2) {
                                            Config1.isFBLogin = true;
                                            Event event = new Event(AdjustKeys.facebookLogin, false); // create the event
                                            Tapstream.getInstance().fireEvent(event);
                                            new TrackerData((Activity) context).sendGoogleAnalyticEvent(Config1.ayc_prifix+ "Registration", "Android", "Facebook", -1L);
                                        }
                                        PrefsManager mPrefsManager = new PrefsManager(context);
                                        // The flags passed here are the ones just set above. All
                                        // arguments, including the `Integer.parseInt` of
                                        // playCounter, are evaluated before the call, so a
                                        // non-numeric counter throws before anything is saved,
                                        // although the `Config1` changes above remain.
                                        mPrefsManager.saveLoggedIn(
                                                userInfoObj.getString("email"),
                                                userInfoObj.getString("password"),
                                                userInfoObj.getString("userid"),
                                                userInfoObj.getString("promotionCode"),
                                                userInfoObj.getString("name"),
                                                userInfoObj.getString("gender"),
                                                userInfoObj.getString("image"),
                                                userInfoObj.getString("msisdn"),
                                                userInfoObj.getString("userTypeId"),
                                                Config1.isFBLogin, Config1.isGPlusLogin,
                                                Integer.parseInt(userInfoObj.getString("playCounter")),
                                                userInfoObj.getString("popUpAction"),
                                                userInfoObj.getString("popUpMsg"));

                                        // The greeting uses `Config1.userName`, not the name field
                                        // of this reply.
                                        Toast.makeText(context,
                                                context.getResources().getString(R.string.welcome) + " "
                                                        + Config1.userName, Toast.LENGTH_LONG).show();

                                        Config1.GetFavRecord(context);
                                        Config1.GetOfflineRecordFromDatabase(context);
                                        FlurryAgent.logEvent("SIGNIN", true);
                                        // With the promo code screen enabled, referral data
                                        // decides the route. If it was already applied or skipped,
                                        // login continues directly. Otherwise a usable referrer is
                                        // sent to the referral API, and a missing one opens the
                                        // promo code screen. Every branch calls
                                        // `onLoginRequestSuccess` after starting its navigation.
                                        if (Config1.isPromoCodeScreen) {
                                            final RefferenceManager refferenceManager = new RefferenceManager();
                                            String referrer = refferenceManager.getRefferData(context);
                                            boolean isInstallDataApplied = refferenceManager.getRefferDataApplied(context);
                                            boolean isInstallDataSkipped = refferenceManager.getRefferDataSkipped(context);
                                            if (isInstallDataApplied||isInstallDataSkipped) {
                                                new ContinueLoginRefferal().continueLoging(mActivity, issubscriptionPlaydirect,
                                                        islogindirectPlay);
                                                loginCallback.onLoginRequestSuccess();
                                            } else {
                                                if (isNotNULL(referrer))
                                                    new RefferralApi(context).getIntalledAppData(Config1.countryCode, referrer, "OPEN", "2", new RefferalCallback() {
                                                        @Override
                                                        public void onRefferalSuccess(JSONObject response) {
                                                            // Marking the data applied makes later logins take
                                                            // the direct branch at the applied-or-skipped check.
                                                            refferenceManager.setlRefferDataApplied(context,true);
                                                            new ContinueLoginRefferal().continueLoging(mActivity, issubscriptionPlaydirect,
                                                                    islogindirectPlay);
                                                            loginCallback.onLoginRequestSuccess();

                                                        }

                                                        @Override
                                                        public void onRefferalFailed(JSONObject response) {
                                                            // A rejected referral falls back to manual promo
                                                            // code entry, carrying both play flags under the
                                                            // same names as the parameters.
                                                            Intent intent = new Intent(context, EnterPromocodeActivity.class);
                                                            intent.putExtra("issubscriptionPlaydirect", issubscriptionPlaydirect);
                                                            intent.putExtra("islogindirectPlay", islogindirectPlay);
                                                            context.startActivity(intent);
                                                            loginCallback.onLoginRequestSuccess();
                                                        }

                                                        @Override
                                                        public void onRefferalFailure(VolleyError e) {
                                                            // A network failure of the referral call is handled
                                                            // the same way as a rejection.
                                                            Intent intent = new Intent(context, EnterPromocodeActivity.class);
                                                            intent.putExtra("issubscriptionPlaydirect", issubscriptionPlaydirect);
                                                            intent.putExtra("islogindirectPlay", islogindirectPlay);
                                                            context.startActivity(intent);
                                                            loginCallback.onLoginRequestSuccess();

                                                        }
                                                    });
                                                else {
                                                    // No usable referrer, so the user is sent straight
                                                    // to manual promo code entry.
                                                    Intent intent = new Intent(context, EnterPromocodeActivity.class);
                                                    intent.putExtra("issubscriptionPlaydirect", issubscriptionPlaydirect);
                                                    intent.putExtra("islogindirectPlay", islogindirectPlay);
                                                    context.startActivity(intent);
                                                    loginCallback.onLoginRequestSuccess();
                                                }

                                            }
                                        } else {
                                            // Promo code screen disabled: login continues without
                                            // looking at referral data.
                                            new ContinueLoginRefferal().continueLoging(mActivity, issubscriptionPlaydirect,
                                                    islogindirectPlay);
                                            loginCallback.onLoginRequestSuccess();

                                        }

                                    }
                                }
                            } catch (JSONException e) {
                                // Any missing key or wrong type in the reply lands here, and the
                                // caller gets only the generic message, not the cause.
                                if (context != null)
                                    loginCallback.onLoginRequestFailed(context.getResources().getString(R.string.unknownMsg));
                            } catch (Exception e) {
                                // Catches the rest, such as a `NumberFormatException` from
                                // playCounter or a failed cast of `context`, and reports them the
                                // same way.
                                if (context != null)
                                    loginCallback.onLoginRequestFailed(context.getResources().getString(R.string.unknownMsg));
                            }

                        }

                        @Override
                        public void onFailure(VolleyError error) {
           ProgressDialogClass.dismissProgressDialog();
                            // The `VolleyError` is passed on unchanged, through a different
                            // callback method than server rejections use.
                            loginCallback.onLoginFailure(error);
                        }
                    });

        } catch (Exception e) {
            // Reached only if building or queuing the request throws synchronously.
            loginCallback.onLoginRequestFailed(context.getResources().getString(R.string.unknownMsg));
        }

    }



}
