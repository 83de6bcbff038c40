package com.example.moduledatabase.utils;

import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;

/**
 * Shared pieces of the ad blocker.
 */
public class AdBlockerBase {

    /**
     * An empty answer that stands in for a blocked request.
     */
    public static WebResourceResponse cscreateEmptyResource() {
        return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
    }
}
