// Plain stand-in for GeckoView (org.mozilla.geckoview), which no registry serves; the renderer is not rebuilt.
package org.mozilla.geckoview;

/**
 * A notification that a page or an extension asks to show.
 */
public class WebNotification {
    public final String title;
    public final String tag;
    public final String text;

    WebNotification(String title, String tag, String text) {
        this.title = title;
        this.tag = tag;
        this.text = text;
    }
}
