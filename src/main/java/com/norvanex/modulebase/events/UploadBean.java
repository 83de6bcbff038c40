/*
 * Holds an err code, a msg and a fileurl, and only fileurl has a getter here.
 */
package com.norvanex.modulebase.events;

public class UploadBean {

    int err;
    String msg;
    String fileurl;

    public String getFileurl() {
        return fileurl;
    }

}
