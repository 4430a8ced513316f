/*
 * Robolectric tests for invites, the floating share over messaging apps, the server's drawer
 * links, the language setting, update and rate, help and feedback, and push topics. freshUser
 * resets Config1's statics to a guest in English before each test. restore puts back what
 * android5, noNetwork and the language change alter: SDK_INT, the server URL property and the
 * default locale. signedIn writes a sign-in record with PrefsManager and starts the app. The
 * drawer and tapGroup helpers work the ExpandableListView directly, and screen and dialog turn
 * what is shown into text. tapChatHead and shareItem tap through the floating icon and the item
 * screen it opens.
 */
package com.sydetix.beats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.sydetix.beats.activity.InviteFriendsActivity;
import com.sydetix.beats.firebase.MyFirebaseInstanceIDService;
import com.sydetix.beats.util.PrefsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import standin.server.PaidUsers;

public class ShareSettingsTest extends AppDriver {

    @Before
    public void freshUser() {
        // "0" is the id the code treats as no one signed in.
        Config1.userId = "0";
        Config1.number = "";
        Config1.promoCode = "";
        Config1.languageCode = "en";
        Config1.isDelete = false;
        Config1.iskeyBoadOpen = false;
        // Clears the flags Config1 keeps between runs, so no earlier test's state carries over.
        Config1.clearFlags();
    }

    @After
    public void restore() {
        // android5 lowers SDK_INT, and this sets it back to the running API level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", RuntimeEnvironment.getApiLevel());
        // noNetwork points this property away from the server, and this sets it back.
        System.setProperty("beats.server.url", server.baseUrl());
        Locale.setDefault(Locale.US);
    }

    private static BaseFragmentActivity signedIn(String userId, String userType) {
        // The fourth value, FRIEND followed by the id, is what inviteFriends finds as the promo
        // code. The mobile number is 9198000 followed by the id. For example, signedIn("7001",
        // "1") gives FRIEND7001 and 91980007001.
        new PrefsManager(app()).saveLoggedIn("", "", userId, "FRIEND" + userId, "", "1", "",
                "9198000" + userId, userType, false, false, 50, "", "");
        return startApp();
    }

    /** A tap on a drawer group's header expands or collapses it (without the list's scrolling). */
    private static void tapGroup(BaseFragmentActivity home, int group) {
        // Expands or collapses the group directly rather than by a click. The idle then runs
        // whatever the app posted in response.
        ExpandableListView drawer = home.findViewById(R.id.drawer);
        if (drawer.isGroupExpanded(group)) {
            drawer.collapseGroup(group);
        } else {
            drawer.expandGroup(group);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Expands the group only when it is closed, since tapGroup would otherwise collapse it. The
     * child is then clicked at its flat list position, which depends on which groups above it are
     * open.
     */
    private static void drawer(BaseFragmentActivity home, int group, int child) {
        ExpandableListView drawer = home.findViewById(R.id.drawer);
        if (!drawer.isGroupExpanded(group)) {
            tapGroup(home, group);
        }
        drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String screen(android.app.Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    private static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns an empty string when there is no dialog or it was dismissed, so contains checks
        // fail instead of throwing.
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent started() {
        // Consumes the next started activity and returns null when there is none, which is what
        // the assertNull checks rely on.
        return shadowOf(app()).getNextStartedActivity();
    }

    private static void noNetwork() {
        // The server URL property points at a local port instead of the server, and the null
        // active network reports no connection.
        System.setProperty("beats.server.url", "http://127.0.0.1:9/");
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** The app offers the floating share only up to Android 5.0 (API 21). */
    private static void android5() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 21);
    }

    private static void frontApp(String pkg) {
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        // Makes this package the only process the ActivityManager reports, with pid 1.
        shadowOf(am).setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo(pkg, 1, new String[]{pkg})));
    }

    /** Kept items whose two pictures have come. */
    private static int keyboardRows() {
        // Opens the database for reading, counts the rows fetchKeyBoardData returns for
        // "keyboard", then closes it.
        DatabaseHelper db = new DatabaseHelper(app());
        db.openDataBaseForRead();
        int n = db.fetchKeyBoardData("keyboard").size();
        db.close();
        return n;
    }

    private static String nextService() {
        // Consumes the next started service and gives its class name.
        return shadowOf(app()).getNextStartedService().getComponent().getClassName();
    }

    /** A tap on the floating icon slides it to its dock and opens the items over the other app. */
    private static ActivityController<KeyBoardActivity> tapChatHead(ChatHeadService head) {
        // A down and an up at the same point 50 ms apart make a tap rather than a drag. run(2000)
        // then lets the icon's slide finish before the started KeyBoardActivity is read and built
        // from its intent.
        View icon = ReflectionHelpers.getField(head, "chatHead");
        long t = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        run(2000);
        Intent open = started();
        assertEquals(KeyBoardActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(KeyBoardActivity.class, open).setup();
    }

    /** Taps the keyboard item with the title and returns the share it started. */
    private static Intent shareItem(KeyBoardActivity keyboard, String title) {
        // Each row holds two items, and each title view is compared with its own picture. The loop
        // does not stop at a match, so the title would be clicked in every row that shows it.
        ViewGroup rows = keyboard.findViewById(R.id.scrl_layout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.textview_Artist_name1)).getText().toString())) {
                row.findViewById(R.id.imageView_Artist1).performClick();
            } else if (title.equals(((TextView) row.findViewById(R.id.textview_Artist_name2)).getText().toString())) {
                row.findViewById(R.id.imageView_Artist2).performClick();
            }
        }
        // Waits for the share to be started, then consumes it.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return started();
    }

    /**
     * Returns the raw response text. An IOException becomes an AssertionError, so the method can
     * be called inside the waitFor lambdas.
     */
    private static String post(String name, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + name).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Drawer Others → Invite friends: the promo code, the copied and shared text with the referral link, the terms. */
    @Test
    public void inviteFriends() {
        BaseFragmentActivity home = signedIn("7001", "1");
        // Drawer group 5, item 5 is Invite friends for a signed-in user.
        drawer(home, 5, 5);
        InviteFriendsActivity invite = next(InviteFriendsActivity.class);
        waitFor(() -> screen(invite).contains("Invite your friends"));
        assertTrue(screen(invite).contains("FRIEND7001"));
        // The link is its own failure message. It must wrap the app link for FRIEND7001 and carry
        // the package name.
        assertTrue(Config1.reffral_link, Config1.reffral_link.startsWith("http://share.example/link?link=http%3A%2F%2Fshare.example%2Fapp%2FFRIEND7001&apn=com.sydetix.beats"));
        // The text that copying and sharing must both produce: the promo code followed by the
        // referral link.
        String text = "Join me with my promo code FRIEND7001: " + Config1.reffral_link;

        invite.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getText().toString());

        // An app on the phone that takes shared text.
        ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.Share");
        // Registers an activity with a default-category ACTION_SEND filter for text/plain, so the
        // share intent has somewhere to resolve.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(chat);
        IntentFilter filter = IntentFilter.create(Intent.ACTION_SEND, "text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(chat, filter);
        invite.findViewById(R.id.btn_invite_friends).performClick();
        Intent share = started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT));

        invite.findViewById(R.id.txt_tnctitle).performClick();
        // Tapping the terms title shows them in a dialog.
        assertTrue(dialog().contains("One promo code per account."));

        // Kept, and shared again when the page is opened after the next start.
        String link = Config1.reffral_link;
        // The link is stored under TAG_reffral_link. Opening the page again after a new start must
        // give the same link.
        assertEquals(link, new PrefsManager(app()).getSavedValue(Config1.TAG_reffral_link));
        drawer(startApp(), 5, 5);
        next(InviteFriendsActivity.class);
        assertEquals(link, Config1.reffral_link);
    }

    /** Without a network: the link is still made on the phone, the page says there is no connection and closes. */
    @Test
    public void inviteFriendsWithoutNetwork() {
        BaseFragmentActivity home = signedIn("7002", "1");
        noNetwork();
        drawer(home, 5, 5);
        InviteFriendsActivity invite = next(InviteFriendsActivity.class);
        // The link is still built, and the page shows the network message; confirming it finishes
        // the page.
        waitFor(() -> dialog().contains(invite.getString(R.string.network_message)));
        assertTrue(Config1.reffral_link.contains("FRIEND7002"));
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(invite.isFinishing());
    }

    /**
     * Settings → sticky share → WhatsApp on; over WhatsApp the floating icon opens the app's
     * items, a tap sends one with its picture to WhatsApp and reports the share; over Messenger the
     * text alone goes.
     */
    @Test
    public void floatingShareOverMessagingApps() {
        // Lowered before the app starts, since the floating share is offered only up to API 21.
        android5();
        BaseFragmentActivity home = signedIn("7003", "1");
        // All six kept items need their pictures before the floating icon has anything to show.
        waitFor(() -> keyboardRows() == 6);
        drawer(home, 4, 1);
        SettingsActivity settings = next(SettingsActivity.class);
        settings.findViewById(R.id.button_virality).performClick();
        ViralitySettingsActivity virality = next(ViralitySettingsActivity.class);
        // Choosing the app starts the polling service, whose intent is kept to start it by hand.
        virality.findViewById(R.id.rel_whatsapp).performClick();
        Intent poll = shadowOf(app()).getNextStartedService();
        assertEquals(CheckFrontAppService.class.getName(), poll.getComponent().getClassName());

        frontApp("com.whatsapp");
        // With that package in front, the poll starts ChatHeadService, which is built from the
        // next started service.
        Robolectric.buildService(CheckFrontAppService.class, poll).create().startCommand(0, 1);
        run(1000);
        ChatHeadService head = Robolectric.buildService(ChatHeadService.class, shadowOf(app()).getNextStartedService()).create().get();
        ActivityController<KeyBoardActivity> keyboard = tapChatHead(head);
        String shown = screen(keyboard.get());
        assertTrue(shown, shown.contains("First Light") && shown.contains("Morning Window") && shown.contains("Pop Radio"));

        Intent share = shareItem(keyboard.get(), "Morning Window");
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("image/jpeg", share.getType());
        assertEquals("file", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        // The title is followed by the URL with no space between them. The campaign parameter
        // names the target app.
        String text = "Listen to Morning Windowhttp://share.example/app-share/track/Morning-Window/1001"
                + "?utm_source=APP_A&utm_medium=SHR_V&utm_campaign=WhatsAPP";
        assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT));
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The same text is also put on the clipboard, and a toast tells the user so.
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(home.getString(R.string.copy_keyboard_msg), ShadowToast.getTextOfLatestToast());
        // The share is reported to the server as event 11, which raises the track's shareCount to
        // 1.
        waitFor(() -> post("getTrackInfo", "eventId=11&trackid=1001").contains("\"shareCount\":\"1\""));
        // The item screen is closed before the icon is tapped again over the second app.
        keyboard.pause().stop().destroy();

        frontApp("com.facebook.orca");
        run(1000);
        keyboard = tapChatHead(head);
        // An artist item goes to the second app as plain text only, with that app's campaign in
        // the link.
        share = shareItem(keyboard.get(), "Ava Lane");
        assertEquals("com.facebook.orca", share.getPackage());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/artist/Ava-Lane/201?utm_source=APP_A&utm_medium=SHR_V&utm_campaign=Messenger"));
    }

    /** With no items kept, the poll over WhatsApp shows no icon and stops itself. */
    @Test
    public void noFloatingIconWithoutItems() {
        frontApp("com.whatsapp");
        // No items are kept in this test, so the poll starts no service and stops itself.
        CheckFrontAppService poll = Robolectric.buildService(CheckFrontAppService.class).create().startCommand(0, 1).get();
        run(1000);
        assertNull(shadowOf(app()).getNextStartedService());
        assertTrue(shadowOf(poll).isStoppedBySelf());
    }

    /**
     * The sticky-share switches start the poll while an app is chosen and stop it when none
     * is; the overlay's "disable" opens those switches and "visit app" opens the app.
     */
    @Test
    public void stickyShareSwitchesAndOverlayButtons() {
        ViralitySettingsActivity virality = Robolectric.buildActivity(ViralitySettingsActivity.class).setup().get();
        // Each tap toggles every app: the first stops the poll, the second starts it, the third
        // stops it again and leaves the chosen list empty.
        virality.findViewById(R.id.imagebutton_all).performClick();
        assertEquals(CheckFrontAppService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        virality.findViewById(R.id.imagebutton_all).performClick();
        assertEquals(CheckFrontAppService.class.getName(), nextService());
        virality.findViewById(R.id.imagebutton_all).performClick();
        assertEquals(CheckFrontAppService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertTrue(Config1.strickyArray.isEmpty());
        // Choosing one app alone puts just its package in strickyArray and starts the poll again.
        virality.findViewById(R.id.rel_messenger).performClick();
        assertEquals(Collections.singletonList("com.facebook.orca"), Config1.strickyArray);
        assertEquals(CheckFrontAppService.class.getName(), nextService());

        KeyBoardActivity keyboard = Robolectric.buildActivity(KeyBoardActivity.class).setup().get();
        // On the item screen, "disable" opens the sticky-share settings and "visit" opens
        // SplashActivity.
        keyboard.findViewById(R.id.button_disable).performClick();
        assertEquals(ViralitySettingsActivity.class.getName(), started().getComponent().getClassName());
        keyboard = Robolectric.buildActivity(KeyBoardActivity.class).setup().get();
        keyboard.findViewById(R.id.button_visit).performClick();
        assertEquals(SplashActivity.class.getName(), started().getComponent().getClassName());
    }

    /**
     * The server's drawer links for a signed-in user: one without a prompt does nothing, one
     * opens the upload page inside the app, one asks first and then opens the browser.
     */
    @Test
    public void serverDrawerLinks() {
        BaseFragmentActivity home = signedIn("7004", "1");
        // Groups 6 to 8 are the server's links for this user. Group 6 starts nothing, and group 7
        // loads the upload page in ArtistOnBoardActivity's WebView.
        tapGroup(home, 6);
        assertNull(started());
        tapGroup(home, 7);
        ArtistOnBoardActivity upload = next(ArtistOnBoardActivity.class);
        assertEquals("http://share.example/app/upload", shadowOf((WebView) upload.findViewById(R.id.webView1)).getLastLoadedUrl());

        // Group 8 asks first. The positive button starts nothing, and only the negative one opens
        // the browser at the artists page.
        tapGroup(home, 8);
        assertTrue(dialog().contains("Sign up as an artist on our website."));
        press(AlertDialog.BUTTON_POSITIVE);
        assertNull(started());
        tapGroup(home, 8);
        press(AlertDialog.BUTTON_NEGATIVE);
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://share.example/app/artists", browser.getDataString());
    }

    /** A guest's link without a prompt opens the browser at once. */
    @Test
    public void guestServerDrawerLink() {
        BaseFragmentActivity home = startApp();
        // For a guest, group 6 is the terms link, opened in the browser straight away.
        tapGroup(home, 6);
        assertEquals("http://terms.example/en/app/terms", started().getDataString());
    }

    /**
     * Settings' language list → confirm → the app starts again from the launcher in the new
     * language, which later pages and requests carry.
     */
    @Test
    public void changeLanguage() {
        BaseFragmentActivity home = startApp();
        // For a guest, Settings is drawer group 3, item 1.
        drawer(home, 3, 1);
        SettingsActivity settings = next(SettingsActivity.class);
        Spinner languages = settings.findViewById(R.id.spinner_language);
        languages.setSelection(1);
        // The idle lets the spinner's selection listener run, and that listener shows the
        // confirmation.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog().contains("Change the app language to Kiswahili?"));
        press(AlertDialog.BUTTON_POSITIVE);
        // Confirming finishes Settings, sets the app's locale to sw and restarts from
        // SplashActivity into a home screen in Kiswahili.
        assertTrue(settings.isFinishing());
        assertEquals("sw", app().getResources().getConfiguration().getLocales().get(0).getLanguage());
        next(SplashActivity.class);
        assertTrue(screen(next(BaseFragmentActivity.class)).contains("Tazama zote"));
        // OfflineActivity colours these two words of its offline message in Kiswahili.
        assertTrue(app().getString(R.string.go_online_download_msg).contains("ingia mtandaoni"));
        // The language is stored in "Setting", and the terms URL carries it in its path.
        assertEquals("sw", app().getSharedPreferences("Setting", 0).getString("languageCode", ""));
        TermsActivity terms = Robolectric.buildActivity(TermsActivity.class).setup().get();
        assertEquals("http://terms.example/sw/app/terms", shadowOf((WebView) terms.findViewById(R.id.webView1)).getLastLoadedUrl());

        // A later start, in a new process with the phone's English: still in Kiswahili.
        Config1.languageCode = "en";
        RuntimeEnvironment.setQualifiers("en");
        assertTrue(screen(startApp()).contains("Tazama zote"));
    }

    /** Cancelling keeps the language; without a network the change is refused. */
    @Test
    public void languageCancelledOrOffline() {
        BaseFragmentActivity home = startApp();
        drawer(home, 3, 1);
        SettingsActivity settings = next(SettingsActivity.class);
        Spinner languages = settings.findViewById(R.id.spinner_language);
        languages.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling puts the spinner back to the first entry.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, languages.getSelectedItemPosition());
        noNetwork();
        languages.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Without a network, confirming shows the network message instead. The language stays en
        // and Settings stays open.
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(dialog().contains(settings.getString(R.string.network_message)));
        assertEquals("en", Config1.languageCode);
        assertFalse(settings.isFinishing());
    }

    /**
     * Settings names the newer version and "update now" opens its store page; "rate"
     * in Settings and in the drawer opens the store page of this app.
     */
    @Test
    public void updateAndRate() {
        BaseFragmentActivity home = startApp();
        drawer(home, 3, 1);
        SettingsActivity settings = next(SettingsActivity.class);
        String shown = screen(settings);
        assertTrue(shown, shown.contains("Version 1.0 (outdated)") && shown.contains("New version 1.1 available"));
        // Update now opens the http store page for this package.
        settings.findViewById(R.id.updatenow).performClick();
        assertEquals("http://share.example/app/details?id=com.sydetix.beats", started().getDataString());

        // Rate opens the market page, starts ForegroundService and stores dontshowagain in the
        // "apprater" preferences.
        settings.findViewById(R.id.button_rate).performClick();
        assertEquals("market://details?id=com.sydetix.beats", started().getDataString());
        assertEquals(ForegroundService.class.getName(), nextService());
        assertTrue(app().getSharedPreferences("apprater", 0).getBoolean("dontshowagain", false));

        // For a guest, the drawer's rate entry is group 4, item 3.
        drawer(home, 4, 3);
        assertEquals("market://details?id=com.sydetix.beats", started().getDataString());
    }

    /** When the server calls this version current, Settings says so and offers no update. */
    @Test
    public void currentVersionOffersNoUpdate() {
        startApp();
        // Set after startApp, so the Settings built next reads "1".
        Config1.updateRequired = "1";
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(screen(settings).contains("(latest)"));
        assertEquals(View.GONE, settings.findViewById(R.id.updatenow).getVisibility());
    }

    /** Settings' help and legal links: FAQ, terms, privacy, feedback and the social pages. */
    @Test
    public void settingsHelpAndLegal() {
        BaseFragmentActivity home = startApp();
        drawer(home, 3, 1);
        SettingsActivity settings = next(SettingsActivity.class);
        settings.findViewById(R.id.button_faq).performClick();
        assertEquals("http://content.example/app/faqs?lang=en", started().getDataString());
        settings.findViewById(R.id.textView_terms).performClick();
        TermsActivity terms = next(TermsActivity.class);
        assertEquals("http://terms.example/en/app/terms", shadowOf((WebView) terms.findViewById(R.id.webView1)).getLastLoadedUrl());
        settings.findViewById(R.id.textView_privacy).performClick();
        PolicyActivity privacy = next(PolicyActivity.class);
        assertEquals("http://terms.example/en/app/privacy", shadowOf((WebView) privacy.findViewById(R.id.webView1)).getLastLoadedUrl());
        settings.findViewById(R.id.button_feedback).performClick();
        next(FeedbackActivity.class);
        settings.findViewById(R.id.imageView_fb).performClick();
        assertEquals("https://www.facebook.com/examplemusic", started().getDataString());
        settings.findViewById(R.id.imageView_twitter).performClick();
        assertEquals("https://twitter.com/examplemusic", started().getDataString());
        settings.findViewById(R.id.imageView_youtube).performClick();
        assertEquals("https://www.youtube.com/user/examplemusic", started().getDataString());
    }

    /**
     * The drawer's About, FAQ and Feedback; feedback asks for text before it goes to a mail
     * app; the first start shows the tour over the home screen.
     */
    @Test
    public void drawerHelpFeedbackAndTour() {
        // The first start from SplashActivity starts both the tour and the home screen. Continue
        // finishes the tour.
        Robolectric.buildActivity(SplashActivity.class).setup();
        TourActivity tour = next(TourActivity.class);
        assertEquals(BaseFragmentActivity.class.getName(), started().getComponent().getClassName());
        tour.findViewById(R.id.button_countinue_app).performClick();
        assertTrue(tour.isFinishing());

        BaseFragmentActivity home = startApp();
        // For a guest, About is group 4, item 1, and it shows the version in the left pane.
        drawer(home, 4, 1);
        assertTrue(texts(home.findViewById(R.id.fragmentLeft)).contains("Version " + Config1.AppVersion));
        drawer(home, 4, 2);
        FAQActivity faq = next(FAQActivity.class);
        assertEquals("http://content.example/app/faqs?lang=en", shadowOf((WebView) faq.findViewById(R.id.webView1)).getLastLoadedUrl());
        drawer(home, 4, 4);
        FeedbackActivity feedback = next(FeedbackActivity.class);
        // An empty comment brings up the feedback_empty dialog instead of sending.
        feedback.findViewById(R.id.button_positive).performClick();
        assertTrue(dialog().contains(feedback.getString(R.string.feedback_empty)));
        press(AlertDialog.BUTTON_POSITIVE);
        ((EditText) feedback.findViewById(R.id.commentText)).setText("Please add more songs.");
        feedback.findViewById(R.id.button_positive).performClick();
        // The started activity carries the mail intent in EXTRA_INTENT. That mail intent holds the
        // comment as its text and the help desk address as its first recipient.
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Please add more songs.", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(feedback.getString(R.string.help_desk_email_id), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @SuppressWarnings("unchecked")
    private static Set<String> topics() {
        // Reads the topic set from the instance's private topics field.
        return (Set<String>) ReflectionHelpers.getField(FirebaseMessaging.getInstance(), "topics");
    }

    /**
     * A guest is in the guest topics; a paid signed-in user moves to the paid and registered
     * ones; a new token is kept and reaches the open home screen.
     */
    @Test
    public void pushTopicsAndToken() {
        // Cleared first, so that only this test's subscriptions are compared.
        topics().clear();
        startApp();
        assertEquals(new HashSet<>(Arrays.asList("all", "device_android_phone", "user_unpaid", "user_unregistered")), topics());

        PaidUsers.makePaid(server, "7001");
        // A paid user signed in with type "3" moves to the paid and registered topics.
        signedIn("7001", "3");
        assertEquals(new HashSet<>(Arrays.asList("all", "device_android_phone", "user_paid", "user_registered")), topics());

        MyFirebaseInstanceIDService ids = Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get();
        // The refreshed token is stored as RId in "Setting" and put in Config1.RId and
        // Config1.myDeviceId.
        ids.onTokenRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        String token = com.google.firebase.iid.FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, app().getSharedPreferences("Setting", 0).getString("RId", ""));
        assertEquals(token, Config1.RId);
        assertEquals(token, Config1.myDeviceId);
    }
}
