// Stand-in for the TxtReader library (com.bifan.txtreaderlib), which pages and shows plain text; the JavaScript
// interface through which a page hands its HTML to the reader.
package com.bifan.txtreaderlib.utils;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class InJavaScriptLocalRead {

    /** What receives the page's HTML; the given Context when it implements this. */
    public interface DoSomeThing {
        void cb_html(String content);
    }

    private final DoSomeThing mReceiver;

    public InJavaScriptLocalRead(Context context) {
        mReceiver = context instanceof DoSomeThing ? (DoSomeThing) context : null;
    }

    /** Called by the page's script with the outer HTML of the document. */
    @JavascriptInterface
    public void html(String content) {
        if (mReceiver != null) {
            mReceiver.cb_html(content);
        }
    }
}
