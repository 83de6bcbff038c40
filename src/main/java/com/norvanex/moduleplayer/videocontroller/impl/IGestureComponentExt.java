package com.norvanex.moduleplayer.videocontroller.impl;

import xyz.doikki.videoplayer.controller.IGestureComponent;

/**
 * A gesture component that can also show the quick-seek hint of a double tap or of the
 * floating window's seek buttons.
 */
public interface IGestureComponentExt extends IGestureComponent {

    /**
     * Seeked back by the quick-seek step.
     */
    void showLeftSpeed();

    /**
     * Seeked forward by the quick-seek step.
     */
    void showRightSpeed();
}
