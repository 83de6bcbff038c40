package com.norvanex.modulewebgecko.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sp.UserPreference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.beans.FoxVersionBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.ZipUtils;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulefunc.utils.NetRequestUtil;
import com.norvanex.modulewebgecko.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.WebExtension;
import org.mozilla.geckoview.WebExtensionController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Installs, freezes, updates, backs up and restores the runtime's extensions.
 * <p>
 * Freezing ("智能调度") disables every user extension that is on while the app is in the
 * background; their ids are kept in the TEMPFROZZ preference and in the temporary-close list, so
 * the extension list still shows them as on, and unFroz turns exactly those on again.
 */
public class PlugUtil {

    /** The app's built-in extensions; they are never frozen and not counted as the user's. */
    public static final String[] SYSTEMPLUG = {"open@norvanex.com", "openfresh@norvanex.com",
            "openfreshpower@norvanex.com", "openvideo@norvanex.com", "ttfhelper@norvanex.com",
            "opentrans@norvanex.com", "addon@darkreader.org"};

    /** The user-script manager extensions that user scripts are installed into. */
    static final String[] YHGLQ = {"firefox@tampermonkey.net"};

    /**
     * The extensions of a backup being restored; while it is not empty, installs need no
     * permission prompt.
     */
    public static JSONArray sJsonArray;
    /** True while extensions are updated from the store; updates need no permission prompt. */
    public static boolean isUpdate = false;

    /** New-tab pages declared by packages installed through install, by extension id. */
    static final HashMap<String, String> sNewTabPages = new HashMap<>();

    public interface CallBack {
        void res(boolean show);
    }

    static GeckoRuntime getRuntime() {
        return (GeckoRuntime) BaseApplication.getAppContext().getGeckoRuntime();
    }

    /**
     * Installs the extension package at uri (http(s), file:// or a path). The callback gets true
     * once it is installed, false when the runtime is not ready or the install failed or was
     * denied. It runs on the main thread.
     */
    public static void install(Context context, String uri, CallBack callBack) {
        GeckoRuntime runtime = getRuntime();
        if (runtime == null) {
            ToastUtil.showEventBus(context.getString(R.string.plug_load_error));
            if (callBack != null) {
                callBack.res(false);
            }
            return;
        }
        final String newTab = readNewTabPage(uri);
        runtime.getWebExtensionController().install(uri).accept(new GeckoResult.Consumer<WebExtension>() {
            @Override
            public void accept(WebExtension extension) {
                if (newTab != null) {
                    sNewTabPages.put(extension.id, newTab);
                }
                BaseApplication.getAppContext().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showEventBus(context.getString(R.string.plug_success));
                        doCheckHomePageReplace(extension);
                        if (callBack != null) {
                            callBack.res(true);
                        }
                    }
                });
            }
        }, new GeckoResult.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                BaseApplication.getAppContext().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        String message = throwable == null ? "" : throwable.getMessage();
                        ToastUtil.showEventBus(String.format(context.getString(R.string.plug_error_retry), message));
                        if (callBack != null) {
                            callBack.res(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * The new-tab page (chrome_url_overrides.newtab) of a local package, or null.
     */
    static String readNewTabPage(String uri) {
        String path = uri.startsWith("file://") ? uri.substring("file://".length()) : uri;
        if (!path.startsWith("/")) {
            return null;
        }
        try (ZipFile zip = new ZipFile(path)) {
            ZipEntry entry = zip.getEntry("manifest.json");
            if (entry == null) {
                return null;
            }
            try (InputStream in = zip.getInputStream(entry)) {
                JSONObject manifest = new JSONObject(FileUtil.getString(in));
                JSONObject overrides = manifest.optJSONObject("chrome_url_overrides");
                if (overrides != null && overrides.has("newtab")) {
                    String page = overrides.getString("newtab");
                    return page.startsWith("/") ? page.substring(1) : page;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * An installed extension that brings its own new-tab page becomes the home page: its page is
     * stored in the newtabkv preference (id to page), which the main screen reads when it syncs
     * the extensions.
     */
    public static void doCheckHomePageReplace(WebExtension extension) {
        String page = sNewTabPages.remove(extension.id);
        if (page == null) {
            return;
        }
        Gson gson = AppAllUseUtil.getInstance().getGson();
        String newtabkv = UserPreference.read("newtabkv", "");
        HashMap<String, String> map = TextUtils.isEmpty(newtabkv) ? new HashMap<String, String>()
                : gson.<HashMap<String, String>>fromJson(newtabkv, new TypeToken<HashMap<String, String>>() {
        }.getType());
        map.put(extension.id, page);
        UserPreference.save("newtabkv", gson.toJson(map));
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.FRESHFOX));
    }

    static boolean isSystem(String id) {
        for (String sys : SYSTEMPLUG) {
            if (TextUtils.equals(sys, id)) {
                return true;
            }
        }
        return false;
    }

    static HashSet<String> readIdSet(String key) {
        String read = UserPreference.read(key, "");
        if (TextUtils.isEmpty(read)) {
            return new HashSet<>();
        }
        return AppAllUseUtil.getInstance().getGson().fromJson(read, new TypeToken<HashSet<String>>() {
        }.getType());
    }

    public static void froz(Context context, CallBack callBack, boolean showTip) {
        froz(context, callBack, showTip, true, false);
    }

    /**
     * Disables every enabled extension that is neither built in nor switched off by the user
     * (ALLCLOSEDCRXv4) and remembers them for unFroz. onlyNew: extensions frozen already stay in
     * the list and are not asked again. keepFrozen: nothing is done while a freeze is in force.
     */
    public static void froz(Context context, CallBack callBack, boolean showTip, boolean onlyNew, boolean keepFrozen) {
        GeckoRuntime runtime = getRuntime();
        if (runtime == null) {
            if (callBack != null) {
                callBack.res(false);
            }
            return;
        }
        if (keepFrozen && !TextUtils.isEmpty(UserPreference.read("TEMPFROZZ", ""))) {
            if (callBack != null) {
                callBack.res(true);
            }
            return;
        }
        WebExtensionController controller = runtime.getWebExtensionController();
        controller.list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
            @Override
            public void accept(List<WebExtension> extensions) {
                HashSet<String> closed = readIdSet("ALLCLOSEDCRXv4");
                HashSet<String> frozen = onlyNew ? readIdSet("TEMPFROZZ") : new HashSet<String>();
                HashSet<String> tempClose = AppAllUseUtil.getInstance().getFoxPlugTempColse_list();
                for (WebExtension extension : extensions) {
                    if (!extension.metaData.enabled || isSystem(extension.id) || closed.contains(extension.id)) {
                        continue;
                    }
                    controller.disable(extension, WebExtension.EnableSource.USER);
                    frozen.add(extension.id);
                    tempClose.add(extension.id);
                }
                UserPreference.save("TEMPFROZZ", frozen.isEmpty() ? "" : AppAllUseUtil.getInstance().getGson().toJson(frozen));
                if (showTip && !frozen.isEmpty()) {
                    ToastUtil.showEventBus(context.getString(R.string.gecko8_plug_frozen));
                }
                if (callBack != null) {
                    callBack.res(true);
                }
            }
        });
    }

    /**
     * Turns the extensions that froz disabled on again, unless the user has switched one off
     * meanwhile, and ends the freeze.
     */
    public static void unFroz(Context context, CallBack callBack, boolean showTip) {
        GeckoRuntime runtime = getRuntime();
        HashSet<String> frozen = readIdSet("TEMPFROZZ");
        if (runtime == null || frozen.isEmpty()) {
            if (frozen.isEmpty()) {
                UserPreference.save("TEMPFROZZ", "");
                AppAllUseUtil.getInstance().getFoxPlugTempColse_list().clear();
            }
            if (callBack != null) {
                callBack.res(false);
            }
            return;
        }
        WebExtensionController controller = runtime.getWebExtensionController();
        controller.list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
            @Override
            public void accept(List<WebExtension> extensions) {
                HashSet<String> closed = readIdSet("ALLCLOSEDCRXv4");
                for (WebExtension extension : extensions) {
                    if (frozen.contains(extension.id) && !closed.contains(extension.id) && !extension.metaData.enabled) {
                        controller.enable(extension, WebExtension.EnableSource.USER);
                    }
                }
                UserPreference.save("TEMPFROZZ", "");
                AppAllUseUtil.getInstance().getFoxPlugTempColse_list().clear();
                if (showTip) {
                    ToastUtil.showEventBus(context.getString(R.string.plug_run_normal));
                }
                if (callBack != null) {
                    callBack.res(true);
                }
            }
        });
    }

    /**
     * Starts the enabled user extensions again: each is switched off and on, which reloads its
     * background page.
     */
    public static void restartAll() {
        GeckoRuntime runtime = getRuntime();
        if (runtime == null) {
            return;
        }
        WebExtensionController controller = runtime.getWebExtensionController();
        controller.list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
            @Override
            public void accept(List<WebExtension> extensions) {
                for (WebExtension extension : extensions) {
                    if (extension.metaData.enabled && !isSystem(extension.id)) {
                        controller.disable(extension, WebExtension.EnableSource.USER);
                        controller.enable(extension, WebExtension.EnableSource.USER);
                    }
                }
            }
        });
    }

    /**
     * Keeps the moz-extension address of every installed extension (id to base URL) in the
     * PLUGUUIDCACHE preference.
     */
    public static void syncUuidCache() {
        GeckoRuntime runtime = getRuntime();
        if (runtime == null) {
            return;
        }
        runtime.getWebExtensionController().list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
            @Override
            public void accept(List<WebExtension> extensions) {
                HashMap<String, String> map = new HashMap<>();
                for (WebExtension extension : extensions) {
                    map.put(extension.id, extension.metaData.baseUrl);
                }
                UserPreference.save("PLUGUUIDCACHE", AppAllUseUtil.getInstance().getGson().toJson(map));
            }
        });
    }

    /**
     * Gecko id to Chrome store id of the converted .crx extensions (GECKOID2CRXID).
     */
    public static HashMap<String, String> getGecko2CrxIdMap() {
        String read = UserPreference.read("GECKOID2CRXID", "");
        if (TextUtils.isEmpty(read)) {
            return new HashMap<>();
        }
        return AppAllUseUtil.getInstance().getGson().fromJson(read, new TypeToken<HashMap<String, String>>() {
        }.getType());
    }

    /**
     * Asks the store for a newer version of each installed user extension and installs the ones
     * it has. size is the number of extensions the list shows; with none nothing is asked.
     */
    public static void updateAll(Activity activity, int size) {
        if (size <= 0) {
            ToastUtil.showEventBus(activity.getString(R.string.gecko8_no_update));
            return;
        }
        GeckoRuntime runtime = getRuntime();
        if (runtime == null) {
            ToastUtil.showEventBus(activity.getString(R.string.plug_load_error));
            return;
        }
        WaitDialog.show((AppCompatActivity) activity, "loading...");
        runtime.getWebExtensionController().list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
            @Override
            public void accept(List<WebExtension> extensions) {
                ArrayList<WebExtension> users = new ArrayList<>();
                for (WebExtension extension : extensions) {
                    if (!isSystem(extension.id)) {
                        users.add(extension);
                    }
                }
                checkNext(activity, users, 0, 0);
            }
        });
    }

    static void checkNext(Activity activity, ArrayList<WebExtension> extensions, int index, int updated) {
        if (index >= extensions.size()) {
            isUpdate = false;
            BaseApplication.getAppContext().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    TipDialog.dismiss();
                    ToastUtil.showEventBus(updated == 0 ? activity.getString(R.string.gecko8_no_update)
                            : String.format(activity.getString(R.string.gecko8_updated), updated));
                }
            });
            return;
        }
        WebExtension extension = extensions.get(index);
        NetRequestUtil.getInstance().checkFoxVersion(extension.id, extension.metaData.version, new NetRequestUtil.RequestCallBack() {
            @Override
            public void onSucRequestFinish(Object obj) {
                FoxVersionBean version = (FoxVersionBean) obj;
                if (version == null || TextUtils.isEmpty(version.getVersion()) || TextUtils.isEmpty(version.getUpdateurl())
                        || MyUtils.compareVersion(version.getVersion(), extension.metaData.version) != 1) {
                    checkNext(activity, extensions, index + 1, updated);
                    return;
                }
                BaseApplication.getAppContext().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        isUpdate = true;
                        install(activity, version.getUpdateurl(), new CallBack() {
                            @Override
                            public void res(boolean show) {
                                checkNext(activity, extensions, index + 1, show ? updated + 1 : updated);
                            }
                        });
                    }
                });
            }

            @Override
            public void onFaiRequestFinish() {
                checkNext(activity, extensions, index + 1, updated);
            }
        });
    }

    /**
     * The profile folder of the engine (files/mozilla/*.default), whose "extensions" folder holds
     * the installed packages; null when the engine has made none.
     */
    public static File getXpiDoc() {
        File mozilla = new File(BaseApplication.getAppContext().getFilesDir(), "mozilla");
        File[] profiles = mozilla.listFiles();
        if (profiles == null) {
            return null;
        }
        for (File profile : profiles) {
            if (profile.isDirectory() && profile.getName().contains(".default")) {
                return profile;
            }
        }
        return null;
    }

    /**
     * Writes a backup to path: a zip with plugs.json (each installed user extension's id, name,
     * version and state, and the user's switched-off and crx id lists) and the packages of the
     * profile's extensions folder. Returns path, or a text starting with "error" on failure. Runs off
     * the main thread, which delivers the extension list.
     */
    public static String backUp(String path) {
        GeckoRuntime runtime = getRuntime();
        if (runtime == null) {
            return "error: no runtime";
        }
        File work = new File(FileUtil.getClearCache(), "plugback" + System.currentTimeMillis());
        try {
            final List<WebExtension> extensions = new ArrayList<>();
            final CountDownLatch latch = new CountDownLatch(1);
            runtime.getWebExtensionController().list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
                @Override
                public void accept(List<WebExtension> list) {
                    extensions.addAll(list);
                    latch.countDown();
                }
            });
            latch.await(10, TimeUnit.SECONDS);
            JSONArray list = new JSONArray();
            for (WebExtension extension : extensions) {
                if (isSystem(extension.id)) {
                    continue;
                }
                JSONObject item = new JSONObject();
                item.put("id", extension.id);
                item.put("name", extension.metaData.name);
                item.put("version", extension.metaData.version);
                item.put("enabled", extension.metaData.enabled);
                list.put(item);
            }
            JSONObject backup = new JSONObject();
            backup.put("extensions", list);
            backup.put("ALLCLOSEDCRXv4", UserPreference.read("ALLCLOSEDCRXv4", ""));
            backup.put("GECKOID2CRXID", UserPreference.read("GECKOID2CRXID", ""));
            work.mkdirs();
            FileUtil.saveText(new File(work, "plugs.json"), backup.toString());
            File xpiDoc = getXpiDoc();
            File[] packages = xpiDoc == null ? null : new File(xpiDoc, "extensions").listFiles();
            if (packages != null) {
                File out = new File(work, "extensions");
                out.mkdirs();
                for (File file : packages) {
                    if (file.isFile()) {
                        FileUtil.copyToFile(new FileInputStream(file), new FileOutputStream(new File(out, file.getName())));
                    }
                }
            }
            new File(path).delete();
            ZipUtils.ZipFolder(work.getAbsolutePath(), path);
            return path;
        } catch (Throwable e) {
            e.printStackTrace();
            return "error: " + e.getMessage();
        } finally {
            MyUtils.deleteFile(work);
        }
    }

    /**
     * Restores a backup made by backUp. index 0 adds only the packages that are missing from the
     * profile, index 1 replaces the profile's packages with the backup's; both restore the user's
     * switched-off and crx id lists. Returns the text to show; the engine reads the packages at
     * its next start.
     */
    public static String recoveryBack(String path, int index) throws Exception {
        Context context = BaseApplication.getAppContext();
        File work = new File(FileUtil.getClearCache(), "plugrecovery" + System.currentTimeMillis());
        try {
            ZipUtils.upZipFile(new File(path), work.getAbsolutePath() + "/");
            File plugs = findFile(work, "plugs.json");
            if (plugs == null) {
                return context.getString(R.string.gecko8_back_invalid);
            }
            JSONObject backup = new JSONObject(FileUtil.readFile(plugs));
            sJsonArray = backup.optJSONArray("extensions");
            UserPreference.save("ALLCLOSEDCRXv4", backup.optString("ALLCLOSEDCRXv4", ""));
            UserPreference.save("GECKOID2CRXID", backup.optString("GECKOID2CRXID", ""));
            File packages = new File(plugs.getParentFile(), "extensions");
            File xpiDoc = getXpiDoc();
            File[] files = packages.listFiles();
            if (xpiDoc != null && files != null) {
                File target = new File(xpiDoc, "extensions");
                if (index == 1) {
                    MyUtils.deleteFile(target);
                }
                target.mkdirs();
                for (File file : files) {
                    File to = new File(target, file.getName());
                    if (index == 1 || !to.exists()) {
                        FileUtil.copyToFile(new FileInputStream(file), new FileOutputStream(to));
                    }
                }
            }
            return context.getString(R.string.plug_restart_tip);
        } finally {
            // The restore's packages are in place: later installs are asked about again.
            sJsonArray = null;
            MyUtils.deleteFile(work);
        }
    }

    static File findFile(File dir, String name) {
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().equals(name)) {
                return file;
            }
        }
        for (File file : files) {
            if (file.isDirectory()) {
                File found = findFile(file, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Whether a user-script manager extension is installed and on. If it is, the callback gets
     * true. If not, the user is asked to get one from the store; the callback then gets false.
     */
    public void checkYhGlqHave(CallBack callBack, Activity activity) {
        GeckoRuntime runtime = getRuntime();
        if (runtime == null) {
            ToastUtil.showEventBus(activity.getString(R.string.plug_load_error));
            callBack.res(false);
            return;
        }
        runtime.getWebExtensionController().list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
            @Override
            public void accept(List<WebExtension> extensions) {
                for (WebExtension extension : extensions) {
                    for (String id : YHGLQ) {
                        if (TextUtils.equals(id, extension.id) && extension.metaData.enabled) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.res(true);
                                }
                            });
                            return;
                        }
                    }
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.res(false);
                        MessageDialog.show((AppCompatActivity) activity, activity.getString(R.string.tip),
                                        activity.getString(R.string.gecko8_need_yhglq))
                                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        IntentUtil.goPlug(activity);
                                        return false;
                                    }
                                })
                                .setCancelButton(R.string.cancel);
                    }
                });
            }
        });
    }
}
