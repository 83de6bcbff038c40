/*
 * Node in a bookmark tree. Each node keeps a parentId and may hold a list of child nodes, along
 * with dates, favicon, index, a yunid and two boolean flags, indelete and incheck, that start
 * false. The child count is computed lazily and cached in childNum.
 */
package com.example.moduledatabase.sql.model;

import java.util.ArrayList;

public class NewBookmarkBean {
    long dateAdded;
    long dateGroupModified;
    String favIconUrl;
    String id;
    int index;
    String parentId;
    String title;
    String url;
    ArrayList<NewBookmarkBean> children;
    String yunid;
    /**
     * -1 means not yet counted; getChildNum fills it from children on first use.
     */
    int childNum = -1;
    boolean indelete = false;
    boolean incheck = false;

    /**
     * Leaves dateAdded at 0, and favIconUrl, children and yunid null.
     */
    public NewBookmarkBean(String mUrl, long mDateGroupModified, String mId, int mIndex, String mParentId, String mTitle) {
        this.url = mUrl;
        this.dateGroupModified = mDateGroupModified;
        this.id = mId;
        this.index = mIndex;
        this.parentId = mParentId;
        this.title = mTitle;
    }

    public NewBookmarkBean() {
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public long getDateGroupModified() {
        return dateGroupModified;
    }

    public void setDateGroupModified(long dateGroupModified) {
        this.dateGroupModified = dateGroupModified;
    }

    public String getFavIconUrl() {
        return favIconUrl;
    }

    public void setFavIconUrl(String favIconUrl) {
        this.favIconUrl = favIconUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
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

    public ArrayList<NewBookmarkBean> getChildren() {
        return children;
    }

    /**
     * Does not reset childNum, so a count cached from an earlier list remains.
     */
    public void setChildren(ArrayList<NewBookmarkBean> children) {
        this.children = children;
    }

    /**
     * Counts children only while childNum is -1, then caches the size, so later changes to the
     * list are not seen. For example, with three children this returns 3, and still 3 after a
     * fourth is added unless setChildNum(-1) resets it first. With children null and nothing set,
     * it returns -1.
     */
    public int getChildNum() {
        if (childNum == -1 && children != null) {
            childNum = children.size();
        }
        return childNum;
    }

    public void setChildNum(int childNum) {
        this.childNum = childNum;
    }

    public String getYunid() {
        return yunid;
    }

    public void setYunid(String yunid) {
        this.yunid = yunid;
    }

    public boolean isIndelete() {
        return indelete;
    }

    public void setIndelete(boolean indelete) {
        this.indelete = indelete;
    }

    public boolean isIncheck() {
        return incheck;
    }

    public void setIncheck(boolean incheck) {
        this.incheck = incheck;
    }
}
