package com.norvanex.modulecolorful.MainCtrolView.BottomView.impls;

/**
 * What the bottom bar's fixed keys ask the home screen to do.
 */
public interface BottomCallback {

    void onBackButton();

    void onIbMenu();

    /**
     * The right key while a book can be read from the page.
     */
    void onBookButton();

    /**
     * The right key while a video was found on the page.
     */
    void onIbVideoButton();

    /**
     * The right key otherwise: go forward.
     */
    void onForwardButton();

    void onmNewTabButton();

    /**
     * The home key.
     */
    void onmSearchButtom();
}
