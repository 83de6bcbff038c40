/*
 * Carries one URL string, set by the constructor and read through getUrl.
 */
package com.norvanex.modulebase.events;

public class SearchActivityEvent {
    String url;

    public SearchActivityEvent(String u) {
        url = u;
    }

    public String getUrl() {
        return url;
    }
}
