/*
 * Drives the app end to end under Robolectric against the local server that AppDriver starts, with
 * each case beginning at the launcher through startApp or signIn and then reading what the left
 * fragment shows. The helpers at the bottom turn the screen into text. screen joins the visible
 * texts of fragmentLeft, and waitForText moves the main looper's clock on until a text appears.
 * findText and clickText locate and tap views by their exact text, and drawer taps an entry of the
 * expandable navigation list. push hands a data message to the messaging service and fires the
 * notification it posts, so the next started activity is the one a tap would open.
 */
package com.sydetix.beats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.messaging.RemoteMessage;
import com.sydetix.beats.activity.EnterPromocodeActivity;
import com.sydetix.beats.firebase.MyFirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A tall screen, so that whole pages are laid out. */
@Config(qualifiers = "h2000dp")
public class BrowseTest extends AppDriver {

    /** Each case starts as a guest with no push flags, also after one that signed in. */
    @Before
    public void guest() {
        // Clears the push flags a previous case may have left, then sets the static user fields to
        // a guest: user id "0", no name or number, and subscription type "1". These fields are
        // static, so without this reset a case run after a signing-in case would not start as a
        // guest.
        Config1.clearFlags();
        Config1.userId = "0";
        Config1.userName = "";
        Config1.number = "";
        Config1.subscriptionUserType = "1";
    }

    /** The home screen shows the server's containers with their items. */
    @Test
    public void homeShowsContainers() {
        BaseFragmentActivity home = startApp();
        // Waits on the first container's title, then reads the whole fragment once, so a failed
        // assertion prints everything that was on screen.
        waitFor(() -> texts(home.findViewById(R.id.fragmentLeft)).contains("Top songs"));
        String shown = texts(home.findViewById(R.id.fragmentLeft));
        assertTrue(shown, shown.contains("New albums") && shown.contains("Morning Window") && shown.contains("Ava Lane"));
    }

    /** The drawer's categories and a home container's "see all" open grids of tiles. */
    @Test
    public void seeAllLists() {
        BaseFragmentActivity home = startApp();
        // Group 0, child 0 of the drawer opens a grid of artist tiles, where each name is followed
        // by its type line, hence the expected "Ava Lane\nartist".
        drawer(home, 0, 0);
        waitForText(home, "Deep Harbor");
        assertTrue(screen(home).contains("Ava Lane\nartist"));
        // Child 3 of the same group shows genre tiles, checked as "Pop\ngenre\nRock": one tile's
        // type line sits between two neighbouring names.
        drawer(home, 0, 3);
        waitForText(home, "Electronic");
        assertTrue(screen(home).contains("Pop\ngenre\nRock"));
        // Two backs pop both grids, returning to the home fragment where the "Playlists" container
        // header shows again.
        home.onBackPressed();
        home.onBackPressed();
        waitForText(home, "Playlists");
        // The header's title and its see_all button share a parent, so searching from that parent
        // picks this container's button rather than the first see_all in the fragment.
        View header = findText(home.findViewById(R.id.fragmentLeft), "Playlists");
        ((View) header.getParent()).findViewById(R.id.see_all).performClick();
        waitForText(home, "Late Night");
        assertTrue(screen(home).contains("Morning Mix\nplaylist\nSing Along\nplaylist\nLate Night"));
    }

    /** An album tile opens its tracks; an artist tile opens the artist's page. */
    @Test
    public void albumAndArtistPages() {
        BaseFragmentActivity home = startApp();
        waitForText(home, "Paper Moons");
        // clickText settles 200 ms, and waitForText then advances the clock until the album's
        // tracks appear.
        clickText(home, "Paper Moons");
        waitForText(home, "Quiet Static");
        // Each track row reads title then artist, and the left fragment must now be a
        // SongListFragment.
        assertTrue(screen(home).contains("Paper Moon Rising\nMira Sol"));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragmentLeft) instanceof SongListFragment);
        // Back returns to home; the second half reaches an artist page through the drawer's artist
        // grid.
        home.onBackPressed();
        drawer(home, 0, 0);
        waitForText(home, "Kiran Rao");
        clickText(home, "Ava Lane");
        waitForText(home, "Similar");
        String page = screen(home);
        // The artist page must show songs and similar artists, and must no longer show "Deep
        // Harbor", which proves the grid was replaced.
        assertTrue(page, page.contains("Morning Window") && page.contains("Kiran Rao") && !page.contains("Deep Harbor"));
        // A similar artist's tile opens that artist's page in turn, recognised by "Monsoon Song".
        clickText(home, "Kiran Rao");
        waitForText(home, "Monsoon Song");
    }

    /** Back at home with the drawer open closes only the drawer; the next back leaves the app. */
    @Test
    public void backClosesDrawerFirst() {
        BaseFragmentActivity home = startApp();
        waitForText(home, "Top songs");
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Moves the clock 3 s so the drawer shown on the first start has time to close before the
        // toolbar opens it again.
        run(3000); // the drawer shown on the first start closes again
        slide(drawer);
        Toolbar bar = home.findViewById(R.id.tbhome);
        // The drawer toggle is found as an ImageButton child of the toolbar rather than by id, and
        // every such child is clicked.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick(); // the toolbar's drawer button
            }
        }
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // The first back must only close the drawer: the activity keeps running.
        home.onBackPressed();
        slide(drawer);
        assertFalse(home.isFinishing());
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // With the drawer closed and home showing, back finishes the activity.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /** Lets the drawer's slide run to its end, as the frames drawn meanwhile would. */
    private static void slide(DrawerLayout drawer) {
        // Sixty steps of 16 ms move the clock about 960 ms. computeScroll after each step advances
        // the drawer's settle animation, as each drawn frame would.
        for (int i = 0; i < 60; i++) {
            run(16);
            drawer.computeScroll();
        }
    }

    /** After a search opened from a notification is closed, an album's song row still opens its options. */
    @Test
    public void albumSongOptionsAfterSearch() throws Exception {
        BaseFragmentActivity home = signIn("9800000001");
        waitForText(home, "Paper Moons");
        clickText(home, "Paper Moons");
        waitForText(home, "Paper Moon Rising");
        // The pushed search opens a second BaseFragmentActivity that searches for "harbor" above
        // home.
        push("push", "Search", "Search_text", "harbor");
        BaseFragmentActivity search = next(BaseFragmentActivity.class);
        waitForText(search, "Neon Harbor");
        // Back leaves the search; the album rows read next belong to home's list, which must still
        // react to taps.
        search.onBackPressed();
        View row = findText(home.findViewById(R.id.fragmentLeft), "Paper Moon Rising");
        // Climbs from the title to the first ancestor that holds the options button, which is the
        // row itself.
        while (row.findViewById(R.id.container_btn_id) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.container_btn_id).performClick();
        SongOptionActivity options = next(SongOptionActivity.class);
        // The song reaches the options screen as JSON in the SongData extra, and the check looks
        // for rcode 1008 inside it.
        assertTrue(options.getIntent().getStringExtra("SongData").contains("\"rcode\":\"1008\""));
    }

    /** A track tile looks the song up and plays it. */
    @Test
    public void trackTilePlays() {
        BaseFragmentActivity home = startApp();
        waitForText(home, "Neon Harbor");
        clickText(home, "Neon Harbor");
        // The tap first looks the song up on the server and then fills the static
        // PlayerActivity.songsList, so the test waits on that list rather than on the screen.
        waitFor(() -> PlayerActivity.songsList.size() > 0);
        assertEquals("1005", PlayerActivity.songsList.get(0).get("rcode"));
        // Playing starts SongService, which must be the next service the app started.
        assertEquals(SongService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    /** The toolbar's search, its three tabs and the server's "no result" message. */
    @Test
    public void searchTabs() {
        BaseFragmentActivity home = startApp();
        waitForText(home, "Top songs");
        // clickMenuItem triggers the toolbar's search item, and settle gives its view 200 ms to
        // appear before the query is set.
        shadowOf(home).clickMenuItem(R.id.action_search);
        settle(200);
        ((SearchView) home.findViewById(R.id.edt_search)).setQuery("harbor", true);
        // Submitting "harbor" lists songs first; "Low Tide" must be among them.
        waitForText(home, "Neon Harbor");
        assertTrue(screen(home).contains("Low Tide"));
        // Each tab button shows results for the same query: albums, then artists.
        home.findViewById(R.id.but_Album).performClick();
        waitForText(home, "Harbor Nights");
        home.findViewById(R.id.but_Artist).performClick();
        waitForText(home, "Deep Harbor");
        // The artist results must not include "Ava Lane", a name that does not contain the query.
        assertTrue(!screen(home).contains("Ava Lane"));
        ((SearchView) home.findViewById(R.id.edt_search)).setQuery("zzzz", true);
        // A query with no match shows the server's message, with the query quoted, in place of the
        // list.
        waitForText(home, "No results for \"zzzz\".");
    }

    /**
     * Each message, as Firebase delivers it, shows a notification whose tap opens its
     * screen: an artist's videos (a tile plays), a playlist, a named activity, a text.
     */
    @Test
    public void pushMessagesOpenTheirScreens() throws Exception {
        // Started once so the app is running; each tap on a push notification below opens its
        // screen above it.
        startApp();
        // An artist-video message: the tap opens SplashActivity first, which then starts a
        // BaseFragmentActivity listing that artist's videos.
        push("push", "ArtisVideo", "type", "video", "artistid", "201", "artistName", "Ava Lane");
        next(SplashActivity.class);
        BaseFragmentActivity videos = next(BaseFragmentActivity.class);
        waitForText(videos, "Streetlight Waltz");
        // Only artist 201's videos are listed, so "Blue Umbrella" must be absent.
        assertTrue(screen(videos).contains("Morning Window") && !screen(videos).contains("Blue Umbrella"));
        clickText(videos, "Streetlight Waltz");
        // A video tile starts YouTubeVideoActivity with the VideoId extra; the intent is checked
        // without building that activity.
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(YouTubeVideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("vid1003", started.getStringExtra("VideoId"));
        // Back from the videos lands on the home fragment inside the same activity.
        videos.onBackPressed();
        waitForText(videos, "Top songs");
        assertTrue(videos.getSupportFragmentManager().findFragmentById(R.id.fragmentLeft) instanceof HomeActivityNew);

        // A playlist message uses the keys TYPE, RID and Name, and its tap leads to that
        // playlist's tracks.
        push("push", "Playlist", "TYPE", "playlist", "RID", "403", "Name", "Late Night");
        next(SplashActivity.class);
        waitForText(next(BaseFragmentActivity.class), "Quiet Static");

        // A "screen" key names an activity class, and the tap opens that activity with no splash
        // in between.
        push("screen", SettingsActivity.class.getName());
        next(SettingsActivity.class);

        // A message with a Notification text opens SystemNotificationPopUp, whose textView2 shows
        // that text.
        push("title", "News", "message", "Read more", "Notification", "Karaoke nights are back.");
        TextView text = next(SystemNotificationPopUp.class).findViewById(R.id.textView2);
        assertEquals("Karaoke nights are back.", text.getText().toString());
        // Clears the flags these messages set, so later cases in this process start clean.
        Config1.clearFlags();
    }

    /** A promo-code push opens Settings, which asks a guest to sign in; back there, the promo dialog shows once. */
    @Test
    public void promoPushSignInOnce() throws Exception {
        startApp();
        // The PROMO_CODE flag with Settings as the screen: a guest's Settings at once starts
        // LoginActivity_New for a result.
        push("screen", SettingsActivity.class.getName(), "PROMO_CODE", "1");
        SettingsActivity settings = next(SettingsActivity.class);
        Intent forResult = shadowOf(app()).getNextStartedActivity();
        ActivityController<LoginActivity_New> started = Robolectric.buildActivity(LoginActivity_New.class, forResult);
        // Robolectric does not link an activity started for a result to its caller, so the calling
        // activity is set on the login screen before setup.
        shadowOf(started.get()).setCallingActivity(settings.getComponentName());
        LoginActivity_New login = started.setup().get();
        ((EditText) login.findViewById(R.id.editText_mobileNum)).setText("9800000002");
        login.findViewById(R.id.but_signIn).performClick();
        OTPActivity otp = next(OTPActivity.class);
        ((EditText) otp.findViewById(R.id.editText_otp)).setText(server.lastOtp());
        otp.findViewById(R.id.button_finish).performClick();
        next(EnterPromocodeActivity.class).findViewById(R.id.tv_skip).performClick();
        // After the promo screen is skipped, the next activity the app starts must be Settings.
        assertEquals(settings.getComponentName(), shadowOf(app()).getNextStartedActivity().getComponent());
        // As Android does: the sign-in screens above Settings finish, and Settings gets the result.
        shadowOf(settings).receiveResult(forResult, Activity.RESULT_CANCELED, null);
        // Two background-and-return cycles: the promo dialog must be shown on the first and not
        // again on the second, counted as shown dialogs that hold the ed_promocode field.
        pauseAndResume(settings);
        pauseAndResume(settings);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.ed_promocode) != null).count());
        Config1.clearFlags();
    }

    /** The screen goes to the background and comes back. */
    private static void pauseAndResume(Activity activity) {
        // Calls go through Instrumentation so the activity's own onPause and onResume run; idle
        // then runs whatever resuming posted.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Delivers a data message to the app's messaging service, then taps its notification. */
    private static void push(String... pairs) throws Exception {
        // Arguments come as key, value, key, value, so their count must be even.
        Bundle data = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            data.putString(pairs[i], pairs[i + 1]);
        }
        // A fresh service instance takes each message through onMessageReceived, as Firebase would
        // deliver it.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Sends the first notification's content intent, as a tap would. cancelAll then keeps the
        // next push's notification at index 0.
        shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
        manager.cancelAll();
    }

    /** The toolbar bell opens the notifications inbox. */
    @Test
    public void notificationsInbox() {
        BaseFragmentActivity home = startApp();
        waitForText(home, "Top songs");
        // The bell item opens the inbox, where each entry reads its title and then its message.
        shadowOf(home).clickMenuItem(R.id.action_notification);
        waitForText(home, "Two Voices is waiting for your duet.");
        assertTrue(screen(home).contains("New album\nFirst Light by Ava Lane is out now."));
    }

    /** Without a network a tile opens nothing and says so. */
    @Test
    public void tileWithoutNetwork() {
        BaseFragmentActivity home = startApp();
        waitForText(home, "Paper Moons");
        // Keeps the active network so it can be restored right after the tap, which happens with
        // no network.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        clickText(home, "Paper Moons");
        shadowOf(cm).setActiveNetworkInfo(network);
        // The tap shows only the no-network toast, and the home fragment stays in place.
        assertEquals(app().getString(R.string.no_network_title), ShadowToast.getTextOfLatestToast());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragmentLeft) instanceof HomeActivityNew);
    }

    /**
     * Every visible text of the left fragment, one per line.
     */
    static String screen(BaseFragmentActivity home) {
        return texts(home.findViewById(R.id.fragmentLeft));
    }

    /**
     * Polls until the text shows, so waitFor's 30 s limit applies.
     */
    static void waitForText(BaseFragmentActivity home, String text) {
        waitFor(() -> {
            // Delayed posts (the lists load 200 ms after their view) run as time passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return screen(home).contains(text);
        });
    }

    /**
     * Depth-first search for the first shown TextView whose text equals the given one exactly;
     * returns null when there is none.
     */
    static View findText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the nearest view holding the text that reacts to clicks. */
    static void clickText(BaseFragmentActivity home, String text) {
        // Tiles put their click listener on a container, so the search climbs from the label to
        // the first ancestor that has one.
        View v = findText(home.findViewById(R.id.fragmentLeft), text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        settle(200);
    }

    /**
     * Expands the group, turns group and child into the flat position that performItemClick counts
     * in, and clicks without a view. For example, with group 0 first and expanded, its child 3
     * sits at flat position 4, after the group row and children 0 to 2.
     */
    static void drawer(BaseFragmentActivity home, int group, int child) {
        ExpandableListView drawer = home.findViewById(R.id.drawer);
        drawer.expandGroup(group);
        int flat = drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        drawer.performItemClick(null, flat, 0);
        settle(200);
    }
}
