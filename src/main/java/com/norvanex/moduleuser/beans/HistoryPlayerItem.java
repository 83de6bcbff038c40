/*
 * Extends a history entry with three strings for a played item: position, duration and source URL,
 * plus a settable duration description. Its id, title, URL and favicon getters return the same
 * inherited fields as the parent's.
 */
package com.norvanex.moduleuser.beans;

public class HistoryPlayerItem extends HistoryChildBean {

    private String mPOS;
    private String mDuring;
    private String mOriginurl;

    private String descDuring;

    public String getPOS() {
        return mPOS;
    }

    public String getDuring() {
        return mDuring;
    }

    public String getOriginurl() {
        return mOriginurl;
    }

    public String getDescDuring() {
        return descDuring;
    }

    public void setDescDuring(String descDuring) {
        this.descDuring = descDuring;
    }

    /**
     * The long value comes before the favicon here but after it in the parent constructor, so the
     * super call reorders them.
     */
    public HistoryPlayerItem(long id, String title, String url, long data, String faviconData, String originurl, String pos, String during) {
        super(id, title, url, faviconData,data);
        this.mPOS = pos;
        this.mDuring = during;
        this.mOriginurl = originurl;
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
