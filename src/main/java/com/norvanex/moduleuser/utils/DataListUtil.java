package com.norvanex.moduleuser.utils;

import android.content.Context;

import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.example.moduledatabase.sql.model.MiniProgramEvent;
import com.norvanex.moduleuser.adapter.DragLightAppAdapter;

import java.util.ArrayList;

/**
 * The built-in light apps of the home grid. Each one is switched on or off in BaseMmkv (see
 * DragLightAppAdapter); the list of the switched-on ones is kept until clearcache().
 */
public class DataListUtil {
    private static DataListUtil sInstance;
    private ArrayList<LauncherIconBean> mCache;

    public interface CallBack {
        /**
         * @param list  the light apps (a new list the receiver may change)
         * @param color the title colour of the home icons
         */
        void bk(ArrayList<LauncherIconBean> list, int color);

        void bk2(ArrayList<LauncherIconBean> defaultIcons, ArrayList<LauncherIconBean> shortcutIcons, ArrayList<MiniProgramEvent> miniApps);
    }

    /**
     * context may be null: nothing here needs it.
     */
    public static synchronized DataListUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DataListUtil();
        }
        return sInstance;
    }

    public synchronized void clearcache() {
        mCache = null;
    }

    /**
     * The switched-on light apps, from the kept list when there is one.
     */
    public void Loghtapp(CallBack callBack) {
        ArrayList<LauncherIconBean> list;
        synchronized (this) {
            if (mCache == null) {
                mCache = DragLightAppAdapter.lightApps(true);
            }
            list = new ArrayList<>(mCache);
        }
        callBack.bk(list, UserPreferenceDefault.getFontsColor());
    }

    /**
     * The switched-on light apps read afresh; keep puts them in the kept list.
     */
    public void lightappNoCache(boolean keep, CallBack callBack) {
        ArrayList<LauncherIconBean> list = DragLightAppAdapter.lightApps(true);
        if (keep) {
            synchronized (this) {
                mCache = new ArrayList<>(list);
            }
        }
        callBack.bk(list, UserPreferenceDefault.getFontsColor());
    }

    /**
     * The switched-off light apps, the ones that can still be put on the grid.
     */
    public void lightappNoCacheShow(CallBack callBack) {
        callBack.bk(DragLightAppAdapter.lightApps(false), UserPreferenceDefault.getFontsColor());
    }
}
