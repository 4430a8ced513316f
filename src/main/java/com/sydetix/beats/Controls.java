package com.sydetix.beats;

import android.content.Context;
import android.os.Message;

/**
 * The notification's and the headset's previous, play/pause and next. They act on the song
 * SongService plays, through its handlers, and do nothing while it holds no player.
 */
public class Controls {

    public static void playControl(Context context) {
        if (Config1.mediaPlayer != null && Config1.PLAY_PAUSE_HANDLER != null) {
            // "1" resumes, "0" pauses
            Message message = Message.obtain();
            message.obj = Config1.SONG_PAUSED ? "1" : "0";
            Config1.PLAY_PAUSE_HANDLER.sendMessage(message);
        }
    }

    /**
     * After the last song comes the first.
     */
    public static void nextControl(Context context) {
        if (Config1.mediaPlayer != null && PlayerActivity.songsList.size() > 0) {
            changeSong((Config1.SONG_NUMBER + 1) % PlayerActivity.songsList.size());
        }
    }

    /**
     * Before the first song comes the last.
     */
    public static void previousControl(Context context) {
        if (Config1.mediaPlayer != null && PlayerActivity.songsList.size() > 0) {
            changeSong((Config1.SONG_NUMBER + PlayerActivity.songsList.size() - 1) % PlayerActivity.songsList.size());
        }
    }

    private static void changeSong(int songIndex) {
        Config1.SONG_NUMBER = songIndex;
        Config1.SONG_PAUSED = false;
        PlayerActivity.changePlayPauseButton();
        Config1.SONG_CHANGE_HANDLER.sendEmptyMessage(0);
    }
}
