/*
 * Drives the app's account flows under Robolectric, from sign-in by typed or SMS code through
 * sign-out, promo codes, trial, subscription, profile and password. Tests tap real views, then use
 * next(...) to get the activity the tap started and carry on from it, with waitFor polling for
 * results that arrive later. Config1's static fields hold the session and outlive each test, so
 * guest() resets them first. The server object supplies the codes it last sent, and noNetwork
 * removes the active network to reach the offline branches.
 */
package com.sydetix.beats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.sydetix.beats.activity.EnterPromocodeActivity;
import com.sydetix.beats.model.NavGroupItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.PaidUsers;

public class AccountJobsTest extends AppDriver {

    /** Each test starts as a fresh install does: a guest. */
    @Before
    public void guest() {
        // These fields are static and carry over from one test to the next; userId "0" is what the
        // tests read as signed out.
        Config1.userId = "0";
        Config1.userName = "";
        Config1.number = "";
        Config1.subscriptionUserType = "1";
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Empty when no dialog was shown or the latest one is dismissed, so contains() checks fail
        // instead of throwing.
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }

    private static void okDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the button posted, so the next dialog or screen is
        // in place before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A child of the drawer's group, tapped as the user does. */
    private static void drawer(BaseFragmentActivity home, int group, int child) {
        ExpandableListView list = home.findViewById(R.id.drawer);
        // The group must be expanded first, because a child of a collapsed group has no flat list
        // position to click.
        list.expandGroup(group);
        // Clicks by flat position without a row view, which reaches the list's child-click
        // handling as a real tap does; the idle then lets the resulting start or dialog happen.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drawer header Login → number → code sent → the OTP screen. */
    private static OTPActivity requestCode(BaseFragmentActivity home, String number) {
        home.findViewById(R.id.txt_nav_login).performClick();
        LoginActivity_New login = next(LoginActivity_New.class);
        type(login, R.id.editText_mobileNum, number);
        login.findViewById(R.id.but_signIn).performClick();
        return next(OTPActivity.class);
    }

    private static EnterPromocodeActivity typeCode(OTPActivity otp) {
        // The code comes from the server side: the one it sent last.
        type(otp, R.id.editText_otp, server.lastOtp());
        otp.findViewById(R.id.button_finish).performClick();
        return next(EnterPromocodeActivity.class);
    }

    /** Signs in from the home screen, skips the promo code and, for a new user, the trial. */
    private static BaseFragmentActivity signIn(String number, boolean newUser) {
        EnterPromocodeActivity promo = typeCode(requestCode(startApp(), number));
        promo.findViewById(R.id.tv_skip).performClick();
        if (newUser) {
            next(TrailScreenActivity.class).findViewById(R.id.skip).performClick();
        }
        BaseFragmentActivity home = next(BaseFragmentActivity.class);
        // Empties the started-activity queue so the activities sign-in started don't linger for
        // later lookups.
        shadowOf(app()).clearNextStartedActivities();
        return home;
    }

    private static void noNetwork() {
        // A null active network is what the app's network checks read as offline; signOut saves
        // and restores the NetworkInfo to get the network back.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** A new number gets a code, the typed code signs in: welcome, promo, trial offer, signed-in drawer. */
    @Test
    public void signInWithTypedCode() {
        OTPActivity otp = requestCode(startApp(), "9810000011");
        // The OTP screen shows the number the code went to.
        assertTrue(texts(otp.getWindow().getDecorView()).contains("9810000011"));
        EnterPromocodeActivity promo = typeCode(otp);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(otp.getString(R.string.welcome)));
        promo.findViewById(R.id.tv_skip).performClick();
        TrailScreenActivity trial = next(TrailScreenActivity.class);
        assertTrue(texts(trial.getWindow().getDecorView()).contains("Start free trial"));
        trial.findViewById(R.id.skip).performClick();
        BaseFragmentActivity home = next(BaseFragmentActivity.class);
        // Stored with the dialing code, so 9810000011 becomes 919810000011, while the drawer
        // header shows the number as typed.
        assertEquals("919810000011", Config1.number);
        assertEquals("9810000011", ((TextView) home.findViewById(R.id.txt_email)).getText().toString());
        // Group 3 of the drawer is the profile group; once the user is signed in, its first child
        // has the first title of nav_drawer_profile_items.
        NavGroupItem profile = (NavGroupItem) ((ExpandableListView) home.findViewById(R.id.drawer)).getExpandableListAdapter().getGroup(3);
        assertEquals(home.getResources().getStringArray(R.array.nav_drawer_profile_items)[0], profile.getItems().get(0).getTitle());
    }

    /** By SMS: the retrieved message fills in the code and signs in; an existing user gets no trial. */
    @Test
    public void signInWithCodeFromSms() {
        OTPActivity otp = requestCode(startApp(), "09800000002");
        String shown = ((TextView) otp.findViewById(R.id.textView_mobile)).getText().toString();
        // The leading 0 is dropped and 91 put in front, so 09800000002 is shown ending in
        // 919800000002.
        assertTrue(shown, shown.endsWith("919800000002"));
        // Delivers the server's last SMS, with a SUCCESS status, as the SMS retriever broadcast
        // does; the app takes the code from the message.
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        sms.putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        sms.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, server.lastSms());
        app().sendBroadcast(sms);
        // No TrailScreenActivity follows: this number already has an account, so skipping the
        // promo code leads straight home.
        next(EnterPromocodeActivity.class).findViewById(R.id.tv_skip).performClick();
        assertEquals(server.lastOtp(), ((EditText) otp.findViewById(R.id.editText_otp)).getText().toString());
        next(BaseFragmentActivity.class);
        // userName is filled from the account the server holds for this number.
        assertEquals("Ravi", Config1.userName);
    }

    /** Mistakes: an empty number, then a wrong code, then no network. */
    @Test
    public void signInMistakes() {
        BaseFragmentActivity home = startApp();
        home.findViewById(R.id.txt_nav_login).performClick();
        LoginActivity_New login = next(LoginActivity_New.class);
        // An empty number shows the inline alert and starts nothing.
        login.findViewById(R.id.but_signIn).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.email_alert_box).getVisibility());

        type(login, R.id.editText_mobileNum, "9810000012");
        login.findViewById(R.id.but_signIn).performClick();
        OTPActivity otp = next(OTPActivity.class);
        // Picks a code that cannot match: 2222 if the sent code is 1111, else 1111.
        type(otp, R.id.editText_otp, server.lastOtp().equals("1111") ? "2222" : "1111");
        otp.findViewById(R.id.button_finish).performClick();
        waitFor(() -> dialogText().contains("The code is wrong"));
        // A wrong code leaves the session as a guest.
        assertEquals("0", Config1.userId);

        noNetwork();
        login.findViewById(R.id.but_signIn).performClick();
        // No waitFor here: the offline check shows its dialog at once, during the click.
        assertTrue(dialogText().contains(login.getString(R.string.network_message)));
    }

    /** A number signed in on another phone is asked about first; Continue goes on to the code. */
    @Test
    public void signInFromAnotherPhone() {
        // myDeviceId is static, so the original value is saved here and put back at the end.
        String phone = Config1.myDeviceId;
        Config1.myDeviceId = "phone-a";
        BaseFragmentActivity home = signIn("9800000003", false);
        // The same number from a second device gets the other-device warning before the OTP
        // screen.
        Config1.myDeviceId = "phone-b";
        home.findViewById(R.id.txt_nav_login).performClick();
        LoginActivity_New login = next(LoginActivity_New.class);
        type(login, R.id.editText_mobileNum, "9800000003");
        login.findViewById(R.id.but_signIn).performClick();
        waitFor(() -> dialogText().contains("signed in on another device"));
        // Continue is the positive button; it leads on to the OTP screen.
        okDialog();
        next(OTPActivity.class);
        Config1.myDeviceId = phone;
    }

    /** Profile → Sign out needs the network; then it ends the session and opens the sign-in screen. */
    @Test
    public void signOut() {
        BaseFragmentActivity home = signIn("9810000021", true);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the offline check.
        NetworkInfo network = cm.getActiveNetworkInfo();
        noNetwork();
        // Group 3, child 3 is Sign out in the signed-in drawer.
        drawer(home, 3, 3);
        assertTrue(dialogText().contains(home.getString(R.string.network_message)));
        // Offline, sign-out is refused and the session stays.
        assertFalse(Config1.userId.equals("0"));
        shadowOf(cm).setActiveNetworkInfo(network);
        drawer(home, 3, 3);
        next(LoginActivity_New.class);
        assertEquals("0", Config1.userId);
        // Sign-out also writes "0" to UserId in the Setting preferences, not only to Config1.
        assertEquals("0", app().getSharedPreferences("Setting", 0).getString("UserId", ""));
        assertTrue(home.isFinishing());
    }

    /** A friend's promo code at sign-in is applied; Settings' dialog then reports the second try. */
    @Test
    public void promoCode() {
        EnterPromocodeActivity promo = typeCode(requestCode(startApp(), "9810000031"));
        promo.findViewById(R.id.btn_apply).performClick();
        // Apply with an empty field only shows a toast.
        assertEquals(promo.getString(R.string.enter_promocode), ShadowToast.getTextOfLatestToast());
        type(promo, R.id.edit_promo_code, "FRIEND7001");
        promo.findViewById(R.id.btn_apply).performClick();
        waitFor(() -> dialogText().contains("Promo code applied"));
        okDialog();
        next(TrailScreenActivity.class).findViewById(R.id.skip).performClick();
        BaseFragmentActivity home = next(BaseFragmentActivity.class);

        // Group 4, child 1 opens Settings.
        drawer(home, 4, 1);
        SettingsActivity settings = next(SettingsActivity.class);
        settings.findViewById(R.id.button_promo_code).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.ed_promocode)).setText("FRIEND7002");
        popup.findViewById(R.id.btn_promo_ok).performClick();
        // A second code, sent after one was applied at sign-in, ends in the unknownMsg dialog.
        waitFor(() -> dialogText().contains(settings.getString(R.string.unknownMsg)));
    }

    /** The trial button asks billing, which refuses; the app goes on to home with the user unpaid. */
    @Test
    public void freeTrialRefused() {
        typeCode(requestCode(startApp(), "9810000041")).findViewById(R.id.tv_skip).performClick();
        TrailScreenActivity trial = next(TrailScreenActivity.class);
        trial.findViewById(R.id.trail_button).performClick();
        // The trial button still leads home, but with no purchase made the user counts as
        // unsubscribed.
        next(BaseFragmentActivity.class);
        assertFalse(Config1.isUserSubscribe());
    }

    /**
     * A guest's "Get premium" signs in and comes back to the home screen that waits, which
     * opens the country's subscription page for the user; its links lead on.
     */
    @Test
    public void subscribePage() {
        BaseFragmentActivity home = startApp();
        // For a guest, the footer starts sign-in for a result instead of opening the subscription
        // page.
        home.findViewById(R.id.lay_footer).performClick();
        Intent forResult = shadowOf(home).getNextStartedActivityForResult().intent;
        // The login activity is built by hand from the captured intent, and setCallingActivity
        // gives it home as its caller, which it returns to after sign-in.
        ActivityController<LoginActivity_New> started = Robolectric.buildActivity(LoginActivity_New.class, forResult);
        shadowOf(started.get()).setCallingActivity(home.getComponentName());
        LoginActivity_New login = started.setup().get();
        shadowOf(app()).clearNextStartedActivities();
        type(login, R.id.editText_mobileNum, "9800000002");
        login.findViewById(R.id.but_signIn).performClick();
        typeCode(next(OTPActivity.class)).findViewById(R.id.tv_skip).performClick();
        Intent back = shadowOf(app()).getNextStartedActivity();
        assertEquals(home.getComponentName(), back.getComponent());
        // CLEAR_TOP with SINGLE_TOP brings back the waiting home instance rather than creating a
        // new one.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        // As Android does: the sign-in screens above home finish, and home gets the result.
        shadowOf(home).receiveResult(forResult, Activity.RESULT_CANCELED, null);
        SubscriptionActivity sub = next(SubscriptionActivity.class);
        WebView web = sub.findViewById(R.id.mybrowser);
        String url = shadowOf(web).getLastLoadedUrl();
        // Loaded from the server's base URL with platform=app, the now signed-in userId and
        // download_option=premium.
        assertTrue(url, url.startsWith(server.baseUrl() + "subscribe?platform=app&userid=" + Config1.userId + "&download_option=premium"));
        // The openaccountpage: scheme is caught by the WebViewClient, which opens My account and
        // finishes the subscription screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "openaccountpage:");
        MyAccountActivity account = next(MyAccountActivity.class);
        assertTrue(sub.isFinishing());
        // This user has not paid, so My account shows the non-subscribed text.
        assertTrue(texts(account.getWindow().getDecorView()).contains(account.getString(R.string.non_subcribed_user)));

        noNetwork();
        // Offline, the footer shows the network message instead.
        home.findViewById(R.id.lay_footer).performClick();
        assertTrue(dialogText().contains(home.getString(R.string.network_message)));
    }

    /** A paid user sees the plan in My account and unsubscribes. */
    @Test
    public void myAccountAndUnsubscribe() {
        // Marks the account paid on the server before it signs in, so My account has a plan to
        // show.
        PaidUsers.makePaid(server, "7001");
        BaseFragmentActivity home = signIn("9800000001", false);
        drawer(home, 3, 0);
        MyAccountActivity account = next(MyAccountActivity.class);
        waitFor(() -> texts(account.getWindow().getDecorView()).contains("Premium monthly"));
        account.findViewById(R.id.button_yes).performClick();
        UnsubscribeActivity confirm = next(UnsubscribeActivity.class);
        confirm.findViewById(R.id.button_yes).performClick();
        UnsubscribeSuccessfulActivity done = next(UnsubscribeSuccessfulActivity.class);
        waitFor(() -> texts(done.getWindow().getDecorView()).contains("Your subscription has ended."));
        // Type "2" is one of the unsubscribed states that AccountRulesTest checks.
        assertEquals("2", Config1.subscriptionUserType);
    }

    /** Edit profile saves name and email, the drawer header follows; a camera photo is uploaded. */
    @Test
    public void editProfileAndPhoto() {
        BaseFragmentActivity home = signIn("9810000071", true);
        drawer(home, 3, 1);
        MyProfileActivity profile = next(MyProfileActivity.class);
        // The form fills in from the server; the phone field shows the 10-digit number.
        waitFor(() -> ((EditText) profile.findViewById(R.id.EditText_phone)).getText().toString().equals("9810000071"));
        type(profile, R.id.EditText_name, "Asha");
        type(profile, R.id.EditText_email, "asha@");
        profile.findViewById(R.id.but_tick).performClick();
        // An address without a domain is rejected before saving.
        assertTrue(dialogText().contains(profile.getString(R.string.wrong_emaiid_message)));
        type(profile, R.id.EditText_email, "asha@example.com");
        profile.findViewById(R.id.but_tick).performClick();
        waitFor(profile::isFinishing);
        assertEquals(profile.getString(R.string.profile_updated), ShadowToast.getTextOfLatestToast());
        // Saving the profile stores no password locally.
        assertFalse(app().getSharedPreferences("Setting", 0).contains("Password"));
        // Resuming home re-reads the profile, so the header shows the new name.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        assertEquals("Asha", ((TextView) home.findViewById(R.id.txt_name)).getText().toString());

        // Granted up front so the photo chooser opens without asking for permissions.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        drawer(home, 3, 1);
        MyProfileActivity again = next(MyProfileActivity.class);
        again.findViewById(R.id.button_editPhoto).performClick();
        // Item 0 of the photo chooser starts the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(again).getNextStartedActivity();
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        // The camera result carries a bitmap in the "data" extra, as a thumbnail capture does; the
        // app uploads it.
        shadowOf(again).receiveResult(camera, Activity.RESULT_OK, photo);
        drawer(home, 3, 1);
        next(MyProfileActivity.class);
        // Config1.userImage gets the uploaded image's server path once the upload has gone
        // through.
        waitFor(() -> Config1.userImage.contains("media/user/"));
    }

    /** Change password (too short, wrong current, then right); a guest recovers by code. */
    @Test
    public void changeAndRecoverPassword() {
        BaseFragmentActivity home = signIn("9810000081", true);
        assertFalse(app().getSharedPreferences("Setting", 0).contains("Password"));
        // The code used at sign-in serves as the current password for this account.
        String current = server.lastOtp();
        drawer(home, 4, 1);
        next(SettingsActivity.class).findViewById(R.id.button_updateProfile).performClick();
        UpdatePasswordActivity update = next(UpdatePasswordActivity.class);
        type(update, R.id.EditText_currentPwd, current);
        type(update, R.id.EditText_newPwd, "abc");
        type(update, R.id.EditText_confirmPwd, "abc");
        update.findViewById(R.id.but_tick).performClick();
        // "abc" is shorter than pwdLength; the message is formatted with that length.
        assertTrue(dialogText().contains(String.format(update.getString(R.string.password_length_validation), Config1.pwdLength)));
        type(update, R.id.EditText_currentPwd, current + "9");
        type(update, R.id.EditText_newPwd, "secret7");
        type(update, R.id.EditText_confirmPwd, "secret7");
        update.findViewById(R.id.but_tick).performClick();
        waitFor(() -> dialogText().contains("Your current password is wrong."));
        okDialog();
        type(update, R.id.EditText_currentPwd, current);
        update.findViewById(R.id.but_tick).performClick();
        waitFor(() -> dialogText().contains("Your password was changed."));
        okDialog();
        // A changed password is not stored locally either.
        assertFalse(app().getSharedPreferences("Setting", 0).contains("Password"));

        drawer(home, 3, 3);
        next(LoginActivity_New.class);
        // Once signed out, a fresh start opens the home screen as a guest.
        BaseFragmentActivity guestHome = startApp();
        // For a guest, group 3, child 1 leads to Settings, where Forgot password is.
        drawer(guestHome, 3, 1);
        next(SettingsActivity.class).findViewById(R.id.button_forgotPwd).performClick();
        ForgotPasswordActivity forgot = next(ForgotPasswordActivity.class);
        type(forgot, R.id.editText_mobileNum, "9810000081");
        forgot.findViewById(R.id.but_signIn).performClick();
        OTPActivity otp = next(OTPActivity.class);
        type(otp, R.id.editText_otp, server.lastOtp());
        otp.findViewById(R.id.button_finish).performClick();
        next(BaseFragmentActivity.class); // the promo code was skipped on this install already
        assertEquals("919810000081", Config1.number);
    }
}
