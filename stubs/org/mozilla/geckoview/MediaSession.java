// Plain stand-in for GeckoView (org.mozilla.geckoview), which no registry serves; the renderer is not rebuilt.
package org.mozilla.geckoview;

import androidx.annotation.NonNull;

/**
 * The media playing in a session. No page media is ever played here, so the engine never hands
 * one out and the delegate is never called.
 */
public class MediaSession {
    private boolean mActive;

    MediaSession() {
    }

    public boolean isActive() {
        return mActive;
    }

    public void pause() {
    }

    public interface Delegate {
        default void onActivated(@NonNull GeckoSession session, @NonNull MediaSession mediaSession) {
        }

        default void onDeactivated(@NonNull GeckoSession session, @NonNull MediaSession mediaSession) {
        }
    }
}
