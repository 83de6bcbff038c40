// Plain stand-in for GeckoView (org.mozilla.geckoview), which no registry serves; the renderer is not rebuilt.
package org.mozilla.geckoview;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * The engine's ready-made text selection menu. No page text can be selected here, so the menu
 * never opens.
 */
public class BasicSelectionActionDelegate implements GeckoSession.SelectionActionDelegate {
    protected final Activity mActivity;

    public BasicSelectionActionDelegate(@NonNull Activity activity) {
        mActivity = activity;
    }
}
