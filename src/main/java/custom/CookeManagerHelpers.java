/*
 * Wraps the platform WebView CookieManager behind one shared, lazily created instance. setCookie
 * and flush pass straight through to it. removeAllCookies also clears data through the
 * application's GeckoRuntime storage controller before it removes the WebView cookies.
 */
package custom;

import android.webkit.CookieManager;

import com.norvanex.modulebase.globalvariable.BaseApplication;

import org.mozilla.geckoview.GeckoRuntime;

public class CookeManagerHelpers {
    private static CookeManagerHelpers mInstance = null;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static CookeManagerHelpers getInstance() {
        if (mInstance == null) {
            mInstance = new CookeManagerHelpers();
        }
        return mInstance;
    }

    public void setCookie(String url, String value) {
        CookieManager.getInstance().setCookie(url, value);
    }

    public void flush() {
        CookieManager.getInstance().flush();
    }

    public void removeAllCookies(Object valueCallback) {
        // The runtime from the application context is cast to GeckoRuntime. Its storage is cleared
        // first, then the WebView cookies are removed with a null callback, so no completion is
        // reported.
        GeckoRuntime geckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().getGeckoRuntime();
        geckoRuntime.getStorageController().clearData(1L);
        CookieManager.getInstance().removeAllCookies(null);
    }


}
