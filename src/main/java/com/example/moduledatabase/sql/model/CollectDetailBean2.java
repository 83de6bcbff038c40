/*
 * Name and URL holder; nothing here sets the fields, so they start null.
 */
package com.example.moduledatabase.sql.model;

public class CollectDetailBean2 {
    String name;
    String url;
    String type;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
