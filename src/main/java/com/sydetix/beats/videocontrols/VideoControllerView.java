/*
 * Attaches a control strip to an anchor FrameLayout and drives it from a MediaPlayerControl. Both
 * setMediaPlayer and setAnchorView must be called before show() does anything. show() attaches the
 * strip once, starts a one-second refresh loop and re-arms a three-second hide timer, and hide()
 * cancels both and detaches the strip. Everything runs on one Handler, which is tied to the thread
 * that creates the view.
 */
package com.sydetix.beats.videocontrols;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sydetix.beats.R;
import com.sydetix.beats.util.Utilities;

/**
 * Playback controls laid over a video: play/pause, a seek bar and the elapsed and total time.
 * show() puts them at the bottom of the anchor view for a few seconds; the player behind them is
 * reached through MediaPlayerControl.
 */
public class VideoControllerView extends FrameLayout {

    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        boolean isFullScreen();

        void toggleFullScreen();

        void restart();
    }

    private static final int SHOW_TIME = 3000;
    /**
     * The seek bar runs from 0 to 1000 whatever the length, so each step is one thousandth of the
     * duration.
     */
    private static final int SEEK_MAX = 1000;

    private MediaPlayerControl player;
    private FrameLayout anchor;
    /**
     * True while this view is a child of anchor, so show() adds it only once and hide() removes it
     * only once.
     */
    private boolean showing;
    private final ImageButton pauseButton;
    private final SeekBar progress;
    private final TextView currentTime, endTime;
    private final Utilities utils = new Utilities();
    private final Handler handler = new Handler();

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    // Refreshes the bar and the times every second while the controls show.
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            int position = player.getCurrentPosition();
            int duration = player.getDuration();
            if (duration > 0) {
                // The long cast keeps position times 1000 from overflowing an int past about 35
                // minutes. For example, 90000 of 360000 ms gives 250.
                progress.setProgress((int) ((long) SEEK_MAX * position / duration));
            }
            // A buffer of 40 percent gives 400.
            progress.setSecondaryProgress(player.getBufferPercentage() * SEEK_MAX / 100);
            currentTime.setText(utils.milliSecondsToTimer(position));
            endTime.setText(utils.milliSecondsToTimer(duration));
            updatePausePlay();
            // Reposts itself until hide() removes it.
            handler.postDelayed(this, 1000);
        }
    };

    public VideoControllerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.video_controller, this, true);
        pauseButton = (ImageButton) findViewById(R.id.controller_pause);
        progress = (SeekBar) findViewById(R.id.controller_progress);
        currentTime = (TextView) findViewById(R.id.controller_time_current);
        endTime = (TextView) findViewById(R.id.controller_time);
        progress.setMax(SEEK_MAX);

        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
                updatePausePlay();
                // Re-arms the hide timer, so the controls stay up for three seconds after the tap.
                show();
            }
        });

        progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                // Updates from the refresh loop come with fromUser false, so they never seek. A
                // drag to 500 on a 360000 ms track seeks to 180000.
                if (fromUser) {
                    player.seekTo((int) ((long) player.getDuration() * value / SEEK_MAX));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Keeps the controls up for as long as the thumb is held.
                handler.removeCallbacks(hideRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                show();
            }
        });
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
    }

    public void setAnchorView(FrameLayout view) {
        anchor = view;
    }

    /**
     * Shows the controls for a few seconds. Until the player and the anchor are set there is
     * nothing to show.
     */
    public void show() {
        if (player == null || anchor == null) {
            return;
        }
        // Repeated calls only push the hide back; showing and the refresh loop start once.
        if (!showing) {
            anchor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            showing = true;
            handler.post(progressRunnable);
        }
        handler.removeCallbacks(hideRunnable);
        // The controls hide three seconds after the last call.
        handler.postDelayed(hideRunnable, SHOW_TIME);
    }

    public void hide() {
        handler.removeCallbacks(hideRunnable);
        handler.removeCallbacks(progressRunnable);
        // Callbacks are removed even when the strip is not showing, so calling this twice does no
        // harm.
        if (showing) {
            anchor.removeView(this);
            showing = false;
        }
    }

    private void updatePausePlay() {
        pauseButton.setImageResource(player.isPlaying() ? android.R.drawable.ic_media_pause
                : android.R.drawable.ic_media_play);
    }
}
