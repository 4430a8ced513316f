/*
 * Passes clicks to playerActivity.deleteQueue but drops any click within 800 ms of the last
 * accepted one, using mLastClickTime on the activity. For example, clicks at 1000 ms and 1500 ms
 * run deleteQueue once.
 */
package com.sydetix.beats;

import android.os.SystemClock;
import android.view.View;

class DeleteQueueClickListener implements View.OnClickListener {
    private final PlayerActivity playerActivity;

    DeleteQueueClickListener(PlayerActivity playerActivity) {
        this.playerActivity = playerActivity;
    }

    @Override
    public void onClick(View v) {
        if ((SystemClock.elapsedRealtime() - playerActivity.mLastClickTime) < 800) {
            return;
        }
        playerActivity.mLastClickTime = SystemClock.elapsedRealtime();
        playerActivity.deleteQueue();
    }
}
