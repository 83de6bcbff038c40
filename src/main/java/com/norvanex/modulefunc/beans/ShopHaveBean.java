/*
 * Holds a response code and one nested detail record. Of the detail's many fields, only the
 * version and the download URL have accessors, both getters and setters. Both classes implement
 * Serializable, so an instance can be written whole through Java object serialization.
 */
package com.norvanex.modulefunc.beans;

import java.io.Serializable;

public class ShopHaveBean implements Serializable {

    private int code;
    private DetailBean detail;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DetailBean getDetail() {
        return detail;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    /**
     * Must stay Serializable, because the outer class serializes its detail field by default; if
     * this class were not serializable, writing a ShopHaveBean would fail.
     */
    public static class DetailBean implements Serializable {

        private int id;
        private String authors;
        private String name;
        private String desc_zh;
        private String ndesc;
        private String mdesc;
        private String score;
        private int ucount;
        private int ccount;
        private String version;
        private String downloadurl;
        private String previewsimage;
        private String updatetime;
        private String headimage;
        private int catchtime;
        private String uid;
        private String categories;
        private int china;
        private int mtag;
        private int ukblock;
        private int zjbb;
        private int checked;
        private int currentVersionId;
        /**
         * Declared as Object, so whatever value it holds must also be serializable at run time.
         */
        private Object deletetime;
        private int size;
        private String addurl;

        public void setVersion(String s) {
            version = s;
        }

        public String getVersion() {
            return version;
        }

        public String getDownloadurl() {
            return downloadurl;
        }

        public void setDownloadurl(String s) {
            downloadurl = s;
        }

    }
}
