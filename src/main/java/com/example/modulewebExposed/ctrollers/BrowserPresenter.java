package com.example.modulewebExposed.ctrollers;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulesearch.R;
import com.norvanex.modulewebbase.YjWebSettings;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;

/**
 * Menu actions of the main screen that act on its current page or window.
 */
public class BrowserPresenter {

    private final HomeActivityImpl mHome;

    public BrowserPresenter(HomeActivityImpl home) {
        mHome = home;
    }

    /**
     * Keeps the screen on while the browser is shown, or stops doing so when it already does.
     */
    public void alwayLightMode(Context context) {
        Activity activity = (Activity) context;
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        boolean on = (attributes.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
        if (on) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            ToastUtil.showShortToast(context, R.string.keep_screen_off);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            ToastUtil.showShortToast(context, R.string.keep_screen_on);
        }
    }

    /**
     * Gives the current page the user agent ua; the caller reloads it.
     */
    public void changeUA(String ua) {
        YjWebViewImpls web = mHome.getCurrentWebView();
        if (web == null) {
            return;
        }
        YjWebSettings settings = web.getSettings();
        if (settings != null) {
            settings.setUserAgentString(ua);
        }
    }
}
