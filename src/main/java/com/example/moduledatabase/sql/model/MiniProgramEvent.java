package com.example.moduledatabase.sql.model;

import java.io.Serializable;

/**
 * A mini program: its row id in the mini program table, name, address, icon and title bar colour.
 */
public class MiniProgramEvent implements Serializable {
    int id;
    String name;
    String url;
    String img;
    String topcoler;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTopcoler() {
        return topcoler;
    }

    public void setTopcoler(String topcoler) {
        this.topcoler = topcoler;
    }
}
