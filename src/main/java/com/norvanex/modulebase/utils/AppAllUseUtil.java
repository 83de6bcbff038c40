package com.norvanex.modulebase.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import com.example.moduledatabase.sp.BaseMmkv;
import com.google.gson.Gson;
import com.norvanex.modulebase.globalvariable.BaseApplication;

import java.io.File;

/**
 * Process-wide state shared by the screens and the web views: one Gson, the caches the
 * downloader and the GeckoView core fill, and a few switches that live only while the app runs.
 */
public class AppAllUseUtil {
    private static volatile AppAllUseUtil sInstance;

    /** False while an opened screen must keep the page from being frozen in the background. */
    public boolean plugCanPause = true;

    private final Gson mGson = new Gson();
    /** Per download URL: the open connection or stream the web core already holds for it. */
    private final LruCache<String, Object> mDownloadCache = new LruCache<>(20);
    /** Per download URL: the request options (headers) to download it with. */
    private final LruCache<String, Object> mDownloadOptionCache = new LruCache<>(50);
    /** Per URL: the request headers the page sent for it. */
    private final LruCache<String, Object> mDownloadHeadCache = new LruCache<>(50);
    /** Per host: the cookie string the GeckoView core last saw. */
    private final LruCache<String, String> mCookieMap = new LruCache<>(100);
    private boolean mBigTxt;
    private boolean mDownloadOut;
    private boolean mGobackBong;
    private boolean mPullInterept;
    private String mInputUrl;
    private String mPreViewFileName;
    private Object mPlugListCache;
    private Bitmap mDrawableBitmap;

    public static AppAllUseUtil getInstance() {
        if (sInstance == null) {
            synchronized (AppAllUseUtil.class) {
                if (sInstance == null) {
                    sInstance = new AppAllUseUtil();
                }
            }
        }
        return sInstance;
    }

    public Gson getGson() {
        return mGson;
    }

    public LruCache<String, Object> getDownloadCache() {
        return mDownloadCache;
    }

    public void setDownloadOption(String url, Object option) {
        if (url != null && option != null) {
            mDownloadOptionCache.put(url, option);
        }
    }

    public Object getDownloadOptionCache(String url) {
        return url == null ? null : mDownloadOptionCache.get(url);
    }

    public Object getDownloadHead(String url) {
        return url == null ? null : mDownloadHeadCache.get(url);
    }

    public LruCache<String, String> getCookieMap() {
        return mCookieMap;
    }

    /** True while the page text has been enlarged by the big-text button. */
    public boolean isBigTxt() {
        return mBigTxt;
    }

    public void bigTxt(boolean bigTxt) {
        mBigTxt = bigTxt;
    }

    /** Whether downloads go to a folder the user picked (true) or the default one. */
    public void setDownloadOut(boolean downloadOut) {
        mDownloadOut = downloadOut;
    }

    /** Whether the go-back gesture shows its bubble. */
    public void setGobackBong(boolean gobackBong) {
        mGobackBong = gobackBong;
    }

    /** Whether the current page takes the pull gesture itself (so pull-to-refresh stays off). */
    public void setPullInterept(boolean pullInterept) {
        mPullInterept = pullInterept;
    }

    /** The go-back mode of the GeckoView core (0: history, 1: the page's own back script). */
    public int getGoBackMode() {
        return BaseMmkv.read("GOBACKMODEv2", OsUtil.checkIsRainsee(BaseApplication.getAppContext()) ? 1 : 0);
    }

    public void setInputUrl(String url) {
        mInputUrl = url;
    }

    public String getPreViewFileName() {
        return mPreViewFileName;
    }

    public void setPlugListCache(Object plugList) {
        mPlugListCache = plugList;
    }

    public Object getPlugListCache() {
        return mPlugListCache;
    }

    /** The web views' cache folder (geolocation database, app cache), created on first use. */
    public String getCachePath(Context context) {
        File dir = new File(context.getCacheDir(), "webcache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The picture for a tab that has no web page to capture: the app icon drawn on white, made
     * once.
     */
    public Bitmap getDrawableToBitmap() {
        if (mDrawableBitmap == null) {
            Context context = BaseApplication.getAppContext();
            Bitmap bitmap = Bitmap.createBitmap(240, 400, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            try {
                Drawable icon = context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
                int size = 96;
                int left = (bitmap.getWidth() - size) / 2;
                int top = (bitmap.getHeight() - size) / 2;
                icon.setBounds(left, top, left + size, top + size);
                icon.draw(canvas);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDrawableBitmap = bitmap;
        }
        return mDrawableBitmap;
    }
}
