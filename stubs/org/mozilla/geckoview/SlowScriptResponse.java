// Plain stand-in for GeckoView (org.mozilla.geckoview), which no registry serves; the renderer is not rebuilt.
package org.mozilla.geckoview;

/**
 * What to do with a script that runs too long: let it go on or stop it.
 */
public enum SlowScriptResponse {
    STOP, CONTINUE
}
