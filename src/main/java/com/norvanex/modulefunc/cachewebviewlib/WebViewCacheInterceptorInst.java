/*
 * Holds one lazily created instance that owns a WebViewCacheInterceptor built from a caller's
 * builder. Requests and cache clears are passed on to that interceptor once it exists.
 */
package com.norvanex.modulefunc.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

/**
 * The process-wide WebViewCacheInterceptor. Until init runs, nothing is intercepted and
 * clearCache does nothing.
 */
public class WebViewCacheInterceptorInst {
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile WebViewCacheInterceptorInst instance;
    /**
     * Volatile, so an interceptor set by init on one thread is seen by the threads that intercept
     * requests.
     */
    private volatile WebViewCacheInterceptor mInterceptor;

    public static WebViewCacheInterceptorInst getInstance() {
        if (instance == null) {
            synchronized (WebViewCacheInterceptorInst.class) {
                if (instance == null) {
                    instance = new WebViewCacheInterceptorInst();
                }
            }
        }
        return instance;
    }

    /**
     * A null builder keeps any interceptor already built. A second init replaces the first.
     */
    public void init(WebViewCacheInterceptor.Builder builder) {
        if (builder != null) {
            mInterceptor = builder.build();
        }
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        // Read once into a local, so a concurrent init cannot change the field between the null
        // check and the call.
        WebViewCacheInterceptor interceptor = mInterceptor;
        return interceptor == null ? null : interceptor.interceptRequest(request);
    }

    public void clearCache() {
        WebViewCacheInterceptor interceptor = mInterceptor;
        if (interceptor != null) {
            interceptor.clearCache();
        }
    }
}
