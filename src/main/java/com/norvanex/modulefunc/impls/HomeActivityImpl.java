package com.norvanex.modulefunc.impls;

import com.norvanex.modulebase.events.UpdateInputEvent;

import java.util.ArrayList;

/**
 * The main browser screen as the player and the safety settings see it. Implemented by the main
 * screen activity.
 */
public interface HomeActivityImpl {

    /** Plays this video of the page in the page's player, from the position in ms. */
    void goPlayer(String url, int position);

    /** The videos found on the current page. */
    ArrayList<UpdateInputEvent> getMNotifyHasVideos();

    /** Shows or hides the page's video player; fromUser when the user asked for it. */
    void SniffVideoView(boolean show, boolean fromUser);

    /** Puts the page's video player back into its waiting state. */
    void setInWaitting();

    /** Rebuilds the list of sites whose visits are not kept in the history. */
    void rebuildNoHistoryList();

    /** Applies the chosen user agent to the open pages. */
    void installUserAgent();

    void runOnUiThread(Runnable runnable);
}
