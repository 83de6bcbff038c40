package com.norvanex.modulewebgecko.beans;

import org.mozilla.geckoview.Image;

/**
 * A row of the installed-extension list: the fields of a WebExtension that the list shows, with
 * the enabled state the user set.
 */
public class LikeWebExtension {
    public String name;
    public String version;
    public String id;
    public Image icon;
    public String description;
    public boolean allowedInPrivateBrowsing;
    public boolean enabled;
}
