package browser.ui.activities;

import android.os.Message;
import android.text.TextUtils;

import browser.utils.DeviceUtil;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceUa;
import com.example.moduledatabase.sql.UaCustomProviderWrapper;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulefunc.activitys.BaseApplication;

import custom.OsUtil;

/**
 * Page-finished work for url: injects scripts for the current engine, runs sniffing and script
 * matching, and handles a few sites specially. Web view calls are posted to the main handler or
 * runOnUiThread rather than made directly.
 */
class HomeActivity$107 implements java.lang.Runnable {
    final HomeActivity activity;
    final java.lang.String url;

    HomeActivity$107(HomeActivity activity, java.lang.String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        if (!OsUtil.checkIsGecko()) {
            try {
                java.lang.StringBuilder stringBuilder = new java.lang.StringBuilder("javascript:(function(){var full=document.querySelector('meta[name$=\"fullscreen\"]');if(full){if(full.content){var orientation=document.querySelector('meta[name$=\"orientation\"]');var ori='';if(orientation){ori=orientation.content};}}})();");
                if (!OsUtil.checkIsGecko()) {
                    if (UaCustomProviderWrapper.isPc()) {
                        stringBuilder.append("\n" + "applyToDesktopMode(true);");
                    }
                    // Calls JSInterface.checkHaveInput only when the page has at least one input
                    // element.
                    stringBuilder.append("\n" + "var inputs=document.querySelectorAll(\"input\");if(inputs.length>0){JSInterface.checkHaveInput();}");
                }
                BaseApplication.getAppContext().getHandler().post(new HomeActivity$107$1(this, stringBuilder));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (OsUtil.checkIsGecko()) {
            java.lang.StringBuilder stringBuilder = new java.lang.StringBuilder();
            // BOOKMODE reads -1 when unset, so the reader-entry hiding style is added only when 0
            // was saved.
            int bookmode = UserPreference.read("BOOKMODE", -1);
            if (bookmode == 0) {
                stringBuilder.append("var o = document.createElement(\"style\");o.type = \"text/css\",o.innerText = '#circlereader-entry{display:none}',null != document.documentElement && document.documentElement.appendChild(o);");
            }
            // Large-text mode adds 3 px to every element's computed size, so 16px becomes 19px. It
            // takes precedence over the fontsize setting.
            if (AppAllUseUtil.getInstance().isBigTxt()) {
                stringBuilder.append("(function() {var elements = document.getElementsByTagName('*');for (var i = 0; i < elements.length; i++) {var element = elements[i];var fontSize = parseInt(window.getComputedStyle(element).fontSize); element.style.fontSize = (fontSize + 3) + 'px';}})();");
            } else {
                boolean fontWithSys = BaseMmkv.read("fontsizewhithsys", true);
                if (!fontWithSys) {
                    // Stored fontsize maps 0→1.6, 1→1.2, 3→0.8 and 4→0.3. The default 2, and any
                    // other value, keep 1.0, which injects nothing.
                    int fontsize = BaseMmkv.read("fontsize", 2);
                    float ratio = 1.0f;
                    if (fontsize == 0) {
                        ratio = 1.6f;
                    } else if (fontsize == 1) {
                        ratio = 1.2f;
                    } else if (fontsize == 3) {
                        ratio = 0.8f;
                    } else if (fontsize == 4) {
                        ratio = 0.3f;
                    }
                    if (ratio != 1.0f) {
                        // The root size is scaled once per page, guarded by window.fontbugdom, and
                        // pages with no inline root size are skipped. For example, "10px" at 1.2
                        // becomes 12px.
                        stringBuilder.append("var fontSize = document.documentElement.style.fontSize;if(window.fontbugdom||fontSize===\"\"){}else{window.fontbugdom = true;document.documentElement.style.fontSize = (parseFloat(fontSize)*");
                        stringBuilder.append(ratio);
                        stringBuilder.append(")+'px';}");
                    }
                }
            }
            java.lang.String js = stringBuilder.toString();
            // Nothing is posted when no option added any script.
            if (!TextUtils.isEmpty(js)) {
                BaseApplication.getAppContext().getHandler().post(new HomeActivity$107$2(this, js));
            }
        }
        this.activity.sniffByMateWeb(this.url);
        this.activity.chargeYouHou(this.url, false, true);
        if (!OsUtil.checkIsGecko()) {
            // The activity handler gets message 7 with obj 2 on the non-Gecko engine only.
            Message message = new Message();
            message.what = 7;
            message.obj = Integer.valueOf(2);
            this.activity.handler.sendMessage(message);
        }
        if (this.url.startsWith("https://cli.im/api/qrcode/code?text=")) {
            BaseApplication.getAppContext().getHandler().post(new HomeActivity$107$3(this));
        }
        this.activity.mCurrentWebView.notifyPageFinished(this.url);
        // Falls back to the full URL when the host can't be parsed.
        java.lang.String finalCurrentUrl = this.url;
        try {
            finalCurrentUrl = UrlUtils.getHost(this.url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The Taobao prompt appears only when the host contains uland.taobao.com and
        // com.taobao.taobao is installed.
        if (finalCurrentUrl.contains("uland.taobao.com") && DeviceUtil.checkPackage((HomeActivity) this.activity.mContext, "com.taobao.taobao")) {
            this.activity.runOnUiThread(new HomeActivity$107$4(this));
        }
        if (!OsUtil.checkIsGecko()) {
            try {
                if (this.url.startsWith("https://microsoftedge.microsoft.com/addons/")) {
                    UserPreferenceUa.ensureIntializePreference(this.activity.mContext);
                    // The key is "ua" plus the MD5 of the host. The user agent is saved and the
                    // page reloaded only while the stored value is empty.
                    java.lang.String key = "ua" + Md5Util.MD5("microsoftedge.microsoft.com");
                    if (TextUtils.isEmpty(UserPreferenceUa.read(key, ""))) {
                        UserPreferenceUa.save(key, "Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/99.0.4844.74 Mobile Safari/537.36 Edg/99.0.1150.46");
                        this.activity.runOnUiThread(new HomeActivity$107$5(this));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (this.url.startsWith("https://addons.mozilla.org/")) {
            // Sets a 500 ms interval that points the Firefox button at the add-on download link.
            // It keeps running for the life of the page.
            this.activity.loadGeckoJS("setInterval(()=>{var download = document.querySelector(\".GetFirefoxButton-button\");if(download){download.innerText=\"下载(Download)\";download.href = document.querySelector(\".InstallButtonWrapper-download-link\").href;document.querySelector(\".GetFirefoxButton-callout\").remove();document.querySelector(\".GetFirefoxButton-callout\").remove();}},500);");
        }
    }
}
