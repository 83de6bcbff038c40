package com.norvanex.modulenetrequest.model;

/**
 * One result of the built-in search views: title and introduction (may hold HTML), the page it
 * opens, an image and a site icon, the bottom line (source or site), and a weight that orders and
 * marks results (the views use 200 for the first results of an engine and -1 for a folded card).
 */
public class YjSearchResultBean {
    private String title;
    private String url;
    private String introduction;
    private String imgurl;
    private String icon;
    private String bottom;
    private int weight;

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

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBottom() {
        return bottom;
    }

    public void setBottom(String bottom) {
        this.bottom = bottom;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
