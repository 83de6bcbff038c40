/*
 * Holds one message's id and content. The fromid, roomid, date and isadmin fields have no getters.
 */
package com.norvanex.modulebase.beans;

public class DanmuBean {
    int id;
    String content;
    int fromid;
    int roomid;
    int date;
    int isadmin;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
