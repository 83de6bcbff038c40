/*
 * Holds a list response with code, msg, time and a list of DataBean entries. Each DataBean has
 * setters for every field but getters only for name, updatetime, md5 and downloadurl. So id, type,
 * createtime, qiniukey and user_id can be written from outside but read only inside the class.
 */
package com.norvanex.modulebase.beans;

import java.io.Serializable;
import java.util.List;

public class HuLianListBean implements Serializable {

    /**
     * code, msg and time have no accessors.
     */
    private int code;
    private String msg;
    private String time;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Stores the given list itself, and no copy is made.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private String name;
        /**
         * updatetime and createtime are ints, so values beyond the int range cannot be held.
         */
        private int updatetime;
        private String qiniukey;
        private String md5;
        private String downloadurl;
        private int id;
        private String type;
        private int createtime;
        private int user_id;

        public String getName() {
            return name;
        }

        public int getUpdatetime() {
            return updatetime;
        }

        public String getMd5() {
            return md5;
        }

        public String getDownloadurl() {
            return downloadurl;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setCreatetime(int createtime) {
            this.createtime = createtime;
        }

        public void setUpdatetime(int updatetime) {
            this.updatetime = updatetime;
        }

        public void setQiniukey(String qiniukey) {
            this.qiniukey = qiniukey;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setDownloadurl(String downloadurl) {
            this.downloadurl = downloadurl;
        }
    }
}
