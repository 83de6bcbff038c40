/*
 * Plain holder for one comment's title, icon, message, like and time text.
 */
package com.norvanex.modulecommon.beans;

public class ComentBean {
    String title;
    String icon;
    String msg;
    String like;
    String time;

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public String getIcon() {
        return icon;
    }
}
