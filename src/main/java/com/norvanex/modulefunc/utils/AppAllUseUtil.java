package com.norvanex.modulefunc.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.model.JSFromNetBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvanex.modulebase.beans.FoxPlugBean;
import com.norvanex.modulebase.beans.SettleBean;
import com.norvanex.modulenetrequest.model.WhiteXiuTanBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * The browser's process-wide switches and lists. Values the user sets in the settings are kept in
 * the preference store and read back when first asked for; the rest live only while the app
 * runs. The Gson, the download cache, the cache folder and the pull flag are the base module's
 * (com.norvanex.modulebase.utils.AppAllUseUtil), so both names share them.
 */
public class AppAllUseUtil {
    private static volatile AppAllUseUtil sInstance;

    /**
     * Speeds for the long-press fast play, chosen by index in the video settings.
     */
    static final float[] LONG_SPEEDS = {2f, 3f, 4f, 1.5f};

    private final ArrayList<Handler> mHandlerList = new ArrayList<>();
    private ArrayList<JSFromNetBean> mJScodeList;
    private final HashSet<String> mPlugUrls = new HashSet<>();
    private final HashSet<String> mShareDownloads = new HashSet<>();
    private final Map<String, String> mCoreBean = new HashMap<>();
    private final Map<String, String> mUaBean = new HashMap<>();
    private final HashMap<String, String> mSearchKwMap = new HashMap<>();
    private final HashSet<String> mFoxPlugTempColseList = new HashSet<>();
    private final ArrayList<String> mNoFreshList = new ArrayList<>();
    private List<FoxPlugBean.ListsBean> mFoxPlugList;
    private SettleBean mSettleBean;
    private ArrayList<WhiteXiuTanBean> mWhiteXiuTanList;

    private long mLastResume;
    private String mDefaultUa;
    private float mDefaultSpeed = 1f;
    private int mOverdue;
    private Boolean mNoimg;
    private boolean mLoading;
    private boolean mIngoback;
    private boolean mGoback;
    private boolean mPlugClicked;
    private boolean mLeftnochange;
    private boolean mLeftrightEdge;
    private boolean mGoogleUnLine;
    private boolean mCanGesture = true;
    private long mGestureTime;
    private int mDirection = -1;
    private Boolean mIsNewPageCan;
    private Boolean mCanFresh;
    private Boolean mBacknofresh;
    private Boolean mInsteadwebplayer;
    private Boolean mTouchHideBottom;
    private String mDaohangUrl;
    private Boolean mFullScreen;
    private Integer mGoBackMode;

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

    private static com.norvanex.modulebase.utils.AppAllUseUtil base() {
        return com.norvanex.modulebase.utils.AppAllUseUtil.getInstance();
    }

    public Gson getGson() {
        return base().getGson();
    }

    public void setPullInterept(boolean pullInterept) {
        base().setPullInterept(pullInterept);
    }

    /**
     * Keeps the body the web core already loaded for a download URL, for the downloader.
     */
    public void addDownloadCache(String url, Object body) {
        if (url != null && body != null) {
            base().getDownloadCache().put(url, body);
        }
    }

    public String getCachePath(Context context) {
        return base().getCachePath(context);
    }

    /**
     * Re-applies the full-screen setting to the activity's window, e.g. after the player left
     * full screen.
     */
    public static void setFull(Activity activity) {
        if (activity == null) {
            return;
        }
        if (getInstance().isFullScreenMode()) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void addHandlerList(Handler handler) {
        mHandlerList.add(handler);
    }

    /**
     * The user scripts that are switched on, read from the installed ones on first use.
     */
    public synchronized ArrayList<JSFromNetBean> getJScode_list() {
        if (mJScodeList == null) {
            mJScodeList = new ArrayList<>();
            for (com.example.moduledatabase.sql.model.MySptBean bean : com.example.moduledatabase.sql.MySptProviderWrapper.get()) {
                if (TextUtils.equals(bean.getExtra(), "0") && bean.getDetail() != null) {
                    mJScodeList.add(bean.getDetail());
                }
            }
        }
        return mJScodeList;
    }

    /**
     * Adds a script to the ones injected into pages; a script with the same key replaces the old
     * one.
     */
    public synchronized void addJScodeList(JSFromNetBean bean) {
        if (bean == null) {
            return;
        }
        ArrayList<JSFromNetBean> list = getJScode_list();
        for (int i = 0; i < list.size(); i++) {
            if (!TextUtils.isEmpty(bean.getJskey()) && TextUtils.equals(list.get(i).getJskey(), bean.getJskey())) {
                list.set(i, bean);
                return;
            }
        }
        list.add(bean);
    }

    /**
     * Marks a download URL as an extension package, so a finished download installs it instead
     * of opening it.
     */
    public void addPlug(String url) {
        mPlugUrls.add(url);
    }

    public boolean isPlug(String url) {
        return url != null && mPlugUrls.contains(url);
    }

    public boolean isShareDownload(String url) {
        return url != null && mShareDownloads.contains(url);
    }

    public void removeShareDownload(String url) {
        mShareDownloads.remove(url);
    }

    /**
     * Per tab key: the host whose page was switched to the other core.
     */
    public Map<String, String> getCoreBean() {
        return mCoreBean;
    }

    public void setCurrentCore(String host, String key) {
        mCoreBean.put(key, host);
    }

    /**
     * Per tab key: the host whose page uses its own user agent.
     */
    public Map<String, String> getUaBean() {
        return mUaBean;
    }

    public void setCurrentSingleUa(String host, String key) {
        mUaBean.put(key, host);
    }

    public HashMap<String, String> getSearchKwMap() {
        return mSearchKwMap;
    }

    /**
     * Remembers which words were searched to reach a result URL.
     */
    public void setTempSearchKeys(String url, String keys) {
        if (url != null) {
            mSearchKwMap.put(url, keys);
        }
    }

    /**
     * The time the browser screen last resumed (ms).
     */
    public long getLastResumeTime() {
        return mLastResume;
    }

    public void setLastResume(long time) {
        mLastResume = time;
    }

    public String getDaohangUrl() {
        return mDaohangUrl != null ? mDaohangUrl : UserPreferenceDefault.getDaohang();
    }

    public void setDaohangUrl(String url, boolean save) {
        mDaohangUrl = url;
        if (save) {
            UserPreferenceDefault.ensureIntializePreference(com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext());
            UserPreferenceDefault.setDaohang(url);
        }
    }

    public HashSet<String> getFoxPlugTempColse_list() {
        return mFoxPlugTempColseList;
    }

    /**
     * The shop entries of the extensions the browser ships; null until they are known.
     */
    public List<FoxPlugBean.ListsBean> getFoxPlug_list() {
        return mFoxPlugList;
    }

    /**
     * The file of the user's own home page, in the app's files folder.
     */
    public String getHtmlHomeUrl() {
        return new File(homeDir(), "home.html").getAbsolutePath();
    }

    public String getHtmlHomeCssUrl() {
        return new File(homeDir(), "home.css").getAbsolutePath();
    }

    private static File homeDir() {
        File dir = new File(com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getFilesDir(), "htmlhome");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Whether links open in a new tab; starts from the "newpage" setting. The Gecko settings set
     * the new value here and the main screen saves it on SETTLENEWPAGE.
     */
    public boolean getIsNewPageCan() {
        if (mIsNewPageCan == null) {
            mIsNewPageCan = BaseMmkv.read("newpage", false);
        }
        return mIsNewPageCan;
    }

    public void setIsNewPageCan(boolean can) {
        mIsNewPageCan = can;
    }

    public ArrayList<String> getNoFreshList() {
        return mNoFreshList;
    }

    /**
     * The long-press play speed chosen in the video settings ("ONLONGSPEED", an index into
     * LONG_SPEEDS).
     */
    public float getOnLongSpeed() {
        int index = UserPreference.read("ONLONGSPEED", 0);
        return index >= 0 && index < LONG_SPEEDS.length ? LONG_SPEEDS[index] : LONG_SPEEDS[0];
    }

    public void setOnLongSpeed(int index) {
        UserPreference.save("ONLONGSPEED", index);
    }

    /**
     * End of VIP in epoch seconds (8023 for a lasting one); 0 when not VIP.
     */
    public int getOverdue() {
        return mOverdue;
    }

    public void setOverdue(int overdue) {
        mOverdue = overdue;
    }

    /**
     * How many touch points open the multi-window panel on a pad (3 to 5).
     */
    public int getPadPoint() {
        return BaseMmkv.read("PADPOINT", 3);
    }

    public void setPadPoint(int points) {
        BaseMmkv.save("PADPOINT", points);
    }

    /**
     * The server's settle rules, read from the cached reply ("SETTLEBEAN"); empty rules when none
     * is cached or it cannot be read.
     */
    public SettleBean getSettleBean() {
        if (mSettleBean == null) {
            SettleBean bean = null;
            try {
                bean = getGson().fromJson(BaseMmkv.read("SETTLEBEAN", ""), SettleBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mSettleBean = bean == null ? new SettleBean() : bean;
        }
        return mSettleBean;
    }

    public String getUserAgentString() {
        return mDefaultUa;
    }

    public void setDefaultUa(String ua) {
        mDefaultUa = ua;
    }

    public float getVideoSpeed() {
        return mDefaultSpeed;
    }

    public void setDefaultSpeed(float speed) {
        mDefaultSpeed = speed;
    }

    /**
     * The copyright list from the stored sniff white list (UserPreferenceDefault.getSniffWhite);
     * null when it is empty or unreadable.
     */
    public synchronized ArrayList<WhiteXiuTanBean> getWhiteXiuTanBean_list() {
        if (mWhiteXiuTanList == null) {
            String json = UserPreferenceDefault.getSniffWhite();
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            try {
                mWhiteXiuTanList = getGson().fromJson(json, new TypeToken<ArrayList<WhiteXiuTanBean>>() {
                }.getType());
            } catch (Exception e) {
                return null;
            }
        }
        return mWhiteXiuTanList;
    }

    /**
     * The keys of the list entries of type "2", which are matched against page titles.
     */
    public ArrayList<String> getWhiteXiuTanTitle_list() {
        ArrayList<WhiteXiuTanBean> list = getWhiteXiuTanBean_list();
        if (list == null) {
            return null;
        }
        ArrayList<String> titles = new ArrayList<>();
        for (WhiteXiuTanBean bean : list) {
            if (TextUtils.equals(bean.getType(), "2") && !TextUtils.isEmpty(bean.getSkey())) {
                titles.add(bean.getSkey());
            }
        }
        return titles;
    }

    public boolean isAutoCopy() {
        return BaseMmkv.read("AUTOCOPY", false);
    }

    public boolean isBacknofresh() {
        if (mBacknofresh == null) {
            mBacknofresh = BaseMmkv.read("BACKNOFRESH", false);
        }
        return mBacknofresh;
    }

    public void setBacknofresh(boolean backnofresh, boolean save) {
        mBacknofresh = backnofresh;
        if (save) {
            BaseMmkv.save("BACKNOFRESH", backnofresh);
        }
    }

    /**
     * Pull-to-refresh; the setting is UserPreferenceDefault.USERPREFER_FRESH (on by default).
     */
    public boolean isCanFresh() {
        if (mCanFresh == null) {
            mCanFresh = BaseMmkv.read(UserPreferenceDefault.USERPREFER_FRESH, true);
        }
        return mCanFresh;
    }

    public void setCanFresh(boolean canFresh, boolean save) {
        mCanFresh = canFresh;
        if (save) {
            BaseMmkv.save(UserPreferenceDefault.USERPREFER_FRESH, canFresh);
        }
    }

    /**
     * The swipe-back gesture setting: on unless the go-back mode (setGeckoGoBack) is 0.
     */
    public boolean isCanGoBack() {
        return (mGoBackMode != null ? mGoBackMode : base().getGoBackMode()) != 0;
    }

    /**
     * Whether the tab just went back (kept while the app runs).
     */
    public void setGoback(boolean goback) {
        mGoback = goback;
    }

    public boolean isForceMenu() {
        return BaseMmkv.read("FORCEMENU", false);
    }

    public boolean isFullScreenMode() {
        return mFullScreen != null ? mFullScreen : UserPreferenceDefault.getIsFull();
    }

    public void setFullScreenMode(boolean full, boolean save) {
        mFullScreen = full;
        if (save) {
            UserPreferenceDefault.ensureIntializePreference(com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext());
            UserPreferenceDefault.setFull(full);
        }
    }

    public boolean isGoogleUnLine() {
        return mGoogleUnLine;
    }

    public void setGoogleUnInline(boolean unLine) {
        mGoogleUnLine = unLine;
    }

    /**
     * The home page animation style (an index into the animation names).
     */
    public int isHomeInam() {
        return BaseMmkv.read("HOMEANIM", 0);
    }

    public void setHomeInam(int style) {
        BaseMmkv.save("HOMEANIM", style);
    }

    /**
     * True while a go-back is running, so a second one is not started.
     */
    public boolean isIngoback() {
        return mIngoback;
    }

    public void setIngoback(boolean ingoback) {
        mIngoback = ingoback;
    }

    /**
     * Whether web videos play in the app's own player ("UserPreference_instead", which the Gecko
     * start reads, on by default).
     */
    public boolean isInsteadwebplayer() {
        if (mInsteadwebplayer == null) {
            mInsteadwebplayer = BaseMmkv.read("UserPreference_instead", true);
        }
        return mInsteadwebplayer;
    }

    public void setInsteadwebplayer(boolean instead) {
        mInsteadwebplayer = instead;
        BaseMmkv.save("UserPreference_instead", instead);
    }

    public boolean isLoading() {
        return mLoading;
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
    }

    /**
     * Whether pages load without images; starts from the stored "noimg" choice (2 always, 1 off
     * Wi-Fi) and the settings screens set it when the choice changes.
     */
    public boolean isNoimg() {
        if (mNoimg == null) {
            mNoimg = isNoimgNow(com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext());
        }
        return mNoimg;
    }

    /**
     * Whether the stored "noimg" choice turns images off on the network now: 2 always, 1 when not
     * on Wi-Fi (a device with no Wi-Fi counts as off it).
     */
    public static boolean isNoimgNow(Context context) {
        int noimg = UserPreferenceDefault.getNoImg();
        android.net.NetworkInfo wifi = ((android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI);
        return noimg == 2 || noimg == 1 && (wifi == null || !wifi.isConnected());
    }

    public void setNoimg(boolean noimg) {
        mNoimg = noimg;
    }

    /**
     * Search suggestions while typing; the search settings store it as "openLx".
     */
    public boolean isOpenLianXiang() {
        return UserPreference.read("openLx", true);
    }

    public boolean isPlugClicked() {
        return mPlugClicked;
    }

    public void setPlugClicked(boolean clicked) {
        mPlugClicked = clicked;
    }

    public boolean isTouchHideBottom() {
        if (mTouchHideBottom == null) {
            mTouchHideBottom = BaseMmkv.read("TOUCHHIDEBOTTOM", false);
        }
        return mTouchHideBottom;
    }

    public void setTouchHideBottom(boolean hide) {
        mTouchHideBottom = hide;
        BaseMmkv.save("TOUCHHIDEBOTTOM", hide);
    }

    public boolean isUseCollect() {
        return UserPreference.read("USECOLLECT", true);
    }

    public boolean isUseHistory() {
        return UserPreference.read("isUselishi", true);
    }

    public void setLiShi(boolean use) {
        UserPreference.save("isUselishi", use);
    }

    public boolean isUseQuick() {
        return BaseMmkv.read("USEQUICK", true);
    }

    public void setUseQuick(boolean use) {
        BaseMmkv.save("USEQUICK", use);
    }

    public boolean isUseYuLan() {
        return BaseMmkv.read("USEYULAN", false);
    }

    public void setUserYuLan(boolean use) {
        BaseMmkv.save("USEYULAN", use);
    }

    /**
     * How web videos show when scrolled away (an index into the play modes).
     */
    public int isWebvideoAutoSmll() {
        return BaseMmkv.read("WEBVIDEOAUTOSMALL", 0);
    }

    public void setWebvideoAutoSmll(int mode) {
        BaseMmkv.save("WEBVIDEOAUTOSMALL", mode);
    }

    /**
     * Coupon detection: 0 on, 1 off (the settings switch convention).
     */
    public int isYouHuiProbeMode() {
        return BaseMmkv.read("YOUHUIPROBE", 1);
    }

    public void setYouHuiProbeMode(boolean on) {
        BaseMmkv.save("YOUHUIPROBE", on ? 0 : 1);
    }

    /**
     * The web page menu entry for AI pages ("WEBMENU_URL").
     */
    public void setAiWebUrl(boolean on) {
        UserPreference.save("WEBMENU_URL", on);
    }

    /**
     * Turns gestures off or on, with the time of the change.
     */
    public void setCanGesture(boolean can, long time) {
        mCanGesture = can;
        mGestureTime = time;
    }

    /**
     * The direction of the running swipe: -1 none, 0 left, 1 right, 2 vertical.
     */
    public void setDirection(int direction) {
        mDirection = direction;
    }

    /**
     * The Gecko go-back mode, stored under the key the base module reads in getGoBackMode.
     */
    public void setGeckoGoBack(int mode, boolean save) {
        mGoBackMode = mode;
        if (save) {
            BaseMmkv.save("GOBACKMODEv2", mode);
        }
    }

    public void setLeftnochange(boolean leftnochange) {
        mLeftnochange = leftnochange;
    }

    public void setLeftrightEdge(boolean edge) {
        mLeftrightEdge = edge;
    }

    /**
     * Called from a web view's overScrollBy: a horizontal over-scroll past either side marks the
     * page as being at its left or right edge.
     */
    public void onOverScroll(View view, int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX) {
        if (deltaX != 0 && Math.abs(deltaX) > Math.abs(deltaY)) {
            boolean atLeft = deltaX < 0 && scrollX <= 0;
            boolean atRight = deltaX > 0 && scrollX >= scrollRangeX;
            setLeftrightEdge(atLeft || atRight);
        }
    }
}
