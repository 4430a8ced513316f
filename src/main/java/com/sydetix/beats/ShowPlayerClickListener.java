/*
 * Reopens the player from the main screen. A click runs addShowHideListener, shows the drag bar
 * and sets the tag to "back" only when the back button's tag is "down" and Config1.mainRel is
 * hidden; in every other state it does nothing.
 */
package com.sydetix.beats;

import android.view.View;
import android.widget.ImageButton;

class ShowPlayerClickListener implements View.OnClickListener {
    private final PlayerActivity playerActivity;
    final ImageButton imageButton_back;

    ShowPlayerClickListener(PlayerActivity playerActivity, ImageButton imageButton_back) {
        this.playerActivity = playerActivity;
        this.imageButton_back = imageButton_back;
    }

    @Override
    public void onClick(View v) {
        if (imageButton_back.getTag().equals("down")) {
            if (Config1.mainRel.getVisibility() == View.GONE) {
                playerActivity.addShowHideListener(Config1.mainRel, Config1.playerRel);
                Config1.relativeLayout_drag_player.setVisibility(View.VISIBLE);
                imageButton_back.setTag("back");
            }
        }
    }
}
