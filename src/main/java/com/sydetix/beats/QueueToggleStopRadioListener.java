/*
 * Stops radio mode once the user confirms in QueueToggleClickListener's dialog. It clears the
 * saved radio name, id and flag in PlayerActivity.prefs and Config1.isRadio, and empties both the
 * song list and the "Radio" player rows in the database. It then stops SongService if it is
 * running, hides the player panel and drag bar, and resets to song 0 with the play icon on both
 * play buttons. The activity and its context are reached through the owning
 * QueueToggleClickListener.
 */
package com.sydetix.beats;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.sydetix.beats.util.AlertBoxUtil;

class QueueToggleStopRadioListener implements View.OnClickListener {
    private final QueueToggleClickListener queueListener;
    final AlertBoxUtil alertBoxUtil;

    QueueToggleStopRadioListener(QueueToggleClickListener queueListener, AlertBoxUtil alertBoxUtil) {
        this.queueListener = queueListener;
        this.alertBoxUtil = alertBoxUtil;
    }

    @Override
    public void onClick(View v) {

        SharedPreferences.Editor editor = PlayerActivity.prefs.edit();
        editor.putString("RadioName", "");
        editor.putString("RadioId", "");
        editor.putBoolean("isRadio", false);
        // commit writes the preferences synchronously before the in-memory radio flag and the song
        // list are cleared.
        editor.commit();
        Config1.isRadio = false;

        PlayerActivity.songsList.clear();
        DatabaseHelper databaseHelper = new DatabaseHelper(queueListener.playerActivity.mContext);
        databaseHelper.openDataBaseForWrite();
        databaseHelper.deletePlayerData("Radio");
        databaseHelper.close();
        if (Config1.isServiceRunning(SongService.class.getName(),queueListener.playerActivity.mContext)) {
            // The shared MediaPlayer is released and nulled only while the service is running, and
            // the null check skips it when none exists.
            if (Config1.mediaPlayer != null) {
                Config1.mediaPlayer.release();
                Config1.mediaPlayer = null;
            }
            Intent i = new Intent(queueListener.playerActivity.mContext, SongService.class);
            queueListener.playerActivity.mContext.stopService(i);
        }

        queueListener.playerActivity.addShowHideListener(Config1.mainRel, Config1.playerRel);
        Config1.relativeLayout_drag_player.setVisibility(View.GONE);

        Config1.SONG_NUMBER = 0;
        PlayerActivity.progressBar_activity_mini.setVisibility(View.GONE);
        PlayerActivity.progressBar_activity.setVisibility(View.GONE);
        PlayerActivity.btnPlay1.setVisibility(View.VISIBLE);
        PlayerActivity.btnPlay.setVisibility(View.VISIBLE);

        // SONG_NUMBER is already 0 and songsList was emptied before addSong runs, so
        // setcurrentSong receives index 0 afterwards.
        queueListener.playerActivity.addSong();
        PlayerActivity.setcurrentSong(Config1.SONG_NUMBER, queueListener.playerActivity.mContext);

        PlayerActivity.btnPlay.setImageResource(R.drawable.play);
        PlayerActivity.btnPlay1.setImageResource(R.drawable.play);

        alertBoxUtil.release();
    }
}
