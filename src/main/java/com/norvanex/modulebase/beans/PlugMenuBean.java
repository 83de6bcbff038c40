/*
 * Holds a plugin menu entry's name, fun and icon, plus an md5 computed from name and fun.
 */
package com.norvanex.modulebase.beans;

import com.norvanex.modulebase.utils.Md5Util;

public class PlugMenuBean {

    private String md5;

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    String icon;

    private String name;

    public String getName() {
        return name;
    }

    public String getFun() {
        return fun;
    }

    public void setFun(String fun) {
        this.fun = fun;
    }

    private String fun;

    private String mExtId;

    int parentId = -1;

    public PlugMenuBean(String title, String fun) {
        this.name = title;
        this.fun = fun;
        // Computed once, so a later setFun does not refresh it. Title "A" and fun "b" hash "Ab",
        // and a null title adds the text "null".
        md5 = Md5Util.MD5(title + fun);
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

}
