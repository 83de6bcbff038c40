/*
 * Puts an extension's popup page, held by a CustWebView, into a dialog pinned to the bottom of the
 * screen. The constructor moves the page's view into the dialog and ties the cleanup to dismissal,
 * so afterwards show and dismiss are the only calls needed.
 */
package com.norvanex.geckomainbase;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.example.modulewebExposed.ctrollers.CustWebView;

import org.mozilla.geckoview.TabSession;
import org.mozilla.geckoview.WebExtension;

/**
 * The popup page of an extension's toolbar button, shown at the bottom of the screen in its own
 * session; dismissing it closes the session.
 */
public class PopPlugWeb {

    private final CustWebView mWeb;
    private final TabSession mSession;
    private final Dialog mDialog;

    public PopPlugWeb(CustWebView web, TabSession session, WebExtension.Action action, WebExtension extension, Activity activity) {
        mWeb = web;
        mSession = session;
        mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = web.getmInnerView();
        // A view can have only one parent, so it is detached from wherever it sits before becoming
        // the dialog's content; setContentView would otherwise throw.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mDialog.setContentView(view);
        mDialog.setTitle(extension.metaData.name);
        // Every dismissal, from dismiss() or from the user, destroys the page and closes the
        // session; a null session is allowed.
        mDialog.setOnDismissListener(dialog -> {
            mWeb.destroy();
            if (mSession != null) {
                mSession.close();
            }
        });
    }

    public void show() {
        mDialog.show();
        // The window gets its gravity and full width after show() has run.
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isResideShow() {
        return mDialog.isShowing();
    }

    public boolean isShown() {
        return mDialog.isShowing();
    }
}
