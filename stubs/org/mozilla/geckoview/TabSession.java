// Plain stand-in for GeckoView (org.mozilla.geckoview), which no registry serves; the renderer is not rebuilt.
package org.mozilla.geckoview;

import androidx.annotation.Nullable;

/**
 * A session shown as a browser tab: it keeps the page title and address for the tab bar.
 */
public class TabSession extends GeckoSession {
    private String mTitle;

    public TabSession() {
        super();
    }

    public TabSession(@Nullable GeckoSessionSettings settings) {
        super(settings);
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * The address shown: the last location change, or the one set with setUrl.
     */
    public String getUri() {
        return mCurrentUri;
    }

    /**
     * Sets the shown address without loading it.
     */
    public void setUrl(String url) {
        mCurrentUri = url;
    }

    /**
     * The zoom of the page. Nothing is drawn here, so it stays at 1.
     */
    public float getLastZoom() {
        return 1.0f;
    }

    /**
     * Whether page text is selected. No page text can be selected here.
     */
    public boolean isInSelect() {
        return false;
    }
}
