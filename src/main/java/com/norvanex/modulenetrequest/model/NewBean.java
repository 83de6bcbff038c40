/*
 * Holds a news item's title and detail text, set once through the constructor and only read
 * afterwards.
 */
package com.norvanex.modulenetrequest.model;

/** 新闻对象 */
public class NewBean {
    /** 新闻标题 */
    private String title;
    /** 新闻详情 */
    private String detail;

    public NewBean(String title, String detail) {
        this.title = title;
        this.detail = detail;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

}
