// Stand-in for the SwipeBackHelper library (com.jude.swipbackhelper), which no package registry
// serves. Swipe-back is a touch gesture: this stand-in keeps one page per activity and accepts the
// calls, but slides nothing.
package com.jude.swipbackhelper;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the swipe-back page of each activity from onCreate to onDestroy.
 */
public class SwipeBackHelper {

    private static final List<SwipeBackPage> sPages = new ArrayList<>();

    public static synchronized void onCreate(Activity activity) {
        if (find(activity) == null) {
            sPages.add(new SwipeBackPage(activity));
        }
    }

    public static void onPostCreate(Activity activity) {
    }

    public static synchronized void onDestroy(Activity activity) {
        SwipeBackPage page = find(activity);
        if (page != null) {
            sPages.remove(page);
        }
    }

    /** The activity's page; made now if onCreate was not called for it. */
    public static synchronized SwipeBackPage getCurrentPage(Activity activity) {
        SwipeBackPage page = find(activity);
        if (page == null) {
            page = new SwipeBackPage(activity);
            sPages.add(page);
        }
        return page;
    }

    private static SwipeBackPage find(Activity activity) {
        for (SwipeBackPage page : sPages) {
            if (page.mActivity == activity) {
                return page;
            }
        }
        return null;
    }
}
