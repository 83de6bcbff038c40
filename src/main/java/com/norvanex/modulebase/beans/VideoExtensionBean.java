/*
 * Describes one media item: its URL, name, extension, type and title, its size both as text and as
 * a long, a tab id and page URL, optional m3u8 text, request headers and an on-page position. Only
 * m3u8Content and headers have setters. The other fields are only read through this class, and
 * sizelong and pageurl are package-private.
 */
package com.norvanex.modulebase.beans;

import java.io.Serializable;

public class VideoExtensionBean implements Serializable {
    private String ext;
    private String url;
    private String name;
    private String size;
    private String type;
    private String title;
    /**
     * Numeric size kept beside the text size; nothing here keeps the two in step.
     */
    long sizelong;
    private int tabid;
    String pageurl;
    private String m3u8Content;
    private String headers;
    private PlaceBean place;

    public String getExt() {
        return ext;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    public int getTabid() {
        return tabid;
    }

    public String getTitle() {
        return title;
    }

    public long getSizelong() {
        return sizelong;
    }

    public String getPageurl() {
        return pageurl;
    }

    public String getM3u8Content() {
        return m3u8Content;
    }

    public void setM3u8Content(String m3u8Content) {
        this.m3u8Content = m3u8Content;
    }

    public String getHeaders() {
        return headers;
    }

    public void setHeaders(String headers) {
        this.headers = headers;
    }

    public PlaceBean getPlace() {
        return place;
    }

    /**
     * Four doubles with getters only, each 0.0 by default. getPlace returns null when no place was
     * set.
     */
    public static class PlaceBean implements Serializable {
        private double hbz;
        private double top;
        private double wbz;
        private double left;

        public double getHbz() {
            return hbz;
        }

        public double getTop() {
            return top;
        }

        public double getWbz() {
            return wbz;
        }

        public double getLeft() {
            return left;
        }
    }
}
