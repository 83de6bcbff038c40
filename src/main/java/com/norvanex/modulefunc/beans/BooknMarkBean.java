/*
 * Holds one bookmark record; only its URL and name can be read back.
 */
package com.norvanex.modulefunc.beans;

public class BooknMarkBean {

    private String date;
    private int id;
    private String name;
    private String url;


    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

}
