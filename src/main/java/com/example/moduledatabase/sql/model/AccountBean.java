/*
 * Holds six values set once by the constructor. Only id and detail have getters. host, extra, data
 * and md5 are package-private fields reachable only from this package.
 */
package com.example.moduledatabase.sql.model;

public class AccountBean {
    int id;
    String detail;
    String host;
    String extra;
    String data;
    String md5;

    public AccountBean(int mid, String mdetail, String mhost, String mextra, String mdata, String mmd5) {
        this.id = mid;
        this.detail = mdetail;
        this.host = mhost;
        this.extra = mextra;
        this.data = mdata;
        this.md5 = mmd5;
    }

    public int getId() {
        return id;
    }

    public String getDetail() {
        return detail;
    }
}
