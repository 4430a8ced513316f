/*
 * End-to-end Robolectric tests of the song actions: offline downloads with queueing, cancelling
 * and network loss, the free download limit, offline play statistics, offline mode, favourites,
 * sharing, saving to the device, going to an artist, and caller tunes. Each test drives real
 * activities through the private helpers below. These helpers open drawer entries, scroll to and
 * tap list rows, open the options sheet and sign in with the test server's code. The tests then
 * check the offline status store, files in the app files directory, started intents, toasts,
 * notifications and dialogs. Shared state lives in Config1 statics, which freshInstall resets
 * before every test.
 */
package com.sydetix.beats;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.sydetix.beats.util.OfflineDownloadStatus;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/**
 * app(), startApp(), next(), settle(), waitFor(), texts() and server come from AppDriver, and
 * every helper here builds on them.
 */
public class SongActionsTest extends AppDriver {

    /** Each test starts as a fresh install: the statics a new process would have, and free space. */
    @Before
    public void freshInstall() {
        // A userId of "0" means signed out, which is why signInFromFavourites waits for it to
        // change.
        Config1.userId = "0";
        Config1.subscriptionUserType = "0";
        Config1.isOffline = false;
        Config1.is_nonetwork_offline = false;
        // Leftover rcodes would throw off the exact counts and contents that later tests assert,
        // such as favRcodeArray being "[1001]".
        Config1.offlineProcessRcodeArray.clear();
        Config1.favRcodeArray.clear();
        Config1.gotoArtist_indexid = -1;
        Config1.isDownloadCancelled = false;
        // Gives the files directory 100000 blocks in total, with 50000 free and 50000 available,
        // so the shadow file system reports space for the downloads.
        ShadowStatFs.registerStats(app().getFilesDir(), 100000, 50000, 50000);
    }

    /** A song downloads, a second one queues behind it; each ends as an encrypted .bts with its cover. */
    @Test
    public void downloadSongsForOffline() throws Exception {
        BaseFragmentActivity home = signInFromFavourites("9810000001");
        ListView tracks = openTracks(home);
        // tapRow settles for 500 ms after each tap, so the first song is already downloading ("3")
        // when the second tap queues its song ("2").
        tapRow(tracks, 0, R.id.relative_download);
        tapRow(tracks, 1, R.id.relative_download);
        assertEquals("3", OfflineDownloadStatus.downloadStatusbyRcode(app(), "1001"));
        assertEquals("2", OfflineDownloadStatus.downloadStatusbyRcode(app(), "1002"));
        // Robolectric only records started services, so runDownloads creates and runs each one by
        // hand until none is left.
        runDownloads();

        for (String rcode : new String[]{"1001", "1002"}) {
            assertEquals("1", OfflineDownloadStatus.downloadStatusbyRcode(app(), rcode));
            assertTrue(file(rcode + ".bts").exists() && file(rcode + ".jpg").exists());
            // After a download only the encrypted .bts and the .jpg cover remain, and no plain
            // .mp3 is left behind.
            assertFalse(file(rcode + ".mp3").exists());
        }
        assertEquals("Download complete", ShadowToast.getTextOfLatestToast());
        // Reads the notification posted under id 10001 and joins its title and text as "title:
        // text".
        android.app.Notification saved = shadowOf(notifications()).getNotification(10001);
        assertEquals("Blue Umbrella: Saved offline", shadowOf(saved).getContentTitle() + ": " + shadowOf(saved).getContentText());
    }

    /** Two songs tapped before the server answers both start the service; each job saves its own song. */
    @Test
    public void twoDownloadsStartedAtOnce() throws Exception {
        ListView tracks = openTracks(signInFromFavourites("9810000013"));
        // Unlike tapRow, these two clicks have no settle between them, so both requests are in
        // flight at once. row(0) scrolls to the top, so child 1 is position 1.
        row(tracks, 0).findViewById(R.id.relative_download).performClick();
        tracks.getChildAt(1).findViewById(R.id.relative_download).performClick();
        // both rows are "3" (downloading), not "2" (queued): the second tap came before the first reply
        waitFor(() -> (OfflineDownloadStatus.downloadStatusbyRcode(app(), "1001") + OfflineDownloadStatus.downloadStatusbyRcode(app(), "1002")).equals("33"));
        // getNextStartedService hands out the recorded intents in order. The first intent creates
        // the service, and the second reaches the same instance as start id 2, so one service runs
        // both jobs.
        Robolectric.buildService(OfflineDownlaodService.class, shadowOf(app()).getNextStartedService()).create()
                .startCommand(0, 1).withIntent(shadowOf(app()).getNextStartedService()).startCommand(0, 2);
        // two downloads in turn may take longer than waitFor allows on a busy machine
        long end = System.currentTimeMillis() + 120000;
        // the status turns "1" before the cover and the encrypted file are written, so wait for the files
        while (!(file("1001.bts").exists() && file("1001.jpg").exists() && file("1002.bts").exists() && file("1002.jpg").exists())
                && System.currentTimeMillis() < end) {
            // The loop polls every 200 ms for up to 120 s. On timeout it simply ends, and the
            // asserts below then fail.
            settle(200);
        }
        for (String rcode : new String[]{"1001", "1002"}) {
            assertEquals("1", OfflineDownloadStatus.downloadStatusbyRcode(app(), rcode));
            assertTrue(file(rcode + ".bts").exists() && file(rcode + ".jpg").exists());
        }
    }

    /** Rules: a guest is sent to sign in; a second tap cancels a queued song; losing the network drops the pending ones. */
    @Test
    public void downloadQueueCancelAndNetworkLoss() {
        BaseFragmentActivity guest = startApp();
        // The guest's userId is "0", so the tap opens the login screen instead of downloading.
        tapRow(openTracks(guest), 0, R.id.relative_download);
        assertEquals("Sign in to save songs offline.", next(LoginActivity_New.class).getIntent().getStringExtra("LoginMsg"));

        BaseFragmentActivity home = signInFromFavourites("9810000009");
        ListView tracks = openTracks(home);
        tapRow(tracks, 0, R.id.relative_download);
        tapRow(tracks, 1, R.id.relative_download);
        // A second tap on row 1, whose song is queued, removes it from the queue, leaving it with
        // no status.
        tapRow(tracks, 1, R.id.relative_download);
        assertEquals("", OfflineDownloadStatus.downloadStatusbyRcode(app(), "1002"));
        assertEquals("Offline download cancelled", ShadowToast.getTextOfLatestToast());
        tapRow(tracks, 2, R.id.relative_download);
        // The service started for 1001 is never run in this test, so 1001 stays at "3" and 1003
        // queues behind it.
        assertEquals("2", OfflineDownloadStatus.downloadStatusbyRcode(app(), "1003"));

        setNetwork(false);
        // Changing the shadow network alone notifies no one, so the connectivity broadcast is sent
        // by hand for receivers to react.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle(300);
        assertEquals("", OfflineDownloadStatus.downloadStatusbyRcode(app(), "1001"));
        assertEquals("", OfflineDownloadStatus.downloadStatusbyRcode(app(), "1003"));
        assertTrue(Config1.offlineProcessRcodeArray.isEmpty());
        tapRow(tracks, 3, R.id.relative_download);
        // With the network still off, a new download tap shows a dialog instead of queueing the
        // song.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("No connection"));
        setNetwork(true);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle(300);
        // Once the network returns and the broadcast has settled, isDownloadCancelled is false
        // again.
        assertFalse(Config1.isDownloadCancelled);
    }

    /** Rules: once the free songs are used the server refuses (211) and the app opens the premium page. */
    @Test
    public void freeOfflineSongsUsedUp() throws Exception {
        BaseFragmentActivity home = signInFromFavourites("9810000010");
        // Rows 0 to 4 are 1001 to 1005. Five completed downloads leave zero credits, as the next
        // check shows.
        download(home, 0, 1, 2, 3, 4);
        drawer(home, 1, 0);
        waitFor(() -> texts(home.findViewById(R.id.fragmentLeft)).contains("Available downloads : 0"));
        // Leaves the My music, Offline screen so that openTracks can open All tracks again.
        home.getSupportFragmentManager().popBackStackImmediate();
        tapRow(openTracks(home), 5, R.id.relative_download);
        Intent premium = shadowOf(app()).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), premium.getComponent().getClassName());
        assertEquals("premium", premium.getStringExtra("download_option"));
        // The refused song, row 5 or 1006, gets no status at all.
        assertEquals("", OfflineDownloadStatus.downloadStatusbyRcode(app(), "1006"));
    }

    /** Plays made offline are kept and sent on the next start with a network, then cleared. */
    @Test
    public void offlinePlayStatisticsSentOnNextStart() {
        // Two plays of 1008 are stored before the app starts, while Offline_Stats is expected to
        // empty once they are sent.
        Config1.insertOfflineStatsData(app(), "1008", "30", "30");
        Config1.insertOfflineStatsData(app(), "1008", "12", "30");
        BaseFragmentActivity home = startApp();
        drawer(home, 0, 1);
        // Opens and closes a fresh helper on each poll, so every count reads what is stored at
        // that moment.
        waitFor(() -> {
            DatabaseHelper db = new DatabaseHelper(app());
            db.openDataBaseForRead();
            int left = db.getCountfetchOfTable("Offline_Stats");
            db.close();
            return left == 0;
        });
        ListView tracks = waitForRows(home, R.id.listView1);
        // Row n holds rcode 1001 + n, so row 7 is 1008. Its count of "2" matches the two stored
        // plays.
        assertEquals("2", ((TextView) row(tracks, 7).findViewById(R.id.txt_play_count)).getText().toString());
    }

    /** My music, Offline lists the downloads with the credits left, plays one from its file, plays all and deletes one. */
    @Test
    public void listenAndManageOfflineSongs() throws Exception {
        BaseFragmentActivity home = signInFromFavourites("9810000002");
        download(home, 0, 1);
        drawer(home, 1, 0);
        ListView offline = waitForRows(home, R.id.listView_offline);
        // Two of the five free downloads are used, so 5 − 2 = 3 remain.
        waitFor(() -> texts(home.findViewById(R.id.fragmentLeft)).contains("Available downloads : 3"));
        String shown = texts(home.findViewById(R.id.fragmentLeft));
        assertTrue(shown, shown.contains("2 offline songs") && shown.contains("Blue Umbrella") && shown.contains("Morning Window"));

        offline.performItemClick(offline.getChildAt(1), 1, 1);
        PlayerActivity player = (PlayerActivity) home.getSupportFragmentManager().findFragmentById(R.id.fragmentRight);
        // The path the player gives for the first song in its list is a local file. Its bytes must
        // equal the server's .wav, so it is the decrypted song.
        assertArrayEquals(serverTrack("1001"), Files.readAllBytes(new File(player.getSongUrl(0, app())).toPath()));

        home.findViewById(R.id.imageView_play_all).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult popUp = shadowOf(home).getNextStartedActivityForResult();
        // PlayAllPopUp is started for a result. The test builds it from the recorded intent, taps
        // replace, and hands its result code and intent back to home, because Robolectric does not
        // deliver results by itself.
        PlayAllPopUp choice = Robolectric.buildActivity(PlayAllPopUp.class, popUp.intent).setup().get();
        choice.findViewById(R.id.button_replace).performClick();
        shadowOf(home).receiveResult(popUp.intent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        waitFor(() -> PlayerActivity.songsList.size() == 2);
        // Replace loads both offline songs, and the current index, Config1.SONG_NUMBER, points at
        // 1002.
        assertEquals("1002", PlayerActivity.songsList.get(Config1.SONG_NUMBER).get("rcode"));

        // Row 0 of the offline list is 1002, as the checks after the delete show.
        tapRow(offline, 0, R.id.container_btn_id);
        SongOptionActivity sheet = next(SongOptionActivity.class);
        sheet.findViewById(R.id.delete_layout).performClick();
        sheetClosed();
        // Home only refreshes its list when it resumes, so the user's return is simulated before
        // the files and the count are checked.
        returnTo(home);
        assertFalse(file("1002.bts").exists() || file("1002.jpg").exists());
        assertEquals("", OfflineDownloadStatus.downloadStatusbyRcode(app(), "1002"));
        assertTrue(texts(home.findViewById(R.id.fragmentLeft)), texts(home.findViewById(R.id.fragmentLeft)).contains("1 offline songs"));
    }

    /** With no network the app starts in offline mode on the downloaded songs, and plays them decrypted. */
    @Test
    public void offlineModeWithoutNetwork() throws Exception {
        BaseFragmentActivity home = signInFromFavourites("9810000003");
        download(home, 2);
        setNetwork(false);
        // Starting again with no active network puts the app in offline mode, setting
        // Config1.isOffline.
        home = startApp();
        assertTrue(Config1.isOffline);
        ListView offline = waitForRows(home, R.id.listView_offline);
        String shown = texts(home.findViewById(R.id.fragmentLeft));
        assertTrue(shown, shown.contains("1 offline songs") && shown.contains("Streetlight Waltz"));
        offline.performItemClick(offline.getChildAt(0), 0, 0);
        PlayerActivity player = (PlayerActivity) home.getSupportFragmentManager().findFragmentById(R.id.fragmentRight);
        assertArrayEquals(serverTrack("1003"), Files.readAllBytes(new File(player.getSongUrl(0, app())).toPath()));
        // Turns the network back on before the test ends.
        setNetwork(true);
    }

    /** The heart in the song options adds songs; My music, Favourites lists them and its delete removes one. */
    @Test
    public void favourites() {
        BaseFragmentActivity home = signInFromFavourites("9810000004");
        ListView tracks = openTracks(home);
        for (int row : new int[]{0, 3}) {
            SongOptionActivity sheet = options(tracks, row);
            // Tag 3 is the heart. The wait checks for one favourite after row 0 (1001) and two
            // after row 3 (1004).
            sheet.getWindow().getDecorView().findViewWithTag(3).performClick();
            waitFor(() -> Config1.favRcodeArray.size() == (row == 0 ? 1 : 2));
            sheet.findViewById(R.id.cancel_layout).performClick();
            sheetClosed();
        }
        home.getSupportFragmentManager().popBackStackImmediate();
        drawer(home, 1, 1);
        ListView favs = waitForRows(home, R.id.listView_fav);
        String shown = texts(home.findViewById(R.id.fragmentLeft));
        assertTrue(shown, shown.contains("2 favourite songs") && shown.contains("Low Tide") && shown.contains("Morning Window"));

        SongOptionActivity sheet = options(favs, 0);
        // A sheet opened from Favourites has no heart.
        assertEquals(null, sheet.getWindow().getDecorView().findViewWithTag(3));
        sheet.findViewById(R.id.delete_layout).performClick();
        sheetClosed();
        returnTo(home);
        waitFor(() -> texts(home.findViewById(R.id.fragmentLeft)).contains("1 favourite songs"));
        // Row 0 of Favourites was Low Tide (1004), so only 1001 is left.
        assertFalse(texts(home.findViewById(R.id.fragmentLeft)).contains("Low Tide"));
        assertEquals("[1001]", Config1.favRcodeArray.toString());
    }

    /** Share from the options sheet goes through the chooser, the list icon straight to WhatsApp. */
    @Test
    public void shareSong() {
        BaseFragmentActivity home = signInFromFavourites("9810000005");
        ListView tracks = openTracks(home);
        SongOptionActivity sheet = options(tracks, 1);
        // Tag 4 is share. The row 1 song is 1002, so the link carries Blue-Umbrella/1002.
        sheet.getWindow().getDecorView().findViewWithTag(4).performClick();
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT),
                share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Blue Umbrella http://share.example/app-share/track/Blue-Umbrella/1002?"));

        // Tag 1 on the row itself shares straight to WhatsApp. Row 2 is 1003.
        row(tracks, 2).findViewWithTag(1).performClick();
        Intent whatsApp = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertTrue(whatsApp.getStringExtra(Intent.EXTRA_TEXT).contains("/track/Streetlight-Waltz/1003?"));
    }

    /** Saving to the device is a purchase: the song goes to the subscription page; without network an alert. */
    @Test
    public void saveToDevice() throws Exception {
        BaseFragmentActivity home = signInFromFavourites("9810000006");
        ListView tracks = openTracks(home);
        // Tag 2 is save to device, and row 4 is 1005, which the SongData JSON then confirms.
        row(tracks, 4).findViewWithTag(2).performClick();
        next(SaveToDeviceActivity.class);
        Intent page = shadowOf(app()).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("both", page.getStringExtra("download_option"));
        assertEquals("1005", new JSONObject(page.getStringExtra("SongData")).getString("rcode"));

        setNetwork(false);
        row(tracks, 5).findViewWithTag(2).performClick();
        // Without a network no page opens, and only the alert is shown.
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("No connection"));
        setNetwork(true);
    }

    /** 5: "go to artist" in the options sheet of a favourite opens that artist's page. */
    @Test
    public void goToArtist() {
        BaseFragmentActivity home = signInFromFavourites("9810000007");
        ListView tracks = openTracks(home);
        SongOptionActivity sheet = options(tracks, 5);
        // Tag 3 first adds row 5 (1006) to favourites, so that it shows in the Favourites list.
        sheet.getWindow().getDecorView().findViewWithTag(3).performClick();
        waitFor(() -> Config1.favRcodeArray.size() == 1);
        sheet.findViewById(R.id.cancel_layout).performClick();
        sheetClosed();
        home.getSupportFragmentManager().popBackStackImmediate();
        drawer(home, 1, 1);
        ListView favs = waitForRows(home, R.id.listView_fav);
        sheet = options(favs, 0);
        // Tag 7 is go to artist. The sheet finishes, and the left pane becomes NewArtistPage.
        sheet.getWindow().getDecorView().findViewWithTag(7).performClick();
        assertTrue(sheet.isFinishing());
        returnTo(home);
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragmentLeft) instanceof NewArtistPage);
        waitFor(() -> texts(home.findViewById(R.id.fragmentLeft)).contains("Two Voices"));
    }

    /** Caller tune from the options sheet and from Hello Tunes: a guest signs in first (the country asks it); the operator is picked, a wrong code is refused and cleared, the right one sets the tune. */
    @Test
    public void callerTune() {
        // Tag 5 is caller tune. Here a guest taps it on row 6, and the app asks them to sign in
        // first.
        options(openTracks(startApp()), 6).getWindow().getDecorView().findViewWithTag(5).performClick();
        next(LoginActivity_New.class);
        BaseFragmentActivity home = signInFromFavourites("9810000008");
        ListView tracks = openTracks(home);
        SongOptionActivity sheet = options(tracks, 6);
        sheet.getWindow().getDecorView().findViewWithTag(5).performClick();
        next(CRBTOperatorActivity.class);
        // A progress dialog shows before the operator list, so the test waits until operatorList
        // finds a showing list dialog.
        waitFor(() -> operatorList() != null);
        android.app.AlertDialog operators = operatorList();
        assertEquals("Network Two", operators.getListView().getAdapter().getItem(1));
        operators.getListView().performItemClick(null, 1, 1);
        OtpCrbtActivity otp = next(OtpCrbtActivity.class);
        waitFor(() -> !otp.transactionId.isEmpty());
        String code = server.lastOtp();
        EditText field = otp.findViewById(R.id.editText_otp);
        // Enters a code that is sure to differ from the server's: "1111" if the server sent
        // "0000", otherwise "0000".
        field.setText(code.equals("0000") ? "1111" : "0000");
        otp.findViewById(R.id.button_finish).performClick();
        Dialog wrong = waitForDialog("The code is wrong");
        wrong.findViewById(android.R.id.button1).performClick();
        // Confirming the wrong-code alert empties the field.
        assertEquals("", field.getText().toString());

        field.setText(code);
        otp.findViewById(R.id.button_finish).performClick();
        Dialog done = waitForDialog("Gravel and Gold is now your caller tune.");
        done.findViewById(android.R.id.button1).performClick();
        assertTrue(otp.isFinishing());

        home.getSupportFragmentManager().popBackStackImmediate();
        // Drawer group 0, child 5 is Hello Tunes, and its row 1 is Blue Umbrella.
        drawer(home, 0, 5);
        row(waitForRows(home, R.id.listView1), 1).findViewWithTag(5).performClick();
        next(CRBTOperatorActivity.class);
        // The previous operator dialog is still the latest until the new one appears, so the wait
        // also requires a different instance.
        waitFor(() -> operatorList() != null && operatorList() != operators);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        OtpCrbtActivity second = next(OtpCrbtActivity.class);
        assertEquals("Blue Umbrella", ((TextView) second.findViewById(R.id.songName_id)).getText().toString());
    }

    /** The operator list on show: a list dialog, not the progress dialog before it. */
    private static android.app.AlertDialog operatorList() {
        // Returns null unless the latest dialog is a showing AlertDialog that has a list view.
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof android.app.AlertDialog && d.isShowing() && ((android.app.AlertDialog) d).getListView() != null
                ? (android.app.AlertDialog) d : null;
    }

    private static Dialog waitForDialog(String text) {
        // Polls until the latest dialog's view tree shows the given text, then returns that
        // dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    /** The options sheet collapses and finishes half a second after a tap. */
    private static void sheetClosed() {
        // Advances the main looper past the half-second delay so the sheet's finish runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        settle(100);
    }

    /** The row at position, scrolled into view. */
    private static View row(ListView list, int position) {
        // setSelection scrolls the position into view. Child indexes count from the first visible
        // row, so position 7 with first visible 3 is child 4.
        list.setSelection(position);
        settle(100);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The options sheet of a row, through its "..." button. */
    private static SongOptionActivity options(ListView list, int row) {
        // The "..." button opens the sheet as a new activity, and next() builds it.
        row(list, row).findViewById(R.id.container_btn_id).performClick();
        SongOptionActivity sheet = next(SongOptionActivity.class);
        settle(100);
        return sheet;
    }

    private static byte[] serverTrack(String rcode) throws Exception {
        // Reads the track's .wav from the test server, giving the bytes that a decrypted offline
        // file must match.
        try (InputStream in = new URL(server.baseUrl() + "media/track/" + rcode + ".wav").openStream()) {
            return in.readAllBytes();
        }
    }

    private static void setNetwork(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (on) {
            // Reports a connected Wi-Fi network.
            shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                    android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        } else {
            // A null active network reads as no connection.
            shadowOf(cm).setActiveNetworkInfo(null);
        }
    }

    /** Taps the download icon of the given rows of All tracks and lets the downloads finish. */
    private static void download(BaseFragmentActivity home, int... rows) throws Exception {
        ListView tracks = openTracks(home);
        for (int row : rows) {
            // Taps each row first, so queued songs start as earlier ones finish during
            // runDownloads.
            tapRow(tracks, row, R.id.relative_download);
        }
        runDownloads();
        // Pops All tracks so home shows what it showed before.
        home.getSupportFragmentManager().popBackStackImmediate();
    }

    private static void tapRow(ListView list, int row, int id) {
        row(list, row).findViewById(id).performClick();
        // Waits 500 ms so the tap's server reply arrives before the next step.
        settle(500);
    }

    /** Runs each download service the app started until none is left. */
    private static void runDownloads() throws Exception {
        while (true) {
            settle(300);
            // Returns once no started service is left. A queued song that starts after an earlier
            // one finishes is picked up on a later pass.
            Intent intent = shadowOf(app()).getNextStartedService();
            if (intent == null) {
                return;
            }
            // Services other than OfflineDownlaodService are dropped without being run.
            if (!intent.getComponent().getClassName().equals(OfflineDownlaodService.class.getName())) {
                continue;
            }
            String rcode = new JSONObject(intent.getStringExtra("SongData")).getString("rcode");
            // Each intent gets its own service instance with start id 1.
            Robolectric.buildService(OfflineDownlaodService.class, intent).create().startCommand(0, 1);
            // a download may take longer than waitFor allows on a busy machine
            long end = System.currentTimeMillis() + 60000;
            // Waits while the song is still downloading ("3"), for up to 60 s, then moves on to
            // the next intent.
            while (OfflineDownloadStatus.downloadStatusbyRcode(app(), rcode).equals("3") && System.currentTimeMillis() < end) {
                settle(200);
            }
        }
    }

    private static android.app.NotificationManager notifications() {
        return (android.app.NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static File file(String name) {
        return new File(app().getFilesDir(), name);
    }

    private static ListView openTracks(BaseFragmentActivity home) {
        // Drawer group 0, child 1 is All tracks, which lists rows as rcode 1001 + row.
        drawer(home, 0, 1);
        return waitForRows(home, R.id.listView1);
    }

    /** Signs in as a user would, from the guest's Favourites message, then opens the app again. */
    private static BaseFragmentActivity signInFromFavourites(String mobile) {
        BaseFragmentActivity home = startApp();
        // Group 1, child 1 is Favourites. For a guest it shows the message msg2, which leads to
        // login.
        drawer(home, 1, 1);
        home.findViewById(R.id.msg2).performClick();
        LoginActivity_New login = next(LoginActivity_New.class);
        ((EditText) login.findViewById(R.id.editText_mobileNum)).setText(mobile);
        login.findViewById(R.id.but_signIn).performClick();
        OTPActivity otp = next(OTPActivity.class);
        ((EditText) otp.findViewById(R.id.editText_otp)).setText(server.lastOtp());
        otp.findViewById(R.id.button_finish).performClick();
        // Sign-in is done once userId is no longer "0", and then the pending work settles.
        waitFor(() -> !Config1.userId.equals("0"));
        settle(300);
        // Clears the activities recorded during sign-in so later getNextStartedActivity calls see
        // only the test's own.
        shadowOf(app()).clearNextStartedActivities();
        return startApp();
    }

    private static void drawer(BaseFragmentActivity home, int group, int child) {
        ExpandableListView drawer = home.findViewById(R.id.drawer);
        // Collapsing every group makes the flat position depend only on the one expanded group.
        // For group 1, child 1, the positions are group 0 at 0, group 1 at 1 and its children at 2
        // and 3, so the flat position is 3.
        for (int g = 0; g < drawer.getExpandableListAdapter().getGroupCount(); g++) {
            drawer.collapseGroup(g);
        }
        drawer.expandGroup(group);
        int flat = drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        drawer.performItemClick(null, flat, 0);
        settle(300);
    }

    private static ListView waitForRows(BaseFragmentActivity home, int id) {
        // Waits until the list exists and has laid out at least one row, then looks it up again.
        waitFor(() -> {
            ListView list = home.findViewById(id);
            return list != null && list.getChildCount() > 0;
        });
        return home.findViewById(id);
    }

    /** Back on the home screen after another activity: it pauses and resumes, as a user returns. */
    private static void returnTo(Activity activity) {
        // Pausing and then resuming home runs the refresh it does when a user comes back.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        settle(300);
    }
}
