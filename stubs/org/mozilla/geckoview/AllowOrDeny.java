// Plain stand-in for GeckoView (org.mozilla.geckoview), which no registry serves; the renderer is not rebuilt.
package org.mozilla.geckoview;

/**
 * The answer of a delegate that may let a request through or stop it.
 */
public enum AllowOrDeny {
    ALLOW, DENY
}
