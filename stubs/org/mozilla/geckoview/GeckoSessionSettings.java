// Plain stand-in for GeckoView (org.mozilla.geckoview), which no registry serves; the renderer is not rebuilt.
package org.mozilla.geckoview;

/**
 * Settings of one session.
 */
public class GeckoSessionSettings {
    public static final int VIEWPORT_MODE_MOBILE = 0;
    public static final int VIEWPORT_MODE_DESKTOP = 1;

    private int mViewportMode = VIEWPORT_MODE_MOBILE;
    private boolean mSuspendMediaWhenInactive;
    private String mUserAgentOverride;

    GeckoSessionSettings() {
    }

    public int getViewportMode() {
        return mViewportMode;
    }

    public void setViewportMode(int mode) {
        mViewportMode = mode;
    }

    public void setSuspendMediaWhenInactive(boolean suspend) {
        mSuspendMediaWhenInactive = suspend;
    }

    /**
     * The user agent the session's pages are fetched with; null for the engine's own.
     */
    public void setUserAgentOverride(String value) {
        mUserAgentOverride = value;
    }

    public String getUserAgentOverride() {
        return mUserAgentOverride;
    }
}
