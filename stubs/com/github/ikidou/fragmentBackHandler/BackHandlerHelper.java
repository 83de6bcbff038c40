// Stand-in for the FragmentBackHandler library (com.github.ikidou.fragmentBackHandler), which no
// package registry serves. Offers the back press to an activity's fragments.
package com.github.ikidou.fragmentBackHandler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class BackHandlerHelper {

    /**
     * Offers the back press to the activity's shown fragments, the last added first: a fragment
     * that implements {@link FragmentBackHandler} is asked, then its own child fragments. A
     * fragment of a ViewPager counts as shown only while it is the current page.
     *
     * @return true when a fragment used it, so the activity must not act on it
     */
    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }

    private static boolean handleBackPress(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (!isShown(fragment)) {
                continue;
            }
            if (fragment instanceof FragmentBackHandler && ((FragmentBackHandler) fragment).onBackPressed()) {
                return true;
            }
            if (handleBackPress(fragment.getChildFragmentManager())) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    private static boolean isShown(Fragment fragment) {
        return fragment != null && fragment.isAdded() && fragment.isVisible() && fragment.getUserVisibleHint();
    }
}
