/*
 * Converts an unpacked Chrome-style extension package into a Gecko .xpi and hands it to PlugUtil
 * for installation. start moves the work onto the GeekThreadPools pool and, for a .crx, first
 * reads the package id on the UI thread. startInstall then unzips the package, parses its
 * manifest, and either installs the result directly or first asks the shop server whether it has
 * the same name and version. buildXpi injects two bundled scripts, rewrites the manifest through
 * editMainFest and zips the folder. install posts the PlugUtil call to the main handler, reports
 * the result, then deletes the temporary files. The shared state is the PlugUtil.isUpdate flag and
 * a Gecko-id-to-crx-id map that is persisted under "GECKOID2CRXID".
 */
package custom;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.example.moduledatabase.sp.UserPreference;
import com.geek.thread.GeekThreadPools;
import com.norvanex.modulebase.beans.VellaNexCrxBean;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.ZipUtils;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.beans.ShopHaveBean;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulefunc.utils.CookieGetUtil;
import com.norvanex.modulefunc.utils.CrxIdReader;
import com.norvanex.modulefunc.utils.NetRequestUtil;
import com.norvanex.modulewebbase.utils.VellaNexCrxMainFestUtil;
import com.norvanex.modulewebgecko.R;
import com.norvanex.modulewebgecko.utils.PlugUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Stateless helper made only of static methods; the only class-level value is the bundled script
 * name below.
 */
public class CrxToVellanexUtil {

    /**
     * Name of a bundled asset, used both as the copied file name and as a manifest script entry;
     * buildArray and editMainFest compare entries against it, so it must match the literal
     * "bookmark.js" used in buildXpi and addPlugFile.
     */
    static String BOOKMARK = "bookmark.js";

    /**
     * Overload that asks for the package id and passes no callback, so any failure shows up only
     * as a toast.
     */
    public static void start(String finalPathFromURI, Context mContext) {
        start(finalPathFromURI, false, mContext, null);
    }


    /**
     * Entry point: mContext must be an Activity whenever fromPath ends with .crx and noNeedId is
     * false, because it is cast to Activity to reach the UI thread; callBack may be null and
     * otherwise receives installed(false) on the failure paths.
     */
    public static void start(String fromPath, boolean noNeedId, Context mContext, CallBack callBack) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // The path returned here, not fromPath, is what gets unpacked and installed,
                    // while the .crx test below still checks the original fromPath.
                    String finalPathFromURI = FileUtil.checkInerToTampForOpen(fromPath);
                    if (fromPath.endsWith(".crx") && !noNeedId) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // CrxIdReader hands back the id asynchronously, so startInstall
                                // runs from inside onResult and needs its own catch; the outer
                                // catch cannot see exceptions thrown there.
                                new CrxIdReader().get(mContext, new File(finalPathFromURI), new CookieGetUtil.CallBack() {
                                    @Override
                                    public void onResult(String sign) {
                                        try {
                                            startInstall(finalPathFromURI, callBack, mContext, sign);
                                        } catch (Exception e) {
                                            failed(mContext, callBack);
                                            e.printStackTrace();
                                        }

                                    }
                                });
                            }
                        });
                    } else {
                        // An empty sign makes buildXpi skip recording the Gecko-to-crx id mapping.
                        startInstall(finalPathFromURI, callBack, mContext, "");
                    }
                } catch (Exception e) {
                    // Covers only failures on the pool thread itself, such as the path lookup or a
                    // synchronous startInstall.
                    failed(mContext, callBack);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Tells a waiting caller, such as the store, that the install failed, and shows crx_error.
     */
    private static void failed(Context mContext, CallBack cb) {
        if (cb != null) {
            cb.installed(false);
        }
        // The toast is shown even when a callback is present, unlike the unzip-failure path in
        // startInstall, which toasts only when there is no callback.
        ToastUtil.showEventBus(mContext.getString(R.string.crx_error));
    }

    /**
     * Returns true only when unzipping fails, and false on every other path; callers in this
     * document ignore the result. A manifest that cannot be parsed leads to installing the
     * original package as-is. A successful parse either installs the package now or waits for the
     * shop check.
     */
    static boolean startInstall(String finalPathFromURI, CallBack callBack, Context mContext, String crxSign) throws Exception {
        File file = null;
        try {
            // upZip returns the extraction directory, which has the same path it unpacked into.
            file = upZip(finalPathFromURI);
        } catch (Exception e) {
            if (callBack != null) {
                callBack.installed(false);
            } else {
                ToastUtil.showEventBus(mContext.getString(R.string.jieya_error));
                e.printStackTrace();
            }
            return true;
        }
        if (file != null && file.exists()) {
            // analy returns null when no manifest is found or parsing yields nothing, which sends
            // control to the direct-install branch below.
            VellaNexCrxBean analy = analy(file);
            if (analy != null) {
                File finalFile = file;
                // PlugUtil.isUpdate is a shared static flag set outside this method; while it is
                // true, the shop lookup is skipped.
                if (PlugUtil.isUpdate) {
                    install(analy, finalFile, mContext, callBack, crxSign);
                } else {
                    // A caller that supplied a callback, such as the store, also bypasses the shop
                    // lookup and gets the installed result reported back.
                    if (callBack != null) {
                        install(analy, finalFile, mContext, callBack, crxSign);
                    } else {
                        // Without a callback the shop server is asked about this name and version.
                        // The reply is handled on the main handler because the branches show
                        // dialogs and call PlugUtil.
                        NetRequestUtil.getInstance().getShopHave(analy.getName(), analy.getVersion(), new NetRequestUtil.RequestCallBack() {
                            @Override
                            public void onSucRequestFinish(Object obj) {
                                BaseApplication.getAppContext().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ShopHaveBean resultVersion = (ShopHaveBean) obj;
                                        // Reply codes: null or 2 installs the converted local
                                        // copy; 0 offers the shop's download with the plug_138
                                        // text; any other code, for example 1, offers the download
                                        // with plug_09 and installs the local copy on cancel.
                                        if (resultVersion == null || resultVersion.getCode() == 2) {
                                            // The four-argument install passes a null callback, so
                                            // the outcome is not reported anywhere.
                                            CrxToVellanexUtil.install(analy, finalFile, mContext, crxSign);
                                        } else if (resultVersion.getCode() == 0) {
                                            // When the OsUtil device check is true, the shop's
                                            // download URL is installed without a prompt.
                                            if (OsUtil.isHuaWei()) {
                                                PlugUtil.install(mContext, resultVersion.getDetail().getDownloadurl(), new PlugUtil.CallBack() {
                                                    @Override
                                                    public void res(boolean installed) {

                                                    }
                                                });
                                            } else {
                                                // mContext is cast to AppCompatActivity here, so
                                                // this branch requires an AppCompatActivity context.
                                                MessageDialog.show((AppCompatActivity) mContext, mContext.getResources().getString(R.string.tip), mContext.getResources().getString(R.string.plug_138))
                                                        .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                                            @Override
                                                            public boolean onClick(BaseDialog baseDialog, View v) {
                                                                PlugUtil.install(mContext, resultVersion.getDetail().getDownloadurl(), new PlugUtil.CallBack() {
                                                                    @Override
                                                                    public void res(boolean installed) {

                                                                    }
                                                                });
                                                                return false;
                                                            }
                                                        })
                                                        .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                                                            @Override
                                                            public boolean onClick(BaseDialog baseDialog, View v) {
                                                                // In the code-0 branch, cancelling installs nothing
                                                                // at all.
                                                                return false;
                                                            }
                                                        })
                                                        .setOkButton(mContext.getResources().getString(R.string.install_shop));

                                            }

                                        } else {
                                            // Same choice for every code other than 0 and 2, but
                                            // here a cancel falls back to the local copy.
                                            if (OsUtil.isHuaWei()) {
                                                PlugUtil.install(mContext, resultVersion.getDetail().getDownloadurl(), new PlugUtil.CallBack() {
                                                    @Override
                                                    public void res(boolean installed) {

                                                    }
                                                });
                                            } else {
                                                MessageDialog.show((AppCompatActivity) mContext, mContext.getResources().getString(R.string.tip), mContext.getResources().getString(R.string.plug_09))
                                                        .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                                            @Override
                                                            public boolean onClick(BaseDialog baseDialog, View v) {
                                                                PlugUtil.install(mContext, resultVersion.getDetail().getDownloadurl(), new PlugUtil.CallBack() {
                                                                    @Override
                                                                    public void res(boolean installed) {

                                                                    }
                                                                });
                                                                return false;
                                                            }
                                                        })
                                                        .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                                                            @Override
                                                            public boolean onClick(BaseDialog baseDialog, View v) {
                                                                // Cancel installs the locally converted package
                                                                // instead of the shop's download.
                                                                CrxToVellanexUtil.install(analy, finalFile, mContext, crxSign);
                                                                return false;
                                                            }
                                                        })
                                                        .setCancelButton(R.string.cancel);
                                            }

                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFaiRequestFinish() {
                                // When the request fails, the local copy is installed on the pool,
                                // because buildXpi does file work; install itself posts the
                                // PlugUtil call back to the main handler.
                                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                    @Override
                                    public void run() {
                                        CrxToVellanexUtil.install(analy, finalFile, mContext, crxSign);
                                    }
                                });
                            }
                        });
                    }
                }
            } else {
                //直接安装crx
                BaseApplication.getAppContext().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        PlugUtil.install(mContext, "file://" + finalPathFromURI, new PlugUtil.CallBack() {
                            @Override
                            public void res(boolean installed) {

                            }
                        });
                    }
                });
            }
        }
        return false;
    }


    /**
     * Overload with no callback, used by the shop-check branches.
     */
    public static void install(VellaNexCrxBean analy, File file, Context mContext, String crxSign) {
        install(analy, file, mContext, null, crxSign);
    }

    /**
     * buildXpi runs on the calling thread, so the pool and cancel-dialog callers run it off the
     * main thread, while the callback and shop-reply callers run it on whichever thread invoked
     * them. Only PlugUtil.install is posted to the handler of the modulebase BaseApplication, a
     * different class from the modulefunc BaseApplication used elsewhere in this file.
     */
    public static void install(VellaNexCrxBean analy, File file, Context mContext, CallBack mcb, String crxSign) {
        try {
            String pathFromURI = buildXpi(analy, file, crxSign);
            // A null result means zipping into the .xpi threw.
            if (pathFromURI == null) {
                failed(mContext, mcb);
                return;
            }
            com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    PlugUtil.install(mContext, "file://" + pathFromURI, new PlugUtil.CallBack() {
                        @Override
                        public void res(boolean installed) {
                            // The callback receives PlugUtil's own result before the cleanup
                            // starts, so it is not delayed by file deletion.
                            if (mcb != null) {
                                mcb.installed(installed);
                            }
                            // Cleanup runs whether installation succeeded or not, and its
                            // exceptions are swallowed, so a leftover file never changes the
                            // reported result.
                            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    //安装后删除转换后的xpi和解压目录
                                    try {
                                        MyUtils.deleteFile(pathFromURI);
                                        // analy.getPath() is the extraction directory that analy
                                        // recorded, so this removes the whole unpacked tree.
                                        MyUtils.deleteFile(new File(analy.getPath()));
                                    } catch (Exception e) {
                                    }
                                }
                            });

                        }
                    });
                }
            });
        } catch (Exception e) {
            failed(mContext, mcb);
        }
    }

    public static File upZip(String path) throws Exception {
        String zipPath = path.replace("file://", "");
        String lastName = FileUtil.getName(zipPath);
        File checkhave = new File(FileUtil.getCrxTemp() + "/" + lastName);
        String outPath = FileUtil.getCrxTemp() + "/" + lastName;
        // Any earlier extraction under the same name is deleted first, so stale files from a
        // previous package cannot mix with the new ones.
        if (checkhave.exists()) {
            MyUtils.deleteFile(new File(outPath));
        }
        File outFile = new File(outPath);
        if (!outFile.exists()) {
            outFile.mkdirs();
        }

        ZipUtils.upZipFile(new File(zipPath), outPath + "/");
        // checkhave and outFile name the same directory, so the caller receives the extraction
        // root.
        return checkhave;
    }

    /**
     * Locates the manifest and locale file inside the extraction root through
     * VellaNexCrxMainFestUtil and parses them. It returns null if there is no manifest or if
     * parsing yields null. The recorded path is later used by buildXpi for asset copies and by
     * install for cleanup.
     */
    public static VellaNexCrxBean analy(File checkhave) throws Exception {
        File manifest = VellaNexCrxMainFestUtil.findManifest(checkhave);
        File locales = VellaNexCrxMainFestUtil.findLocales(checkhave);
        if (manifest != null) {
            String content = FileUtil.readFile(manifest);
            VellaNexCrxBean vellaNexCrxBean = VellaNexCrxMainFestUtil.analyzeMainFest(content, locales);
            if (vellaNexCrxBean != null) {
                vellaNexCrxBean.setPath(checkhave.getAbsolutePath());
                vellaNexCrxBean.setManifestString(content);
                Log.e("ss", vellaNexCrxBean.getName());
                return vellaNexCrxBean;
            }
        }
        return null;
    }


    /**
     * Order matters. The assets are copied and the HTML pages patched before the manifest is
     * edited, and the folder is zipped only at the end, after mozilla-recommendation.json is
     * removed. A failed manifest edit is only logged, so packaging continues with the manifest
     * file left as it was. The method returns the .xpi path, or null when zipping throws.
     */
    public static String buildXpi(VellaNexCrxBean analy, File file, String crxSign) {
        File manifest = VellaNexCrxMainFestUtil.findManifest(file);
        File locales = VellaNexCrxMainFestUtil.findLocales(file);
        ArrayList<File> html = VellaNexCrxMainFestUtil.findHtml(file);
        Context mContext = BaseApplication.getAppContext();
        // Both assets land in the extraction root, which is where the root-absolute "/bookmark.js"
        // and "/contentmenuyj.js" tags added by addPlugFile point.
        FileUtil.copyFileFromAssets(mContext, "testmenu/bookmark.js", analy.getPath(), "bookmark.js");
        FileUtil.copyFileFromAssets(mContext, "testmenu/contentmenuyj.js", analy.getPath(), "contentmenuyj.js");
        addPlugFile(html);
        //优选寻求版本选项页
        String optionUrl = null;
        // The first HTML file whose name contains "options" is chosen. Its path is made relative
        // by removing the extraction root: "<root>/pages/options.html" becomes
        // "/pages/options.html".
        for (File item : html) {
            if (item.getName().contains("options")) {
                optionUrl = item.getAbsolutePath();
                break;
            }
        }
        try {
            // With a crx id, the Gecko id returned by editMainFest is mapped to it in PlugUtil's
            // shared map, and the whole map is saved as JSON under "GECKOID2CRXID".
            if (!TextUtils.isEmpty(crxSign)) {
                String geckoId = editMainFest(manifest, locales, optionUrl != null ? optionUrl.replace(file.getAbsolutePath(), "") : null);
                HashMap<String, String> gecko2CrxIdMap = PlugUtil.getGecko2CrxIdMap();
                gecko2CrxIdMap.put(geckoId, crxSign);
                UserPreference.save("GECKOID2CRXID", AppAllUseUtil.getInstance().getGson().toJson(gecko2CrxIdMap));
            } else {
                editMainFest(manifest, locales, optionUrl != null ? optionUrl.replace(file.getAbsolutePath(), "") : null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This file is deleted before zipping so it is not packed into the .xpi.
        File recommendation = new File(file.getAbsolutePath() + "/mozilla-recommendation.json");
        if (recommendation.exists()) {
            recommendation.delete();
        }
        try {
            // The .xpi is written next to the extraction directory, named after that directory
            // plus ".xpi".
            String paths = FileUtil.getCrxTemp() + "/" + file.getName() + ".xpi";
            ZipUtils.ZipFolder(file.getAbsolutePath(), paths);
            return paths;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rewrites every HTML page so the two bundled scripts load before the page's own scripts. Each
     * call to before() is made on the first existing script, so the result is bookmark.js, then
     * contentmenuyj.js, then the original scripts. A head with no scripts gets both appended in
     * the same order. Running this twice on the same page would add the tags twice; upZip's fresh
     * extraction avoids that.
     */
    private static void addPlugFile(ArrayList<File> html) {
        for (File file : html) {
            String content = FileUtil.readFile(file);
            Document doc = Jsoup.parse(content);

            Elements head = doc.getElementsByTag("head");
            if (head.size() > 0) {
                Elements allElements = head.get(0).getElementsByTag("script");
                if (allElements.size() > 0) {
                    allElements.get(0).before("<script src=\"/bookmark.js\"></script>").before("<script src=\"/contentmenuyj.js\"></script>");
                } else {
                    head.get(0).append("<script src=\"/bookmark.js\"></script>").append("<script src=\"/contentmenuyj.js\"></script>");
                }
            } else {
                doc.append("<head><script src=\"/bookmark.js\"></script><script src=\"/contentmenuyj.js\"></script></head>");

            }
            // The page is saved through Jsoup's serialization, so the file's formatting may differ
            // from the original even where no tag was added.
            FileUtil.saveText(file, doc.html());
        }
    }

    /**
     * Returns a new array with bookmark.js and then contentmenuyj.js put first when missing,
     * followed by the original entries in their order. For example, ["a.js"] becomes
     * ["bookmark.js","contentmenuyj.js","a.js"], and ["bookmark.js","a.js"] becomes
     * ["contentmenuyj.js","bookmark.js","a.js"]. Applying it again to its own output adds nothing.
     */
    private static JSONArray buildArray(JSONArray scripts) {
        JSONArray jsonArray = new JSONArray();
        try {
            //查看是否包含关键文件
            if (!scripts.toString().contains("\"bookmark.js\"")) {
                jsonArray.put(BOOKMARK);
            }

            if (!scripts.toString().contains("\"contentmenuyj.js\"")) {
                jsonArray.put("contentmenuyj.js");
            }
            for (int i = 0; i < scripts.length(); i++) {
                jsonArray.put(scripts.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Rewrites the manifest into a Manifest V2 form that Gecko accepts and saves it. It returns
     * the Gecko id, either existing or generated. It returns null when a JSONException escapes, in
     * which case nothing is written.
     */
    private static String editMainFest(File manifest, File locales, String optionUrl) {
        String content = FileUtil.readFile(manifest);
        try {
            JSONObject obj = new JSONObject(content);
            // 检查并处理 manifest_version
            int manifest_version = obj.getInt("manifest_version");
            // 解析出 background 字段
            JSONObject background = null;
            if (obj.has("background")) {
                // This reference stays on the original background object, even if the
                // service_worker conversion below replaces that object in obj.
                background = obj.getJSONObject("background");
            }

            // 如果不是 2 则转换为 2
            if (manifest_version != 2) {
                obj.remove("manifest_version");
                obj.put("manifest_version", 2);
                if (background != null) {
                    if (background.has("type")) {
                        boolean module = TextUtils.equals(background.getString("type"), "module");
                    }

                    //service_worker 转为 background scripts
                    if (background.has("service_worker")) {
                        // {"service_worker":"sw.js"} becomes
                        // {"scripts":["bookmark.js","contentmenuyj.js","sw.js"]}, and any other
                        // keys of the old background object are dropped.
                        String service_worker = background.getString("service_worker");
                        obj.remove("background");

                        JSONArray scripts = new JSONArray();
                        scripts.put(BOOKMARK);
                        scripts.put("contentmenuyj.js");
                        scripts.put(service_worker);

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("scripts", scripts);
                        obj.put("background", jsonObject);
                    }
                }
                //弹窗的兼容
                if (!obj.has("browser_action")) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("default_title", "popup");
                    obj.put("browser_action", jsonObject);
                }

                //web_accessible_resources 的兼容
                if (obj.has("web_accessible_resources")) {
                    // V3 entries such as {"resources":["a.png"],"matches":[...]} are flattened to
                    // ["a.png"], and their matches are dropped. An entry without a resources array
                    // throws, which aborts the whole edit.
                    JSONArray jsonArray = new JSONArray();
                    JSONArray web_accessible_resources = obj.getJSONArray("web_accessible_resources");
                    for (int i = 0; i < web_accessible_resources.length(); i++) {
                        JSONObject item = web_accessible_resources.getJSONObject(i);
                        JSONArray resources = item.getJSONArray("resources");
                        for (int m = 0; m < resources.length(); m++) {
                            jsonArray.put(resources.get(m));
                        }
                    }
                    obj.put("web_accessible_resources", jsonArray);
                }

                if (obj.has("action")) {
                    obj.put("browser_action", obj.get("action"));
                }
            }

            // This runs for every manifest version and adds the two bundled scripts to an existing
            // background scripts list.
            if (background != null && background.has("scripts")) {
                JSONArray scripts = background.getJSONArray("scripts");
                background.put("scripts", buildArray(scripts));
            }


            JSONArray optional_permissions = null;
            // optional_permissions is taken out here and merged into permissions later, after the
            // name has been resolved.
            if (obj.has("optional_permissions")) {
                optional_permissions = obj.getJSONArray("optional_permissions");
                obj.remove("optional_permissions");
            }

            if (obj.has("incognito")) {
                obj.remove("incognito");
            }

            // options_ui is only created when the manifest has none and buildXpi found an options
            // page.
            if (!obj.has("options_ui")) {
                if (!TextUtils.isEmpty(optionUrl)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("page", optionUrl);
                    obj.put("options_ui", jsonObject);
                }
            }

            try {
                if (obj.has("options_ui")) {
                    // An options_ui object with no keys is removed.
                    if (obj.getJSONObject("options_ui").length() == 0) {
                        obj.remove("options_ui");
                    }
                }
            } catch (Exception e) {

            }


            //把 update_url 写入 developer.name
            try {
                // update_url is copied into developer.name, replacing any name that was already
                // there.
                if (obj.has("update_url")) {
                    String update_url = obj.getString("update_url");
                    if (obj.has("developer")) {
                        JSONObject jsonObject = obj.getJSONObject("developer");
                        jsonObject.put("name", update_url);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("name", update_url);
                        obj.put("developer", jsonObject);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            String name = obj.getString("name");
            try {
                // A name such as "__MSG_appName__" is looked up as the key "appName" at the top
                // level of the locale file, and its "message" replaces the name. The match is
                // exact, and any error here keeps the raw name.
                if (name.startsWith("__MSG_") && locales != null) {
                    String locales_string = FileUtil.readFile(locales);
                    JSONObject localesobj = new JSONObject(locales_string);
                    Iterator<?> it = localesobj.keys();
                    while (it.hasNext()) {
                        String localeKey = it.next().toString();
                        if (TextUtils.equals(name, "__MSG_" + localeKey + "__")) {
                            JSONObject jsonObject = localesobj.getJSONObject(localeKey);
                            name = jsonObject.getString("message");
                            break;
                        }
                    }
                }
            } catch (Exception e) {

            }


            try {
                //给注入脚本补上内置脚本
                if (obj.has("content_scripts")) {
                    // An entry without a js array throws JSONException, which is caught per entry,
                    // so that entry is left unchanged and the loop goes on.
                    JSONArray content_scripts = obj.getJSONArray("content_scripts");
                    for (int i = 0; i < content_scripts.length(); i++) {
                        try {
                            JSONObject jsonObject = content_scripts.getJSONObject(i);
                            JSONArray js = jsonObject.getJSONArray("js");
                            js = buildArray(js);
                            js = buildArray(js);
                            jsonObject.put("js", js);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // "<all_urls>" is added when missing, then the optional permissions are appended
                // without removing duplicates. For example, ["tabs"] with optional ["cookies"]
                // becomes ["tabs","<all_urls>","cookies"].
                boolean have = false;
                if (obj.has("permissions")) {
                    JSONArray permissions = obj.getJSONArray("permissions");
                    for (int i = 0; i < permissions.length(); i++) {
                        String string = permissions.getString(i);
                        if (TextUtils.equals(string, "<all_urls>")) {
                            have = true;
                        }
                    }
                    if (!have) {
                        permissions.put("<all_urls>");
                    }
                    //检查可选权限
                    if (optional_permissions != null) {
                        try {
                            if (optional_permissions.length() > 0) {
                                for (int i = 0; i < optional_permissions.length(); i++) {
                                    String string = optional_permissions.getString(i);
                                    permissions.put(string);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // With no permissions key, the new list is "<all_urls>" followed by any
                    // optional permissions.
                    JSONArray newPermissions = new JSONArray();
                    newPermissions.put("<all_urls>");
                    //检查可选权限
                    if (optional_permissions != null) {
                        try {
                            if (optional_permissions.length() > 0) {
                                for (int i = 0; i < optional_permissions.length(); i++) {
                                    String string = optional_permissions.getString(i);
                                    newPermissions.put(string);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    obj.put("permissions", newPermissions);
                }

                if (obj.has("web_accessible_resources")) {
                    JSONArray web_accessible_resources = obj.getJSONArray("web_accessible_resources");
                    // The two bundled scripts are added to the accessible resources, which assumes
                    // the list holds plain strings, as it does after the V3 flattening above.
                    obj.put("web_accessible_resources", buildArray(web_accessible_resources));
                }


                // Add Gecko ID if not exist
                JSONObject id = new JSONObject();
                // The digest of the resolved name seeds the generated id, so the same name always
                // yields the same id. The substring calls take its first twelve characters in
                // three groups of four.
                String md5 = Md5Util.MD5(name);
                String mGeckoIdResult = "";
                boolean setid = false;
                //如果匹配到ID
                try {
                    //新的规范
                    if (obj.has("browser_specific_settings") && obj.getJSONObject("browser_specific_settings").has("gecko") &&
                            obj.getJSONObject("browser_specific_settings").getJSONObject("gecko").has("id")) {
                        setid = true;
                        mGeckoIdResult = obj.getJSONObject("browser_specific_settings").getJSONObject("gecko").getString("id");
                    }

                    //老的规范
                    if (obj.has("applications") && obj.getJSONObject("applications").has("gecko") &&
                            obj.getJSONObject("applications").getJSONObject("gecko").has("id")) {
                        setid = true;
                        mGeckoIdResult = obj.getJSONObject("applications").getJSONObject("gecko").getString("id");
                    }
                } catch (Exception e) {
                }

                if (!setid) {
                    // For a digest starting "abcd1234ef56", the middle groups become
                    // "abcd-1234-ef56" between the fixed first and last groups. The whole
                    // browser_specific_settings object is replaced, so any other keys it held are
                    // lost.
                    String s = "{2f67aecb-" + md5.substring(0, 4) + "-" + md5.substring(4, 8) + "-" + md5.substring(8, 12) + "-0ac4f2bedc9c}";
                    id.put("id", s);
                    mGeckoIdResult = s;
                    JSONObject gecko = new JSONObject();
                    gecko.put("gecko", id);
                    obj.put("browser_specific_settings", gecko);
                }

                //检查是否es6的语法不支持
                try {
                    // A manifest without a background object or scripts list throws here, and the
                    // catch just skips the module check.
                    JSONArray scripts = obj.getJSONObject("background").getJSONArray("scripts");
                    HashSet<String> es6name = new HashSet<>();
                    if (scripts.length() > 0) {
                        boolean es6 = false;
                        for (int i = 0; i < scripts.length(); i++) {
                            String relativePath = scripts.getString(i);
                            // The two bundled scripts are excluded from the scan; the others are
                            // resolved against the manifest's directory.
                            if (TextUtils.equals(BOOKMARK, relativePath) || TextUtils.equals("contentmenuyj.js", relativePath))
                                continue;
                            File file = new File(manifest.getParentFile().getAbsolutePath(), relativePath);
                            String absolutePath = file.getAbsolutePath();
                            String es6content = FileUtil.readFile(absolutePath);
                            // A script counts as an ES module if its text contains one of these
                            // four import forms. The test is plain substring matching, so the same
                            // text inside a comment or string also counts.
                            if (es6content.contains("import \'") || es6content.contains("import \"") || es6content.contains("import{") || es6content.contains("import {")) {
                                es6 = true;
                                es6name.add(scripts.getString(i));
                            }
                        }

                        if (es6) {
                            File yjes6index = new File(manifest.getParentFile().getAbsolutePath(), "yjes6index.html");
                            // An existing yjes6index.html is kept as it is, and only the manifest
                            // entries below are switched to it.
                            if (!yjes6index.exists()) {
                                yjes6index.createNewFile();
                                StringBuilder stringBuilder = new StringBuilder("<html><head><meta charset=\"utf-8\"></head>\n");
                                stringBuilder.append("<body>\n");
                                // Every background script is listed in its original order, and
                                // only the detected ones get type="module", so the load order
                                // stays the same as in the scripts list.
                                for (int i = 0; i < scripts.length(); i++) {
                                    if (es6name.contains(scripts.getString(i))) {
                                        stringBuilder.append("    <script type=\"module\" src=\"");
                                    } else {
                                        stringBuilder.append("    <script type=\"text/javascript\" src=\"");
                                    }
                                    stringBuilder.append(scripts.getString(i));
                                    stringBuilder.append("\">");
                                    stringBuilder.append("</script>\n");
                                }
                                stringBuilder.append("\n");
                                stringBuilder.append("</body></html>");
                                FileUtil.saveText(yjes6index, stringBuilder.toString());
                            }
                            // background.page replaces scripts, so the scripts now load from this
                            // generated page.
                            obj.getJSONObject("background").put("page", "yjes6index.html");
                            obj.getJSONObject("background").remove("scripts");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                String result = obj.toString();
                // The manifest is written only after every step has succeeded, which is why an
                // earlier JSONException leaves the file exactly as it was unpacked.
                FileUtil.saveText(manifest, result);
                return mGeckoIdResult;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Receives the PlugUtil install result, or false from the failure paths in start, startInstall
     * and install.
     */
    public interface CallBack {
        void installed(boolean b);
    }

}
