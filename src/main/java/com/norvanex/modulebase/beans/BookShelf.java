package com.norvanex.modulebase.beans;

/**
 * A book on the reading shelf: its name, the address of the page read last and when.
 */
public class BookShelf {
    private String name;
    private String url;
    private long time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
