/*
 * Answers whether a RecyclerView can still scroll vertically; negative direction is up, positive
 * is down.
 */
package com.sydetix.beats.viewpagerheaderlayout;

import android.support.v7.widget.RecyclerView;

public class ScrollingViewDelegate {

    public static boolean canScrollVertical(RecyclerView recyclerView, int direction) {
        return recyclerView.canScrollVertically(direction);
    }
}
