// Stand-in for the SwipeBackHelper library (com.jude.swipbackhelper), which no package registry
// serves. Swipe-back is a touch gesture on a real screen: this page only keeps the settings.
package com.jude.swipbackhelper;

import android.app.Activity;

/**
 * The swipe-back state of one activity.
 */
public class SwipeBackPage {

    final Activity mActivity;
    private boolean mDisallowInterceptTouchEvent;

    SwipeBackPage(Activity activity) {
        mActivity = activity;
    }

    /** With true, the page lets the views under the finger keep every touch (no swipe-back). */
    public SwipeBackPage setDisallowInterceptTouchEvent(boolean disallow) {
        mDisallowInterceptTouchEvent = disallow;
        return this;
    }
}
