package browser.utils;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import browser.ui.activities.HomeActivity;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPrefConstant;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.DownloadV3ProviderWrapper;
import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.geek.thread.GeekThreadPools;
import com.geek.thread.ThreadPriority;
import com.geek.thread.ThreadType;
import com.google.gson.Gson;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.globalvariable.Constants;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.UUIDUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulecommon.utils.DownloadViewUtil;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulefunc.utils.SnackUtil;
import com.norvanex.modulemain.BrowserApp;
import com.norvanex.modulemain.R;
import com.norvanex.modulenetrequest.model.WhiteXiuTanBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * 下载工具类
 *
 */

public class DownloadUtil {
    /**
     * Shared instance, created by the first non-Service context passed to getInstance; that
     * context then serves every later caller as mContext.
     */
    private static DownloadUtil mInstance = null;
    /**
     * URL keyword list, set through addWhiteList or loaded lazily on the first URL check, then
     * kept for the life of the instance.
     */
    private ArrayList<WhiteXiuTanBean> mWhiteXiuTanBean_list;
    /**
     * Used for dialogs, toasts and intents; the plug-in dialog and long-name paths cast it to
     * AppCompatActivity or Activity, so those paths need an activity context.
     */
    private final Context mContext;
    private CallBack mcb;
    private View rootView;
    /**
     * Page title, used to rename files whose Content-Disposition is garbled and matched against
     * the title list; it stays in place across downloads until set again.
     */
    private String title = "";
    /**
     * Referer passed to the download task; downloadNoAlert copies it at call time, so a later
     * setUrl does not reach a task already queued.
     */
    private String referurl = "";
    String showUrl = null;

    boolean fromplayer;


    public DownloadUtil(Context context) {
        mContext = context;
    }


    /**
     * Synchronized so two threads cannot each create an instance. A Service caller never creates
     * one and gets null if no other context has done so yet; after the first creation the context
     * argument is ignored.
     */
    public static synchronized DownloadUtil getInstance(Context context) {
        if (context instanceof Service)
            return mInstance;
        if (mInstance == null)
            mInstance = new DownloadUtil(context);

        return mInstance;
    }

    /**
     * 是否是版权保护名单
     *
     * @param url
     * @param title
     * @return
     */
    public boolean checkInWhiteList(String url, String title) {
        //url名单
        if (checkInWhiteList(url)) {
            return true;
        }
        //title名单
        if (checkInWhiteTitleList(title)) {
            return true;
        }
        return false;
    }

    /**
     * 检测是否是版权保护名单
     *
     * @param title
     * @return
     */
    public boolean checkInWhiteTitleList(String title) {
        // An empty or null title never matches, and any exception while reading the list also ends
        // as false.
        if (!TextUtils.isEmpty(title)) {
            try {
                ArrayList<String> list = AppAllUseUtil.getInstance().getWhiteXiuTanTitle_list();
                if (list == null) return false;
                for (int i = 0; i < list.size(); i++) {
                    // Substring match: a title containing any list entry counts, e.g. entry "X"
                    // matches the title "Episode X 01".
                    if (title.contains(list.get(i))) {
                        return true;
                    }
                }
                return false;
            } catch (Exception e) {

            }
        }
        return false;
    }

    /**
     * 检测是否是版权保护名单
     *
     * @param url
     * @return
     */
    public boolean checkInWhiteList(String url) {
        try {
            // Loaded only while nothing is cached, so a list given to addWhiteList takes
            // precedence over the shared one.
            if (mWhiteXiuTanBean_list == null)
                mWhiteXiuTanBean_list = AppAllUseUtil.getInstance().getWhiteXiuTanBean_list();
            if (mWhiteXiuTanBean_list == null) return false;
            for (int i = 0; i < mWhiteXiuTanBean_list.size(); i++) {
                // Substring match on each entry's key; a null url throws inside the try and ends
                // as false.
                if (url.contains(mWhiteXiuTanBean_list.get(i).getSkey())) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Synchronized on the shared instance, so two concurrent starts cannot interleave their use of
     * mcb and the shared title.
     */
    public synchronized void doDownloadStart(String url, String userAgent, String contentDisposition,
                                             String mimetype, long contentLength, String cookie,
                                             CallBack cb) {
        //把下载地址的host加入mSslHost
        try {
            // Records the download host in the app-wide mSslHost set before anything else; a
            // failure there is printed and ignored.
            BrowserApp.getInstance().mSslHost.add(UrlUtils.getHost(url));
        } catch (Exception e) {
            e.printStackTrace();
        }

        String fileName = com.norvanex.modulebase.utils.FileUtil.getReallyFileName(url, contentDisposition, mimetype);
        //乱码取title 或者 使用id标识
        try {
            // For a garbled header only the extension is kept, prefixed with the page title, or
            // with a generated UUID when there is no title; e.g. a garbled name ending in ".mp4"
            // with title "Clip" becomes "Clip.mp4". Names without a dot stay as derived.
            if (MyUtils.isMessyCode(contentDisposition)) {
                if (!TextUtils.isEmpty(title)) {
                    if (fileName.contains(".")) {
                        fileName = fileName.substring(fileName.lastIndexOf("."));

                        fileName = title + fileName;
                    }

                } else {
                    if (fileName.contains(".")) {
                        fileName = fileName.substring(fileName.lastIndexOf("."));
                        fileName = UUIDUtil.genUUID() + fileName;
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int read = UserPreference.read(Constants.DOWNLOADDEFAULT, 0);
        mcb = cb;

        // blob: and moz- URLs always take the in-app dialog path, whatever handler is saved.
        if (url.startsWith("blob:") || url.startsWith("moz-"))
            read = 0;

        if (read == 1) {
            download_ADMPRO(url, userAgent, contentLength, cookie);
            return;
        } else if (read == 2) {
            download_ADMPAY(url, userAgent, contentLength, cookie);
            return;
        } else if (read == 3) {
            downloadIDM(url, userAgent, contentLength, cookie);
            return;
        } else if (read == 4) {
            download_XUNLEI(url, userAgent, contentLength, cookie);
            return;
        }

        try {
            // A match on either list blocks only here: the start ends with a toast when fromplayer
            // is set or the URL contains .mp4, .m3u8 or .mp3; other matches continue to the
            // dialog.
            if (checkInWhiteList(url, title)) {
                if (fromplayer || url.contains(".mp4") || url.contains(".m3u8") || url.contains(".mp3")) {
                    ToastUtil.showLongToast(mContext, R.string.copyright_alert);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Called only on the dialog path, right before the dialog is shown, so the caller can
        // adjust its own UI first.
        cb.hidesome();


        final String filePath = com.norvanex.modulefunc.utils.FileUtil.getDownload();
        // The dialog reports the user's choice through these callbacks: download queues an in-app
        // task with the folder and name the user picked, and the others pass the URL to the
        // matching external handler with the original user agent, length and cookie.
        DownloadViewUtil.getInstance(mContext).setShowUrl(showUrl).show(url, fileName, filePath, title, new DownloadViewUtil.CallBack() {
            @Override
            public void download(String url, String path, String name) {
                downloadNoAlert(url, userAgent, contentLength, path, name, cookie);
            }

            @Override
            public void adm(String url) {
                download_ADMPRO(url, userAgent, contentLength, cookie);
            }

            @Override
            public void adm_p(String url) {
                download_ADMPAY(url, userAgent, contentLength, cookie);
            }

            @Override
            public void idm(String url) {
                downloadIDM(url, userAgent, contentLength, cookie);
            }

            @Override
            public void xunlei(String value) {
                download_XUNLEI(url, userAgent, contentLength, cookie);
            }
        },  contentLength);
    }

    private void download_XUNLEI(String url, String userAgent, long contentLength, String cookie) {
        // The URL goes only to the clipboard, not into the launch intent; if IntentUtil throws
        // while opening the app, a toast is shown instead.
        ApplicationUtils.copyTextToClipboard(mContext, url, mContext.getResources().getString(com.norvanex.modulecommon.R.string.copyok));
        try {
            IntentUtil.goXunLei(mContext);
        } catch (Exception e) {
            ToastUtil.showLongToast(mContext, mContext.getString(com.norvanex.modulecommon.R.string.checkxunlei_success) + mContext.getString(R.string.app_list_permission));
        }
    }

    /**
     * Sends the URL as a plain-text SEND intent to the pro editor activity, falling back to the
     * base package; with neither installed, a dialog offers the plug-in page or the in-app
     * download.
     */
    private void download_ADMPRO(String url, String userAgent, long contentLength, String cookie) {
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setAction("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        if (MyUtils.isAvilible(mContext, "com.dv.adm.pro")) {
            intent.setClassName("com.dv.adm.pro", "com.dv.adm.pro.AEditor");
            mContext.startActivity(intent);
        } else if (MyUtils.isAvilible(mContext, "com.dv.adm")) {
            intent.setClassName("com.dv.adm", "com.dv.adm.AEditor");
            mContext.startActivity(intent);
        } else {
            // OK posts a sticky TOURL event so the home activity opens the plug-in page; the other
            // button falls back to an in-app download.
            MessageDialog.show((AppCompatActivity) mContext, mContext.getResources().getString(R.string.hint), mContext.getResources().getString(R.string.not_install_admpro) + mContext.getString(R.string.app_list_permission))
                    .setOkButton(mContext.getResources().getString(R.string.download_the_plug_in))
                    .setOtherButton(mContext.getString(R.string.use_default))
                    .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            //打开插件下载页
                            EventBus.getDefault()
                                    .postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, "https://www.lanzoui.com/i26dwdg"));
                            return false;
                        }
                    })
                    //设置右按钮
                    .setOnOtherButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            // The name here is derived from the URL alone, without
                            // Content-Disposition or MIME type, and the file goes to the default
                            // download folder.
                            String fileName = com.norvanex.modulebase.utils.FileUtil.getReallyFileName(url, "", "");
                            String filePath = com.norvanex.modulefunc.utils.FileUtil.getDownload();
                            downloadNoAlert(url, userAgent, contentLength, filePath, fileName, cookie);

                            return false;
                        }
                    });
        }
    }

    private void download_ADMPAY(String url, String userAgent, long contentLength, String cookie) {
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setAction("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        // The class is set before the install check, so the first branch launches the pay editor,
        // and the fallback branch overwrites it with the base package.
        intent.setClassName("com.dv.adm.pay", "com.dv.adm.pay.AEditor");
        if (MyUtils.isAvilible(mContext, "com.dv.adm.pay")) {
            mContext.startActivity(intent);
        } else if (MyUtils.isAvilible(mContext, "com.dv.adm")) {
            intent.setClassName("com.dv.adm", "com.dv.adm.AEditor");
            mContext.startActivity(intent);
        } else {
            MessageDialog.show((AppCompatActivity) mContext, mContext.getResources().getString(R.string.hint), mContext.getResources().getString(R.string.not_install_admpay) + mContext.getString(R.string.app_list_permission))
                    .setOkButton(mContext.getResources().getString(R.string.download_the_plug_in))
                    .setOtherButton(mContext.getString(R.string.use_default))
                    .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            //打开插件下载页
                            EventBus.getDefault()
                                    .postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, "https://www.lanzoui.com/i26dwcf"));
                            return false;
                        }
                    })
                    //设置右按钮
                    .setOnOtherButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            String fileName = com.norvanex.modulebase.utils.FileUtil.getReallyFileName(url, "", "");
                            String filePath = com.norvanex.modulefunc.utils.FileUtil.getDownload();
                            downloadNoAlert(url, userAgent, contentLength, filePath, fileName, cookie);
                            return false;
                        }
                    });
        }
    }

    /**
     * Uses a VIEW intent with the URL as data and the APP_BROWSER category; only one package is
     * checked, so a missing app goes straight to the dialog.
     */
    private void downloadIDM(String url, String userAgent, long contentLength, String cookie) {
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        intent.addCategory("android.intent.category.APP_BROWSER");
        intent.setClassName("idm.internet.download.manager.plus", "idm.internet.download.manager.Downloader");
        //第二个参数是应用包名
        if (MyUtils.isAvilible(mContext, "idm.internet.download.manager.plus")) {
            mContext.startActivity(intent);
        } else {
            MessageDialog.show((AppCompatActivity) mContext, mContext.getResources().getString(R.string.hint), mContext.getResources().getString(R.string.not_install_idm) + mContext.getString(R.string.app_list_permission))
                    .setOkButton(mContext.getResources().getString(R.string.download_the_plug_in))
                    .setOtherButton(mContext.getString(R.string.use_default))
                    .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            //打开插件下载页
                            EventBus.getDefault()
                                    .postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, "https://wwi.lanzoup.com/iDEgP13mdavg"));
                            return false;
                        }
                    })
                    //设置右按钮
                    .setOnOtherButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            String fileName = com.norvanex.modulebase.utils.FileUtil.getReallyFileName(url, "", "");
                            String filePath = com.norvanex.modulefunc.utils.FileUtil.getDownload();
                            downloadNoAlert(url, userAgent, contentLength, filePath, fileName, cookie);
                            return false;
                        }
                    });
        }
    }

    /**
     * Implemented by the caller of doDownloadStart and invoked once just before the download
     * dialog appears.
     */
    public interface CallBack {
        void hidesome();
    }

    public void downloadNoAlert(final String url, final String userAgent,
                                final long contentLength, String path,
                                String name) {
        // Overload for callers without a cookie; it passes an empty string.
        downloadNoAlert(url, userAgent, contentLength, path, name, "");
    }

    /**
     * Prefixes a counter until the name is free in the download database, e.g. if "a.mp4" is taken
     * it tries "(1)a.mp4", then "(2)a.mp4". The counter always prefixes the original name, never
     * the previous candidate.
     */
    private static String generateUniqueFileName(String originalName, Context mContext) {
        String newName = originalName;
        boolean isExist = true;
        DownloadV3ProviderWrapper provider = new DownloadV3ProviderWrapper(mContext);
        // 循环检查数据库，直至成功生成唯一的文件名
        int counter = 1;
        while (isExist) {
            String candidate = newName;
            isExist = provider.getByName(candidate);
            if (!isExist) {
                // .m3u8 names are also checked under .mp4: if "v.mp4" is recorded, "v.m3u8" counts
                // as taken and becomes "(1)v.m3u8".
                if (candidate.endsWith(".m3u8")) {
                    candidate = candidate.replace(".m3u8", ".mp4");
                    isExist = provider.getByName(candidate);
                }
            }
            if (isExist) {
                newName = "(" + counter + ")" + originalName;
            }
            counter++;
        }
        return newName;
    }

    /**
     * 在后台线程创建下载任务
     *
     * @param url
     * @param userAgent
     * @param contentLength
     * @param path
     * @param name
     * @param cookie
     */
    public void downloadNoAlert(String url, String userAgent,
                                long contentLength, String path,
                                String name,
                                String cookie) {
        // Empty or null URLs are dropped silently; a view-source: prefix is removed so the
        // resource itself is requested.
        if (TextUtils.isEmpty(url)) return;
        try {
            if (url.startsWith("view-source:")) {
                url = url.replace("view-source:", "");
            }
        } catch (Exception e) {
        }

        // Values captured by the worker; referurl is read now, so a later setUrl on the shared
        // instance does not change this task.
        final String finalUrl = url;
        final String finalReferurl = referurl;
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {

            @Override
            public void run() {
                try {
                    // Waits 300 ms before building the task; an interrupt only cuts the wait
                    // short.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                }
                UserPreferenceDefault.ensureIntializePreference(BaseApplication.getAppContext());
                // Read with default 5 and passed unchanged as the last createDownload argument.
                int dtnum = BaseMmkv.read("dtnumv2", 5);
                String fileName = name;
                // Strips newlines, spaces and the listed ASCII and full-width punctuation while
                // keeping dots, e.g. "my:file?.mp4" becomes "myfile.mp4".
                String regEx_space = "[\n`~!@#$%^&*()+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；”“’。， 、？]";
                Pattern p = Pattern.compile(regEx_space);
                Matcher m = p.matcher(fileName);
                fileName = m.replaceAll("").trim();
                // Creates the target folder before any task exists; the result of mkdirs is not
                // checked.
                File dirFirstFolder = new File(path);//目录转化成文件夹
                if (!dirFirstFolder.exists()) {//如果文件夹不存在
                    dirFirstFolder.mkdirs();//创建文件夹
                }

                fileName = fileName.replaceAll(" ", "").replaceAll("/", "");

                // Counts bytes in the platform charset, so multibyte names reach the 255 limit
                // sooner. The toast is posted to the UI thread, and the cast requires mContext to
                // be an Activity.
                if (fileName.getBytes().length > 255) {
                    // 在主线程中显示消息
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showLongToast(mContext, "文件名太长了 Filename too long!");
                        }
                    });
                    return;
                }
                String uniqueName = generateUniqueFileName(fileName, mContext);
                String header = "";
                // Extra request headers stored for this URL are serialized to JSON for the record;
                // without them header stays empty.
                Map<String, String> headmap = (Map<String, String>) com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getDownloadHead(finalUrl);
                if (headmap != null) {
                    Gson gson = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson();
                    header = gson.toJson(headmap);
                }

                // The new record starts with id -1, percent "0", the current time in seconds and
                // status "downloading".
                final DownloadV2Bean downloading = new DownloadV2Bean(-1,
                        "" + 0,
                        "0",
                        Integer.parseInt(String.valueOf(System.currentTimeMillis() / 1000))
                        , finalUrl, userAgent, "" + contentLength, path, "downloading",
                        uniqueName, header, finalReferurl, "");

                // -1 means creation failed and is retried once with a time prefix on the name;
                // -999 means no task, so no record is saved and no snackbar is shown.
                long taskId = new AriaDownloadUtil().getInstance(mContext).createDownload(downloading, cookie, finalReferurl, dtnum);
                if (taskId == -1) {
                    // The prefix comes from the current time formatted with the pattern
                    // yyyyMMdd_HHms.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHms");
                    Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                    String str = formatter.format(curDate);
                    downloading.setName(str + uniqueName);
                    taskId = new AriaDownloadUtil().getInstance(mContext).createDownload(downloading, cookie, finalReferurl, dtnum);
                    downloading.setTaskid("" + taskId);
                }
                if (taskId != -999)
                    afterGetDonwlodId(taskId, downloading, finalUrl);
            }
        }, ThreadType.REAL_TIME_THREAD, ThreadPriority.REAL_TIME);
    }

    /**
     * Runs on the pool thread when called from downloadNoAlert. It inserts a record, or, when one
     * with the same URL and name exists, updates it with the new task id, zero percent and the
     * current time.
     */
    public void afterGetDonwlodId(long taskId, DownloadV2Bean downloading, String finalUrl) {
        try {
            downloading.setTaskid("" + taskId);
            Log.e("taskId", "" + taskId);
            DownloadV3ProviderWrapper mDownloadV3ProviderWrapper = new DownloadV3ProviderWrapper(mContext);
            // Hands this wrapper to HomeActivity when that is the context; any other context skips
            // this step.
            if (mContext != null && mContext instanceof HomeActivity)
                ((HomeActivity) mContext).setDownloadV3ProviderWrapper(mDownloadV3ProviderWrapper);
            DownloadV2Bean record = mDownloadV3ProviderWrapper.getByUrlandName(finalUrl, downloading.getName());
            // A task id still -1 after the retry marks the record with the extra value
            // "coredownload".
            if (taskId == -1) {
                downloading.setExtra("coredownload");
            }
            if (record == null)
                new DownloadV3ProviderWrapper(mContext).set(downloading);
            else {
                downloading.setTaskid("" + taskId);
                downloading.setPercent("0");
                downloading.setDATE((int) (System.currentTimeMillis() / 1000));
                mDownloadV3ProviderWrapper.updataByTask(downloading);
            }
            // Pauses 500 ms after saving, before the snackbar step; an exception while saving is
            // printed and the method carries on.
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No snackbar for shared downloads or for the file currently being previewed; otherwise it
        // shows only while DOWNLOADSNACKBAR, default true, is on.
        if (AppAllUseUtil.getInstance().isShareDownload(finalUrl) ||
                TextUtils.equals(com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getPreViewFileName(), downloading.getName())) {
            return;
        }
        if (UserPreference.read(UserPrefConstant.DOWNLOADSNACKBAR, true))
            SnackUtil.getInstance().downloadSnackBar(finalUrl, mContext);

    }

    /**
     * Replaces the cached URL list, which checkInWhiteList then uses instead of loading the shared
     * one.
     */
    public DownloadUtil addWhiteList(ArrayList<WhiteXiuTanBean> mWhiteXiuTanBean_list) {
        this.mWhiteXiuTanBean_list = mWhiteXiuTanBean_list;
        return this;
    }

    /**
     * These setters change the shared instance and return it for chaining; values remain until set
     * again, so each caller should set them before doDownloadStart.
     */
    public DownloadUtil setTitle(String title) {
        this.title = title;
        return this;
    }

    public DownloadUtil setUrl(String referurl) {
        this.referurl = referurl;
        return this;
    }

    public DownloadUtil setRoot(View rootView) {
        this.rootView = rootView;
        return this;
    }

    /**
     * Passed to DownloadViewUtil when the dialog is shown.
     */
    public DownloadUtil setShowUrl(String showUrl) {
        this.showUrl = showUrl;
        return this;
    }

    public DownloadUtil setFromPlayer(boolean fromplayer) {
        this.fromplayer = fromplayer;
        return this;
    }
    
}
