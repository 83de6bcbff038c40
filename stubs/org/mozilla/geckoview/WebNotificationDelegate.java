// Plain stand-in for GeckoView (org.mozilla.geckoview), which no registry serves; the renderer is not rebuilt.
package org.mozilla.geckoview;

import androidx.annotation.NonNull;

/**
 * Shows and closes the notifications of pages and extensions. No page script runs in this
 * stand-in, so nothing asks for a notification.
 */
public interface WebNotificationDelegate {
    default void onShowNotification(@NonNull WebNotification notification) {
    }

    default void onCloseNotification(@NonNull WebNotification notification) {
    }
}
