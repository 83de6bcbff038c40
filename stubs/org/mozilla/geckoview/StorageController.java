// Plain stand-in for GeckoView (org.mozilla.geckoview), which no registry serves; the renderer is not rebuilt.
package org.mozilla.geckoview;

import androidx.annotation.NonNull;

/**
 * Clears the data that pages stored. Pages are never run here, so no cookies, caches or site
 * storage are ever kept, and both calls answer at once.
 */
public class StorageController {

    StorageController() {
    }

    public GeckoResult<Void> clearData(long flags) {
        return GeckoResult.fromValue(null);
    }

    public GeckoResult<Void> clearDataFromHost(@NonNull String host, long flags) {
        return GeckoResult.fromValue(null);
    }
}
