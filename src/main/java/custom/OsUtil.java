/*
 * Adds static helpers on top of com.norvanex.modulebase.utils.OsUtil. They build legal and
 * update-log page URLs from the app-variant and device-maker checks, and give fixed engine
 * answers: no UC or X5 core, Gecko always. They also back up and restore add-ons and saved logins,
 * and run GeckoView add-on tasks. The URL getters choose a page name and append it to
 * ServiceApi.clubApi(). openMenu rebuilds each file in the profile's extensions folder in parallel
 * and waits for them. goFontSettle lists the runtime's extensions asynchronously and posts an
 * event that opens one extension's options page.
 */
package custom;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.WebStorage;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.model.CustSetting;
import com.geek.thread.GeekThreadPools;
import com.google.firebase.crashlytics.buildtools.utils.FileUtils;
import com.google.gson.reflect.TypeToken;
import com.norvanex.modulebase.beans.BackUpBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.modulewebgecko.utils.PassWordUtil;
import com.norvanex.modulewebgecko.utils.PlugUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.WebExtension;
import org.mozilla.geckoview.WebExtensionController;

/**
 * Static methods are resolved by the class named at the call site, so code that calls them through
 * the parent type does not reach these versions.
 */
public class OsUtil extends com.norvanex.modulebase.utils.OsUtil {


    /**
     * This always returns false, so callers branching on a UC core always take the non-UC path.
     */
    public static boolean checkIsUcCore() {
        return false;
    }

    /**
     * The checks run in order: checkIsKito first, then checkIsPlay, so an app where both are true
     * gets a kt page. The maker tests inside each branch are ordered too: a Play app on a device
     * where isMIUI and isVivo were both true gets playqzprivate.html. With neither app check true,
     * the result is clubApi() plus yjprivate.html.
     */
    public static String getPrivice() {
        if (checkIsKito(BaseApplication.getAppContext())) {
            if (isHuaWei()) {
                return ServiceApi.clubApi() + "ktprivate.html";
            } else {
                return ServiceApi.clubApi() + "ktmyprivate.html";
            }
        } else if (checkIsPlay(BaseApplication.getAppContext())) {
            if (isMIUI()) {
                return ServiceApi.clubApi() + "playqzprivate.html";
            } else if (isVivo()) {
                return ServiceApi.clubApi() + "playjdzprivate.html";
            } else {
                return ServiceApi.clubApi() + "playscyprivate.html";
            }
        } else {
            return ServiceApi.clubApi() + "yjprivate.html";
        }
    }

    /**
     * This uses the same branch order and maker tests as getPrivice, so each case picks the
     * matching service page. The fallback is service.html.
     */
    public static String getService() {
        if (checkIsKito(BaseApplication.getAppContext())) {
            if (isHuaWei()) {
                return ServiceApi.clubApi() + "ktservice.html";
            } else {
                return ServiceApi.clubApi() + "ktmyservice.html";
            }
        } else if (checkIsPlay(BaseApplication.getAppContext())) {
            if (isMIUI()) {
                return ServiceApi.clubApi() + "playqzservice.html";
            } else if (isVivo()) {
                return ServiceApi.clubApi() + "playjdzservice.html";
            } else {
                return ServiceApi.clubApi() + "playscyservice.html";
            }
        } else {
            return ServiceApi.clubApi() + "service.html";
        }
    }

    /**
     * checkIsPlay is tested before checkIsKito here, the reverse of getPrivice and getService.
     * When both are true, this returns single.html while those two return kt pages.
     */
    public static String getUpdateLog() {
        if (checkIsPlay(BaseApplication.getAppContext())) {
            return ServiceApi.clubApi() + "single.html";
        } else if (checkIsKito(BaseApplication.getAppContext())) {
            return ServiceApi.clubApi() + "kito.html";
        } else {
            return ServiceApi.clubApi() + "archives/13/";
        }
    }


    /**
     * This clears only android.webkit data (web storage and geolocation grants). GeckoView profile
     * data is not affected by these calls.
     */
    public static void deleteAllData() {
        WebStorage.getInstance().deleteAllData();
        GeolocationPermissions.getInstance().clearAll();
    }

    public static boolean checkX5Core(Context context) {
        return false;
    }

    /**
     * Besides returning true, each call runs setGecko(true), so simply asking the question also
     * sets Gecko mode.
     */
    public static boolean checkIsGecko() {
        setGecko(true);
        return true;
    }


    /**
     * PlugUtil.backUp reports failure through its returned text, so any result containing "error"
     * is shown as a toast. Thrown exceptions are also toasted.
     */
    public static void backPlug(String outPutPath) {
        try {
            String res = PlugUtil.backUp(outPutPath + "/plug.back");
            if (res.contains("error")) {
                ToastUtil.showEventBus("plug back error1:" + res);
            }
        } catch (Exception e) {
            ToastUtil.showEventBus("plug back error:" + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * This creates password.back under outPutPath if it is absent and writes PassWordUtil's data
     * string into it. Only IOException is caught, so other runtime exceptions reach the caller.
     */
    public static void backPassWord(String outPutPath) {
        try {
            String res = PassWordUtil.getDataString();
            File newfile = new File(outPutPath + "/password.back");
            if (!newfile.exists()) newfile.createNewFile();
            FileUtil.saveText(newfile, res);
        } catch (IOException e) {
            ToastUtil.showEventBus("password back error:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The whole file is read into one string and handed to the String overload. A missing or
     * unreadable file is only printed, with no toast.
     */
    public static void importPassword(File file) {
        try {
            importPassword(FileUtil.getString(new FileInputStream(file)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the logins of a backup's text (PassWordUtil.getDataString).
     */
    public static void importPassword(String txt) {
        try {
            // The same text is parsed twice: first as a BackUpBean passed to PassWordUtil.docode,
            // then as a list of CustSetting entries.
            BackUpBean backUpBean = AppAllUseUtil.getInstance().getGson().fromJson(txt, BackUpBean.class);
            PassWordUtil.docode(backUpBean);
            // The anonymous TypeToken subclass keeps the generic ArrayList<CustSetting> type for
            // Gson, which ArrayList.class alone cannot express.
            Type type = new TypeToken<ArrayList<CustSetting>>() {
            }.getType();
            ArrayList<CustSetting> newDatas =
                    AppAllUseUtil.getInstance().getGson().fromJson(txt, type);
            for (CustSetting custSetting : newDatas) {
                String key = custSetting.key;
                Object value = custSetting.value;
                int storage = custSetting.storage;
                // A storage value of 0 saves the entry through UserPreferenceDefault; any other
                // value, for example 1 or -1, uses UserPreference.
                if (storage == 0) {
                    UserPreferenceDefault.save(key, value);
                } else {
                    UserPreference.save(key, value);
                }
            }
        } catch (Exception e) {
            // Any failure stops the loop where it is, and entries saved before it stay saved. If
            // the text parses to null, the loop throws and the error is only printed here.
            e.printStackTrace();
        }
    }

    /**
     * Unlike the backup methods, this does not catch exceptions, so restore failures reach the
     * caller.
     */
    public static void recoveryBack(String outPutPath) throws Exception {
        PlugUtil.recoveryBack(outPutPath, 1);
    }

    /**
     * Each file in the extensions folder of PlugUtil.getXpiDoc() is unpacked with
     * CrxToVellanexUtil.upZip and rebuilt with buildXpi. The rebuilt file then replaces the
     * original in place. Every file is handled as a separate task on GeekThreadPools.
     */
    public static void openMenu() {
        File xpiFilew = PlugUtil.getXpiDoc();
        if (xpiFilew != null) {
            String path = xpiFilew.getAbsolutePath() + "/extensions";
            File fileextensions = new File(path);
            File[] files1 = fileextensions.listFiles();
            // listFiles returns null when the folder is missing or is not a directory, and in that
            // case nothing is converted.
            if (files1 == null) {
                return;
            }
            // There is one count per file. countDown runs in finally, so a failed or skipped file
            // still counts and cannot stall the wait.
            CountDownLatch latch = new CountDownLatch(files1.length);
            for (File file : files1) {
                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String path = file.getAbsolutePath();
                            File upzipfile = CrxToVellanexUtil.upZip(path);
                            if (upzipfile != null && upzipfile.exists()) {
                                String newPath = CrxToVellanexUtil.buildXpi(CrxToVellanexUtil.analy(upzipfile), upzipfile, "");
                                // An empty path from buildXpi means nothing was built, and the
                                // original file is left as it was.
                                if (!TextUtils.isEmpty(newPath)) {
                                    File xpiFile = new File(newPath);
                                    File tmpFile = new File(path + ".tmp");
                                    // The copy goes to path.tmp first, and the original is deleted
                                    // only after copying succeeds, so a failed copy keeps the
                                    // original. The finally delete removes a leftover temp file;
                                    // after a successful rename that file no longer exists and the
                                    // delete does nothing.
                                    try {
                                        FileUtils.copyFile(xpiFile, tmpFile);
                                        file.delete();
                                        tmpFile.renameTo(new File(path));
                                    } finally {
                                        tmpFile.delete();
                                    }
                                }
                            }
                        } catch (Exception ignored) {
                        } finally {
                            // This is the single exit point for each task's count, whether it
                            // succeeded, was skipped, or threw.
                            latch.countDown();
                        }
                    }
                });
            }
            try {
                // The wait lasts at most 30 seconds and its boolean result is ignored. If tasks
                // are still running, the method returns anyway while they finish in the
                // background.
                latch.await(30, TimeUnit.SECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void goFontSettle() {
        // The application context's getGeckoRuntime result is cast to GeckoRuntime.
        // controller.list() delivers its result later, so goFontSettle returns before any event is
        // posted.
        GeckoRuntime geckoRuntime = (GeckoRuntime) com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getGeckoRuntime();
        WebExtensionController controller = geckoRuntime.getWebExtensionController();
        controller.list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
            @Override
            public void accept(List<WebExtension> extensions) {
                for (WebExtension webExtension : extensions) {
                    // Only the first extension whose id matches the fixed ttfhelper id is used. If
                    // none matches, nothing is posted.
                    if (TextUtils.equals(webExtension.id, "ttfhelper@norvanex.com")) {
                        // open the extension's options page in a new tab
                        String optionsPageUrl = webExtension.metaData.optionsPageUrl;
                        // A sticky post lets a HomeActivity subscriber that registers after this
                        // call still receive the event.
                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURLADDTAB, optionsPageUrl));
                        break;
                    }
                }
            }
        });
    }

}
