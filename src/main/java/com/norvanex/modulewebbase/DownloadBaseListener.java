package com.norvanex.modulewebbase;

/**
 * Told when a page of a tab starts a download, whatever the engine.
 */
public interface DownloadBaseListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
