/*
 * Robolectric tests that drive the karaoke screens from the navigation drawer against the test
 * server held in `server`. They cover the hub tabs, song pages, the video player with its
 * comments, follow and share actions, and the profile and follower screens. Each test signs in or
 * starts the app, opens a screen through `drawer` or a tap, and takes the started screen with
 * `next`. It then finds a fragment's list with `list` and waits for rows with `row`. Some state
 * outlives a test: the cached `online` network info, the `Config1` statics and
 * `VideoPlayerActivity.player`.
 */
package com.sydetix.beats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sydetix.beats.activity.FollowerActivity;
import com.sydetix.beats.activity.FollowingActivity;
import com.sydetix.beats.activity.KaraokeDetailedPageActivity;
import com.sydetix.beats.activity.KaraokeProfileActivity;
import com.sydetix.beats.activity.KaraokeTabsActivity;
import com.sydetix.beats.activity.SearchUserProfileActivity;
import com.sydetix.beats.activity.VideoPlayerActivity;
import com.sydetix.beats.fragment.CollabDetailPageFragment;
import com.sydetix.beats.fragment.CollabFragment;
import com.sydetix.beats.fragment.ProfileCollabFragment;
import com.sydetix.beats.fragment.ProfileSoloFragment;
import com.sydetix.beats.fragment.SoloDetailPageFragment;
import com.sydetix.beats.fragment.SoloFragment;
import com.sydetix.beats.fragment.SongsKaraokeFragment;
import com.sydetix.beats.fragment.UserProfileSoloFragment;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import standin.server.PaidUsers;

/**
 * Inherits the helpers used throughout, such as `signIn`, `next`, `run`, `settle`, `waitFor`,
 * `texts` and `server`, from `AppDriver`.
 */
public class KaraokeSocialTest extends AppDriver {

    /**
     * Opens a drawer group as a tap on it does (without the list's scroll animation, which never
     * settles here), then taps one of its children when child >= 0.
     */
    private static void drawer(BaseFragmentActivity home, int group, int child) {
        // The drawer is an `ExpandableListView`, so a child is addressed by a packed (group,
        // child) position and must be turned into a flat list index before it can be clicked.
        ExpandableListView drawer = (ExpandableListView) home.findViewById(R.id.drawer);
        drawer.expandGroup(group);
        if (child >= 0) {
            // For example, with group 3 expanded, child 2 maps to a flat index past the group
            // header and the rows above it. That flat index is the one `performItemClick` expects.
            int position = drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
            // The row view is built from the adapter so the click carries a real view, which the
            // list's item-click handling receives.
            drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, 0);
        }
    }

    private static KaraokeTabsActivity hub(BaseFragmentActivity home) {
        // Group 2 with child -1 only expands the group. The Karaoke entry then starts the tabs
        // screen, or for an unpaid user shows the subscribe prompt instead.
        drawer(home, 2, -1);
        KaraokeTabsActivity hub = next(KaraokeTabsActivity.class);
        // Gives the hub time for its first tab's fragments and requests before callers look for
        // lists.
        run(300);
        return hub;
    }

    private static RecyclerView list(FragmentActivity activity, Class<? extends Fragment> tab, int id) {
        // Takes the first fragment of the wanted type that already has a view. Fragments without a
        // view, such as tabs not yet created, are skipped because `findViewById` would fail on
        // them.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.getView() != null) {
                return (RecyclerView) f.getView().findViewById(id);
            }
        }
        // Fails the test straight away when no matching fragment with a view exists, rather than
        // returning null.
        throw new AssertionError("no " + tab.getSimpleName());
    }

    private static void tab(FragmentActivity activity, int tabs, int index) {
        ((TabLayout) activity.findViewById(tabs)).getTabAt(index).select();
        // Switching tabs creates or shows the fragment and starts its load, so callers get time
        // before calling `list`.
        run(300);
    }

    /** The row showing the text, scrolled into view; waits for the list to show it. */
    private static View row(RecyclerView list, String text) {
        // A one-slot array lets the lambda hand back the matching row, because a captured local
        // must stay effectively final.
        View[] found = new View[1];
        waitFor(() -> {
            // The adapter check is repeated on every pass, so a list whose adapter is not yet set
            // simply reports no match and `waitFor` tries again.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                // A `RecyclerView` only has holders for positions that are laid out. Each position
                // is scrolled to and the main looper idled so its view is bound before it is read.
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                if (holder != null && texts(holder.itemView).contains(text)) {
                    // Returns the first row whose text contains the string, so a short string such
                    // as a name matches the earliest row holding it.
                    found[0] = holder.itemView;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Opens the recording the app started, its media known to the player, its surface ready. */
    private static VideoPlayerActivity watch() {
        // Peeking leaves the intent queued, so `next` can still start the player from it.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        String url = shadowOf(app()).peekNextStartedActivity().getStringExtra("playerurl");
        // Registers the player URL with a 60000 ms duration and no preparation delay. Without this
        // `ShadowMediaPlayer` has no media for that source and preparation fails.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        VideoPlayerActivity player = next(VideoPlayerActivity.class);
        SurfaceView surface = (SurfaceView) player.findViewById(R.id.myVideo);
        // No real surface is ever created here, so each callback registered on the fake holder is
        // told the surface exists. This is the point where the player attaches its display.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        run(10);
        return player;
    }

    /** Rebuilds the screen from its saved state, as the system does on a rotation; returns the new screen. */
    private static <T extends Activity> T recreate(T activity) {
        // The controller that started the screen is the one that can rebuild it.
        ActivityController<T> controller = ReflectionHelpers.getField(shadowOf(activity), "controller");
        // Saves state, destroys the activity and builds a new instance of the same class from that
        // state; `controller.get()` then returns the new instance.
        controller.recreate();
        run(300);
        // Lets the rebuilt screen's first replies in.
        settle(300);
        return controller.get();
    }

    /**
     * Taps the comment icon first, then fills the field and sends. With an empty text the send
     * leaves the field hidden, as `watchCommentFollowAndShare` checks.
     */
    private static void comment(VideoPlayerActivity player, String text) {
        player.findViewById(R.id.img_comment).performClick();
        ((EditText) player.findViewById(R.id.commentText)).setText(text);
        player.findViewById(R.id.img_send_button).performClick();
    }

    private static String toastAfter(Runnable tap) {
        // Clearing earlier toasts first means the wait below only ends on a toast raised by this
        // tap.
        ShadowToast.reset();
        tap.run();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The connected network info, cached on first use so that going back online restores the same
     * object. It is static, so it outlives a test.
     */
    private static NetworkInfo online;

    private static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the first call records the network, so that call must be made while the device is
        // still connected.
        if (online == null) {
            online = cm.getActiveNetworkInfo();
        }
        // A null active network is how the app is shown to be offline.
        shadowOf(cm).setActiveNetworkInfo(on ? online : null);
    }

    /** A singer's take, sent the way the app uploads one (multipart uploadKaraokeSong). */
    private static void upload(String userId, String rcode) throws Exception {
        // Multipart boundary. Each part opens with `--` plus the boundary, and the body ends with
        // the boundary followed by `--`.
        String b = "----take";
        StringBuilder body = new StringBuilder();
        // The form fields sent before the file part, in this order, each as its own part.
        String[][] fields = {{"userId", userId}, {"resourceCode", rcode}, {"recordingMode", "solo"},
                {"recordType", "audio"}, {"singerType", "first"}, {"score", "50.00"}};
        for (String[] f : fields) {
            body.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"").append(f[0])
                    .append("\"\r\n\r\n").append(f[1]).append("\r\n");
        }
        // The file part carries a filename and content type, with a four-byte body standing in for
        // the audio.
        body.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"uploaded_file\"; filename=\"take.m4a\"\r\n")
                .append("Content-Type: audio/mp4\r\n\r\nTAKE\r\n--").append(b).append("--\r\n");
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "uploadKaraokeSong").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // `getResponseCode` sends the request and reads the reply, so the upload is complete and
        // accepted before the test goes on.
        assertEquals(200, c.getResponseCode());
    }

    /** The drawer's Karaoke opens the hub: songs with the banner strip, solo and collab recordings. */
    @Test
    public void karaokeHubShowsSongsSoloAndCollab() {
        PaidUsers.makePaid(server, "7001");
        KaraokeTabsActivity hub = hub(signIn("9800000001"));
        RecyclerView songs = list(hub, SongsKaraokeFragment.class, R.id.solo_view);
        row(songs, "Morning Window");
        row(songs, "Monsoon Song");
        // The strip container must hold at least one child view once the songs tab has loaded.
        assertTrue(((ViewGroup) hub.findViewById(R.id.linear)).getChildCount() > 0);
        tab(hub, R.id.tabs, 1);
        RecyclerView solo = list(hub, SoloFragment.class, R.id.solo_view);
        // In the solo tab a row is matched by the separator and the singer name, without the
        // score.
        row(solo, " | Mia");
        tab(hub, R.id.tabs, 2);
        RecyclerView collab = list(hub, CollabFragment.class, R.id.solo_view);
        row(collab, "90.00 | Mia");
        row(collab, "74.75 | XXXX0003");
    }

    /** The karaoke hub, turned while its songs load, comes back with them. */
    @Test
    public void karaokeHubTurnedWhileLoading() {
        PaidUsers.makePaid(server, "7001");
        drawer(signIn("9800000001"), 2, -1);
        // Recreates the hub right after it starts, before its first load settles, so the rebuilt
        // screen must fetch or restore the songs itself.
        KaraokeTabsActivity hub = recreate(next(KaraokeTabsActivity.class));
        row(list(hub, SongsKaraokeFragment.class, R.id.solo_view), "Morning Window");
    }

    /** Gate: a user without a subscription gets the subscribe prompt, and Subscribe opens the plan page. */
    @Test
    public void unpaidUserIsAskedToSubscribe() {
        // A fresh process starts as a guest; the statics of this class's earlier tests stay behind.
        Config1.userId = "0";
        // Both values are reset before `startApp`, so the app reads a signed-out, unsubscribed
        // user.
        Config1.subscriptionUserType = "0";
        BaseFragmentActivity home = startApp();
        drawer(home, 2, -1);
        // Opening the Karaoke group shows a dialog instead of starting the hub; its message must
        // be the unsubscribed-user text.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.non_sub_user), shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // `getNextStartedActivity` removes the intent from the queue, so the `assertNull` below
        // proves that the negative button started exactly one screen.
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /** A recording still being prepared only says so from its song's page. */
    @Test
    public void recordingNotReadyOnlySaysPreparing() {
        PaidUsers.makePaid(server, "7001");
        KaraokeTabsActivity hub = hub(signIn("9800000001"));
        String preparing = app().getString(R.string.preparing_your_file);
        row(list(hub, SongsKaraokeFragment.class, R.id.solo_view), "Monsoon Song").performClick();
        KaraokeDetailedPageActivity page = next(KaraokeDetailedPageActivity.class);
        run(300);
        View card = row(list(page, SoloDetailPageFragment.class, R.id.solo_view), "69.50");
        // The tap on a recording that is not ready only raises the toast; the check below confirms
        // no screen was started.
        assertEquals(preparing, toastAfter(card::performClick));
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }

    /** A song's page lists its solo and collab recordings; a tap opens the recording; offline a tap only warns. */
    @Test
    public void songPageListsItsRecordings() {
        PaidUsers.makePaid(server, "7002");
        KaraokeTabsActivity hub = hub(signIn("9800000002"));
        RecyclerView songs = list(hub, SongsKaraokeFragment.class, R.id.solo_view);
        row(songs, "Two Voices").performClick();
        KaraokeDetailedPageActivity page = next(KaraokeDetailedPageActivity.class);
        run(300);
        assertEquals("Two Voices", ((TextView) page.findViewById(R.id.txt_name)).getText().toString());
        tab(page, R.id.tbType, 1);
        RecyclerView collab = list(page, CollabDetailPageFragment.class, R.id.solo_view);
        row(collab, "Ravi");
        View second = row(collab, "XXXX0003");
        // Offline, the tap must raise the no-network toast and start nothing. The row found online
        // is reused so the same view is tapped in both states.
        network(false);
        assertEquals(app().getString(R.string.no_network_title), toastAfter(second::performClick));
        assertNull(shadowOf(app()).peekNextStartedActivity());
        network(true);
        second.performClick();
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), open.getComponent().getClassName());
        // The intent names the tapped recording by its id in the `karaokeId` extra.
        assertEquals("9004", open.getStringExtra("karaokeId"));

        // The hub's songs list is still live behind the song page, so a second song page can be
        // opened from it.
        row(songs, "Morning Window").performClick();
        page = next(KaraokeDetailedPageActivity.class);
        run(300);
        row(list(page, SoloDetailPageFragment.class, R.id.solo_view), "Mia").performClick();
        assertEquals("9001", shadowOf(app()).getNextStartedActivity().getStringExtra("karaokeId"));
    }

    /** The community Solo tab shows 31 recordings a page and asks for the next page near the end. */
    @Test
    public void communityRecordingsArePaged() throws Exception {
        // 32 extra solo takes push the tab past one page. The first page holds 31, so 35
        // recordings in all leave 4 for the second page.
        for (int i = 0; i < 32; i++) {
            upload("7001", "1012");
        }
        PaidUsers.makePaid(server, "7002");
        KaraokeTabsActivity hub = hub(signIn("9800000002"));
        tab(hub, R.id.tabs, 1);
        RecyclerView solo = list(hub, SoloFragment.class, R.id.solo_view);
        waitFor(() -> solo.getAdapter() != null && solo.getAdapter().getItemCount() == 31);
        int total = 32 + 3;
        // A large scroll reaches the end of the first page, which is what triggers the next-page
        // request.
        solo.scrollBy(0, 100000);
        // The loading toast is checked straight after the scroll, so it must be raised while the
        // scroll is handled.
        assertEquals(app().getString(R.string.loading_more), ShadowToast.getTextOfLatestToast());
        waitFor(() -> solo.getAdapter().getItemCount() == total);
        // The row only appears once the second page has been appended.
        row(solo, "86.50 | Mia");
    }

    /** A recording plays with its controller; comments are posted and listed; the singer is followed and unfollowed; share. */
    @Test
    public void watchCommentFollowAndShare() {
        PaidUsers.makePaid(server, "7003");
        KaraokeTabsActivity hub = hub(signIn("9800000003"));
        tab(hub, R.id.tabs, 2);
        row(list(hub, CollabFragment.class, R.id.solo_view), "90.00 | Mia").performClick();
        VideoPlayerActivity player = watch();
        // The player starts playing as soon as its surface exists; `player` is a static field
        // shared by every player screen.
        assertTrue(VideoPlayerActivity.player.isPlaying());
        SurfaceView video = (SurfaceView) player.findViewById(R.id.myVideo);
        // A touch down at (1, 1) on the video brings up the playback controller.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(player.findViewById(R.id.controller_pause).isShown());
        player.findViewById(R.id.controller_pause).performClick();
        assertFalse(VideoPlayerActivity.player.isPlaying());

        RecyclerView comments = (RecyclerView) player.findViewById(R.id.comment_view);
        comment(player, "Lovely voice");
        // New comments show the poster's display name and the text on separate lines.
        waitFor(() -> texts(comments).contains("XXXX0003\nLovely voice"));
        // Sending with an empty text must post nothing; the field ends up hidden and the count
        // below stays at 2.
        comment(player, "");
        assertEquals(View.GONE, player.findViewById(R.id.commentText).getVisibility());
        comment(player, "Sing another");
        // The list is newest first, so the second comment comes before the first.
        waitFor(() -> texts(comments).startsWith("XXXX0003\nSing another\nXXXX0003\nLovely voice"));
        // Lets any late reply land before counting, so a stray extra row would show up.
        settle(300);
        assertEquals(2, comments.getAdapter().getItemCount());

        TextView follow = (TextView) player.findViewById(R.id.artist_follow);
        assertEquals("Follow", follow.getText().toString());
        // Follow and unfollow alternate the label, and each tap raises its own toast.
        assertEquals("You are following Mia.", toastAfter(follow::performClick));
        assertEquals("Unfollow", follow.getText().toString());
        assertEquals("You stopped following Mia.", toastAfter(follow::performClick));
        network(false);
        // Offline, the tap only warns and the label does not change.
        assertEquals(app().getString(R.string.no_network_title), toastAfter(follow::performClick));
        assertEquals("Follow", follow.getText().toString());
        network(true);

        player.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share chooser wraps the real send intent, whose text holds the link to this collab
        // recording.
        String link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(link, link.startsWith("http://share.example/app-share/karaoke/collab/9005"));
    }

    /** Comments come ten at a time; scrolling to the end of the page asks for the next ten. */
    @Test
    public void commentsArePagedByTen() throws Exception {
        PaidUsers.makePaid(server, "7001");
        KaraokeTabsActivity hub = hub(signIn("9800000001"));
        tab(hub, R.id.tabs, 2);
        row(list(hub, CollabFragment.class, R.id.solo_view), "81.00 | Ravi").performClick();
        VideoPlayerActivity player = watch();
        RecyclerView comments = (RecyclerView) player.findViewById(R.id.comment_view);
        // Lets the first, empty page of comments in, so its late reply cannot empty the list
        // after the first post.
        settle(500);
        // Eleven comments are posted, but the list shows at most ten. After the eleventh post it
        // still holds 10, since `Math.min(11, 10)` is 10.
        for (int i = 1; i <= 11; i++) {
            int count = i;
            comment(player, "Note " + i);
            waitFor(() -> comments.getAdapter().getItemCount() == Math.min(count, 10));
        }
        // Going back and reopening the recording makes the list load from the server page by page
        // rather than from the local posts.
        player.onBackPressed();
        row(list(hub, CollabFragment.class, R.id.solo_view), "81.00 | Ravi").performClick();
        VideoPlayerActivity again = watch();
        RecyclerView list = (RecyclerView) again.findViewById(R.id.comment_view);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        NestedScrollView scroll = (NestedScrollView) again.findViewById(R.id.scroll);
        View end = scroll.getChildAt(scroll.getChildCount() - 1);
        // Scrolls so the last child's bottom lines up with the scroll view's bottom edge, which is
        // the end of the content.
        scroll.scrollTo(0, end.getBottom() - scroll.getHeight());
        // The frame that would report the scroll to the tree's listeners is not drawn here.
        Method scrolled = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        // `dispatchOnScrollChanged` is not public, so reflection must make it accessible before
        // calling it.
        scrolled.setAccessible(true);
        scrolled.invoke(scroll.getViewTreeObserver());
        // The second page brings in the one remaining comment. Because the order is newest first,
        // the oldest, "Note 1", ends the list.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        assertTrue(texts(list).endsWith("Note 1\n"));
    }

    /** My karaoke profile shows my recordings and my follower counts; a zero count opens nothing. */
    @Test
    public void myKaraokeProfile() {
        BaseFragmentActivity home = signIn("9800000002");
        // Group 3, child 2 in the drawer opens the signed-in user's karaoke profile.
        drawer(home, 3, 2);
        KaraokeProfileActivity profile = next(KaraokeProfileActivity.class);
        run(300);
        row(list(profile, ProfileSoloFragment.class, R.id.rvprofile), "Streetlight Waltz");
        assertEquals("1", ((TextView) profile.findViewById(R.id.no_of_followers)).getText().toString());
        assertEquals("2", ((TextView) profile.findViewById(R.id.no_of_following)).getText().toString());
        tab(profile, R.id.tbType, 1);
        View take = row(list(profile, ProfileCollabFragment.class, R.id.rvprofile), "Two Voices");
        // In the profile the picture inside the row, not the row itself, opens the recording.
        take.findViewById(R.id.content_image).performClick();
        assertEquals("9003", shadowOf(app()).getNextStartedActivity().getStringExtra("karaokeId"));
        // A non-zero follower count makes the followers label open the list screen.
        profile.findViewById(R.id.followers).performClick();
        assertEquals(FollowerActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    /** A recording of mine still being prepared only says so when its picture is tapped in my profile. */
    @Test
    public void myRecordingNotReadyOnlySaysPreparing() {
        drawer(signIn("9800000001"), 3, 2);
        KaraokeProfileActivity profile = next(KaraokeProfileActivity.class);
        run(300);
        View take = row(list(profile, ProfileSoloFragment.class, R.id.rvprofile), "Monsoon Song");
        // Only the picture is tapped; the toast must be the preparing text and no screen may
        // start.
        assertEquals(app().getString(R.string.preparing_your_file), toastAfter(take.findViewById(R.id.content_image)::performClick));
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }

    /** My karaoke profile, turned while its recordings load, comes back with them. */
    @Test
    public void myKaraokeProfileTurnedWhileLoading() {
        drawer(signIn("9800000002"), 3, 2);
        // Recreates the profile before its recordings load, so the rebuilt screen must still show
        // them.
        KaraokeProfileActivity profile = recreate(next(KaraokeProfileActivity.class));
        row(list(profile, ProfileSoloFragment.class, R.id.rvprofile), "Streetlight Waltz");
    }

    /** A singer who follows nobody is told so instead of getting an empty list. */
    @Test
    public void zeroCountOpensNoList() {
        BaseFragmentActivity home = signIn("9800000003");
        drawer(home, 3, 2);
        KaraokeProfileActivity profile = next(KaraokeProfileActivity.class);
        run(300);
        TextView following = (TextView) profile.findViewById(R.id.no_of_following);
        // The count arrives by a reply, so the test waits for it to read 0 before tapping.
        waitFor(() -> following.getText().toString().equals("0"));
        // With a zero count the tap raises a toast instead of starting the following screen.
        assertEquals("No following available", toastAfter(() -> profile.findViewById(R.id.following).performClick()));
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }

    /** Followers and following lists lead to other singers' profiles, each with its own recordings; follow from there. */
    @Test
    public void followersFollowingAndOtherSingers() {
        BaseFragmentActivity home = signIn("9800000002");
        drawer(home, 3, 2);
        KaraokeProfileActivity profile = next(KaraokeProfileActivity.class);
        run(300);
        row(list(profile, ProfileSoloFragment.class, R.id.rvprofile), "Streetlight Waltz");

        profile.findViewById(R.id.following).performClick();
        FollowingActivity following = next(FollowingActivity.class);
        RecyclerView followed = (RecyclerView) following.findViewById(R.id.following_view);
        row(followed, "Mia");
        // The row for the second followed user is matched by its masked name, and tapping it opens
        // that user's profile screen.
        row(followed, "XXXX0003").performClick();
        SearchUserProfileActivity other = next(SearchUserProfileActivity.class);
        run(300);
        waitFor(() -> ((TextView) other.findViewById(R.id.no_of_followers)).getText().toString().equals("1"));
        settle(300);
        // This singer has no solo recordings, so the list's combined text is empty.
        assertEquals("", texts(list(other, UserProfileSoloFragment.class, R.id.rvprofile)));

        // The following list is still live behind the opened profile, so another row can be tapped
        // from it.
        row(followed, "Mia").performClick();
        SearchUserProfileActivity mia = next(SearchUserProfileActivity.class);
        run(300);
        row(list(mia, UserProfileSoloFragment.class, R.id.rvprofile), "Morning Window");
        TextView button = (TextView) mia.findViewById(R.id.follow);
        // The follow state comes from the server, so the test waits until the button is shown and
        // reads "Following".
        waitFor(() -> button.isShown() && button.getText().toString().equals("Following"));
        assertEquals("You stopped following Mia.", toastAfter(button::performClick));
        assertEquals("Follow", button.getText().toString());
        // Turned, the singer's screen is rebuilt with the singer's recordings.
        row(list(recreate(mia), UserProfileSoloFragment.class, R.id.rvprofile), "Morning Window");

        // The earlier profile screen is still live, so its followers label can be tapped after the
        // other screens.
        profile.findViewById(R.id.followers).performClick();
        FollowerActivity followers = next(FollowerActivity.class);
        View fan = row((RecyclerView) followers.findViewById(R.id.follower_view), "Mia");
        TextView back = (TextView) fan.findViewById(R.id.follower);
        assertEquals("Follow", back.getText().toString());
        assertEquals("You are following Mia.", toastAfter(back::performClick));
        // Following back from the followers list changes only that row's label.
        assertEquals("Following", back.getText().toString());
        fan.performClick();
        Intent open = shadowOf(app()).getNextStartedActivity();
        // Tapping a follower row opens that user's profile, passing the user id in the `userid`
        // extra.
        assertEquals("7001", open.getStringExtra("userid"));
    }
}
