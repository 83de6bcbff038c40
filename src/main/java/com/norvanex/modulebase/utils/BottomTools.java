package com.norvanex.modulebase.utils;

/**
 * Numbers of the bottom bar's keys and of the gestures on them. A function bound to a gesture
 * on a key is saved under "CUTOMBOTTOM_" + key + "_" + gesture.
 */
public class BottomTools {
    public static final int key_back = 1;
    public static final int key_menu = 2;
    public static final int key_center = 3;
    public static final int key_muti = 4;
    public static final int key_home = 5;
    /** The home page itself (pulling it down or up). */
    public static final int key_home_down = 6;

    public static final int settle_onlong = 1;
    public static final int settle_left = 2;
    public static final int settle_right = 3;
    public static final int settle_up = 4;
    public static final int settle_down = 5;
}
