package com.norvanex.modulefunc.activitys;

import android.text.TextUtils;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.norvanex.modulefunc.utils.NetRequestUtil;

/**
 * The application state of the function module. It extends the base module's application, so
 * both names reach the same instance; this class adds the theme, pad and night-mode-kind state.
 * Theme values are the getState() numbers of the enums in com.example.moduledatabase.enums.theme.
 */
public class BaseApplication extends com.norvanex.modulebase.globalvariable.BaseApplication {
    private static BaseApplication mAppContext;

    /**
     * -1 means not read yet; the first getter call loads the saved value.
     */
    private int appTheme = -1;
    private int homeTheme = -1;
    private int bottomTheme = -1;

    private volatile String gobackJs;
    private boolean gobackJsLoading;

    @Override
    public void onCreate() {
        super.onCreate();
        mAppContext = this;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static BaseApplication getAppContext() {
        return mAppContext;
    }

    public int getAppTheme() {
        if (appTheme == -1) {
            appTheme = UserPreferenceDefault.getTheme();
        }
        return appTheme;
    }

    /**
     * With save false only this process sees the new value; with save true it is also stored.
     * The store is opened here, not in onCreate, because MMKV is initialized after super.onCreate.
     */
    public void setAppTheme(int theme, boolean save) {
        appTheme = theme;
        if (save) {
            UserPreferenceDefault.ensureIntializePreference(this);
            UserPreferenceDefault.setTheme(theme);
        }
    }

    public int getHomeTheme() {
        if (homeTheme == -1) {
            homeTheme = UserPreferenceDefault.getHomeTheme();
        }
        return homeTheme;
    }

    public void setHomeTheme(int theme, boolean save) {
        homeTheme = theme;
        if (save) {
            UserPreferenceDefault.ensureIntializePreference(this);
            UserPreferenceDefault.save("hometheme", theme);
        }
    }

    public int getBottomTheme() {
        if (bottomTheme == -1) {
            bottomTheme = UserPreferenceDefault.getBottomTheme();
        }
        return bottomTheme;
    }

    public void setBottomTheme(int theme, boolean save) {
        bottomTheme = theme;
        if (save) {
            UserPreferenceDefault.ensureIntializePreference(this);
            UserPreferenceDefault.save("bottomtheme", theme);
        }
    }

    /**
     * Read from the stored pad setting on each call, so a change in the style settings applies at
     * once.
     */
    public boolean isPad() {
        return UserPreferenceDefault.isPad();
    }

    /**
     * The kind of night mode chosen in the settings ("nightmodev2"): 0 dark background, 1 eye
     * protection.
     */
    public int getNightMode() {
        return BaseMmkv.read("nightmodev2", 0);
    }

    /**
     * The swipe-back script from the server. The first call starts loading it and returns an
     * empty string; later calls return the loaded script.
     */
    public String getVellanexGobackjs() {
        String js = gobackJs;
        if (!TextUtils.isEmpty(js)) {
            return js;
        }
        synchronized (this) {
            if (!gobackJsLoading) {
                gobackJsLoading = true;
                NetRequestUtil.getInstance().getGoBackJs(new NetRequestUtil.RequestCallBack() {
                    @Override
                    public void onSucRequestFinish(Object obj) {
                        gobackJs = (String) obj;
                    }

                    @Override
                    public void onFaiRequestFinish() {
                        synchronized (BaseApplication.this) {
                            gobackJsLoading = false;
                        }
                    }
                });
            }
        }
        return "";
    }
}
