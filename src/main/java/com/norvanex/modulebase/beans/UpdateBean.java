package com.norvanex.modulebase.beans;

/**
 * A row of a version or engine list: a number (a version code or an icon resource), a title and
 * a description.
 */
public class UpdateBean {
    private int versioncode;
    private String msg;
    private String info;

    public int getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
