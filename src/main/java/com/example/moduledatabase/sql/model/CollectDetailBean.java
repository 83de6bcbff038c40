package com.example.moduledatabase.sql.model;

/**
 * The address part of a LocalkBookMarkBean.
 */
public class CollectDetailBean {
    String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
