package com.norvanex.modulewebsys.view.util;

import android.webkit.WebView;

import com.norvanex.modulewebbase.impls.VideoCtrolImpls;

/**
 * Video control of one system page, done with scripts in the page: pausing and resuming the
 * page's videos when the page is frozen, hidden or reloaded.
 */
public class VideoCtrol implements VideoCtrolImpls {
    static final String PAUSE_ALL = "javascript:(function(){document.querySelectorAll('video,audio').forEach(function(m){"
            + "if(!m.paused){m.setAttribute('data-yj-paused','1');m.pause();}});})();";
    static final String RESUME_PAUSED = "javascript:(function(){document.querySelectorAll('[data-yj-paused]').forEach(function(m){"
            + "m.removeAttribute('data-yj-paused');m.play();});})();";
    static final String FORGET_PAUSED = "javascript:(function(){document.querySelectorAll('[data-yj-paused]').forEach(function(m){"
            + "m.removeAttribute('data-yj-paused');});})();";

    private final WebView mWebView;
    /**
     * True while the page's videos must not be shown (set before a reload, cleared after it).
     */
    private boolean mNotshowvideo = false;
    private boolean mFrozen = false;

    public VideoCtrol(WebView webView) {
        mWebView = webView;
    }

    private void run(String js) {
        mWebView.evaluateJavascript(js, null);
    }

    /**
     * Freezing the page: the playing media are paused and marked, so resume can restart them.
     */
    public void dongjie() {
        mFrozen = true;
        run(PAUSE_ALL);
    }

    /**
     * Freezing for a new page on top: the same pause, the page's scripts stay on.
     */
    public void dongjie2() {
        dongjie();
    }

    /**
     * Unfreezing: the media paused by the freeze play again, unless videos are not to be shown.
     */
    public void resume() {
        if (!mFrozen) {
            return;
        }
        mFrozen = false;
        if (!mNotshowvideo) {
            run(RESUME_PAUSED);
        }
    }

    /**
     * Scrolling moves nothing of this control: the videos stay in the page.
     */
    public void onScrollChanged(int t) {
    }

    /**
     * A reload starts the page afresh, so no video is left to resume.
     */
    public void reload() {
        mFrozen = false;
    }

    public void removePlayer() {
        run(FORGET_PAUSED);
    }

    @Override
    public void showPlayer() {
        mNotshowvideo = false;
    }

    @Override
    public void setNotshowvideo(boolean notShowVideo) {
        mNotshowvideo = notShowVideo;
    }

    @Override
    public void pauseAll() {
        run(PAUSE_ALL);
    }

    /**
     * The system engine has no media session object.
     */
    @Override
    public Object getMediaSession() {
        return null;
    }

    @Override
    public void clearVideo() {
        mFrozen = false;
        removePlayer();
    }
}
