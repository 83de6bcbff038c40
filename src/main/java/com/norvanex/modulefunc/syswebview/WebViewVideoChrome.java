/*
 * Shows at most one full-screen view at a time. onShowCustomView adds the page's view over the
 * decor view of the activity reached by unwrapping the view's context, and keeps the view and its
 * callback. onHideCustomView removes that view, clears the state and tells the kept callback.
 */
package com.norvanex.modulefunc.syswebview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * Chrome client that shows a page's full-screen video over the whole activity window and takes
 * it away again when the page leaves full screen.
 */
public class WebViewVideoChrome extends WebChromeClient {
    private View mCustomView;
    private CustomViewCallback mCallback;

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second request while one view is shown is refused by reporting it hidden at once, so
        // the first view stays.
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }
        Activity activity = findActivity(view.getContext());
        // With no activity in the context chain there is no window to cover, so the request is
        // refused.
        if (activity == null) {
            callback.onCustomViewHidden();
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mCustomView = view;
        mCallback = callback;
    }

    @Override
    public void onHideCustomView() {
        if (mCustomView == null) {
            return;
        }
        if (mCustomView.getParent() != null) {
            ((ViewGroup) mCustomView.getParent()).removeView(mCustomView);
        }
        mCustomView = null;
        // Both fields are cleared before the callback runs, so a show called from within it is not
        // refused.
        mCallback.onCustomViewHidden();
        mCallback = null;
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrappers until an Activity appears. Any context that is not a
        // ContextWrapper ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
