package com.sydetix.beats.activity;

import android.app.Activity;
import android.os.Message;

import com.sydetix.beats.Config1;

/**
 * Pauses the music player before a karaoke screen plays its own sound, so the two do not play at
 * once.
 */
public class StopStreamingPlayer {

    Activity activity;

    public StopStreamingPlayer(Activity activity) {
        this.activity = activity;
    }

    /**
     * Goes through SongService's play/pause handler ("0" = pause), which also updates the player
     * buttons and the notification. Nothing happens when no song is playing.
     */
    public void stopStreamingPlayer() {
        if (Config1.mediaPlayer != null && Config1.mediaPlayer.isPlaying() && Config1.PLAY_PAUSE_HANDLER != null) {
            Message message = Message.obtain();
            message.obj = "0";
            Config1.PLAY_PAUSE_HANDLER.sendMessage(message);
        }
    }
}
