/*
 * A BaseWebView that turns off automatic image loading. Through its ChildEvent, it answers any
 * request whose URL extension marks a video with the resource AdBlockerBase builds, before the
 * cache interceptor is consulted. All other requests go on unchanged.
 */
package com.norvanex.modulefunc.syswebview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.example.moduledatabase.utils.AdBlockerBase;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.VideoFormatUtil;

public class NoImgWebView extends BaseWebView {

    private CallBack mCallBack;

    public NoImgWebView(Context context) {
        super(context);
    }

    public NoImgWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoImgWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initWebViewSettings() {
        super.initWebViewSettings();
        // This override runs from inside the BaseWebView constructor, so this class's own field
        // initializers have not run yet at this point.
        getSettings().setLoadsImagesAutomatically(false);
        setEvent(new ChildEvent() {
            @Override
            WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
                String u = request.getUrl().toString();
                String s = FileUtil.getExtension(u);
                // Returning null hands the request on to the cache interceptor in BaseWebView.
                if (VideoFormatUtil.containsVideoExtension(s))
                    return AdBlockerBase.cscreateEmptyResource();
                else
                    return null;
            }

            @Override
            void onPageFinished(WebView view, String url) {
            }
        });
    }

    public static abstract class CallBack {
    }

    public void setCallBack(CallBack cb) {
    }
}
