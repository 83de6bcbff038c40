/*
 * Exposes one lazily created shared instance. Hit-test results and back/forward history are read
 * once and rebuilt as new objects, while settings are wrapped so that each call reaches the live
 * WebView settings.
 */
package com.norvanex.modulewebsys.view.util;

import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norvanex.modulewebbase.YjWebSettings;
import com.norvanex.modulewebbase.impls.YjHitTestResult;
import com.norvanex.modulewebbase.impls.YjWebBackForwardList;

/**
 * Turns the system WebView's objects into the engine-independent ones of modulewebbase.
 */
public class TransFormationUtil {
    private static TransFormationUtil mInstance;

    /**
     * Synchronized so that two threads calling this for the first time at once still get a single
     * instance.
     */
    public static synchronized TransFormationUtil getInstance() {
        if (mInstance == null) {
            mInstance = new TransFormationUtil();
        }
        return mInstance;
    }

    /**
     * The type and extra are read at call time, so a later hit test does not change this result.
     */
    public YjHitTestResult getCustomYjHitTestResult(WebView.HitTestResult result) {
        return new YjHitTestResult(result.getType(), result.getExtra());
    }

    /**
     * The returned settings write through to the WebView's own.
     */
    public YjWebSettings getCustomYjWebSettings(final WebSettings settings) {
        // Each override forwards one call to the captured settings and stores no value of its own.
        return new YjWebSettings() {
            @Override
            public void setUserAgentString(String ua) {
                settings.setUserAgentString(ua);
            }

            @Override
            public String getUserAgentString() {
                return settings.getUserAgentString();
            }

            @Override
            public void setLoadsImagesAutomatically(boolean flag) {
                settings.setLoadsImagesAutomatically(flag);
            }

            @Override
            public boolean getLoadsImagesAutomatically() {
                return settings.getLoadsImagesAutomatically();
            }

            @Override
            public void setDomStorageEnabled(boolean flag) {
                settings.setDomStorageEnabled(flag);
            }

            @Override
            public void setJavaScriptEnabled(boolean flag) {
                settings.setJavaScriptEnabled(flag);
            }
        };
    }

    public YjWebBackForwardList getCustomWebBackForwardList(WebBackForwardList list) {
        // For a three-page history showing the second page, the index is 1 and items 0 to 2 are
        // added in order, so the index points at that same entry.
        YjWebBackForwardList res = new YjWebBackForwardList(list.getCurrentIndex());
        for (int i = 0; i < list.getSize(); i++) {
            WebHistoryItem item = list.getItemAtIndex(i);
            res.addItem(item.getUrl(), item.getTitle());
        }
        return res;
    }
}
