package com.norvanex.modulewebbase.impls;

import android.net.Uri;

import java.util.Map;

/**
 * Engine-independent form of a page's resource request.
 */
public interface WebResourceRequestBase {
    Uri getUrl();

    boolean isForMainFrame();

    boolean isRedirect();

    boolean hasGesture();

    String getMethod();

    Map<String, String> getRequestHeaders();
}
