// Plain stand-in for GeckoView (org.mozilla.geckoview), which no registry serves; the renderer is not rebuilt.
package org.mozilla.geckoview;

/**
 * A length on the screen, here only in pixels.
 */
public class ScreenLength {
    private final double mValue;

    private ScreenLength(double value) {
        mValue = value;
    }

    public static ScreenLength fromPixels(double value) {
        return new ScreenLength(value);
    }
}
