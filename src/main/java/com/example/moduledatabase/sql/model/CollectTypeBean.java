/*
 * Category record filled by its constructor. MyComparator orders these by data parsed as a long.
 */
package com.example.moduledatabase.sql.model;

public class CollectTypeBean {
    int id;
    String name;
    /**
     * The constructor always overwrites this "0" with its argument, which may be null.
     */
    String extra = "0";
    boolean selected = false;
    String data;

    public CollectTypeBean(int mid, String mname, String mextra, String mdata) {
        this.id = mid;
        this.name = mname;
        this.extra = mextra;
        this.data = mdata;
    }

    public int getId() {
        return id;

    }

    public String getName() {
        return name;
    }

    public String getExtra() {
        return extra;
    }

    public String getData() {
        return data;
    }
}
