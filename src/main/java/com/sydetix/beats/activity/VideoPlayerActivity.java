/*
 * Plays one shared karaoke recording on a SurfaceView through a static MediaPlayer, and shows the
 * singer's name, score, a paged comment list and buttons to follow, share, comment and sing or
 * join. onCreate reads the launch extras and sets the data source. surfaceCreated attaches the
 * display and calls prepareAsync, and onPrepared wires the on-screen controller and starts
 * playback. The controller then drives the player through the MediaPlayerControl methods.
 * addComment either posts a comment (mode "1") or fetches a page of comments at the offset start
 * (mode "4"). A scroll listener advances start by 10, and the flags canLoadMoreData and isLoading
 * keep it in step with the request callbacks.
 */
package com.sydetix.beats.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sydetix.beats.BaseFragmentActivity;
import com.sydetix.beats.CommentApi;
import com.sydetix.beats.Comment_Adapter;
import com.sydetix.beats.Config1;
import com.sydetix.beats.Follow_UnFollowApi;
import com.sydetix.beats.R;
import com.sydetix.beats.SubscriptionActivity;
import com.sydetix.beats.UserStatus;
import com.sydetix.beats.interfacee.CommentCallback;
import com.sydetix.beats.interfacee.FollowUnFollowCallback;
import com.sydetix.beats.karaoke_customui.CustomButton;
import com.sydetix.beats.karaoke_customui.CustomTextView;
import com.sydetix.beats.karaoke_metadata.CallbackMetaData;
import com.sydetix.beats.karaoke_metadata.Sung_Song_Details;
import com.sydetix.beats.network.Network;
import com.sydetix.beats.tracking.TrackerData;
import com.sydetix.beats.videocontrols.VideoControllerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own surface callback, its own prepared listener and the control target for
 * VideoControllerView, so each of these routes back to the single static player.
 */
public class VideoPlayerActivity extends AppCompatActivity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,VideoControllerView.MediaPlayerControl {
    /**
     * Static, so one player is shared by every instance of this activity. onCreate replaces it,
     * and onDestroy and onBackPressed stop and release it.
     */
    public static MediaPlayer player = new MediaPlayer();
    SurfaceView myVideo;

    private RelativeLayout menu_layout;
    CircleImageView imageView;
    Button sing;
    VideoControllerView controller;
    /**
     * Backing list for the comment adapter. A first-page response replaces the object rather than
     * clearing it, which is why adapter.commentArrayList is reassigned after each change.
     */
    ArrayList<JSONObject> commentArrayList = new ArrayList<>();
    Comment_Adapter adapter;
    private RecyclerView recyclerView;
    RelativeLayout rel_progress;
    /**
     * songId comes from the "rcode" extra and recordId from "karaokeId". recordId is the id sent
     * to the comment, share and join calls.
     */
    String songId,recordId, songName, image;
    String playerurl;
    Bundle bundle;
    CustomTextView user_name;
    private CustomTextView playCount;
    ImageView default_image;
    ImageView share_button, img_send_button;
    EditText et_commentText;
    private AlertDialog dialog;
    private boolean isComment = false;
    String username;
    /**
     * An equalsIgnoreCase match on "video" hides the cover image once playback is ready. Any other
     * value keeps the cover visible.
     */
    String recordingType = "";
    /**
     * An equalsIgnoreCase match on "solo" labels the button as sing and starts a solo take. Any
     * other value labels it as join and opens the join dialog.
     */
    String recordingMode = "";
    CustomButton img_comment, artist_follow;
    String artistId = "";
    /**
     * Offset passed to the comment API. It grows by 10 per page request and falls back by 10 when
     * that request fails.
     */
    private int start = 0;
    /**
     * Snapshot of the comment list's layout, filled by the scroll listener just before the
     * near-end check.
     */
    int totalItemCount = 1, visibleItemCount, firstVisiblesItems;
    /**
     * With these starting values, the current_page < totalPages test in the scroll listener passes
     * (0 < 1).
     */
    int totalPages = 1, current_page = 0;
    /**
     * canLoadMoreData is false while a page request is in flight. isLoading turns true after a
     * response that held at least one comment, which arms the next page load. isfirstVisible, when
     * true, makes a response replace the whole list.
     */
    boolean canLoadMoreData = true, isfirstVisible = false, isLoading = false;
    private TextView commentsCount;
    ProgressBar progressBar1;
    NestedScrollView scrollview;
    private LinearLayoutManager layoutManager;
    /**
     * 1 means the viewer follows this user and 0 means not. It is set from the "isArtistFollowed"
     * extra and flipped by followUnFollow.
     */
    int follow = 0;
    String score = "";
    /**
     * Id of the recording's first singer. A match with the signed-in id hides the follow button,
     * and it is the target of every follow request.
     */
    String userid = "";
    /**
     * Passed unchanged to startJoin. It defaults to "first" when the extra is absent.
     */
    String singerType = "first";
    /**
     * Stays an empty array when the "karaokeLang" extra is missing or is not valid JSON, since the
     * parse error is swallowed.
     */
    JSONArray karaokeLang = new JSONArray();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplayer);
        // The image loader has to be set up before displayImage is called on the cover further
        // down.
        Config1.IntializeImageLoaderInstance(VideoPlayerActivity.this);
        new TrackerData(VideoPlayerActivity.this).sendGoogleAnalyticScreenName(Config1.ayc_prifix + "Karaoke Player");

        // Each launch replaces the shared static player with a fresh one, releasing the previous
        // one first.
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        // Without extras every string field keeps its default, and playerurl stays null.
        bundle = getIntent().getExtras();
        if (null != bundle) {
            songId = bundle.getString("rcode");
            songName = bundle.getString("title");
            if (bundle.containsKey("karaokeId"))
                recordId = bundle.getString("karaokeId");
            playerurl = bundle.getString("playerurl");
            image = bundle.getString("image");
            if (bundle.containsKey("recordingType"))
                recordingType = bundle.getString("recordingType");
            if (bundle.containsKey("recordingMode"))
                recordingMode = bundle.getString("recordingMode");

            if (bundle.containsKey("artistid"))
                artistId = bundle.getString("artistid");
            if (bundle.containsKey("isArtistFollowed")) {
                // Compared case-insensitively, so "TRUE" gives 1 and any other string gives 0. If
                // the key is absent, follow stays 0.
                if (bundle.getString("isArtistFollowed").equalsIgnoreCase("true")) {
                    follow = 1;
                } else {
                    follow = 0;
                }
            }
            // Falls back to the signed-in user's name when the launcher passed none.
            if (bundle.containsKey("userName"))
                username = bundle.getString("userName");
            else {
                username = Config1.userName;
            }
            if (bundle.containsKey("score"))
                score = bundle.getString("score");
            if (bundle.containsKey("firstUserId"))
                userid = bundle.getString("firstUserId");
            if (bundle.containsKey("singerType"))
                singerType = bundle.getString("singerType");
            if (bundle.containsKey("karaokeLang")) {
                try {
                    String lang = bundle.getString("karaokeLang");
                    karaokeLang = new JSONArray(lang);
                } catch (JSONException e) {
                }
            }
        }

        // Reloads the shared config when either of these values is blank.
        if (Config1.OCID.equals("") || Config1.myVersion.equals("")) {
            Config1.setInformation(VideoPlayerActivity.this);
        }

        LayoutInflater inflator = getLayoutInflater();
        // The custom action-bar view is installed even though the toolbar is hidden a few lines
        // later.
        ViewGroup mCustomNav = (ViewGroup) inflator.inflate(R.layout.action_bar_settings, null);
        final Toolbar toolbar1 = (Toolbar) findViewById(R.id.tbhome);
        toolbar1.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar1);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(mCustomNav);

        final ImageButton but_back = (ImageButton) findViewById(R.id.but_back);
        but_back.setOnClickListener(mClickListener);
        toolbar1.setVisibility(View.GONE);
        new TrackerData(VideoPlayerActivity.this).sendGoogleAnalyticScreenName(Config1.ayc_prifix + "Video Player");
        myVideo = (SurfaceView) findViewById(R.id.myVideo);
        // Registering the callback is what eventually starts playback, because preparation waits
        // in surfaceCreated until the surface exists.
        myVideo.getHolder().addCallback(this);
        menu_layout = (RelativeLayout) findViewById(R.id.menu_layout);
        user_name = (CustomTextView) findViewById(R.id.user_name);
        playCount = (CustomTextView) findViewById(R.id.playCount);
        commentsCount = (TextView) findViewById(R.id.commentsCount);
        imageView = (CircleImageView) findViewById(R.id.user_image);
        default_image = (ImageView) findViewById(R.id.default_image);
        rel_progress = (RelativeLayout) findViewById(R.id.progress);
        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
        // The progress overlay stays up until onPrepared or onPlaybackSetupFailed hides it.
        rel_progress.setVisibility(View.VISIBLE);
        share_button = (ImageView) findViewById(R.id.share_button);
        img_comment = (CustomButton) findViewById(R.id.img_comment);
        artist_follow = (CustomButton) findViewById(R.id.artist_follow);
        et_commentText = (EditText) findViewById(R.id.commentText);
        img_send_button = (ImageView) findViewById(R.id.img_send_button);
        scrollview = (NestedScrollView) findViewById(R.id.scroll);
        sing = (Button) findViewById(R.id.sing);
        if (recordingMode.equalsIgnoreCase("solo")) {
            sing.setText(getString(R.string.sing_mini));
        } else {
            sing.setText(getString(R.string.join));
        }
        recyclerView = (RecyclerView) findViewById(R.id.comment_view);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        // Replaces the default divider drawable with the app's own.
        itemDecoration.setDrawable(ContextCompat.getDrawable(VideoPlayerActivity.this, R.drawable.my_custom_divider));
        recyclerView.addItemDecoration(itemDecoration);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new Comment_Adapter(VideoPlayerActivity.this, commentArrayList);
        // Nested scrolling is turned off so the list moves with the outer NestedScrollView, whose
        // scroll position drives paging.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        // The cover stays visible during buffering. onPrepared later hides it only for video
        // recordings.
        default_image.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(image, default_image);
        user_name.setText(username);
        // A score extra of "85" displays as "85 Score". With no score extra it shows " Score".
        playCount.setText(score + " Score");
        final Uri video = Uri.parse(playerurl);
        try {
            // The controller is created and shown before it has a player or an anchor. Both are
            // attached in onPrepared.
            controller = new VideoControllerView(this);
            controller.show();
        } catch (Exception e) {
        }

        // Tapping the video shows the controller, and returning true consumes the touch.
        myVideo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                controller.show();

                return true;
            }
        });
        // Only the source and listener are set here. Preparation waits for surfaceCreated so the
        // display is attached first.
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(VideoPlayerActivity.this, video);
            player.setOnPreparedListener(this);

        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
            onPlaybackSetupFailed();
        } catch (SecurityException e1) {
            e1.printStackTrace();
            onPlaybackSetupFailed();
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
            onPlaybackSetupFailed();
        } catch (IOException e1) {
            e1.printStackTrace();
            onPlaybackSetupFailed();
        }

        img_comment.setOnClickListener(mClickListener);
        artist_follow.setOnClickListener(mClickListener);
        sing.setOnClickListener(mClickListener);
        share_button.setOnClickListener(mClickListener);
        img_send_button.setOnClickListener(mClickListener);
        // Gives the comment field its own keys. Back collapses the input row, and Enter or D-pad
        // center posts the text or, if the field is empty, collapses the row and hides the
        // keyboard.
        et_commentText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events are handled, so one key press acts once and not again on
                // key-up.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        et_commentText.setVisibility(View.GONE);
                        img_send_button.setVisibility(View.GONE);
                        menu_layout.setVisibility(View.VISIBLE);
                        return true;
                    }
                    if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        if (TextUtils.isEmpty(et_commentText.getText())) {
                            et_commentText.requestFocus();
                            et_commentText.setVisibility(View.GONE);
                            img_send_button.setVisibility(View.GONE);
                            menu_layout.setVisibility(View.VISIBLE);
                            InputMethodManager inputManager = (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (inputManager != null) {
                                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                            }
                        } else {
                            addComment("1");
                        }
                        // Perform action on key press
                        return true;
                    }
                }
                return false;
            }
        });
        // Sets the follow button's label and icon from the follow value read out of the extras.
        showFollow();
        // On the viewer's own recording the follow button becomes INVISIBLE, which keeps its space
        // in the layout.
        if (userid.equalsIgnoreCase(Config1.userId)) {
            artist_follow.setVisibility(View.INVISIBLE);
        } else {
            artist_follow.setVisibility(View.VISIBLE);
        }
        // Loads the first page of comments with start 0. The field is empty at this point, so the
        // comment text sent is empty.
        addComment("4");
        recyclerView.setHasFixedSize(true);
        scrollview.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
              @Override
              public void onScrollChanged() {
                  // The last child of the scroll view is the content whose bottom edge marks the
                  // end of the scrollable area.
                  View view = scrollview.getChildAt(scrollview.getChildCount() - 1);
                  // Zero only when scrolled exactly to the end. For example, a child bottom of
                  // 2400, a view height of 1800 and scrollY 600 give 2400 - (1800 + 600) = 0.
                  int diff = (view.getBottom() - (scrollview.getHeight() + scrollview.getScrollY()));
                  if (diff == 0) {
                      visibleItemCount = layoutManager.getChildCount();
                      totalItemCount = layoutManager.getItemCount();
                      firstVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                      if (isLoading) {
                          // Loads another page when the last visible row is within two of the end.
                          // For example, 5 visible rows starting at row 4 give 9, which is at
                          // least 10 - 2 = 8 for a list of 10, so it loads.
                          if (canLoadMoreData && (visibleItemCount + firstVisiblesItems) >= totalItemCount - 2 && current_page < totalPages) {
                              // Both flags are cleared before the request so that further scroll
                              // events cannot queue duplicate loads. Without a network they are
                              // set back, so a later scroll tries again.
                              canLoadMoreData = false;
                              isLoading = false;
                              if (Network.HaveNetworkConnection(VideoPlayerActivity.this)) {
                                  // Moves the offset to the next block of ten, for example from 0
                                  // to 10, before requesting it.
                                  start = start + 10;
                                  Toast.makeText(VideoPlayerActivity.this, getString(R.string.loading_more), Toast.LENGTH_SHORT).show();
                                  addComment("4");
                              } else {
                                  canLoadMoreData = true;
                                  isLoading = true;
                                  Toast.makeText(VideoPlayerActivity.this, getString(R.string.no_network_title), Toast.LENGTH_SHORT).show();
                              }
                          }
                      }
                  }
              }
          }
        );
    }

    /**
     * Shows the follow button's label and icon for the current follow value.
     */
    private void showFollow() {
        // Any value other than 0 or 1 leaves the button unchanged.
        if (follow == 1) {
            artist_follow.setText(getString(R.string.unfollow));
            artist_follow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unfollow, 0, 0, 0);
        } else if (follow == 0) {
            artist_follow.setText(getString(R.string.follow));
            artist_follow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.follow, 0, 0, 0);
        }
    }

    /**
     * Runs when setDataSource or its setup throws. It hides the progress overlay and tells the
     * user the recording can't be played.
     */
    private void onPlaybackSetupFailed() {
        rel_progress.setVisibility(View.GONE);
        Toast.makeText(VideoPlayerActivity.this, getString(R.string.unable_to_play_recording), Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            controller.show();
        } catch (Exception e) {

        }
        return false;
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        try {

            StopStreamingPlayer ssP = new StopStreamingPlayer(VideoPlayerActivity.this);
            ssP.stopStreamingPlayer();
            if (recordingType.equalsIgnoreCase("video")) {
                default_image.setVisibility(View.GONE);
            } else {
                default_image.setVisibility(View.VISIBLE);
            }
            controller.setMediaPlayer(VideoPlayerActivity.this);
            controller.setAnchorView(((FrameLayout) findViewById(R.id.videoSurfaceContainer)));
            rel_progress.setVisibility(View.GONE);
            player.start();
        } catch (Exception e) {

        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The display has to be attached before preparation so that video frames render on
            // this surface.
            player.setDisplay(holder);
            player.prepareAsync();
        } catch (Exception e) {

        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public int getCurrentPosition() {
        // The controller polls this to update its time and progress display.
        return player.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return player.getDuration();
    }

    @Override
    public int getBufferPercentage() {
        // Buffering progress is not tracked, so the controller always gets 0.
        return 0;
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public boolean canPause() {
        // canPause, canSeekBackward and canSeekForward all return true, so the controller enables
        // every transport button.
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public boolean isFullScreen() {
        // Full screen is never reported, and toggleFullScreen does nothing.
        return false;
    }

    @Override
    public void toggleFullScreen() {

    }

    @Override
    public void pause() {
        try {
            // Also called from the share and sing actions, so a released or missing player must
            // not crash the click.
            if (player != null)
                player.pause();
        } catch (Exception e) {

        }
    }

    @Override
    public void seekTo(int pos) {
        try {
            // Position in milliseconds, passed straight to the player. Errors from a player in the
            // wrong state are swallowed.
            player.seekTo(pos);
        } catch (Exception e) {

        }
    }

    @Override
    public void start() {
        try {
            player.start();
        } catch (Exception e) {

        }
    }


    @Override
    public void restart() {
        try {
            player.stop();
            player.prepareAsync();
        } catch (Exception e) {

        }
    }

    /**
     * One listener serves the back, share, send, sing, comment and follow buttons and dispatches
     * on the view id.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.but_back:
                    // Goes through onBackPressed so the player is stopped and released before the
                    // activity closes.
                    VideoPlayerActivity.this.onBackPressed();
                    new TrackerData(VideoPlayerActivity.this).sendGoogleAnalyticEvent(Config1.ayc_prifix + "Video Player", "Click", "Back".toString(), Long.valueOf(-1));
                    break;
                case R.id.share_button:
                    // Playback is paused before leaving for the share flow.
                    try {
                        if(player != null) {
                            player.pause();
                        }
                    } catch (Exception e) {
                    }
                    new TrackerData(VideoPlayerActivity.this).sendGoogleAnalyticEvent(Config1.ayc_prifix + "Karaoke", "Karaoke Share " + recordingMode, songId + "--" + songName.toString(), Long.valueOf(-1));
                    // Shares the recording by recordId together with its mode.
                    Config1.share(VideoPlayerActivity.this, "karaoke", recordId, recordingMode,false);
                    break;
                case R.id.img_send_button:
                    try {
                        // Same behaviour as Enter in the comment field: empty text collapses the
                        // input row, and any other text is posted with mode "1".
                        if (TextUtils.isEmpty(et_commentText.getText())) {
                            et_commentText.requestFocus();
                            et_commentText.setVisibility(View.GONE);
                            img_send_button.setVisibility(View.GONE);
                            menu_layout.setVisibility(View.VISIBLE);
                            InputMethodManager inputManager = (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (inputManager != null) {
                                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                            }
                        } else {
                            addComment("1");
                        }
                    } catch (Exception e) {
                    }
                    break;
                case R.id.sing:
                    try {
                        if(player != null) {
                            player.pause();
                        }
                    } catch (Exception e) {
                    }
                    // Users who need a subscription are sent to the subscription screen with the
                    // premium option instead of singing.
                    if (UserStatus.isUserSubscriptionRequired()) {
                        VideoPlayerActivity.this.startActivity(new Intent(VideoPlayerActivity.this, SubscriptionActivity.class).putExtra("download_option", "premium").putExtra("UserId", Config1.userId));
                    } else {
                        new TrackerData(VideoPlayerActivity.this).sendGoogleAnalyticEvent(Config1.ayc_prifix + "Karaoke", "Karaoke Sing " + recordingMode, songId + "--" + songName.toString(), Long.valueOf(-1));

                        // Records which song is being sung. The recording id stays "0" for a solo
                        // take and is this recording's id for a join.
                        Sung_Song_Details.setSong_id(songId);
                        Sung_Song_Details.setSong_type(true);
                        boolean isSolo = (recordingMode.equalsIgnoreCase("solo"));
                        try {
                            if (isSolo) {
                                Sung_Song_Details.setSong_rec_id("0");
                                StartSinging startSinging = new StartSinging(VideoPlayerActivity.this);
                                // A solo take starts directly with the song's id, title and
                                // language list.
                                startSinging.startSinging(songId,songName,karaokeLang);
                            } else {
                                Sung_Song_Details.setSong_rec_id(recordId);
                                // The local dialog is captured by the dialog button's listener,
                                // which cancels it. The field also keeps a reference.
                                AlertDialog dialog;
                                AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayerActivity.this);
                                LayoutInflater inflater = getLayoutInflater();
                                final View dialogLayout = inflater.inflate(R.layout.karaoke_activity_song_dialog, null);
                                builder.setView(dialogLayout);
                                RelativeLayout parent, child;
                                Button sing;
                                parent = (RelativeLayout) dialogLayout.findViewById(R.id.parent);
                                child = (RelativeLayout) dialogLayout.findViewById(R.id.child);
                                sing = (Button) dialogLayout.findViewById(R.id.sing_button);
                                dialog = builder.create();
                                VideoPlayerActivity.this.dialog = dialog;
                                VideoPlayerActivity.this.dialog.show();
                                sing.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The join starts only with a network connection, and the
                                        // dialog is cancelled either way.
                                        if (Network.HaveNetworkConnection(VideoPlayerActivity.this)) {
                                            boolean singerFirst = (singerType != null && singerType.equalsIgnoreCase("first"));
                                            StartSinging startSinging = new StartSinging(VideoPlayerActivity.this);
                                            // The join receives this recording's stream URL,
                                            // singer name, cover and singer type, along with the
                                            // song details.
                                            startSinging.startJoin(singerType,playerurl,username,songId,songName,image,karaokeLang);
                                        } else
                                            Toast.makeText(VideoPlayerActivity.this, getResources().getString(R.string.no_network_title), Toast.LENGTH_SHORT).show();
                                        dialog.cancel();
                                    }
                                });
                            }
                        } catch (Exception e) {
                        }


                    }
                   break;
                case R.id.img_comment:
                    new TrackerData(VideoPlayerActivity.this).sendGoogleAnalyticEvent(Config1.ayc_prifix + "Karaoke", "Comment", "Click".toString(), Long.valueOf(-1));
                    // Opens the input row only when online. Otherwise the user gets a no-network
                    // toast.
                    if (Network.HaveNetworkConnection(VideoPlayerActivity.this)) {
                        et_commentText.setVisibility(View.VISIBLE);
                        img_send_button.setVisibility(View.VISIBLE);
                        et_commentText.requestFocus();
                        menu_layout.setVisibility(View.GONE);
                        InputMethodManager keyboard = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Explicitly shows the keyboard for the comment field, then scrolls to the
                        // bottom so the input row is in view.
                        keyboard.showSoftInput(et_commentText, InputMethodManager.SHOW_IMPLICIT);
                        scrollview.fullScroll(View.FOCUS_DOWN);
                    } else {
                        Toast.makeText(VideoPlayerActivity.this, getString(R.string.no_network_title), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.artist_follow:
                     followUnFollow();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Hides the controller, then stops and releases the shared player. Exceptions from a
        // player that is already released are swallowed.
        super.onDestroy();
        try {
            if (controller != null) {
                controller.hide();
            }
            if (player != null) {
                player.stop();
                player.release();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        try {
            if (controller != null)
                controller.hide();
            if (player != null) {
                player.stop();
                player.release();
            }

            if (Config1.isPushKaraokePlay) {
                Config1.isPushKaraokePlay = false;
                startActivity(new Intent(VideoPlayerActivity.this, BaseFragmentActivity.class));
                Config1.pushActivityTrasaction(VideoPlayerActivity.this);
            }
        } catch (Exception e) {
        }
        super.onBackPressed();

    }

    /**
     * mode "1" posts the typed text as a new comment, and mode "4" fetches a block of comments at
     * the current start offset. Either way the input row collapses first and the keyboard is
     * hidden. The callback updates the list and resets the paging flags.
     */
    private void addComment(final String mode) {
        // The text is read before anything is cleared. The field is only emptied once a response
        // succeeds.
        final String comment = et_commentText.getText().toString();
        et_commentText.clearFocus();
        et_commentText.setVisibility(View.GONE);
        img_send_button.setVisibility(View.GONE);
        menu_layout.setVisibility(View.VISIBLE);
        isComment = false;
        CommentApi commentapi = new CommentApi(VideoPlayerActivity.this);
        commentapi.commentApi(recordingMode, recordId, "0", comment, mode, start, new CommentCallback() {
            @Override
            public void onCommentRequestSuccess(JSONObject object) {

                et_commentText.setText("");
                try {
                    // code 0 means the response holds a commentList. Other codes are handled by
                    // mode below.
                    int code = object.getInt("code");
                    String message = object.getString("message");
                    if (code == 0) {
                        JSONArray getComentlist = object.getJSONArray("commentList");
                        ArrayList<JSONObject> commentTempArrayList = new ArrayList<>();
                        // isLoading is re-armed only when the response returned at least one
                        // comment, so an empty page ends further scroll loads.
                        isLoading = false;
                        if (getComentlist.length() > 0) {
                            isLoading = true;
                        }
                        for (int i = 0; i < getComentlist.length(); i++) {
                            commentTempArrayList.add(getComentlist.getJSONObject(i));
                            // While a scroll-triggered page is in flight (canLoadMoreData false),
                            // each returned comment is appended to the shown list. Every comment
                            // also goes into the temporary list.
                            if (!canLoadMoreData) {
                                commentArrayList.add(getComentlist.getJSONObject(i));
                            }
                        }
                        // At offset 0 the temporary list replaces everything. For example, the
                        // first load at start 0 shows just that page, while a page at start 10 was
                        // already appended above. A successful post while start is still 0 also
                        // replaces the list with the response's commentList.
                        if (start == 0 || isfirstVisible) {
                            isfirstVisible = false;
                            commentArrayList.clear();
                            commentArrayList = commentTempArrayList;
                            adapter.commentArrayList = commentArrayList;
                        }
                        // The adapter gets the current list object and redraws.
                        adapter.commentArrayList = commentArrayList;
                        adapter.notifyDataSetChanged();

                    } else if (mode.equals("1")) {
                        // A non-zero code on a post falls back to adding the typed comment locally. Without
                        // a user name it shows "XXXX" plus characters 7 to 10 of the number, so a
                        // 10-character number yields its last four characters. A shorter number
                        // throws, and the generic catch swallows it.
                        String Mobile = Config1.number;
                        Mobile = Mobile.substring(6, 10);
                        JSONObject comments = new JSONObject();
                        comments.put("comment", comment);
                        if (Config1.userName.length() > 0)
                            comments.put("userName", Config1.userName);
                        else
                            comments.put("userName", "XXXX" + Mobile);
                        comments.put("image", Config1.userImage);
                        commentArrayList.add(comments);
                        adapter.commentArrayList = commentArrayList;
                        adapter.notifyDataSetChanged();
                    } else if (!canLoadMoreData) {
                        start = start - 10;
                        isLoading = true;
                    }
                } catch (JSONException e1) {

                } catch (Exception e) {
                   e.getMessage();
                } finally {
                    // Paging is always re-enabled once a response has been handled.
                    canLoadMoreData = true;
                }
            }

            // A failed request re-enables paging. A failed page request moves start back, so the
            // next scroll asks for the same offset again.
            @Override
            public void onCommentFailure(VolleyError error) {
                if (!canLoadMoreData) {
                    start = start - 10;
                    isLoading = true;
                }
                canLoadMoreData = true;
            }
        });
        // Runs straight after the request is queued, without waiting for the response.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_commentText.getWindowToken(), 0);
    }

    /**
     * The label and follow value flip before the request is sent. A failed request restores
     * them. "1" requests follow and "2" unfollow. The target is the first user's id, not
     * artistId.
     */
    private void followUnFollow() {
        if (Network.HaveNetworkConnection(VideoPlayerActivity.this)) {
            String followUnFollow = "1";
            final int previousFollow = follow;
            if (follow == 1) {
                isComment = false;
                artist_follow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.follow, 0, 0, 0);
                artist_follow.setText(getString(R.string.follow));
                follow = 0;
                followUnFollow = "2";
                new TrackerData(VideoPlayerActivity.this).sendGoogleAnalyticEvent(Config1.ayc_prifix + "Karaoke", "UnFollow ", "Click".toString(), Long.valueOf(-1));
            } else if (follow == 0) {
                isComment = false;
                artist_follow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unfollow, 0, 0, 0);
                artist_follow.setText(getString(R.string.unfollow));
                follow = 1;
                followUnFollow = "1";
                new TrackerData(VideoPlayerActivity.this).sendGoogleAnalyticEvent(Config1.ayc_prifix + "Karaoke", "Follow ", "Click".toString(), Long.valueOf(-1));
            }
            Follow_UnFollowApi followunfollow = new Follow_UnFollowApi(VideoPlayerActivity.this);
            String artistidis = userid;
            // The follow value was already flipped above, so the UI shows the new state while the
            // request runs.
            followunfollow.followUnFollowApi(followUnFollow, artistidis, "0", new FollowUnFollowCallback() {
                @Override
                public void onFollowUnFollowRequestSuccess(JSONObject object) {
                    try {
                        int code = object.getInt("code");
                        String message = object.getString("message");
                        // Only codes 336 and 337 show the server's message. Any other code is
                        // silent.
                        if (code == 336) {
                            Toast.makeText(VideoPlayerActivity.this, message, Toast.LENGTH_SHORT).show();
                        } else if (code == 337) {
                            Toast.makeText(VideoPlayerActivity.this, message, Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                    }

                }

                @Override
                public void onFollowUnFollowFailure(VolleyError error) {
                    // Restores the follow state saved before the flip and redraws the button.
                    progressBar1.setVisibility(View.GONE);
                    follow = previousFollow;
                    showFollow();

                }

            });
        } else {
            // With no connection the follow state is left unchanged.
            Toast.makeText(VideoPlayerActivity.this, getString(R.string.no_network_title), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                case 1:
                    switch (resultCode) {
                        case 5:
                            CallbackMetaData.getInstance().setCallingActivity("Karaoke");
                            Intent share = new Intent(VideoPlayerActivity.this, Activity_Share_Screen.class);
                            share.putExtra("HomeScreen", false);
                            startActivity(share);
                            break;
                    }
                    break;

                default:
                    switch (resultCode) {
                        case 6:
                            Toast.makeText(VideoPlayerActivity.this, "Coming from new Song click", Toast.LENGTH_SHORT).show();
                            break;
                        case 5:
                            break;
                        case 4:
                            Toast.makeText(VideoPlayerActivity.this, "Coming from exit dialog Audio", Toast.LENGTH_SHORT).show();

                            break;
                        case 3:
                            Toast.makeText(VideoPlayerActivity.this, "Coming from exit dialog Video", Toast.LENGTH_SHORT).show();

                            break;
                        case 2:
                            String aPartialString = data.getExtras().getString("exception");
                            Toast.makeText(VideoPlayerActivity.this, "Coming from exit dialog exception" + aPartialString, Toast.LENGTH_SHORT).show();

                            break;
                    }
            }
        } catch (Exception e) {
        }
    }

    /**
     * nextInt(11) yields 0 to 10, so the result ranges from 5 to 15 inclusive. For example, a draw
     * of 3 returns 8.
     */
    public int randomBox() {

        Random r = new Random();
        int randomInt = r.nextInt(11) + 5;
        return randomInt;
    }



}
