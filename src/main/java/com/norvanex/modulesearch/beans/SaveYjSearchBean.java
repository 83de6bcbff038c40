/*
 * Plain holder for a saved search: the query wd, its split pieces, and a list of items that each
 * pair a TYPE with their own result list, position and page number. Getters and setters store and
 * return the given references as they are.
 */
package com.norvanex.modulesearch.beans;

import com.norvanex.modulenetrequest.model.YjSearchResultBean;

import java.util.ArrayList;

public class SaveYjSearchBean {
    String wd;
    String[] split;
    /**
     * Null until setMitem is called, because no default list is created.
     */
    ArrayList<SaveYjSearchBeanItem> mitem;

    public void setWd(String wd) {
        this.wd = wd;
    }

    public void setSplit(String[] split) {
        this.split = split;
    }

    public String getWd() {
        return wd;
    }

    public String[] getSplit() {
        return split;
    }

    public ArrayList<SaveYjSearchBeanItem> getMitem() {
        return mitem;
    }

    public void setMitem(ArrayList<SaveYjSearchBeanItem> mitem) {
        this.mitem = mitem;
    }

    public enum TYPE {
        WEB,
        VIDEO,
        HOT,
        PIC,
        TIKI,
        RES,
    }

    public static class SaveYjSearchBeanItem {

        /**
         * Starts as an empty list, so getResultLists returns a non-null list until setResultLists
         * replaces it with whatever reference is passed, null included.
         */
        ArrayList<YjSearchResultBean> mResultLists = new ArrayList<>();
        int pos;
        TYPE mtype;
        int page;

        public int getPos() {
            return pos;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }

        public TYPE getMtype() {
            return mtype;
        }

        public void setMtype(TYPE mtype) {
            this.mtype = mtype;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public ArrayList<YjSearchResultBean> getResultLists() {
            return mResultLists;
        }

        public void setResultLists(ArrayList<YjSearchResultBean> resultLists) {
            mResultLists = resultLists;
        }
    }
}
