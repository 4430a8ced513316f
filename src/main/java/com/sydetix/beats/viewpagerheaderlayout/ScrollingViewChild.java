package com.sydetix.beats.viewpagerheaderlayout;

/**
 * A page under a collapsing header: tells whether its content can still scroll.
 */
public interface ScrollingViewChild {

    /**
     * direction: negative for up, positive for down, as View.canScrollVertically.
     */
    boolean canChildScrollVertically(int direction);
}
