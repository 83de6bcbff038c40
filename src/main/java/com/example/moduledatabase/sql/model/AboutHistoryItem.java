package com.example.moduledatabase.sql.model;

/**
 * A history entry of the current site, as listed in the side menu.
 */
public class AboutHistoryItem {
    String title;
    String url;

    public AboutHistoryItem(String mtitle, String murl) {
        this.title = mtitle;
        this.url = murl;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
