/*
 * Hosts browser extensions in the app's web views. init and initFile parse each extracted
 * extension folder into a bean, start a FileServer for it on the next PORT and add it to the
 * application's extension list. Background web views live in webmap under the jskey that showPop
 * matches against an extension ID, and portCreate, postBackJs, postMessage and loadJs send
 * JavaScript into them. showPop moves one into a full-screen dialog holding the extension's popup
 * page in an iframe, and keeps it in mWebView for the pop methods. getInstance shares one object
 * until destory drops it.
 */
package browser.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sp.UserPreference;
import com.example.modulewebExposed.ctrollers.CustWebView;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.v3.FullScreenDialog;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulecomom.elonen.FileServer;
import com.norvanex.moduleuser.R;
import com.norvanex.modulewebbase.utils.VellaNexCrxMainFestUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Semaphore;

import org.apache.commons.lang3.StringEscapeUtils;

public class VellaNexCrxUtil {

    /**
     * Created lazily by getInstance; destory sets it back to null, so the next call builds a fresh
     * object with an empty webmap and PORT back at the base port.
     */
    static VellaNexCrxUtil mInstance;

    /**
     * The broadcast methods walk every entry; showPop, fresh, remove and the single-key branch of
     * postMessage look one up by jskey.
     */
    HashMap<String, CustWebView> webmap = new HashMap<>();

    /**
     * initFile increments this after a failed start as well as a successful one, so a busy port is
     * never retried: if the first extension's start fails, the second gets CRXBASEPORT + 1.
     */
    public int PORT = FileServer.CRXBASEPORT;

    /**
     * Written by EvaluateCallback; as a WeakHashMap it drops an entry once its URL key is no
     * longer strongly referenced elsewhere.
     */
    WeakHashMap<String, String> weakMap = new WeakHashMap<>();

    Semaphore semp = new Semaphore(1);

    /**
     * A replaced web view is only dropped from the map, not destroyed.
     */
    public void addBackWeb(String key, CustWebView webView) {
        webmap.put(key, webView);
    }

    /**
     * s and baseUrl become escaped JavaScript string literals while b is pasted raw and must
     * already be valid JavaScript: s = a, b = 3, baseUrl = u gives
     * onVellaNexKjCrxCreatePort("a",3,"u").
     */
    public void portCreate(String s, String b, String baseUrl) {
        try {
            // The try wraps the whole loop, so an exception from one web view skips every view
            // after it.
            for (Map.Entry<String, CustWebView> entry : webmap.entrySet()) {
                System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
                entry.getValue().evaluateJavascript("javascript:onVellaNexKjCrxCreatePort(\"" + StringEscapeUtils.escapeEcmaScript(s)
                        + "\"," + b
                        + ",\"" + StringEscapeUtils.escapeEcmaScript(baseUrl) + "\")", new EmptyValueCallback());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs message unchanged in every background web view; the caller supplies a complete script.
     */
    public void postBackJs(String message) {
        try {
            for (Map.Entry<String, CustWebView> entry : webmap.entrySet()) {
                System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
                entry.getValue().evaluateJavascript(message, new EmptyValueCallback());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * s is escaped with Java string rules and key with JavaScript rules, while dow_url goes in
     * unquoted and must be a JavaScript expression. Exceptions are only logged.
     */
    public void postMessage(String s, String jskey, String key, String dow_url) {
        try {
            String value = StringEscapeUtils.escapeJava(s);
            String escKey = StringEscapeUtils.escapeEcmaScript(key);
            boolean popPosted = false;
            // Compares with the text null: that value broadcasts to every background view, while a
            // null reference or any other key takes the single-view branch.
            if (TextUtils.equals(jskey, "null")) {
                for (Map.Entry<String, CustWebView> entry : webmap.entrySet()) {
                    System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
                    String jss = "javascript:onVellaNexKjCrxOnConnect(\"" + value
                            + "\",\"" + escKey + "\"," + dow_url + ")";
                    // Key -99999 swaps the connect call for onVellaNexKjCrxonMessage with fixed
                    // arguments -1 and 1000.
                    if (TextUtils.equals(key, "-99999")) {
                        jss = "javascript:onVellaNexKjCrxonMessage(\"" + value + "\",-1,1000)";
                        // popPosted sends the popup iframes one copy per call rather than one per
                        // background view; since this runs inside the loop, an empty webmap means
                        // the popup gets nothing.
                        if (mWebView != null && !popPosted) {
                            popPosted = true;
                            mWebView.evaluateJavascript("javascript:" +
                                    "(function () {" +
                                    "var iframes = document.querySelectorAll(\"iframe\");" +
                                    "for(var m=0;m<iframes.length;m++){" +
                                    "try{iframes[m].contentWindow.onVellaNexKjCrxonMessage(\"" + value + "\",-1,1000)}catch(e){}" +
                                    "}" +
                                    "})()", new EmptyValueCallback());
                        }
                    }
                    entry.getValue().evaluateJavascript(jss, new EmptyValueCallback());
                }

            } else {
                CustWebView webView = webmap.get(jskey);
                if (webView == null) {
                    return;
                }
                webView.evaluateJavascript("javascript:onVellaNexKjCrxOnConnect(\""
                        + value
                        + "\",\"" + escKey + "\"," + dow_url + ")", new EmptyValueCallback());
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set when the dialog binds and never cleared on dismiss, so popDismiss acts on the last shown
     * dialog.
     */
    FullScreenDialog mDialog;

    public void popDismiss() {
        if (mDialog != null) {
            mDialog.doDismiss();
        }
    }

    /**
     * Set by showPop's delayed task and left set after dismissal; the pop methods and postMessage
     * with key -99999 target its iframes.
     */
    CustWebView mWebView;

    /**
     * Shows a dialog for the first extension in the app's list whose ID equals jskey, then
     * returns; no match shows nothing. mContext must be an AppCompatActivity, as a failed cast is
     * only logged.
     */
    public void showPop(Context mContext, String jskey) {
        try {
            ArrayList<com.norvanex.modulebase.beans.VellaNexCrxBean> list = BaseApplication.getAppContext().getCrxList();
            for (com.norvanex.modulebase.beans.VellaNexCrxBean ietm : list) {
                if (TextUtils.equals(ietm.getID(), jskey)) {
                    try {
                        Locale.getDefault().toString();
                    } catch (Exception e) {
                    }
                    String messages_json = ietm.getLocales_string();
                    messages_json = StringEscapeUtils.escapeJava(messages_json);

                    String manifest_string = ietm.getManifest_string();
                    manifest_string = StringEscapeUtils.escapeJava(manifest_string);
                    FullScreenDialog.show(((AppCompatActivity) mContext), R.layout.layout_full_webview_x5,
                            new FullScreenDialog.OnBindView() {
                                @Override
                                public void onBind(FullScreenDialog dialog, View v) {
                                    mDialog = dialog;
                                    // mWebView changes only when this runs 300 ms later, so pop
                                    // calls made in between reach the previously shown view.
                                    v.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                CustWebView webView = webmap.get(jskey);
                                                mWebView = webView;
                                                if (webView != null) {
                                                    // A view may have only one parent and addView throws
                                                    // otherwise, so the inner view is detached before
                                                    // going into v_root at full width and 1500 pixels
                                                    // high.
                                                    ViewParent parent = webView.getmInnerView().getParent();
                                                    if (parent != null) {
                                                        ((ViewGroup) parent).removeView(webView.getmInnerView());
                                                    }
                                                    ((ViewGroup) v.findViewById(com.norvanex.modulemain.R.id.v_root)).addView(webView.getmInnerView(), ViewGroup.LayoutParams.MATCH_PARENT, 1500);
                                                    // The script also fixes the viewport scale and
                                                    // styles html and body to fill the page; it appends
                                                    // and never clears, which is why dismissal removes
                                                    // the iframes.
                                                    com.norvanex.modulebase.beans.VellaNexCrxBean bean = ietm;
                                                    // Load the extension's popup page into a full-size iframe
                                                    webView.loadJs("var meta = document.createElement(\"meta\");" +
                                                            "meta.name = 'viewport';" +
                                                            "meta.content='width=device-width,initial-scale=1.0,minimum-scale=1.0,maximum-scale=1.0';" +
                                                            "document.head.appendChild(meta);  " +
                                                            "var style = document.createElement(\"style\");" + "\n" +
                                                            "style.innerHTML = \"iframe{border:0;height:100%;width:100%} html,body{height:100%;margin:0px;width:100%}\";" + "\n" +
                                                            "document.head.appendChild(style); " +
                                                            "var iframe = document.createElement(\"iframe\");" +
                                                            "iframe.src = \"" + bean.getBaseUrl(bean.getBrowser_action().getDefault_popup()) + "\";" +
                                                            "document.body.appendChild(iframe);");


                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, 300);

                                }
                            }).setOkButton(R.string.close).setOnDismissListener(new OnDismissListener() {
                        // Emptying the container detaches the web view for the next showPop, and
                        // the page's iframes are removed; nothing happens if the view is already
                        // detached.
                        @Override
                        public void onDismiss() {
                            CustWebView webView = webmap.get(jskey);
                            if (webView != null && webView.getmInnerView().getParent() != null) {
                                ((ViewGroup) webView.getmInnerView().getParent()).removeAllViews();
                                webView.evaluateJavascript("(()=>{var iframes=document.querySelectorAll(\"iframe\");if(iframes){for(var m=0;m<iframes.length;m++){iframes[m].remove()}}})();\n", null);
                            }
                        }
                    }).setTitle(ietm.getBrowser_action().getDefault_title());
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * jskey is pasted unquoted while s and key are escaped; each iframe call has its own try/catch
     * in the script, so an iframe lacking the function or with a cross-origin document is skipped
     * without stopping the rest.
     */
    public void portPopCreate(String s, String jskey, String key) {
        if (mWebView != null) {
            mWebView.evaluateJavascript("javascript:" +
                            "(function () {" +
                            "var iframes = document.querySelectorAll(\"iframe\");" +
                            "for(var m=0;m<iframes.length;m++){" +
                            "try{iframes[m].contentWindow.onVellaNexKjCrxCreatePort(\""
                            + StringEscapeUtils.escapeEcmaScript(s)
                            + "\"," + jskey
                            + ",\"" + StringEscapeUtils.escapeEcmaScript(key) + "\")}catch(e){}" +
                            "}" +
                            "})()"
                    , new EmptyValueCallback());
        }
    }

    /**
     * Does nothing until showPop has set mWebView.
     */
    public void popLoadJs(String s) {
        if (mWebView != null) {
            mWebView.evaluateJavascript(s, new EmptyValueCallback());
        }
    }

    /**
     * Two rounds: onVellaNexKjCrxOnConnect runs in each popup iframe with s, key1 and dow_url; the
     * script result, as the JSON text evaluateJavascript reports, arrives in value2 and, unless it
     * is null, is sent to the iframes again with key1 and no third argument.
     */
    public void postMessagePop(String s, String key, String key1, String dow_url) {
        try {
            if (mWebView == null) {
                return;
            }
            String value = StringEscapeUtils.escapeJava(s);
            mWebView.evaluateJavascript("javascript:" +
                            "(function () {" +
                            "var iframes = document.querySelectorAll(\"iframe\");" +
                            "for(var m=0;m<iframes.length;m++){" +
                            "try{iframes[m].contentWindow.onVellaNexKjCrxOnConnect(\"" + value + "\",\"" + StringEscapeUtils.escapeEcmaScript(key1) + "\"," + dow_url + ")}catch(e){}" +
                            "}" +
                            "})()"
                    , new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value2) {
                            // The callback runs later, by which time a newer showPop may have
                            // replaced mWebView.
                            if (mWebView != null && !TextUtils.equals(value2, "null")) {
                                mWebView.evaluateJavascript("javascript:" +
                                                "(function () {" +
                                                "var iframes = document.querySelectorAll(\"iframe\");" +
                                                "for(var m=0;m<iframes.length;m++){" +
                                                "try{iframes[m].contentWindow.onVellaNexKjCrxOnConnect(\"" + value2 + "\",\"" + StringEscapeUtils.escapeEcmaScript(key1) + "\")}catch(e){}" +
                                                "}" +
                                                "})()"
                                        , new ValueCallback<String>() {
                                            @Override
                                            public void onReceiveValue(String value3) {

                                            }
                                        });

                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the web view for jskey and posts showPop for it one second later on the application
     * handler; an unknown jskey does nothing and exceptions are dropped unlogged.
     */
    public void fresh(Context mct, String jskey) {
        try {
            if (webmap != null && webmap.get(jskey) != null){
                webmap.get(jskey).reload();
                com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showPop(mct,jskey);
                    }
                },1000);
            }
        }catch (Exception e){}
    }

    /**
     * Null or unknown keys do nothing. The entry is removed only after destroy returns, so if
     * destroy throws the key stays mapped.
     */
    public void remove(String jskey) {
        if (jskey == null) {
            return;
        }
        try {
            CustWebView webView = webmap.get(jskey);
            if (webView != null) {
                webView.destroy();
                webmap.remove(jskey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No catch here: an exception from one destroy leaves mInstance and the extension list
     * untouched. webmap keeps its entries, so later calls on this object reach destroyed views.
     */
    public void destory() {
        for (Map.Entry<String, CustWebView> entry : webmap.entrySet()) {
            entry.getValue().destroy();
        }
        mInstance = null;
        BaseApplication.getAppContext().getCrxList().clear();
    }

    /**
     * Finds the manifest and locales, parses them into a bean, copies in the status UserPreference
     * keeps under the extension name, starts a FileServer on PORT rooted at outPath, then records
     * port, manifest text and folder path and adds the bean to the app's list. Returns null when
     * there is no manifest, parsing yields null, the server fails or anything throws.
     */
    public com.norvanex.modulebase.beans.VellaNexCrxBean initFile(File leagal, File outPath) {
        try {
            // Falls back to the temp folder that init scans.
            if (outPath == null) {
                outPath = new File(FileUtil.getCrxTemp());
            }
            File manifest = VellaNexCrxMainFestUtil.findManifest(leagal);
            File localefolder = VellaNexCrxMainFestUtil.findLocales(leagal);
            if (manifest != null) {
                String s = FileUtil.readFile(manifest);
                com.norvanex.modulebase.beans.VellaNexCrxBean vellaNexCrxBean = VellaNexCrxMainFestUtil.analyzeMainFest(s, localefolder);
                if (vellaNexCrxBean != null) {
                    String name = vellaNexCrxBean.getName();
                    int status = UserPreference.getUpCrxstatus(name);
                    vellaNexCrxBean.setLocalStatus(status);
                    Log.e("upCrxstatus", name + "::" + status);
                    // The root is outPath, not leagal; from init that is the whole temp folder, so
                    // each extension gets its own port over the same files.
                    FileServer fserver = new FileServer(PORT, outPath);
                    try {
                        fserver.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // This extension is not retried and stays out of the list.
                        PORT++;
                        return null;
                    }
                    vellaNexCrxBean.setPort(PORT);
                    vellaNexCrxBean.setManifestString(s);
                    vellaNexCrxBean.setPath(leagal.getPath());
                    Log.e("upCrxstatus2", name + "::" + leagal.getPath());

                    BaseApplication.getAppContext().getCrxList().add(vellaNexCrxBean);
                    // Example: the first extension started at CRXBASEPORT keeps that port and
                    // leaves CRXBASEPORT + 1 for the next.
                    PORT++;
                    return vellaNexCrxBean;
                }
            }
        } catch (Exception e) {
        }

        return null;

    }

    /**
     * Entries initFile rejects are skipped. Each call adds every entry again with new servers and
     * ports, so repeated calls give duplicate beans.
     */
    public void init(Context mct) {

        try {
            File crxOut = new File(FileUtil.getCrxTemp());
            if (crxOut.exists()) {
                // listFiles returns null when the path is not a readable directory, and then
                // nothing loads.
                File[] files = crxOut.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        File leagal = files[i];
                        initFile(leagal, crxOut);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Class-level synchronization stops two threads from both seeing null and building separate
     * instances.
     */
    public synchronized static VellaNexCrxUtil getInstance() {
        if (mInstance == null) {
            mInstance = new VellaNexCrxUtil();
        }
        return mInstance;
    }

    /**
     * WebView calls must run on the UI thread, so each is posted through mContext, which must be
     * an Activity, and runs after this returns. A null value ends the loop, so views after it get
     * nothing.
     */
    public void loadJs(Context mContext, String script) {
        for (Map.Entry<String, CustWebView> entry : webmap.entrySet()) {
            final CustWebView webView = entry.getValue();
            if (entry.getValue() == null ) {
                return;
            }
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(script, new EmptyValueCallback());
                }
            });

        }
    }


    public static class VellaNexCrxBean {
        String path;
        String duankkou;
    }
}
