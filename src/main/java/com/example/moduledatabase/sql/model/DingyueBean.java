package com.example.moduledatabase.sql.model;

/**
 * A search subscription: a site search that the home search can run. id -1 marks one the user
 * made, which DingyueWrapper keeps; others come from the server. url says how to query the site,
 * content how to read the answer.
 */
public class DingyueBean {
    int id;
    String title;
    UrlBean url;
    String introduction;
    String content;
    String after;
    long time;
    boolean open;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public UrlBean getUrl() {
        return url;
    }

    public void setUrl(UrlBean url) {
        this.url = url;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAfter() {
        return after;
    }

    public void setAfter(String after) {
        this.after = after;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    /**
     * The query: origin is the site, ct the search address with %txt and %page in it, mo the
     * method, data the body, ua the user agent.
     */
    public static class UrlBean {
        String origin;
        String ct;
        int start;
        String mo;
        String data;
        String ua;
        String icon;

        public String getOrigin() {
            return origin;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public String getCt() {
            return ct;
        }

        public void setCt(String ct) {
            this.ct = ct;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public String getMo() {
            return mo;
        }

        public void setMo(String mo) {
            this.mo = mo;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getUa() {
            return ua;
        }

        public void setUa(String ua) {
            this.ua = ua;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
