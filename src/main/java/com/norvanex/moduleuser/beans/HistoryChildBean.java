/*
 * Holds one history entry's id, title, URL, favicon string and a long value read back through
 * getData. All of these are fixed at construction except the title, and two description strings
 * are filled in later through setters. HistoryPlayerItem extends it and reads the protected fields
 * directly.
 */
package com.norvanex.moduleuser.beans;

public class HistoryChildBean {

    protected long mId;
    protected String mTitle;
    protected String mUrl;
    /**
     * Package-private, so outside this package it can only be changed through the setter.
     */
    String descData;

    protected String descUrl;

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getDescData() {
        return descData;
    }

    public void setDescData(String descData) {
        this.descData = descData;
    }

    public String getDescUrl() {
        return descUrl;
    }

    public void setDescUrl(String descUrl) {
        this.descUrl = descUrl;
    }

    public long getData() {
        return mData;
    }

    private long mData;
    protected  String mFavicon;
    boolean selected = false;
    public HistoryChildBean(long id, String title, String url, String faviconData, long data) {
        this.mId = id;
        this.mTitle = title;
        this.mUrl = url;
        this.mFavicon = faviconData;
        this.mData = data;

    }

    public long getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getFavicon() {
        return mFavicon;
    }

}
