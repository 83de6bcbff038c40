/*
 * Acts as the process-wide Application: onCreate stores the instance so getAppContext can reach it
 * from anywhere, and getAppContext returns null until onCreate has run. It holds state that one
 * component sets and another reads, such as night mode, the last copied text, and opaque engine
 * runtime, view and page objects. Activities join through addActivity and leave through
 * removeActivity, which lets quit finish them all before it ends the process. getHandler and
 * getDebounceHandler build handlers lazily, and destoryHandler cancels their pending work.
 */
package com.norvanex.modulebase.globalvariable;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.norvanex.modulebase.beans.VellaNexCrxBean;
import com.norvanex.modulebase.impls.FileServerImpl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BaseApplication extends Application {
    private static BaseApplication mAppContext;
    String copyText;
    public boolean nightMode;
    /** Incognito state of the browser: 0 means off. */
    public int openIncognito;
    Handler mHandler;
    View geckoView;
    HashMap<String, Handler> debounceHandler;
    boolean isUcCore = false;
    HashMap<String, String> postMap = new HashMap<>();
    Object newPage;
    public Object sGeckoRuntime;
    /**
     * Weak references keep this list from holding destroyed activities in memory; an entry whose
     * activity was collected stays here and returns null from get().
     */
    private static List<WeakReference<Activity>> activities = new ArrayList<>();


    ArrayList<FileServerImpl> mFileServers;
    ArrayList<VellaNexCrxBean> crxList;

    /**
     * Clears every queued message and callback, then drops the handlers, so the next getHandler or
     * getDebounceHandler call builds a fresh one.
     */
    public void destoryHandler() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (debounceHandler != null) {
            for (Iterator<Map.Entry<String, Handler>> it = debounceHandler.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, Handler> item = it.next();
                if (item != null && item.getValue() != null) {
                    item.getValue().removeCallbacksAndMessages(null);
                }
            }
            debounceHandler.clear();
        }
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so the shared handler runs its
     * work on whichever thread first called this.
     */
    public synchronized Handler getHandler() {

        if (mHandler == null) {
            mHandler = new Handler();
        }

        return mHandler;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        mAppContext = this;
    }

    public void setsGeckoRuntime(Object o) {
        sGeckoRuntime = o;
    }

    public Object getGeckoRuntime() {
        return sGeckoRuntime;
    }

    public static BaseApplication getAppContext() {
        return mAppContext;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public boolean getNightModeParent() {
        return this.nightMode;
    }

    public List<WeakReference<Activity>> getActivities() {
        return activities;
    }

    // 从集合中移除一个元素
    public void removeActivity(Activity activity) {
        try {
            // Matches by identity; the loop breaks right after remove because advancing the
            // for-each iterator over a changed ArrayList throws ConcurrentModificationException.
            for (WeakReference<Activity> mActivity : activities) {
                if (mActivity.get() != null && mActivity.get() == activity) {
                    activities.remove(mActivity);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 完全退出APP
    public void quit() {
        if (activities != null) {
            for (WeakReference<Activity> activity : activities) {
                if (activity.get() != null) {
                    activity.get().finish();
                }
            }
            activities = null;
        }
        // Kills this app's own process once the finish requests are sent, so nothing after a quit
        // call runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    // 应用入口将所有的acticity加入到集合中
    public void addActivity(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }


    public int isOpenIncognitog() {
        return openIncognito;
    }

    public boolean isUcCore() {
        return isUcCore;
    }

    public String getLastCopyText() {
        return copyText;
    }


    public void setLastCopyText(String copyText) {
        this.copyText = copyText;
    }


    public synchronized ArrayList<VellaNexCrxBean> getCrxList() {
        return new ArrayList<>();
    }

    /**
     * TextUtils.equals is null-safe, so a null crxid matches a bean whose ID is null; the first
     * match wins, and null means either no match or no list.
     */
    public VellaNexCrxBean getCrxList(String crxid) {
        if (crxList != null) {
            for (VellaNexCrxBean x : crxList) {
                if (TextUtils.equals(x.getID(), crxid)) {
                    return x;
                }
            }
        }
        return null;
    }


    public HashMap<String, String> getPostMap() {
        return postMap;
    }

    public Object getNewPage() {
        return newPage;
    }

    public void seCreateNewPage(Object o) {
        newPage = o;
    }


    public ArrayList<FileServerImpl> getFileServers() {
        return mFileServers;
    }

    /**
     * getFileServers returns null until the first add creates the list.
     */
    public void addFileList(FileServerImpl fileServer) {
        if (mFileServers == null) {
            mFileServers = new ArrayList<>();
        }
        this.mFileServers.add(fileServer);
    }


    HashSet needCoreChangeBack;

    public Set<String> getNeedCoreChangeBack() {
        if (needCoreChangeBack == null) {
            needCoreChangeBack = new HashSet<>();
        }
        return needCoreChangeBack;
    }

    public void setGeckoView(View geckoView) {
        this.geckoView = geckoView;
    }

    public View getGeckoView() {
        return this.geckoView;
    }


    /**
     * Keeps one Handler per key, created on the first request and reused after that, so work
     * posted under one key can be cancelled together; destoryHandler empties the map.
     */
    public synchronized Handler getDebounceHandler(String key) {
        if (debounceHandler == null) {
            debounceHandler = new HashMap<>();
        }
        Handler handler = debounceHandler.get(key);
        if (handler == null) {
            handler = new Handler();
            debounceHandler.put(key, handler);
        }
        return handler;
    }
}
