package com.norvanex.modulebase.events;

/**
 * A search suggestion or history row: the name to search and an address to open (empty for a
 * plain search), and both as HTML with the typed words marked.
 */
public class HomeHistoryBean {
    public String name;
    public String url;
    public String showName;
    public String showUrl;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getShowName() {
        return showName;
    }

    public String getShowUrl() {
        return showUrl;
    }
}
