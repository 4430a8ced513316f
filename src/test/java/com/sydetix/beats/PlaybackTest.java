/*
 * Robolectric tests that drive the music player through its screens and SongService. Each test
 * starts the app, fills the play queue (from an album, the favourites, a radio tile or the
 * recommendations) and then calls runService, which starts SongService by hand with the intent the
 * app sent. play and playUntil then move the main looper clock so the shadow media player
 * prepares, plays and finishes songs. The service controller, startId and the list of the
 * service's static timers are shared across a test, and endProcess cancels those timers
 * afterwards. Favourites and play counts go straight to the server through post, and the
 * assertions read static fields of Config1 and PlayerActivity.
 */
package com.sydetix.beats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/** A tall screen, so that whole lists are laid out. */
@Config(qualifiers = "h2000dp")
public class PlaybackTest extends AppDriver {

    /**
     * Duration given to every track's MediaInfo. A step such as playUntil waiting for song 1002
     * has to move the clock through the rest of these 8000 ms before the player reaches the end of
     * 1001.
     */
    static final int SONG_MS = 8000;
    /**
     * Null until the first runService. It is set back to null when the app has stopped the
     * service, so the next start builds a new SongService, as the system would.
     */
    ServiceController<SongService> service;
    /**
     * The static timer field of each SongService that runService built in this test. endProcess
     * cancels every one, and queueRecommendationsAndClear uses the first to show that destroying
     * the service cancelled it.
     */
    final List<Timer> timers = new ArrayList<>();
    /**
     * Raised before each startCommand, so successive starts in one test get ids 1, 2, 3 and so on.
     */
    int startId;

    /** Every stand-in track streams for 8 s; early on the stream stalls briefly, as it does on a device. */
    @Before
    public void streams() {
        // Covers rcode 1001 to 1012 inclusive, which is 12 tracks, each registered under the same
        // URL that source builds.
        for (int rcode = 1001; rcode <= 1012; rcode++) {
            // The duration is SONG_MS and the preparation delay is 0 ms.
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(SONG_MS, 0);
            // Once playback reaches 300 ms, the position holds for 200 ms of clock before it moves
            // on.
            info.scheduleBufferUnderrunAtOffset(300, 200);
            ShadowMediaPlayer.addMediaInfo(source(rcode + ""), info);
        }
    }

    /** An album's play all streams its songs; the notification's controls and the end of a song move on. */
    @Test
    public void playAllWithNotificationControls() throws Exception {
        BaseFragmentActivity home = startApp();
        playAll(home, "First Light", "Streetlight Waltz");
        runService();
        // Gives the player time to prepare and start the first song of the queue.
        play(400);
        assertEquals(source("1001"), playing());
        assertEquals(State.STARTED, shadow(Config1.mediaPlayer).getState());
        assertEquals("Morning Window", ((TextView) home.findViewById(R.id.songTitleLabel)).getText().toString());
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The service posts its notification under id 1111, and the title is read only once it is
        // there.
        waitFor(() -> shadowOf(nm).getNotification(1111) != null);
        assertEquals("Morning Window", shadowOf(nm).getNotification(1111).extras.getString("android.title"));

        // The notification's next control is sent as a broadcast, and the app's receiver handles
        // it like a tap on the control.
        app().sendBroadcast(new Intent(SongService.NOTIFY_NEXT));
        play(100);
        assertEquals(source("1002"), playing());
        assertEquals("Blue Umbrella", ((TextView) home.findViewById(R.id.songTitleLabel)).getText().toString());
        // Pause and play answer once the song is under way.
        playUntil(() -> PlayerActivity.btnPlay.isEnabled());
        app().sendBroadcast(new Intent(SongService.NOTIFY_PAUSE));
        play(100);
        assertEquals(State.PAUSED, shadow(Config1.mediaPlayer).getState());
        assertTrue(Config1.SONG_PAUSED);
        app().sendBroadcast(new Intent(SongService.NOTIFY_PLAY));
        play(100);
        assertEquals(State.STARTED, shadow(Config1.mediaPlayer).getState());
        app().sendBroadcast(new Intent(SongService.NOTIFY_PREVIOUS));
        play(100);
        assertEquals(source("1001"), playing());

        // The count is read before 1001 finishes. The server counts the play only when the song
        // ends and playback moves to 1002, and that report can arrive after the switch, so the
        // next step waits for the count to change.
        String before = playCount("1001");
        playUntil(() -> source("1002").equals(playing()));
        waitFor(() -> !playCount("1001").equals(before));
        // The count must have gone up by exactly one, for example from 4 to 5, not by two.
        assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(playCount("1001")));
    }

    /** Without a network: the song is queued but not streamed. */
    @Test
    public void noNetworkNoStream() throws Exception {
        BaseFragmentActivity home = startApp();
        playAll(home, "Harbor Nights", "Neon Harbor");
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that it can be put back once the service has started without a connection.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network is how the app sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        runService();
        play(400);
        shadowOf(cm).setActiveNetworkInfo(network);
        assertTrue(Config1.SONG_PAUSED);
        // IDLE means no data source was ever set on the player, so nothing was streamed.
        assertEquals(State.IDLE, shadow(Config1.mediaPlayer).getState());
    }

    /** Add an album to the playing queue, look at the queue, delete its last song while it plays, look at the recommendations, play one, clear the queue. */
    @Test
    public void queueRecommendationsAndClear() throws Exception {
        BaseFragmentActivity home = startApp();
        playAll(home, "First Light", "Streetlight Waltz");
        runService();
        play(400);
        // Goes back from the album page to the home tiles.
        home.onBackPressed();
        BrowseTest.waitForText(home, "Paper Moons");
        View tile = BrowseTest.findText(home.findViewById(R.id.fragmentLeft), "Paper Moons");
        // Walks up from the title's text view to the tile's root. Whether the root is the left or
        // the right item decides which add-to-queue button belongs to it.
        while (tile.getId() != R.id.leftitem_id && tile.getId() != R.id.rightitem_id) {
            tile = (View) tile.getParent();
        }
        tile.findViewById(tile.getId() == R.id.leftitem_id ? R.id.leftImage_addtoqueue : R.id.rightImage_addtoqueue).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ((ListView) menu.findViewById(R.id.longpress_tileslistview)).performItemClick(null, 1, 1);
        // The queue grows to five while the song playing stays 1001.
        waitFor(() -> PlayerActivity.songsList.size() == 5);
        assertEquals(source("1001"), playing());

        // Opens the player from its bar and then its queue list.
        home.findViewById(R.id.relativeLayout_drag_player).performClick();
        home.findViewById(R.id.imageButton_mymusic).performClick();
        play(100);
        ListView queue = home.findViewById(R.id.listSong);
        assertEquals(5, queue.getCount());
        // The joined row texts are the failure message. Each row shows the title over the album,
        // for example "Blue Umbrella\nFirst Light".
        assertTrue(texts(queue), texts(queue).contains("Blue Umbrella\nFirst Light") && texts(queue).contains("Paper Moon Rising"));
        // The last row plays, then its options delete it; the first row becomes the current song.
        queue.performItemClick(null, 4, 4);
        // Playing a row sends a new start intent, which runService answers.
        runService();
        // Scrolls row 4 into view so it has a child view. getChildAt counts from the first visible
        // row: if row 1 is the first shown, row 4 is child 3.
        queue.setSelection(4);
        play(100);
        queue.getChildAt(4 - queue.getFirstVisiblePosition()).findViewById(R.id.container_btn_id).performClick();
        next(SongOptionActivity.class).findViewById(R.id.delete_layout).performClick();
        run(600);
        // The pause and resume stand for the return from the options screen, and the count is
        // checked after it.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        settle(300);
        assertEquals(4, queue.getCount());

        home.findViewById(R.id.tab_recommended).performClick();
        ListView recommended = home.findViewById(R.id.recomendedList);
        waitFor(() -> texts(recommended).contains("Monsoon Song"));
        assertFalse(texts(recommended).contains("Neon Harbor"));
        // Finds the child row whose texts hold the song. The loop relies on the earlier wait
        // having shown the song among the laid-out rows.
        int row = 0;
        while (!texts(recommended.getChildAt(row)).contains("Monsoon Song")) {
            row++;
        }
        recommended.performItemClick(recommended.getChildAt(row), row, row);
        runService();
        play(200);
        assertEquals(source("1009"), playing());
        // The recommended song becomes the head of the queue.
        assertEquals("1009", PlayerActivity.songsList.get(0).get("rcode"));

        home.findViewById(R.id.tab_queue).performClick();
        // Clearing the queue empties it and stops SongService, and the next assertion reads that
        // stop.
        home.findViewById(R.id.but_delete_queue).performClick();
        assertEquals(0, PlayerActivity.songsList.size());
        assertEquals(SongService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        // Robolectric does not destroy a stopped service, so the controller does it.
        service.destroy();
        // A timer left running would tick on beside the next service's timer.
        assertThrows(IllegalStateException.class, () -> timers.get(0).schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    /** Play all of the favourites while songs are queued asks first: add to the queue, replace it, or cancel. */
    @Test
    public void playAllPopUpAddReplaceCancel() throws Exception {
        // The sign-in has to come first: the favourites are added for the id it leaves in
        // Config1.userId.
        BaseFragmentActivity home = signInFromFavourites("9810000901");
        post("addFavouriteTrack", "userid=" + Config1.userId + "&trackid=1004");
        post("addFavouriteTrack", "userid=" + Config1.userId + "&trackid=1012");
        // A queue already exists, so the favourites' play all must ask what to do with it.
        playAll(home, "First Light", "Streetlight Waltz");
        assertEquals("Now playing", ShadowToast.getTextOfLatestToast());
        // Opens the favourites from the drawer and waits for one of them to be listed.
        BrowseTest.drawer(home, 1, 1);
        BrowseTest.waitForText(home, "Last Exit");

        // Adding to the queue brings it to five songs. Cancelling leaves it at five. Replacing
        // leaves only the two favourites, in the order 1012 and then 1004.
        answerPlayAll(home, R.id.button_add_to_queue);
        waitFor(() -> PlayerActivity.songsList.size() == 5);
        answerPlayAll(home, R.id.button_cancel);
        settle(300);
        assertEquals(5, PlayerActivity.songsList.size());
        answerPlayAll(home, R.id.button_replace);
        waitFor(() -> PlayerActivity.songsList.size() == 2);
        assertEquals("[1012, 1004]", "[" + PlayerActivity.songsList.get(0).get("rcode") + ", " + PlayerActivity.songsList.get(1).get("rcode") + "]");
    }

    /** After a cleared queue, a radio tile plays the radio's songs; the queue button offers to stop it, "no" keeps it, "yes" stops it. */
    @Test
    public void radioPlaysAndStops() throws Exception {
        BaseFragmentActivity home = startApp();
        playAll(home, "Open Roads", "Two Voices");
        runService();
        // Plays long enough to be well into the first song before the queue is cleared.
        play(1000);
        home.findViewById(R.id.relativeLayout_drag_player).performClick();
        home.findViewById(R.id.imageButton_mymusic).performClick();
        home.findViewById(R.id.but_delete_queue).performClick();
        assertEquals(0, PlayerActivity.songsList.size());
        // Goes back from the queue to the home tiles where the radio tile is.
        home.findViewById(R.id.imageButton_back).performClick();
        home.onBackPressed();
        BrowseTest.waitForText(home, "Pop Radio");
        BrowseTest.clickText(home, "Pop Radio");
        waitFor(() -> PlayerActivity.songsList.size() == 5);
        assertTrue(Config1.isRadio);
        // The radio's id, 601, is kept in the "Setting" preferences.
        assertEquals("601", app().getSharedPreferences("Setting", 0).getString("RadioId", ""));
        assertEquals(View.GONE, Config1.mainRel.getVisibility());
        runService();
        play(400);
        assertEquals(State.STARTED, shadow(Config1.mediaPlayer).getState());
        // The queue text is also the failure message. It must hold a song of the radio and not one
        // from the album played first.
        String radio = PlayerActivity.songsList.toString();
        assertTrue(radio, radio.contains("Monsoon Song") && !radio.contains("Low Tide"));

        // While a radio plays, the queue button asks to stop the radio instead of opening the
        // queue.
        home.findViewById(R.id.imageButton_mymusic).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app().getString(R.string.STOP_RADIO), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(Config1.isRadio);
        assertEquals(5, PlayerActivity.songsList.size());

        home.findViewById(R.id.imageButton_mymusic).performClick();
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(Config1.isRadio);
        // The default of true makes the check fail if the key was never written.
        assertFalse(app().getSharedPreferences("Setting", 0).getBoolean("isRadio", true));
        assertEquals(0, PlayerActivity.songsList.size());
        assertEquals(SongService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }

    /** After the listening time the rating popup shows; a rating closes it until an alarm in 7 days. */
    @Test
    public void qualityPopupAfterListening() throws Exception {
        BaseFragmentActivity home = startApp();
        playAll(home, "Open Roads", "Two Voices");
        assertTrue(Config1.willQulatiPopupShow);
        // Nearly all of the listening time has passed already.
        Config1.counterOf5Min = Config1.time5Min - 1;
        runService();
        // Plays until the rating popup is shown with its choices.
        playUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.imageView_good) != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        // The rate button stays disabled until a choice is made.
        assertFalse(popup.findViewById(R.id.button_rate_now).isEnabled());
        popup.findViewById(R.id.imageView_good).performClick();
        // Taken just before the rating, so the gap to the alarm is about 7 days. For example, a
        // trigger 604800000 ms later divides to 7.0 days and rounds to 7.
        long now = System.currentTimeMillis();
        popup.findViewById(R.id.button_rate_now).performClick();
        assertFalse(popup.isShowing());
        assertFalse(app().getSharedPreferences("Audio_Quality", 0).getBoolean("willQulatiPopupShow", true));
        ScheduledAlarm alarm = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(7, Math.round((alarm.getTriggerAtMs() - now) / 86400000.0));
        // The alarm's PendingIntent names QualityPopupService. Starting that service by hand
        // stands for the alarm firing and turns the popup back on.
        Intent again = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(QualityPopupService.class.getName(), again.getComponent().getClassName());
        Robolectric.buildService(QualityPopupService.class, again).create().startCommand(0, 1);
        assertTrue(Config1.willQulatiPopupShow);
    }

    /** Unpaid users stream at Auto quality, and the locked setting offers the subscription; a paid user picks Low. */
    @Test
    public void streamingQualityLockedUnlessPaid() {
        BaseFragmentActivity home = startApp();
        // Settings come after the profile group when someone is signed in.
        BrowseTest.drawer(home, Config1.userId.equals("0") ? 3 : 4, 1);
        SettingsActivity settings = next(SettingsActivity.class);
        // For an unpaid user the auto switch cannot be tapped and the audio settings button is
        // hidden.
        assertFalse(settings.findViewById(R.id.imagebutton_auto).isClickable());
        assertEquals(View.GONE, settings.findViewById(R.id.audio_settings_btn).getVisibility());
        assertEquals("auto", Config1.quality);
        // Tapping the locked quality row offers the subscription, and its positive button opens
        // SubscriptionActivity.
        settings.findViewById(R.id.rel_auto).performClick();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app().getString(R.string.non_subcribed_user), shadowOf(offer).getMessage().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // This makes user 7003 paid on the server before signing in with that mobile number.
        standin.server.PaidUsers.makePaid(server, "7003");
        home = signInFromFavourites("9800000003");
        // Signed in, Settings is in drawer group 4.
        BrowseTest.drawer(home, 4, 1);
        settings = next(SettingsActivity.class);
        assertTrue(settings.findViewById(R.id.imagebutton_auto).isClickable());
        settings.findViewById(R.id.btn_low).performClick();
        assertEquals("low", Config1.quality);
        // The "Quality" preference stores 1 for low here and 3 for high below.
        assertEquals(1, app().getSharedPreferences("Setting", 0).getInt("Quality", 0));

        // High, then auto turned off (it was on when Settings opened): High is kept, and the next
        // start streams at it.
        settings.findViewById(R.id.btn_high).performClick();
        settings.findViewById(R.id.imagebutton_auto).performClick();
        assertEquals(3, app().getSharedPreferences("Setting", 0).getInt("Quality", 0));
        // Setting the in-memory value back to auto shows that the next start reads the stored high
        // quality.
        Config1.quality = "auto";
        startApp();
        assertEquals("high", Config1.quality);
    }

    /** Taps the favourites' play all, then the popup's button; its answer goes back to the favourites. */
    static void answerPlayAll(BaseFragmentActivity home, int button) {
        home.findViewById(R.id.imageView_play_all).performClick();
        Intent ask = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(PlayAllPopUp.class.getName(), ask.getComponent().getClassName());
        PlayAllPopUp popup = Robolectric.buildActivity(PlayAllPopUp.class, ask).setup().get();
        popup.findViewById(button).performClick();
        assertTrue(popup.isFinishing());
        shadowOf(home).receiveResult(ask, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
    }

    /** Signs in from the favourites' prompt; someone signed in already signs out first. */
    static BaseFragmentActivity signInFromFavourites(String mobile) {
        BaseFragmentActivity home = startApp();
        // A userId of "0" is how the code here tells that no one is signed in.
        if (!Config1.userId.equals("0")) {
            // Drawer group 3, item 3 signs out. The home screen is then started again for the
            // guest's drawer.
            BrowseTest.drawer(home, 3, 3);
            waitFor(() -> Config1.userId.equals("0"));
            home = startApp();
        }
        BrowseTest.drawer(home, 1, 1);
        // The favourites' prompt link opens the sign-in screen.
        home.findViewById(R.id.msg2).performClick();
        LoginActivity_New login = next(LoginActivity_New.class);
        ((EditText) login.findViewById(R.id.editText_mobileNum)).setText(mobile);
        login.findViewById(R.id.but_signIn).performClick();
        OTPActivity otp = next(OTPActivity.class);
        ((EditText) otp.findViewById(R.id.editText_otp)).setText(server.lastOtp());
        otp.findViewById(R.id.button_finish).performClick();
        waitFor(() -> !Config1.userId.equals("0"));
        settle(300);
        // A fresh home screen built after the sign-in.
        return startApp();
    }

    static ShadowMediaPlayer shadow(MediaPlayer player) {
        return Shadow.extract(player);
    }

    /**
     * The URL form the app streams from, media/track/<rcode>.wav under the server's base URL.
     * streams registers MediaInfo under it, and playing is compared with it.
     */
    static DataSource source(String rcode) {
        return DataSource.toDataSource(server.baseUrl() + "media/track/" + rcode + ".wav");
    }

    static DataSource playing() {
        return shadow(Config1.mediaPlayer).getDataSource();
    }

    /** Starts SongService for the intent the player sent, as the system would: anew once it was stopped. */
    void runService() throws Exception {
        waitFor(() -> shadowOf(app()).peekNextStartedService() != null);
        Intent intent = shadowOf(app()).getNextStartedService();
        // getNextStoppedService also consumes the stop record, so each stop counts once.
        if (service != null && shadowOf(app()).getNextStoppedService() != null) {
            service.destroy();
            service = null;
        }
        if (service == null) {
            service = Robolectric.buildService(SongService.class, intent).create();
            Field timer = SongService.class.getDeclaredField("timer");
            timer.setAccessible(true);
            // get(null) works because the field is static.
            timers.add((Timer) timer.get(null));
        }
        service.withIntent(intent).startCommand(0, ++startId);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app(), SongService.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
    }

    /** The process ends between tests, and with it each progress timer its services started. */
    @After
    public void endProcess() {
        // These timers run on their own threads, and a timer not cancelled would keep ticking
        // after the test.
        timers.forEach(Timer::cancel);
    }

    /** Lets the songs play on for a while: the clock moves, and the service's one-second timer ticks in real time. */
    static void play(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Checks the condition after every 50 ms of play.
     */
    static void playUntil(java.util.function.BooleanSupplier condition) {
        waitFor(() -> {
            play(50);
            return condition.getAsBoolean();
        });
    }

    /** Opens an album from its home tile and taps play all. */
    static void playAll(BaseFragmentActivity home, String album, String track) {
        // Each wait lets the page load before the next tap. The final wait returns once the queue
        // holds a song.
        BrowseTest.waitForText(home, album);
        BrowseTest.clickText(home, album);
        BrowseTest.waitForText(home, track);
        home.findViewById(R.id.imageView_play_all).performClick();
        waitFor(() -> PlayerActivity.songsList.size() > 0);
    }

    /** The play count the stand-in server keeps for a song. */
    static String playCount(String rcode) {
        try {
            return post("getTrackInfo", "trackid=" + rcode).getJSONArray("tracks").getJSONObject(0).getString("playCount");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A request to the stand-in server, outside the app. */
    static JSONObject post(String name, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + name).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
