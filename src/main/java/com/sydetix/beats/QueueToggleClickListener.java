/*
 * Opens the queue view on the player screen when radio mode is off. It shows the bottom layout,
 * sets Config1.playerbottomlayoutQueue, resets the activity's index to 0 for setButtonState, shows
 * the song list and delete button, and hides the recommended list and my-music button. It also
 * turns the back button into a back arrow tagged "back", so BackButtonClickListener closes the
 * queue on its next click. In radio mode it asks first through a yes/no decision dialog.
 */
package com.sydetix.beats;

import android.view.View;
import android.widget.ImageButton;

import com.sydetix.beats.util.AlertBoxUtil;

class QueueToggleClickListener implements View.OnClickListener {
    final PlayerActivity playerActivity;
    final ImageButton but_delete_queue;
    private final ImageButton imageButton_back;

    QueueToggleClickListener(PlayerActivity playerActivity, ImageButton but_delete_queue, ImageButton imageButton_back) {
        this.playerActivity = playerActivity;
        this.but_delete_queue = but_delete_queue;
        this.imageButton_back = imageButton_back;
    }

    @Override
    public void onClick(View v) {
        if (Config1.isRadio == false) {
            Config1.player_bottom_layout.setVisibility(View.VISIBLE);
            Config1.player_bottom_layout.setBackgroundResource(R.drawable.bg);
            Config1.playerbottomlayoutQueue = true;
            playerActivity.index = 0;
            playerActivity.setButtonState(playerActivity.index);
            playerActivity.listSong.setVisibility(View.VISIBLE);
            playerActivity.recomendedList.setVisibility(View.GONE);
            Config1.relativeLayout_drag_player.setVisibility(View.VISIBLE);
            but_delete_queue.setVisibility(View.VISIBLE);
            playerActivity.imageButton_mymusic.setVisibility(View.GONE);
            imageButton_back.setImageResource(R.drawable.action_back);
            imageButton_back.setTag("back");
        } else {

            final String arry[] = {
                    playerActivity.getString(R.string.yes),
                    playerActivity.getString(R.string.no)};

            // Both listeners share one AlertBoxUtil so either choice can release the dialog, and
            // QueueToggleStopRadioListener reaches the activity through this listener.
            final AlertBoxUtil alertBoxUtil = new AlertBoxUtil();
            alertBoxUtil.decisionAlert(playerActivity.getActivity(), "", playerActivity.getResources().getString(R.string.STOP_RADIO), new QueueToggleStopRadioListener(this, alertBoxUtil),new QueueToggleCancelListener(this, alertBoxUtil),arry);

        }
    }
}
