/*
 * Carries one URL string, which is null until setUrl stores it.
 */
package com.norvanex.modulebase.events;

public class IconUpdateEvent {

    String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
