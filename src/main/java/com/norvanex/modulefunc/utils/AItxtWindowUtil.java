package com.norvanex.modulefunc.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The window that shows the text read from the current page for the AI helper, at the bottom of
 * the screen.
 */
public class AItxtWindowUtil {

    private static AItxtWindowUtil mInstance;
    private final Activity mActivity;
    private Dialog mDialog;
    private TextView mText;

    private AItxtWindowUtil(Activity activity) {
        mActivity = activity;
    }

    public static synchronized AItxtWindowUtil getInstance(Activity activity) {
        if (mInstance == null || mInstance.mActivity != activity) {
            mInstance = new AItxtWindowUtil(activity);
        }
        return mInstance;
    }

    public void show() {
        if (mDialog == null) {
            mDialog = new Dialog(mActivity);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            ScrollView scroll = new ScrollView(mActivity);
            TextView text = mText = new TextView(mActivity);
            int pad = (int) (16 * mActivity.getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            scroll.addView(text);
            mDialog.setContentView(scroll);
        }
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * The text read from the page, once the page's script delivers it.
     */
    public void setText(String text) {
        if (mText != null) {
            mText.setText(text);
        }
    }

    /**
     * Closes the window and lets go of the screen; the screen calls it when it is destroyed.
     */
    public void destory() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        synchronized (AItxtWindowUtil.class) {
            if (mInstance == this) {
                mInstance = null;
            }
        }
    }
}
