package com.norvanex.modulebase.beans;

/**
 * Text picked in a selectable text view, with the tag of the menu action chosen for it.
 */
public class YjMenuBean {
    private String txt;
    private int tag;

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
