package com.norvanex.modulebase.beans;

/**
 * A browser extension as its button on the toolbar shows it.
 */
public class PlugStatusList {
    public String id;
    public String name;
    /** The badge text the extension set ("" for none). */
    public String tags = "";
    /** Whether the extension is on. */
    public boolean enable;
    /** Whether the extension may run in private (incognito) tabs. */
    public boolean priviceCan;
    /** How the extension's page was closed: 0 not, 1 by the user, 2 by an error. */
    public int closeOrigin;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTags() {
        return tags;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isPriviceCan() {
        return priviceCan;
    }

    public int getCloseOrigin() {
        return closeOrigin;
    }
}
