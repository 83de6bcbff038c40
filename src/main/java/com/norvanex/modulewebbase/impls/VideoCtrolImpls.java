package com.norvanex.modulewebbase.impls;

/**
 * The video control of one page: pauses, freezes and shows the page's videos.
 */
public interface VideoCtrolImpls {
    void showPlayer();

    void setNotshowvideo(boolean notShowVideo);

    void pauseAll();

    void clearVideo();

    /**
     * The engine's media session of the page's video, or null where the engine has none.
     */
    Object getMediaSession();
}
