/*
 * Runs the karaoke flows as a paid user, from sign-in through recording, review, saving and
 * upload. The way there is a chain of helpers called in order: paidHome, karaokeHub, tab and row,
 * then a row's sing button, the chooser dialog, studio, startSinging, done and save. studio grants
 * the permissions and registers the backing track's length before singing starts, and done
 * registers the take's length before the review opens. Results that Android would pass back
 * between activities are delivered with receiveResult, and started services are built and run by
 * hand. The DataManager singleton holds the recording's mode, part, song id and files, and the
 * cases read it to check each choice.
 */
package com.sydetix.beats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydetix.beats.activity.Activity_Share_Screen;
import com.sydetix.beats.activity.KaraokeProfileActivity;
import com.sydetix.beats.activity.KaraokeTabsActivity;
import com.sydetix.beats.activity.VideoPlayerActivity;
import com.sydetix.beats.fragment.CollabFragment;
import com.sydetix.beats.fragment.ProfileSoloFragment;
import com.sydetix.beats.fragment.SoloFragment;
import com.sydetix.beats.fragment.SongsKaraokeFragment;
import com.sydetix.beats.karaoke_sdk.DownloadSDKSongActivity;
import com.sydetix.karaoke_sdk.AudioEffectsActivity;
import com.sydetix.karaoke_sdk.SoloSingingActivity;
import com.sydetix.karaoke_sdk.VideoSingingActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import commonutils.DataManager;
import commonutils.FileUtil;

import standin.server.PaidUsers;

/**
 * Karaoke recording from the app's start. Camera and microphone are the framework's
 * shadows: the device here has a back and a front camera, the user grants the permissions asked
 * for, and the recorder writes no sound, so a take is what the app's own files hold.
 */
public class KaraokeRecordingTest extends AppDriver {

    /**
     * Registers a back camera as id 0 and a front camera as id 1 before each case.
     */
    @Before
    public void device() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
    }

    // ------------------------------------------------------------------ the way there

    /** Signs in through the login screens as a user the stand-in has made paid. */
    private static BaseFragmentActivity paidHome(String userId, String mobile) {
        // The server is told the user id is paid before sign-in; each case pairs an id with its
        // own mobile number.
        PaidUsers.makePaid(server, userId);
        return signIn(mobile);
    }

    /**
     * Drawer group 2, karaoke, which opens as it expands (expanded directly: the list's smooth
     * scroll to a tapped group never settles in this host).
     */
    private static KaraokeTabsActivity karaokeHub(BaseFragmentActivity home) {
        ((ExpandableListView) home.findViewById(R.id.drawer)).expandGroup(2);
        // Expanding group 2 starts KaraokeTabsActivity, which next then builds.
        return next(KaraokeTabsActivity.class);
    }

    /** Shows a tab of the hub (0 songs, 1 solo, 2 collab) and returns its list once it has rows. */
    private static RecyclerView tab(KaraokeTabsActivity hub, int index, Class<? extends Fragment> page) {
        ((TabLayout) hub.findViewById(R.id.tabs)).getTabAt(index).select();
        // 300 ms lets the tab switch and the page's fragment be created. The fragment of the given
        // class is then found among the hub's fragments, and its solo_view list is waited on until
        // it has rows.
        run(300);
        for (Fragment f : hub.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                RecyclerView list = (RecyclerView) f.getView().findViewById(R.id.solo_view);
                waitFor(() -> list.getChildCount() > 0);
                return list;
            }
        }
        // Reached when no attached fragment is of the given class.
        throw new AssertionError("no " + page.getSimpleName());
    }

    /** The first row of the list whose texts hold all the given ones. */
    private static View row(RecyclerView list, String... shown) {
        // Checks each laid-out child, and a row matches only when its texts contain every given
        // string, such as both "Two Voices" and "Mia".
        for (int i = 0; i < list.getChildCount(); i++) {
            String t = texts(list.getChildAt(i));
            boolean all = true;
            for (String s : shown) {
                all &= t.contains(s);
            }
            if (all) {
                return list.getChildAt(i);
            }
        }
        // The failure message includes every text of the list, to show what was there instead.
        throw new AssertionError("no row with " + String.join(", ", shown) + " in\n" + texts(list));
    }

    /** A drawer entry: a child of a group. */
    private static void drawer(BaseFragmentActivity home, int group, int child) {
        ExpandableListView drawer = (ExpandableListView) home.findViewById(R.id.drawer);
        drawer.expandGroup(group);
        int position = drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // Unlike the one in BrowseTest, this drawer helper passes the adapter's view for the flat
        // position as the clicked view.
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, 0);
    }

    /** What the device's player finds in a file or at a URL. */
    private static void media(String source, int millis) {
        // Registers a duration with no preparation delay for a file path or URL, so a player later
        // set to that source prepares with this length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    /**
     * The network that was active when it was last turned off, restored when it is turned on.
     */
    private static NetworkInfo connected;

    private static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved only while a network is still active, so two offs in a row do not replace it with
        // null.
        if (!on && cm.getActiveNetworkInfo() != null) {
            connected = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(on ? connected : null);
    }

    /** The song's solo/collab chooser that a sing button opens. */
    private static View chooser() {
        // Waits until the latest alert dialog is showing and returns its view. In these cases
        // parent leads to a solo, and child leads to the duet parts.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
    }

    /** The studio: lyrics and backing track come down, then the camera screen. */
    private static VideoSingingActivity studio() {
        // Permissions are granted before the download and studio screens are built;
        // permissionsRefused builds them without this helper to test the refusal.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        next(DownloadSDKSongActivity.class);
        VideoSingingActivity studio = next(VideoSingingActivity.class);
        // The backing track that the download stored is registered as 30 s long.
        media(DataManager.getInstance().getFile().getPath(), 30000);
        return studio;
    }

    /** Start singing, with the camera's video or the voice alone. */
    private static SoloSingingActivity startSinging(VideoSingingActivity studio, boolean video) {
        if (!video) {
            // toggleButton1 switches the studio to voice only; left untouched, the camera is used.
            studio.findViewById(R.id.toggleButton1).performClick();
        }
        studio.findViewById(R.id.btn_start).performClick();
        SoloSingingActivity singing = next(SoloSingingActivity.class);
        if (video) {
            SurfaceView preview = (SurfaceView) singing.findViewById(R.id.surfaceView_camera);
            // The shadow surface never reports itself, so each registered callback is told that
            // the surface exists, which lets the camera preview start.
            for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
                c.surfaceCreated(preview.getHolder());
            }
        }
        // Moves the clock 5 s so that singing has begun and the recorder runs.
        run(5000);
        return singing;
    }

    /** Done: the take goes on to the review screen. */
    private static AudioEffectsActivity done(SoloSingingActivity singing) {
        DataManager dm = DataManager.getInstance();
        // The current song's recording file is registered as 8 s before Done, so the review screen
        // can prepare it.
        media(FileUtil.getAudioRecordingFile(app(), dm.getSong_id(), false).getPath(), 8000);
        singing.findViewById(R.id.btn_done).performClick();
        AudioEffectsActivity review = next(AudioEffectsActivity.class);
        run(100);
        return review;
    }

    /** Save on the review screen; the result reaches the screen the singing started from. */
    private static Activity_Share_Screen save(AudioEffectsActivity review, Activity caller) {
        review.findViewById(R.id.fa_save).performClick();
        // Save must finish the review with result code 5. The caller then receives that code and
        // intent as if the download screen it started had returned, which opens the share screen.
        assertEquals(5, shadowOf(review).getResultCode());
        assertTrue(review.isFinishing());
        shadowOf(caller).receiveResult(new Intent(caller, DownloadSDKSongActivity.class), 5, shadowOf(review).getResultIntent());
        return next(Activity_Share_Screen.class);
    }

    /** Runs the upload service the score screen started, until its toast. */
    private static String upload() {
        // The share screen starts UploadingFileService. The helper builds it with that intent,
        // clears the toasts, runs one start command and waits for the first toast.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(UploadingFileService.class.getName(), started.getComponent().getClassName());
        ShadowToast.reset();
        Robolectric.buildService(UploadingFileService.class, started).create().startCommand(0, 1);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Confirms the review screen's question. */
    private static void confirm() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the positive button posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(int id) {
        // A string resource's text, compared with toasts, dialog messages and notifications.
        return app().getString(id);
    }

    // ------------------------------------------------------------------ jobs

    /** A solo over a song's backing track, with its timed lyrics; voice alone and video. */
    @Test
    public void recordSolo() throws Exception {
        BaseFragmentActivity home = paidHome("7001", "9800000001");
        KaraokeTabsActivity hub = karaokeHub(home);
        // play_content is a row's sing button, and parent in the chooser picks a solo.
        row(tab(hub, 0, SongsKaraokeFragment.class), "Morning Window").findViewById(R.id.play_content).performClick();
        chooser().findViewById(R.id.parent).performClick();
        VideoSingingActivity studio = studio();
        DataManager dm = DataManager.getInstance();
        // The backing track's URL is built from Config1's paths and song id 1001. Its content
        // length must equal the downloaded file's size, so the download is complete.
        HttpURLConnection track = (HttpURLConnection) new URL(Config1.mediaPathUrl + "1001/" + Config1.audioKaraokeMediaFile).openConnection();
        assertEquals(track.getContentLength(), dm.getFile().length());
        assertEquals("solo", dm.getRecordingMode());
        assertTrue(texts(studio.getWindow().getDecorView()).contains("Morning Window"));

        // Voice alone: the recorder must write the audio file for song 1001 and be recording.
        SoloSingingActivity singing = startSinging(studio, false);
        String shown = texts(singing.getWindow().getDecorView());
        assertTrue(shown, shown.contains("The morning opens up my window") && shown.contains("Light runs across the floor"));
        // mediaRecorder is a private field of the singing screen, read by reflection so its shadow
        // shows the output path and state.
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) ReflectionHelpers.getField(singing, "mediaRecorder"));
        assertEquals(FileUtil.getAudioRecordingFile(app(), "1001", false).getPath(), recorder.getOutputPath());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        AudioEffectsActivity review = done(singing);
        assertTrue(texts(review.getWindow().getDecorView()).contains("Morning Window"));

        // The same song on video: the camera records into a clip the framework's recorder fills.
        review.finish();
        // Finishing the first review leaves the hub beneath it, so the second song is picked from
        // the same tab.
        row(tab(hub, 0, SongsKaraokeFragment.class), "Streetlight Waltz").findViewById(R.id.play_content).performClick();
        chooser().findViewById(R.id.parent).performClick();
        singing = startSinging(studio(), true);
        // On video the recorder has a camera, a width of 640 and a clip named after song 1003.
        recorder = shadowOf((MediaRecorder) ReflectionHelpers.getField(singing, "mediaRecorder"));
        assertNotNull(recorder.getCamera());
        assertEquals(640, recorder.getVideoWidth());
        assertTrue(recorder.getOutputPath().endsWith("video_clip_1003.mp4"));
        review = done(singing);
        // Nothing was written into the clip, so there is no video to merge and Save waits for it.
        review.findViewById(R.id.fa_save).performClick();
        assertEquals("Please wait...Video is getting prepared for uploading.", ShadowToast.getTextOfLatestToast());
        assertFalse(review.isFinishing());
    }

    /** Left while the track still prepares: nothing sings in the background; singing starts on return. */
    @Test
    public void leaveBeforeSinging() {
        BaseFragmentActivity home = paidHome("7001", "9800000001");
        row(tab(karaokeHub(home), 0, SongsKaraokeFragment.class), "Morning Window").findViewById(R.id.play_content).performClick();
        chooser().findViewById(R.id.parent).performClick();
        VideoSingingActivity studio = studio();
        // This time preparation takes 1000 ms, so the track is not yet playing when the screen is
        // left.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(DataManager.getInstance().getFile().getPath()), new ShadowMediaPlayer.MediaInfo(30000, 1000));
        studio.findViewById(R.id.toggleButton1).performClick();
        studio.findViewById(R.id.btn_start).performClick();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        // Built through a controller rather than next, so the test itself drives pause, stop,
        // start and resume.
        ActivityController<SoloSingingActivity> singing = Robolectric.buildActivity(SoloSingingActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        MediaPlayer track = ReflectionHelpers.getField(singing.get(), "mediaPlayer");
        // Stopped while preparation is pending, then 5 s pass: the track must not play and no
        // recorder may exist.
        singing.pause().stop();
        run(5000);
        assertFalse(track.isPlaying());
        assertEquals(null, ReflectionHelpers.getField(singing.get(), "mediaRecorder"));
        // Coming back starts the track.
        singing.start().resume();
        assertTrue(track.isPlaying());
    }

    /** A duet as its first singer; it is stored open for a second singer. */
    @Test
    public void startDuet() {
        BaseFragmentActivity home = paidHome("7001", "9800000001");
        KaraokeTabsActivity hub = karaokeHub(home);
        row(tab(hub, 0, SongsKaraokeFragment.class), "Two Voices").findViewById(R.id.play_content).performClick();
        // child and then singer1_button choose the first part of a duet: mode duet, part "1",
        // isjoin false.
        chooser().findViewById(R.id.child).performClick();
        chooser().findViewById(R.id.singer1_button).performClick();
        VideoSingingActivity studio = studio();
        DataManager dm = DataManager.getInstance();
        assertEquals("duet", dm.getRecordingMode());
        assertEquals("1", dm.getPartType());
        assertFalse(dm.isjoin);
        // The hub started the download, so it receives the saved result.
        Activity_Share_Screen share = save(done(startSinging(studio, false)), hub);
        assertEquals(text(R.string.ready_to_play), upload());
        // sing_more closes the share screen.
        share.findViewById(R.id.sing_more).performClick();
        assertTrue(share.isFinishing());

        // The new duet must now be listed in the collab tab with "Mia".
        row(tab(hub, 2, CollabFragment.class), "Two Voices", "Mia");
    }

    /** Joining someone's duet from its player; the other singer's recording comes down too. */
    @Test
    public void joinDuet() {
        BaseFragmentActivity home = paidHome("7002", "9800000002");
        KaraokeTabsActivity hub = karaokeHub(home);
        // A collab row opens a player. Its playerurl extra is read before the player is built, so
        // that URL gets a 36 s duration first.
        row(tab(hub, 2, CollabFragment.class), "Monsoon Song", "Mia").performClick();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        String playerUrl = shadowOf(app()).peekNextStartedActivity().getStringExtra("playerurl");
        media(playerUrl, 36000);
        VideoPlayerActivity player = next(VideoPlayerActivity.class);
        player.findViewById(R.id.sing).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The player's sing dialog leads to the studio for the second part.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sing_button).performClick();
        VideoSingingActivity studio = studio();
        // Two downloads: when both finish before either reports, each opens the studio.
        shadowOf(app()).clearNextStartedActivities();
        DataManager dm = DataManager.getInstance();
        // Joining sets isjoin, part "2" and the duet's song id 1009, and the first singer's file
        // must have been downloaded with content.
        assertTrue(dm.isjoin);
        assertEquals("2", dm.getPartType());
        assertEquals("1009", dm.getSong_id());
        assertTrue(dm.getVideoFile().length() > 0);
        // That file gets the same 36 s duration as the player URL.
        media(dm.getVideoFile().getPath(), 36000);
        // The player started the download here, so it receives the result.
        Activity_Share_Screen share = save(done(startSinging(studio, false)), player);
        assertTrue(texts(share.getWindow().getDecorView()).contains("Monsoon Song"));
        assertEquals(text(R.string.ready_to_play), upload());

        // Visits the songs tab before the collab tab, so the collab list is read after the upload,
        // now with "Ravi".
        tab(hub, 0, SongsKaraokeFragment.class);
        row(tab(hub, 2, CollabFragment.class), "Monsoon Song", "Ravi");
    }

    /** The review plays the take with the backing track, takes an effect, restarts, exits. */
    @Test
    public void reviewTake() {
        BaseFragmentActivity home = paidHome("7003", "9800000003");
        KaraokeTabsActivity hub = karaokeHub(home);
        row(tab(hub, 0, SongsKaraokeFragment.class), "Morning Window").findViewById(R.id.play_content).performClick();
        chooser().findViewById(R.id.parent).performClick();
        AudioEffectsActivity review = done(startSinging(studio(), false));
        review.findViewById(R.id.iv_play).performClick();
        // Both players are private fields of the review screen, read by reflection.
        MediaPlayer backing = ReflectionHelpers.getField(review, "mediaPlayerKaraoke");
        MediaPlayer voice = ReflectionHelpers.getField(review, "mediaPlayerRecording");
        assertTrue(backing.isPlaying() && voice.isPlaying());
        // Paused again before Restart: the playing clock's timer posts readings of the players.
        review.findViewById(R.id.iv_play).performClick();
        assertFalse(backing.isPlaying() || voice.isPlaying());
        // Played again, then a call takes the audio focus: both players pause.
        review.findViewById(R.id.iv_play).performClick();
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // The last audio focus request's listener gets AUDIOFOCUS_LOSS, as on a call.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(backing.isPlaying() || voice.isPlaying());
        run(10);
        ListView effects = (ListView) review.findViewById(R.id.list_effects);
        // Item 1 of the effects list sets the effect name "High"; uploadAndScore picks item 2 for
        // "Low".
        effects.performItemClick(effects.getChildAt(1), 1, 1);
        assertEquals("High", DataManager.getInstance().getEffectName());

        // Restart asks for confirmation, and confirming opens a new hub.
        review.findViewById(R.id.fa_restart).performClick();
        confirm();
        KaraokeTabsActivity restarted = next(KaraokeTabsActivity.class);

        row(tab(restarted, 0, SongsKaraokeFragment.class), "Morning Window").findViewById(R.id.play_content).performClick();
        chooser().findViewById(R.id.parent).performClick();
        review = done(startSinging(studio(), false));
        // After a second take, the file for song 1001 exists. The cross and its confirmation close
        // with result 4 and delete it.
        File take = FileUtil.getAudioRecordingFile(app(), "1001", false);
        assertTrue(take.exists());
        review.findViewById(R.id.btn_cross).performClick();
        confirm();
        assertEquals(4, shadowOf(review).getResultCode());
        assertFalse(take.exists());
    }

    /** The saved take is uploaded with its score and shows in the landing and profile lists. */
    @Test
    public void uploadAndScore() {
        BaseFragmentActivity home = paidHome("7002", "9800000002");
        KaraokeTabsActivity hub = karaokeHub(home);
        row(tab(hub, 0, SongsKaraokeFragment.class), "Morning Window").findViewById(R.id.play_content).performClick();
        chooser().findViewById(R.id.parent).performClick();
        AudioEffectsActivity review = done(startSinging(studio(), false));
        ListView effects = (ListView) review.findViewById(R.id.list_effects);
        effects.performItemClick(effects.getChildAt(2), 2, 2);
        review.findViewById(R.id.fa_save).performClick();
        // Save's result intent carries the effect name and the recording mode.
        Intent result = shadowOf(review).getResultIntent();
        assertEquals("Low", result.getStringExtra("effect"));
        assertEquals("solo", result.getStringExtra("recordMode"));
        // The hub started the download, so the result goes to it, which opens the share screen.
        shadowOf(hub).receiveResult(new Intent(hub, DownloadSDKSongActivity.class), 5, result);
        Activity_Share_Screen share = next(Activity_Share_Screen.class);
        // Nothing was heard, so the score is the consolation of 5 to 15.
        String score = ((TextView) share.findViewById(R.id.rating)).getText().toString();
        // The score reads "N/100", and stripping "/100" leaves N; for example, "12/100" gives 12.
        int points = Integer.parseInt(score.replace("/100", ""));
        assertTrue(score, points >= 5 && points <= 15);
        // The share screen's save button is disabled.
        assertFalse(share.findViewById(R.id.save).isEnabled());

        assertEquals(text(R.string.ready_to_play), upload());
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The upload also posts notification 10001, whose text matches the toast.
        assertEquals(text(R.string.ready_to_play), shadowOf(shadowOf(nm).getNotification(10001)).getContentText());

        // The take shows in the solo tab with "Ravi", the same name the collab list shows for this
        // user in joinDuet.
        row(tab(hub, 1, SoloFragment.class), "Morning Window", "Ravi");
        // Group 3, child 2 of the drawer opens the karaoke profile; 300 ms lets its fragments
        // attach.
        drawer(home, 3, 2);
        AppCompatActivity profile = next(KaraokeProfileActivity.class);
        run(300);
        RecyclerView mine = null;
        for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProfileSoloFragment) {
                mine = (RecyclerView) f.getView().findViewById(R.id.rvprofile);
            }
        }
        RecyclerView list = mine;
        // The profile's solo list is waited on until it has more than one child, then checked for
        // the song.
        waitFor(() -> list.getChildCount() > 1);
        row(list, "Morning Window");
    }

    /** The studio closes when the user refuses the camera and microphone. */
    @Test
    public void permissionsRefused() {
        BaseFragmentActivity home = paidHome("7003", "9800000003");
        KaraokeTabsActivity hub = karaokeHub(home);
        row(tab(hub, 0, SongsKaraokeFragment.class), "Streetlight Waltz").findViewById(R.id.play_content).performClick();
        chooser().findViewById(R.id.parent).performClick();
        // Built without studio(), so no permission is granted and the studio asks for them.
        next(DownloadSDKSongActivity.class);
        VideoSingingActivity studio = next(VideoSingingActivity.class);
        String[] asked = shadowOf(studio).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        // -1 is PERMISSION_DENIED for each of the three; the studio toasts and finishes.
        studio.onRequestPermissionsResult(0, asked, new int[]{-1, -1, -1});
        assertEquals("Please allow permissions..", ShadowToast.getTextOfLatestToast());
        assertTrue(studio.isFinishing());

        // Camera and storage allowed, the microphone refused: the studio closes all the same.
        row(tab(hub, 0, SongsKaraokeFragment.class), "Streetlight Waltz").findViewById(R.id.play_content).performClick();
        chooser().findViewById(R.id.parent).performClick();
        next(DownloadSDKSongActivity.class);
        studio = next(VideoSingingActivity.class);
        // The array from the first request is reused, and index 2 must be the microphone.
        assertEquals(Manifest.permission.RECORD_AUDIO, asked[2]);
        ShadowToast.reset();
        // 0 is PERMISSION_GRANTED, so only the microphone is refused here.
        studio.onRequestPermissionsResult(0, asked, new int[]{0, 0, -1});
        assertEquals("Please allow permissions..", ShadowToast.getTextOfLatestToast());
        assertTrue(studio.isFinishing());
    }

    /** Without a network neither the sing button nor the upload goes ahead; Retry does. */
    @Test
    public void offline() {
        BaseFragmentActivity home = paidHome("7001", "9800000001");
        KaraokeTabsActivity hub = karaokeHub(home);
        RecyclerView songs = tab(hub, 0, SongsKaraokeFragment.class);
        // Offline once the song list has rows.
        network(false);
        // Kept to show that the tap opens no new dialog: the latest one must stay the same.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        row(songs, "Morning Window").findViewById(R.id.play_content).performClick();
        assertEquals(text(R.string.no_network_title), ShadowToast.getTextOfLatestToast());
        assertTrue(before == ShadowAlertDialog.getLatestAlertDialog());

        network(true);
        row(songs, "Morning Window").findViewById(R.id.play_content).performClick();
        chooser().findViewById(R.id.parent).performClick();
        AudioEffectsActivity review = done(startSinging(studio(), false));
        // Offline at save: the share screen shows a no-network dialog and starts no service.
        network(false);
        Activity_Share_Screen share = save(review, hub);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.string.no_network_title), shadowOf(offer).getMessage().toString());
        assertEquals(null, shadowOf(app()).peekNextStartedService());
        // The negative button, tapped while still offline, closes this dialog and shows a new one.
        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(offer.isShowing());
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != offer && again.isShowing());

        network(true);
        // Back online, the same button starts the upload service.
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertNotNull(shadowOf(app()).peekNextStartedService());
        // The network drops again before the service runs: nothing is sent.
        network(false);
        // The service runs offline and posts notification 10001 with the upload_failed title.
        Intent started = shadowOf(app()).getNextStartedService();
        Robolectric.buildService(UploadingFileService.class, started).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(nm).getNotification(10001) != null);
        assertEquals(text(R.string.upload_failed), shadowOf(shadowOf(nm).getNotification(10001)).getContentTitle());
    }
}
