package com.norvanex.modulebase.events;

/**
 * Asks for a file to be downloaded under the given name.
 */
public class DownloadEvent {
    private String name;
    private String url;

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
}
