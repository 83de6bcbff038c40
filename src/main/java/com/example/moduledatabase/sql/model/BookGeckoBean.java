/*
 * Holds one node of the bookmark tree that NewBookmarksProviderWrapper.buildChild produces and
 * dimport reads. Children are of the same type, so the tree can nest to any depth.
 */
package com.example.moduledatabase.sql.model;

import java.util.ArrayList;

/**
 * A bookmark or folder (url empty) with its children, the form bookmarks are backed up and
 * imported in.
 */
public class BookGeckoBean {
    String id;
    String parentId;
    String title;
    String url;
    /**
     * buildChild sets this only for folders, so it stays null for a bookmark, and dimport returns
     * at once on a null list.
     */
    ArrayList<BookGeckoBean> children;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ArrayList<BookGeckoBean> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<BookGeckoBean> children) {
        this.children = children;
    }
}
