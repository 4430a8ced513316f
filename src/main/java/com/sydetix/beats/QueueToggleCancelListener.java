/*
 * Cancel-side listener for the decision dialog that QueueToggleClickListener shows in radio mode.
 * A click only releases the shared AlertBoxUtil and leaves the radio state and queue view
 * untouched.
 */
package com.sydetix.beats;

import android.view.View;

import com.sydetix.beats.util.AlertBoxUtil;

class QueueToggleCancelListener implements View.OnClickListener {
    private final QueueToggleClickListener queueListener;
    final AlertBoxUtil alertBoxUtil;

    QueueToggleCancelListener(QueueToggleClickListener queueListener, AlertBoxUtil alertBoxUtil) {
        this.queueListener = queueListener;
        this.alertBoxUtil = alertBoxUtil;
    }

    @Override
    public void onClick(View v) {
        alertBoxUtil.release();
    }
}
