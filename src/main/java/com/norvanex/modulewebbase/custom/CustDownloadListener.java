package com.norvanex.modulewebbase.custom;

/**
 * Told when a CustInnerWebViewImpl's page starts a download.
 */
public interface CustDownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
