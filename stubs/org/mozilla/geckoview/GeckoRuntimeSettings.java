// Plain stand-in for GeckoView (org.mozilla.geckoview), which no registry serves; the renderer is not rebuilt.
package org.mozilla.geckoview;

/**
 * Settings of a runtime. The page-facing ones are kept; with no renderer they change no drawing.
 */
public class GeckoRuntimeSettings {
    boolean remoteDebuggingEnabled;
    boolean loginAutofillEnabled;
    boolean debugLogging;
    boolean consoleOutput;
    boolean enterpriseRootsEnabled;
    boolean forceUserScalable;
    String configFilePath;
    int allowInsecureConnections;
    boolean inputAutoZoomEnabled = true;
    ContentBlocking.Settings contentBlocking = new ContentBlocking.Settings();
    boolean javaScriptEnabled = true;
    boolean doubleTapZoomingEnabled = true;
    boolean aboutConfigEnabled;
    boolean automaticFontSizeAdjustment = true;
    boolean fontInflationEnabled;
    float fontSizeFactor = 1.0f;
    int preferredColorScheme = -1;

    GeckoRuntimeSettings() {
    }

    public GeckoRuntimeSettings setForceUserScalableEnabled(boolean flag) {
        forceUserScalable = flag;
        return this;
    }

    public boolean getForceUserScalableEnabled() {
        return forceUserScalable;
    }

    /**
     * 0 is light, 1 is dark, -1 follows the system.
     */
    public GeckoRuntimeSettings setPreferredColorScheme(int scheme) {
        preferredColorScheme = scheme;
        return this;
    }

    public GeckoRuntimeSettings setAutomaticFontSizeAdjustment(boolean enabled) {
        automaticFontSizeAdjustment = enabled;
        return this;
    }

    /**
     * The flag is stored even while automatic font size adjustment is on; GeckoView throws
     * IllegalStateException in that case.
     */
    public GeckoRuntimeSettings setFontInflationEnabled(boolean enabled) {
        fontInflationEnabled = enabled;
        return this;
    }

    /**
     * Any factor is stored, even a negative one and even while automatic adjustment is on.
     * GeckoView throws IllegalArgumentException for a factor below 0 and IllegalStateException
     * while automatic font size adjustment is enabled.
     */
    public GeckoRuntimeSettings setFontSizeFactor(float fontSizeFactor) {
        this.fontSizeFactor = fontSizeFactor;
        return this;
    }

    public static class Builder {
        private final GeckoRuntimeSettings mSettings = new GeckoRuntimeSettings();

        public Builder remoteDebuggingEnabled(boolean enabled) {
            mSettings.remoteDebuggingEnabled = enabled;
            return this;
        }

        public Builder loginAutofillEnabled(boolean enabled) {
            mSettings.loginAutofillEnabled = enabled;
            return this;
        }

        public Builder debugLogging(boolean enabled) {
            mSettings.debugLogging = enabled;
            return this;
        }

        public Builder consoleOutput(boolean enabled) {
            mSettings.consoleOutput = enabled;
            return this;
        }

        public Builder enterpriseRootsEnabled(boolean enabled) {
            mSettings.enterpriseRootsEnabled = enabled;
            return this;
        }

        public Builder forceUserScalableEnabled(boolean flag) {
            mSettings.forceUserScalable = flag;
            return this;
        }

        public Builder configFilePath(String path) {
            mSettings.configFilePath = path;
            return this;
        }

        public Builder allowInsecureConnections(int level) {
            mSettings.allowInsecureConnections = level;
            return this;
        }

        public Builder inputAutoZoomEnabled(boolean flag) {
            mSettings.inputAutoZoomEnabled = flag;
            return this;
        }

        public Builder contentBlocking(ContentBlocking.Settings settings) {
            mSettings.contentBlocking = settings;
            return this;
        }

        public Builder javaScriptEnabled(boolean flag) {
            mSettings.javaScriptEnabled = flag;
            return this;
        }

        public Builder doubleTapZoomingEnabled(boolean flag) {
            mSettings.doubleTapZoomingEnabled = flag;
            return this;
        }

        public Builder aboutConfigEnabled(boolean flag) {
            mSettings.aboutConfigEnabled = flag;
            return this;
        }

        public Builder automaticFontSizeAdjustment(boolean flag) {
            mSettings.automaticFontSizeAdjustment = flag;
            return this;
        }

        public Builder fontSizeFactor(float factor) {
            mSettings.fontSizeFactor = factor;
            return this;
        }

        public GeckoRuntimeSettings build() {
            return mSettings;
        }
    }
}
