// Plain stand-in for GeckoView (org.mozilla.geckoview), which no registry serves; the renderer is not rebuilt.
package org.mozilla.geckoview;

/**
 * Tracking protection and cookie settings of a runtime.
 */
public class ContentBlocking {

    public static class SafeBrowsing {
        public static final int NONE = 0;
    }

    public static class CookieBehavior {
        public static final int ACCEPT_ALL = 0;
        public static final int ACCEPT_NON_TRACKERS = 4;
    }

    public static class EtpLevel {
        public static final int DEFAULT = 1;
    }

    /**
     * Unlike GeckoView, whose Settings has getters such as getCookieBehavior, this Settings offers
     * none; the builder only stores each value in package-private fields.
     */
    public static class Settings {
        int antiTracking;
        int safeBrowsing;
        int cookieBehavior;
        int cookieBehaviorPrivateMode;
        int etpLevel = EtpLevel.DEFAULT;

        Settings() {
        }

        public static class Builder {
            private final Settings mSettings = new Settings();

            public Builder antiTracking(int categories) {
                mSettings.antiTracking = categories;
                return this;
            }

            public Builder safeBrowsing(int categories) {
                mSettings.safeBrowsing = categories;
                return this;
            }

            public Builder cookieBehavior(int behavior) {
                mSettings.cookieBehavior = behavior;
                return this;
            }

            public Builder cookieBehaviorPrivateMode(int behavior) {
                mSettings.cookieBehaviorPrivateMode = behavior;
                return this;
            }

            public Builder enhancedTrackingProtectionLevel(int level) {
                mSettings.etpLevel = level;
                return this;
            }

            public Settings build() {
                return mSettings;
            }
        }
    }
}
