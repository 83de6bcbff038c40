package com.example.modulewebExposed.ctrollers;

import android.webkit.CookieManager;

import com.norvanex.modulebase.globalvariable.BaseApplication;

import custom.CookeManagerHelpers;

/**
 * The cookies of every web engine at once.
 */
public class AllCookeManager {
    private static AllCookeManager mInstance;

    public static synchronized AllCookeManager getInstance() {
        if (mInstance == null) {
            mInstance = new AllCookeManager();
        }
        return mInstance;
    }

    /**
     * Removes the cookies of the system WebView and, once the Gecko runtime exists, Gecko's.
     */
    public void removeAllCookies() {
        if (BaseApplication.getAppContext().getGeckoRuntime() != null) {
            CookeManagerHelpers.getInstance().removeAllCookies(null);
        } else {
            CookieManager.getInstance().removeAllCookies(null);
        }
        CookieManager.getInstance().flush();
    }
}
