/*
 * Carries one download row between the database layer and its callers as plain fields with getters
 * and setters. Nothing is checked or converted, so speed, percent and length stay text exactly as
 * stored, and the caller parses them.
 */
package com.example.moduledatabase.sql.model;

/**
 * One row of the download table. speed "-1" marks a task that is not transferring, percent is
 * "0" to "100", DATE is in seconds since the epoch, extra holds the request headers as JSON (or a
 * marker such as "coredownload") and weburl the page the download came from.
 */
public class DownloadV2Bean {
    /**
     * Fields are package-private, so other classes in this package can read and write them
     * directly and bypass the setters.
     */
    int id;
    String speed;
    String percent;
    int DATE;
    String url;
    /**
     * ua has a getter but no setter, so outside this package only the full constructor can give it
     * a value.
     */
    String ua;
    String length;
    String path;
    String status;
    String name;
    String extra;
    String weburl;
    String taskid;

    /**
     * Leaves every String null and id and DATE at 0; a caller that fills the row through setters
     * must set each field it later reads.
     */
    public DownloadV2Bean() {
    }

    /**
     * Arguments follow the field order, and most are Strings, so two swapped String arguments
     * still compile and end up in the wrong fields.
     */
    public DownloadV2Bean(int mid, String mspeed, String mpercent, int mdate, String murl, String mua, String mlength,
                          String mpath, String mstatus, String mname, String mextra, String mweburl, String mtaskid) {
        this.id = mid;
        this.speed = mspeed;
        this.percent = mpercent;
        this.DATE = mdate;
        this.url = murl;
        this.ua = mua;
        this.length = mlength;
        this.path = mpath;
        this.status = mstatus;
        this.name = mname;
        this.extra = mextra;
        this.weburl = mweburl;
        this.taskid = mtaskid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public int getDATE() {
        return DATE;
    }

    public void setDATE(int DATE) {
        this.DATE = DATE;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUa() {
        return ua;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }
}
