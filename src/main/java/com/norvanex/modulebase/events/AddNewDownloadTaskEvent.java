/*
 * Carries one download request: where the file comes from, where it goes, and what the page
 * reported about it. The four-argument constructor fills the name, address, folder and type. The
 * user agent and content disposition stay null, and the length stays 0, until their setters are
 * called.
 */
package com.norvanex.modulebase.events;

/**
 * Asks the browser screen to start a download, with what the page told about the file.
 */
public class AddNewDownloadTaskEvent {
    private String fileName;
    private String url;
    private String filePath;
    private String userAgent;
    private String contentDisposition;
    private String mimetype;
    private long contentLength;

    /**
     * Leaves every field null and the length 0; fileName and filePath have no setters, so on this
     * path they stay null.
     */
    public AddNewDownloadTaskEvent() {
    }

    /** A download of url into filePath/fileName; mimetype "null" when unknown. */
    public AddNewDownloadTaskEvent(String fileName, String url, String filePath, String mimetype) {
        this.fileName = fileName;
        this.url = url;
        this.filePath = filePath;
        this.mimetype = mimetype;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getContentDisposition() {
        return contentDisposition;
    }

    public void setContentDisposition(String contentDisposition) {
        this.contentDisposition = contentDisposition;
    }

    public String getMimetype() {
        return mimetype;
    }

    public void setMimetype(String mimetype) {
        this.mimetype = mimetype;
    }

    /**
     * Stays 0 unless setContentLength is called.
     */
    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }
}
