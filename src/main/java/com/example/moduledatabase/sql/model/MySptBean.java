/*
 * Holds id, uid, md5, extra and deta, plus a detail kept either as a parsed JSFromNetBean or as
 * raw text, depending on the constructor.
 */
package com.example.moduledatabase.sql.model;

public class MySptBean  {
    int id;
    int uid;
    JSFromNetBean detail;
    String md5;
    String extra;
    String deta;
    String detailstring;

    /**
     * Keeps the parsed detail; detailstring stays null for objects built this way.
     */
    public MySptBean(int mid, int muid, JSFromNetBean mdetail, String mmd5,  String mextra, String mdeta) {
        this.id = mid;
        this.uid = muid;
        this.detail = mdetail;
        this.md5 = mmd5;
        this.extra = mextra;
        this.deta = mdeta;
    }

    /**
     * Keeps the raw detail text; getDetail returns null for objects built this way.
     */
    public MySptBean(int mid, int muid,String mdetail, String mmd5, String mextra, String mdeta) {
        this.id = mid;
        this.uid = muid;
        this.detailstring = mdetail;
        this.md5 = mmd5;
        this.extra = mextra;
        this.deta = mdeta;
    }

    public int getId() {
        return id;
    }
    public String getDetailstring() {
        return detailstring;
    }



    public int getUid() {
        return uid;
    }

    public JSFromNetBean getDetail() {
        return detail;
    }

    public String getMd5() {
        return md5;
    }

    public String getExtra() {
        return extra;
    }


    public String getDeta() {
        return deta;
    }
}
