/*
 * Drives the player's back/down button as a two-state toggle kept in the button's tag. With tag
 * "down" and Config1.mainRel hidden, a click calls addShowHideListener on mainRel and playerRel,
 * shows the drag bar and moves the tag to "back". With tag "back" and
 * Config1.playerbottomlayoutQueue set, it undoes what QueueToggleClickListener shows: it hides the
 * queue views, restores the title, arrow icon and "down" tag, and refreshes the pager from the
 * current song number. All of this state lives in static Config1 fields and PlayerActivity
 * members.
 */
package com.sydetix.beats;

import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

class BackButtonClickListener implements View.OnClickListener {
    final PlayerActivity playerActivity;
    final ImageButton imageButton_back;
    final TextView textView_nav_title;
    final ImageButton but_delete_queue;

    BackButtonClickListener(PlayerActivity playerActivity, ImageButton imageButton_back, TextView textView_nav_title, ImageButton but_delete_queue) {
        this.playerActivity = playerActivity;
        this.imageButton_back = imageButton_back;
        this.textView_nav_title = textView_nav_title;
        this.but_delete_queue = but_delete_queue;
    }

    @Override
    public void onClick(View v) {
        // getTag() is dereferenced directly, so the button must carry a tag before its first
        // click.
        if (imageButton_back.getTag().equals("down")) {
            if (Config1.mainRel.getVisibility() == View.GONE) {
                playerActivity.addShowHideListener(Config1.mainRel, Config1.playerRel);
                Config1.relativeLayout_drag_player.setVisibility(View.VISIBLE);
                imageButton_back.setTag("back");
            }
        }else if ((imageButton_back.getTag().equals("back"))) {
            if (Config1.playerbottomlayoutQueue) {
                textView_nav_title.setText(playerActivity.getString(R.string.player));
                imageButton_back.setTag("down");
                Config1.player_bottom_layout.setVisibility(View.GONE);
                Config1.playerbottomlayoutQueue = false;
                playerActivity.listSong.setVisibility(View.GONE);
                playerActivity.recomendedList.setVisibility(View.GONE);
                Config1.relativeLayout_drag_player.setVisibility(View.GONE);
                but_delete_queue.setVisibility(View.GONE);
                playerActivity.imageButton_mymusic.setVisibility(View.VISIBLE);
                imageButton_back.setImageResource(R.drawable.downarrow);
                PlayerActivity.FIRST_PAGE = Config1.SONG_NUMBER;
                PlayerActivity.notifyPagerdata();
                Log.e("down is", "pressed");
            }
        }
    }
}
