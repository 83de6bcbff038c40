/*
 * Bookmark record holding an id, title, date and a CollectDetailBean URL, and supporting cloning.
 */
package com.example.moduledatabase.sql.model;

public class LocalkBookMarkBean implements Cloneable {
    private String id;

    private String title;

    private String date;

    private CollectDetailBean url;

    private String yun_openID = "";

    private String yun_id = "";

    private int tag = 1;

    private boolean indelect = false;
    private boolean check = false;

    /**
     * Makes a shallow copy via Object.clone, so the copy shares the same CollectDetailBean url
     * object and changes through one instance show in the other. The class is Cloneable, so
     * Object.clone does not throw here and a copy is returned.
     */
    @Override
    public Object clone() {
        LocalkBookMarkBean copy = null;
        try {
            copy = (LocalkBookMarkBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return copy;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public CollectDetailBean getUrl() {
        return url;
    }

    public void setUrl(CollectDetailBean url) {
        this.url = url;
    }
}
