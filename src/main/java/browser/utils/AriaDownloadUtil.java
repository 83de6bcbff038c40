/*
 * Starts, pauses, resumes and deletes downloads described by DownloadV2Bean, mostly by sending the
 * bean as JSON to DownloadService along with an integer type extra. Names ending in .m3u8 are
 * handled through VideoDownloadManager, while other file downloads are looked up by file name in
 * the static downloadTask map. data: URLs and image names are saved through DonwloadSaveImg, and
 * blob: URLs are fetched by JavaScript in the current web view of HomeActivity. createDownload
 * also builds per-URL request headers and stores them in AppAllUseUtil before the service starts.
 * Every service start uses mContext, and some paths cast it to an Activity.
 */
package browser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.LruCache;

import androidx.appcompat.app.AppCompatActivity;

import browser.service.DownloadService;
import browser.ui.activities.HomeActivity;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.DownloadV3ProviderWrapper;
import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.geek.thread.GeekThreadPools;
import com.jeffmony.downloader.VideoDownloadManager;
import com.jeffmony.downloader.listener.IDownloadInfosCallback;
import com.jeffmony.downloader.model.VideoTaskItem;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.liulishuo.okdownload.DownloadTask;
import com.norvanex.modulebase.beans.SettleBean;
import com.norvanex.modulebase.events.InJiexiInputEvent;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.DonwloadSaveImg;
import com.norvanex.modulemain.R;

import java.io.File;
import java.net.HttpCookie;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AriaDownloadUtil {
    private AriaDownloadUtil mInstance = null;
    Context mContext;
    /**
     * Shared by all instances and keyed by DownloadV2Bean name. The methods here only read it, so
     * a name with no entry is treated as having no registered task.
     */
    public static HashMap<String, DownloadTask> downloadTask = new HashMap<>();

    public AriaDownloadUtil() {

    }

    public AriaDownloadUtil(Context c) {
        mContext = c;
    }

    /**
     * Keeps one instance per AriaDownloadUtil object in mInstance, built with the first Context
     * passed in; contexts passed on later calls are ignored.
     */
    public synchronized AriaDownloadUtil getInstance(Context c) {
        if (mInstance == null) {
            mInstance = new AriaDownloadUtil(c);
        }
        return mInstance;
    }


    /**
     * A name ending in .m3u8 pauses the VideoDownloadManager task by URL. Any other name cancels
     * its entry in downloadTask, or does nothing if there is no entry.
     */
    public void stop(DownloadV2Bean mDownloadV2Beans) {
        String text = mDownloadV2Beans.getName();
        if (mDownloadV2Beans.getName().endsWith(".m3u8")) {
            VideoDownloadManager.getInstance().pauseDownloadTask(mDownloadV2Beans.getUrl());
        } else {
            DownloadTask downloadTaskTemp = downloadTask.get(text);
            if (downloadTaskTemp != null) {
                downloadTaskTemp.cancel();
            }
        }
    }

    /**
     * For m3u8 names the pause is attempted first and any exception is only printed, so the video
     * task is still deleted. Other names are cancelled, and their DOWNLOADREFER_ preference
     * removed, only when a task is registered under the name.
     */
    public void delete(DownloadV2Bean mDownloadV2Beans) {
        if (mDownloadV2Beans.getName().endsWith(".m3u8")) {
            try {
                VideoDownloadManager.getInstance().pauseDownloadTask(mDownloadV2Beans.getUrl());
            } catch (Exception e) {
                e.printStackTrace();
            }
            VideoDownloadManager.getInstance().deleteVideoTask(mDownloadV2Beans.getUrl(), false);
        } else {
            DownloadTask downloadTaskTemp = downloadTask.get(mDownloadV2Beans.getName());
            if (downloadTaskTemp != null) {
                downloadTaskTemp.cancel();
                UserPreference.delete("DOWNLOADREFER_" + mDownloadV2Beans.getName());
            }
        }
    }

    /**
     * Both branches send the bean as JSON. The only difference is type 5 when a task is registered
     * under the name and type 1 when none is.
     */
    public void reStart(DownloadV2Bean mDownloadV2Beans) {
        String text = mDownloadV2Beans.getName();
        DownloadTask downloadTaskTemp = downloadTask.get(text);
        if (downloadTaskTemp != null) {
            Intent intent = new Intent(mContext, DownloadService.class);
            intent.putExtra("url", AppAllUseUtil.getInstance().getGson().toJson(mDownloadV2Beans));
            intent.putExtra("type", 5);
            mContext.startService(intent);
        } else {
            Intent intent = new Intent(mContext, DownloadService.class);
            intent.putExtra("url", AppAllUseUtil.getInstance().getGson().toJson(mDownloadV2Beans));
            intent.putExtra("type", 1);
            mContext.startService(intent);
        }
    }

    boolean margin = false;

    //转义后放入js单引号字符串中
    private static String escapeJs(String value) {
        // Backslashes are doubled first so that the backslashes added for quotes and line breaks
        // are not doubled again; for example, a'b becomes a\'b.
        if (value == null) return null;
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Picks one path, checked in this order: a cached URL that is small enough or marked for
     * origin download, then data:, blob:, names ending in m3u8, image extensions, and finally a
     * normal download with built headers. The cached, blob and m3u8 paths return
     * System.currentTimeMillis(); the other paths return -999. The actual work then runs on a pool
     * thread, the main thread or the service.
     */
    public long createDownload(DownloadV2Bean mDownloadV2Beans, String mCookie, String referer, int len) {

        //需要清空掉停止标志
        try {
            // A failure here is ignored so the new download still proceeds.
            DonwloadSaveImg.clearStopFlag();
        } catch (Exception e) {

        }

        LruCache<String, Object> downloaderCache = AppAllUseUtil.getInstance().getDownloadCache();
        // Only URLs that are in the download cache and are not data: URLs can take this shortcut.
        // A missing cache or a missing entry falls through to the checks below.
        if (downloaderCache != null && downloaderCache.get(mDownloadV2Beans.getUrl()) != null && !mDownloadV2Beans.getUrl().startsWith("data:")) {
            try {
                // A length that is not a number throws here; the exception is printed and the call
                // falls through to the later branches.
                long lengthTemp = Long.parseLong(mDownloadV2Beans.getLength());
                int mutitheadset = UserPreference.read("MUTITHREAD", 80);
                if (mutitheadset < 3) mutitheadset = 3;
                // The threshold in bytes is the MUTITHREAD setting times 1024 times 1000, with a
                // floor of 3. The default of 80 gives 81,920,000, and a setting of 2 is raised to
                // 3, giving 3,072,000.
                long mutithreadLen = mutitheadset * 1024L * 1000L;
                boolean isorigoin = false;
                try {
                    // Any failure while reading the settings leaves isorigoin false.
                    SettleBean settleBean= com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().getSettleBean();
                    isorigoin=settleBean.isOriginDownload(mDownloadV2Beans.getWeburl());
                }catch (Exception e){}
                // Larger files that are neither blob nor marked for origin download fall through
                // to the later branches.
                if (lengthTemp <= mutithreadLen || mDownloadV2Beans.getUrl().startsWith("blob")||isorigoin) {
                    GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            //等待1秒后再更新数据库
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // After the wait, the saved record matched by both URL and name gets
                            // the extra coredownload. The service is then started with no type
                            // extra.
                            DownloadV3ProviderWrapper mDownloadV3ProviderWrapper = new DownloadV3ProviderWrapper(mContext);
                            DownloadV2Bean savedBean = mDownloadV3ProviderWrapper.getByUrlandName(mDownloadV2Beans.getUrl(), mDownloadV2Beans.getName());
                            if (savedBean != null) {
                                savedBean.setExtra("coredownload");
                            }
                            mDownloadV3ProviderWrapper.updataByTask(savedBean);
                            Intent intent = new Intent(mContext, DownloadService.class);
                            intent.putExtra("url", AppAllUseUtil.getInstance().getGson().toJson(mDownloadV2Beans));
                            mContext.startService(intent);
                        }
                    });

                    return System.currentTimeMillis();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if (mDownloadV2Beans.getUrl().startsWith("data:")) {
            //base64的图片需要独立逻辑
            //需要在子线程搞定~，避免阻塞
            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        DonwloadSaveImg.GenerateImage(mDownloadV2Beans.getUrl(), mDownloadV2Beans.getUrl(), mDownloadV2Beans.getPath(), mDownloadV2Beans.getName(), false);
                    } catch (Exception e) {

                    }
                }
            });
            return -999L;
        } else if (mDownloadV2Beans.getUrl().startsWith("blob:")) {
            //强制blob下载
            String s = "javascript: " +
                    "var xhr = new XMLHttpRequest();" +
                    "var path='" + escapeJs(mDownloadV2Beans.getPath() + File.separator + mDownloadV2Beans.getName()) + "';" +
                    "xhr.open('GET', '" + escapeJs(mDownloadV2Beans.getUrl()) + "', true);" +
                    "xhr.setRequestHeader('Content-type','application/sb3');" +
                    "xhr.responseType = 'blob';" +
                    "xhr.onload = function(e) {" +
                    "if (this.status == 200) {" +
                    "var blobPdf = this.response;" +
                    "var reader = new FileReader();" +
                    "reader.readAsDataURL(blobPdf); " +
                    "reader.onloadend = function() { base64data = reader.result;" +
                    "console.log(base64data); " +
                    "JSInterface.base64DownBack('" + escapeJs(mDownloadV2Beans.getUrl()) + "',path,base64data);" +
                    "} " +
                    "}else{}" +
                    "};" +
                    "xhr.onerror=function(data){};" +
                    "xhr.send();";
            // The script requests the blob URL inside the page, reads the response as a data URL,
            // and passes the URL, target path and base64 data to JSInterface.base64DownBack. Each
            // value is inserted through escapeJs so that quotes or line breaks cannot end the
            // string literal.
            BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs on the main handler after 50 ms. mContext must be a HomeActivity,
                        // or a cast throws and the exception is only printed. TipDialog.dismiss is
                        // given 20000 ms, and a sticky InJiexiInputEvent with URL and progress 20
                        // is posted before the script is loaded.
                        WaitDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.injiema));
                        TipDialog.dismiss(20000);
                        InJiexiInputEvent inJiexiInputEvent = new InJiexiInputEvent();
                        inJiexiInputEvent.setUrl(mDownloadV2Beans.getUrl());
                        inJiexiInputEvent.setProgress(20);
                        EventBus.getDefault().postSticky(inJiexiInputEvent);
                        ((HomeActivity) mContext).mCurrentWebView.loadJs(s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, 50);

            return System.currentTimeMillis();
        } else if (mDownloadV2Beans.getName().endsWith("m3u8")) {

            // Matched by a name ending in m3u8, without the leading dot that stop, delete and
            // resume check for. After a one-second wait on a pool thread, the record found by URL
            // alone is passed to updataByTask as read, and then the service starts with type 2.
            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                @Override
                public void run() {
                    //等待1秒后再更新数据库
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    DownloadV3ProviderWrapper mDownloadV3ProviderWrapper = new DownloadV3ProviderWrapper(mContext);
                    DownloadV2Bean savedBean = mDownloadV3ProviderWrapper.getByUrl(mDownloadV2Beans.getUrl());
                    mDownloadV3ProviderWrapper.updataByTask(savedBean);
                    Intent intent = new Intent(mContext, DownloadService.class);
                    intent.putExtra("url", AppAllUseUtil.getInstance().getGson().toJson(mDownloadV2Beans));
                    intent.putExtra("type", 2);
                    mContext.startService(intent);
                }
            });
            return System.currentTimeMillis();
        } else if (mDownloadV2Beans.getName().endsWith("png") || mDownloadV2Beans.getName().endsWith("jpeg") || mDownloadV2Beans.getName().endsWith("jpg") || mDownloadV2Beans.getName().endsWith("gif")) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DonwloadSaveImg.donwloadImg(mContext, mDownloadV2Beans.getUrl(), mDownloadV2Beans.getPath(), mDownloadV2Beans.getName(), mCookie, referer);
                }
            });
            return -999L;
        }

        // Headers are added in this order: Referer, then User-agent, then the bean's own headers.
        // A custom header with exactly the same key therefore overwrites an earlier one, and
        // Cookie, added last, overrides any custom Cookie entry.
        HashMap<String, String> downLoadOption = new HashMap<>();
        try {
            if (!TextUtils.isEmpty(referer)) {
                try {
                    // If either the referer or the download URL cannot be parsed, the error is
                    // printed and Referer is left out.
                    String remain = new URL(referer).getHost();
                    String domain = new URL(mDownloadV2Beans.getUrl()).getHost();
                    // Referer is sent only when one URL host contains the other, e.g. example.com
                    // and cdn.example.com, and never for m3u8 names.
                    if ((remain.contains(domain) || domain.contains(remain)) && !mDownloadV2Beans.getName().contains(".m3u8")) {
                        downLoadOption.put("Referer", referer);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //自定义UA
            if (!TextUtils.isEmpty(mDownloadV2Beans.getUa())) {
                downLoadOption.put("User-agent", mDownloadV2Beans.getUa());
            }

            //用户自定义的请求头
            String heads = mDownloadV2Beans.getExtra();
            HashMap<String, String> headers = DownloadV3ProviderWrapper.getStringStringHashMap(heads);
            if (headers != null) {
                for (String key : headers.keySet()) {
                    String value = headers.get(key);
                    downLoadOption.put(key, value);
                }
            }
            if (!TextUtils.isEmpty(mCookie)) {
                try {
                    // Parsing serves only as a check. If HttpCookie.parse throws, no Cookie header
                    // is added; otherwise the raw string is sent unchanged.
                    HttpCookie.parse(mCookie);
                    downLoadOption.put("Cookie", mCookie);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The options are stored under the download URL before the service is started with type 1.
        AppAllUseUtil.getInstance().setDownloadOption(mDownloadV2Beans.getUrl(), downLoadOption);
        Intent intent = new Intent(mContext, DownloadService.class);
        intent.putExtra("url", AppAllUseUtil.getInstance().getGson().toJson(mDownloadV2Beans));
        intent.putExtra("type", 1);
        mContext.startService(intent);
        return -999L;
    }

    /**
     * Names ending in .m3u8 start the service with type 3. Then, 500 ms later on the application
     * handler, the first VideoDownloadManager item whose URL equals the bean's is resumed with
     * headers parsed from the bean's extra; if no item matches, nothing is resumed. Other names
     * send type 5 if a task is registered under the name and type 1 otherwise, the same as
     * reStart.
     */
    public void resume(DownloadV2Bean mDownloadV2Beans) {
        String text = mDownloadV2Beans.getName();
        DownloadTask downloadTaskTemp = downloadTask.get(text);
        if (text.endsWith(".m3u8")) {
            Intent intent = new Intent(mContext, DownloadService.class);
            intent.putExtra("url", AppAllUseUtil.getInstance().getGson().toJson(mDownloadV2Beans));
            intent.putExtra("type", 3);
            mContext.startService(intent);
            com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    VideoDownloadManager.getInstance().fetchDownloadItems(new IDownloadInfosCallback() {
                        @Override
                        public void onDownloadInfos(List<VideoTaskItem> result) {
                            //找到对应任务后恢复下载
                            for (VideoTaskItem itemTemp : result) {
                                if (TextUtils.equals(mDownloadV2Beans.getUrl(), itemTemp.getUrl())) {
                                    String heads = mDownloadV2Beans.getExtra();
                                    HashMap<String, String> headers = DownloadV3ProviderWrapper.getStringStringHashMap(heads);
                                    VideoDownloadManager.getInstance().resumeDownload(mDownloadV2Beans.getUrl(), headers);
                                    return;
                                }
                            }

                        }
                    });
                }
            }, 500);
        } else {
            if (downloadTaskTemp != null) {
                Intent intent = new Intent(mContext, DownloadService.class);
                intent.putExtra("url", AppAllUseUtil.getInstance().getGson().toJson(mDownloadV2Beans));
                intent.putExtra("type", 5);
                mContext.startService(intent);
            } else {
                Intent intent = new Intent(mContext, DownloadService.class);
                intent.putExtra("url", AppAllUseUtil.getInstance().getGson().toJson(mDownloadV2Beans));
                intent.putExtra("type", 1);
                mContext.startService(intent);
            }

        }
    }
}
