/*
 * Serializable record of mode, image, title, subtitle, URL, three colors and a new flag. Every
 * setter except setNew returns this so calls chain, as in new
 * LauncherIconTitleBean().setTitle(t).setHttpurl(u). setNew returns void, so it must come last or
 * stand alone. Strings start empty rather than null, and the title and background colors start
 * white.
 */
package com.example.moduledatabase.sql.model;

import android.graphics.Color;

import java.io.Serializable;

public class LauncherIconTitleBean implements Serializable {
    int mode = 0;
    String img = "";
    String title = "";
    String stitle = "";
    String httpurl = "";
    int colortitle = Color.WHITE;
    /**
     * Has no initializer, so it starts at 0, which as an ARGB color is fully transparent, unlike
     * the white defaults beside it.
     */
    int colorstitle;
    int colorbg = Color.WHITE;
    boolean isNew = false;

    public int getMode() {
        return mode;
    }

    public LauncherIconTitleBean setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public String getHttpurl() {
        return httpurl;
    }

    public LauncherIconTitleBean setHttpurl(String httpurl) {
        this.httpurl = httpurl;
        return this;
    }

    public String getImg() {
        return img;
    }

    public LauncherIconTitleBean setImg(String img) {
        this.img = img;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public LauncherIconTitleBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getStitle() {
        return stitle;
    }

    public LauncherIconTitleBean setStitle(String stitle) {
        this.stitle = stitle;
        return this;
    }

    public int getColortitle() {
        return colortitle;
    }

    public LauncherIconTitleBean setColortitle(int colortitle) {
        this.colortitle = colortitle;
        return this;
    }

    public int getColorstitle() {
        return colorstitle;
    }

    public LauncherIconTitleBean setColorstitle(int colorstitle) {
        this.colorstitle = colorstitle;
        return this;
    }

    public int getColorbg() {
        return colorbg;
    }

    public LauncherIconTitleBean setColorbg(int colorbg) {
        this.colorbg = colorbg;
        return this;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }
}
