package com.norvanex.modulebase.beans;

/**
 * The result of checking a bookmark's address: the HTTP status and when it was checked.
 */
public class BookNetItem {
    /** The bookmark's id. */
    private String id;
    /** HTTP status of the last check (0 when it could not connect). */
    private int statusCode;
    /** When the check ran, in milliseconds since 1970. */
    private long elapsedTime;

    public BookNetItem(String id, int statusCode, long elapsedTime) {
        this.id = id;
        this.statusCode = statusCode;
        this.elapsedTime = elapsedTime;
    }

    public String getId() {
        return id;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }
}
