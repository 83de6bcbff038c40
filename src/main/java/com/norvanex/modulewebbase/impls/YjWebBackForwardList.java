package com.norvanex.modulewebbase.impls;

import java.util.ArrayList;
import java.util.List;

/**
 * Engine-independent copy of a page's back/forward history: the entries' URLs and titles, oldest
 * first, and the index of the current one.
 */
public class YjWebBackForwardList {
    private final List<String> urls = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final int currentIndex;

    public YjWebBackForwardList(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void addItem(String url, String title) {
        urls.add(url);
        titles.add(title);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getSize() {
        return urls.size();
    }

    public String getUrl(int index) {
        return urls.get(index);
    }

    public String getTitle(int index) {
        return titles.get(index);
    }
}
