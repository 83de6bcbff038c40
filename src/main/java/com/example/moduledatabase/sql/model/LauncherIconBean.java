package com.example.moduledatabase.sql.model;

import java.io.Serializable;

/**
 * One icon of the home grid. id is the row id in the launcher table, or -1 for icons that come
 * from light apps and mini programs. title holds the label, image and colours.
 */
public class LauncherIconBean implements Serializable {
    int id;
    String url;
    LauncherIconTitleBean title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public LauncherIconTitleBean getTitle() {
        return title;
    }

    public void setTitle(LauncherIconTitleBean title) {
        this.title = title;
    }
}
