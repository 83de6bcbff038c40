/*
 * Runs the work due once a page has finished loading in HomeActivity's current web view. It builds
 * a script for the active engine and posts it through LoadScript, then calls the activity's own
 * page-finished hooks. OsUtil.checkIsGecko() picks the script: the WebView path adds desktop-mode
 * and input-detection calls, and the other path applies reading-entry and font settings read from
 * preferences. Some URL prefixes and hosts get extra handling: a viewport fix, an app-open prompt
 * chained through AskOpenTaobao, OpenTaobaoClick and OpenTaobaoUrl, or a one-time user-agent
 * switch and reload through ReloadWithEdgeUa. Each nested runnable holds a reference back to the
 * task to reach its activity and URL.
 */
package browser.ui.activities;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import browser.utils.DeviceUtil;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceUa;
import com.example.moduledatabase.sql.UaCustomProviderWrapper;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulecommon.DataApiUtil;
import com.norvanex.modulecomom.OpenTbUtil;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.SnackUtil;
import com.norvanex.modulemain.R;

import custom.OsUtil;

class PageFinishedTask implements Runnable {
    final HomeActivity activity;
    final String url;

    PageFinishedTask(HomeActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        if (!OsUtil.checkIsGecko()) {
            try {
                StringBuilder stringBuilder = new StringBuilder("javascript:(function(){var full=document.querySelector('meta[name$=\"fullscreen\"]');if(full){if(full.content){var orientation=document.querySelector('meta[name$=\"orientation\"]');var ori='';if(orientation){ori=orientation.content};}}})();");
                if (!OsUtil.checkIsGecko()) {
                    // Statements are joined on new lines so they run as one script.
                    // applyToDesktopMode(true) is called only when UaCustomProviderWrapper.isPc()
                    // is true, and JSInterface.checkHaveInput() runs only when the page has at
                    // least one input element.
                    if (UaCustomProviderWrapper.isPc()) {
                        stringBuilder.append("\n" + "applyToDesktopMode(true);");
                    }
                    stringBuilder.append("\n" + "var inputs=document.querySelectorAll(\"input\");if(inputs.length>0){JSInterface.checkHaveInput();}");
                }
                // The script is posted to the application handler rather than run here, so loadJs
                // is called from that handler's thread.
                BaseApplication.getAppContext().getHandler().post(new LoadScript(this, stringBuilder.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (OsUtil.checkIsGecko()) {
            StringBuilder stringBuilder = new StringBuilder();
            // BOOKMODE 0 hides the element with id circlereader-entry through an injected style
            // rule; the default -1, like any other value, adds nothing.
            int bookmode = UserPreference.read("BOOKMODE", -1);
            if (bookmode == 0) {
                stringBuilder.append("var o = document.createElement(\"style\");o.type = \"text/css\",o.innerText = '#circlereader-entry{display:none}',null != document.documentElement && document.documentElement.appendChild(o);");
            }
            // Big-text mode overrides the font-size setting: each element's computed size grows by
            // 3px, so 14px becomes 17px.
            if (AppAllUseUtil.getInstance().isBigTxt()) {
                stringBuilder.append("(function() {var elements = document.getElementsByTagName('*');for (var i = 0; i < elements.length; i++) {var element = elements[i];var fontSize = parseInt(window.getComputedStyle(element).fontSize); element.style.fontSize = (fontSize + 3) + 'px';}})();");
            } else {
                // Applies only when fonts do not follow the system. Settings 0, 1, 3 and 4 map to
                // ratios 1.6, 1.2, 0.8 and 0.3, while the default 2, or any other value, keeps 1.0
                // and adds no script.
                boolean fontWithSys = BaseMmkv.read("fontsizewhithsys", true);
                if (!fontWithSys) {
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
                        // Scales the root element's inline font size once per page, because
                        // window.fontbugdom blocks a second pass; an empty inline size is left
                        // alone. With ratio 1.2 and "10px", it sets "12px".
                        stringBuilder.append("var fontSize = document.documentElement.style.fontSize;if(window.fontbugdom||fontSize===\"\"){}else{window.fontbugdom = true;document.documentElement.style.fontSize = (parseFloat(fontSize)*");
                        stringBuilder.append(ratio);
                        stringBuilder.append(")+'px';}");
                    }
                }
            }
            String js = stringBuilder.toString();
            // The builder stays empty when neither book mode nor a font rule applied, and then
            // nothing is posted.
            if (!TextUtils.isEmpty(js)) {
                BaseApplication.getAppContext().getHandler().post(new LoadScript(this, js));
            }
        }
        this.activity.sniffByMateWeb(this.url);
        this.activity.chargeYouHou(this.url, false, true);
        if (!OsUtil.checkIsGecko()) {
            Message message = new Message();
            message.what = 7;
            message.obj = Integer.valueOf(2);
            this.activity.handler.sendMessage(message);
        }
        // For one fixed QR-code page prefix, a viewport tag pins the page to device width.
        // Clicking the selected panel appends another viewport tag with width 1280.
        if (this.url.startsWith("https://cli.im/api/qrcode/code?text=")) {
            BaseApplication.getAppContext().getHandler().post(new LoadScript(this, "var metaTag=document.createElement('meta');metaTag.setAttribute('name','viewport');metaTag.setAttribute('content','width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0');document.head.appendChild(metaTag);document.querySelector('body > div.qrcode_plugins_box > div.qrcode_plugins_box_body > div.clearfix').addEventListener('click',()=>{var metaTag=document.createElement('meta');metaTag.setAttribute('name','viewport');metaTag.setAttribute('content','width=1280');document.head.appendChild(metaTag)})"));
        }
        this.activity.mCurrentWebView.notifyPageFinished(this.url);
        // If UrlUtils.getHost throws, the full URL is kept, so the host test below then checks the
        // whole address.
        String finalCurrentUrl = this.url;
        try {
            finalCurrentUrl = UrlUtils.getHost(this.url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Requires the activity's mContext to be a HomeActivity. The prompt runs only when the
        // host matches and the package named in the call is installed, and it is raised through
        // runOnUiThread because dialogs need the UI thread.
        if (finalCurrentUrl.contains("uland.taobao.com") && DeviceUtil.checkPackage((HomeActivity) this.activity.mContext, "com.taobao.taobao")) {
            this.activity.runOnUiThread(new AskOpenTaobao(this));
        }
        if (!OsUtil.checkIsGecko()) {
            try {
                if (this.url.startsWith("https://microsoftedge.microsoft.com/addons/")) {
                    // The per-host user agent is stored under "ua" plus the MD5 of the host and
                    // saved before the reload. The next finish on that host then finds it
                    // non-empty, so the reload happens once, not on every load.
                    UserPreferenceUa.ensureIntializePreference(this.activity.mContext);
                    String key = "ua" + Md5Util.MD5("microsoftedge.microsoft.com");
                    if (TextUtils.isEmpty(UserPreferenceUa.read(key, ""))) {
                        UserPreferenceUa.save(key, "Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/99.0.4844.74 Mobile Safari/537.36 Edg/99.0.1150.46");
                        this.activity.runOnUiThread(new ReloadWithEdgeUa(this));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (this.url.startsWith("https://addons.mozilla.org/")) {
            // On the other engine, for a fixed add-ons prefix, a 500 ms interval relabels the
            // download button, points it at the install link's href and removes the callout
            // elements.
            this.activity.loadGeckoJS("setInterval(()=>{var download = document.querySelector(\".GetFirefoxButton-button\");if(download){download.innerText=\"下载(Download)\";download.href = document.querySelector(\".InstallButtonWrapper-download-link\").href;document.querySelector(\".GetFirefoxButton-callout\").remove();document.querySelector(\".GetFirefoxButton-callout\").remove();}},500);");
        }
    }

    /**
     * Wraps loadJs so that an exception during injection is printed instead of escaping into the
     * handler.
     */
    static class LoadScript implements Runnable {
        final PageFinishedTask task;
        final String js;

        LoadScript(PageFinishedTask task, String js) {
            this.task = task;
            this.js = js;
        }

        @Override
        public void run() {
            try {
                this.task.activity.mCurrentWebView.loadJs(this.js);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static class AskOpenTaobao implements Runnable {
        final PageFinishedTask task;

        AskOpenTaobao(PageFinishedTask task) {
            this.task = task;
        }

        /**
         * Dismisses any open snackbar before showing the prompt. OK continues in OpenTaobaoClick,
         * and cancel only closes the dialog.
         */
        @Override
        public void run() {
            SnackUtil.getInstance().dismissSnack();
            MessageDialog.show((HomeActivity) this.task.activity.mContext, R.string.tip, R.string.gototaobao).setOnOkButtonClickListener(new OpenTaobaoClick(this)).setCancelButton(R.string.cancel);
        }
    }

    static class OpenTaobaoClick implements OnDialogButtonClickListener {
        final AskOpenTaobao ask;

        OpenTaobaoClick(AskOpenTaobao ask) {
            this.ask = ask;
        }

        @Override
        public boolean onClick(BaseDialog baseDialog, View v) {
            WaitDialog.show((HomeActivity) this.ask.task.activity.mContext, this.ask.task.activity.getString(R.string.try_open));
            DataApiUtil.getInstance().getMyYh(this.ask.task.url, new OpenTaobaoUrl(this));
            TipDialog.dismiss(4000);
            return false;
        }
    }

    static class OpenTaobaoUrl implements DataApiUtil.CallBackUrl {
        final OpenTaobaoClick click;

        OpenTaobaoUrl(OpenTaobaoClick click) {
            this.click = click;
        }

        @Override
        public void res(String murl) {
            if (TextUtils.isEmpty(murl)) {
                new OpenTbUtil().go((HomeActivity) this.click.ask.task.activity.mContext, this.click.ask.task.url);
            } else {
                TipDialog.dismiss();
                new OpenTbUtil().go((HomeActivity) this.click.ask.task.activity.mContext, murl);
            }
        }
    }

    static class ReloadWithEdgeUa implements Runnable {
        final PageFinishedTask task;

        ReloadWithEdgeUa(PageFinishedTask task) {
            this.task = task;
        }

        /**
         * Applies the Edge user agent that run() saves for this host, then reloads so the
         * page is fetched with it.
         */
        @Override
        public void run() {
            try {
                this.task.activity.mCurrentWebView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/99.0.4844.74 Mobile Safari/537.36 Edg/99.0.1150.46");
                this.task.activity.mCurrentWebView.reload();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
