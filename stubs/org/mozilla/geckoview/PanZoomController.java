// Plain stand-in for GeckoView (org.mozilla.geckoview), which no registry serves; the renderer is not rebuilt.
package org.mozilla.geckoview;

import androidx.annotation.NonNull;

/**
 * Scrolls and zooms the page of a session. There is no page content to move here.
 */
public class PanZoomController {

    PanZoomController() {
    }

    public void scrollTo(@NonNull ScreenLength x, @NonNull ScreenLength y, int behavior) {
    }

    /**
     * How the content took a touch: handled or not, where it can scroll and where it would
     * overscroll.
     */
    public static class InputResultDetail {
        private final int mHandledResult;
        private final int mScrollableDirections;
        private final int mOverscrollDirections;

        InputResultDetail(int handledResult, int scrollableDirections, int overscrollDirections) {
            mHandledResult = handledResult;
            mScrollableDirections = scrollableDirections;
            mOverscrollDirections = overscrollDirections;
        }

        public int handledResult() {
            return mHandledResult;
        }

        public int scrollableDirections() {
            return mScrollableDirections;
        }

        public int overscrollDirections() {
            return mOverscrollDirections;
        }
    }
}
