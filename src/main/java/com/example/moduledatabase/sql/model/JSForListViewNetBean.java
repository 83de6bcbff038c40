/*
 * Holds one row of the script list as fields with plain accessors. Only open has a starting value,
 * so a newly built row reads as off until setOpen changes it.
 */
package com.example.moduledatabase.sql.model;

/**
 * A row of the user script list. open is "0" when the script is on and "1" when off (a new row).
 */
public class JSForListViewNetBean {
    /**
     * Stays 0 until setId is called.
     */
    int id;
    String open = "1";
    String jsname;
    String jscourse;
    String jsintroduce;
    String jseffective;
    String md5;
    /**
     * position is text, so sorting rows by it as Strings puts "10" before "9"; parse it to a
     * number first.
     */
    String position;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOpen() {
        return open;
    }

    /**
     * Accepts any string; nothing here limits it to "0" or "1".
     */
    public void setOpen(String open) {
        this.open = open;
    }

    public String getJsname() {
        return jsname;
    }

    public void setJsname(String jsname) {
        this.jsname = jsname;
    }

    public String getJscourse() {
        return jscourse;
    }

    public void setJscourse(String jscourse) {
        this.jscourse = jscourse;
    }

    public String getJsintroduce() {
        return jsintroduce;
    }

    public void setJsintroduce(String jsintroduce) {
        this.jsintroduce = jsintroduce;
    }

    public String getJseffective() {
        return jseffective;
    }

    public void setJseffective(String jseffective) {
        this.jseffective = jseffective;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
