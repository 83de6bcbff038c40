package com.norvanex.modulewebbase.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.example.moduledatabase.sp.BaseMmkv;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulenetrequest.model.SearchEnigneBean;

import java.util.ArrayList;

/**
 * The search engines: the list, the one picked for searches (kept under "search_engine"), and
 * whether a host or page belongs to one of them.
 */
public class EnigineMsgUtil {
    private static final String KEY = "search_engine";
    private static final String ENGINES = "["
            + "{\"title\":\"搜狗\",\"icon\":\"\",\"url\":\"https://wap.sogou.com/web/sl?bid=sogou-mobb-674b1117ecbd3cbd&keyword=%s\"},"
            + "{\"title\":\"百度\",\"icon\":\"\",\"url\":\"https://m.baidu.com/s?from=1015011i&word=%s\"},"
            + "{\"title\":\"Google\",\"icon\":\"\",\"url\":\"https://www.google.com/search?q=%s\"},"
            + "{\"title\":\"头条搜索\",\"icon\":\"\",\"url\":\"https://m.toutiao.com/search?keyword=%s\"},"
            + "{\"title\":\"必应\",\"icon\":\"\",\"url\":\"http://cn.bing.com/search?q=%s\"}"
            + "]";
    private static EnigineMsgUtil mInstance;
    private final ArrayList<SearchEnigneBean> mEngines;
    /**
     * The engine whose results page the current page is, -1 for any other page.
     */
    private volatile int mPageEngine = -1;

    public interface CallBackNull {
        void res();
    }

    private EnigineMsgUtil() {
        mEngines = new Gson().fromJson(ENGINES, new TypeToken<ArrayList<SearchEnigneBean>>() {
        }.getType());
    }

    public static synchronized EnigineMsgUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new EnigineMsgUtil();
        }
        return mInstance;
    }

    public ArrayList<SearchEnigneBean> getEngineList() {
        return mEngines;
    }

    public int getSelect() {
        int i = BaseMmkv.read(KEY, 0);
        return i < 0 || i >= mEngines.size() ? 0 : i;
    }

    public String getEnigineString(Context context) {
        return mEngines.get(getSelect()).getTitle();
    }

    /**
     * The Baidu search address for the words.
     */
    public String getBaidu(String words) {
        for (SearchEnigneBean bean : mEngines) {
            if (bean.getUrl().contains("baidu.com")) {
                return bean.getSearchUrl(words);
            }
        }
        return mEngines.get(getSelect()).getSearchUrl(words);
    }

    /**
     * host is a host reduced to its last two labels (UrlUtils.getSingledianHost).
     */
    public boolean isEngineHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        return indexOfHost(host) >= 0;
    }

    private int indexOfHost(String host) {
        for (int i = 0; i < mEngines.size(); i++) {
            if (TextUtils.equals(host, UrlUtils.getSingledianHost(mEngines.get(i).getUrl()))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Notes which engine's results page url is, so icon shows that engine.
     */
    public void checkIsSearchAndChangeIcon(String url) {
        try {
            mPageEngine = TextUtils.isEmpty(url) ? -1 : indexOfHost(UrlUtils.getSingledianHost(url));
        } catch (Exception e) {
            mPageEngine = -1;
        }
    }

    /**
     * Names the shown engine (the page's, else the picked one) on the view.
     */
    public void icon(View view) {
        if (view == null) {
            return;
        }
        int index = mPageEngine >= 0 ? mPageEngine : getSelect();
        final String title = mEngines.get(index).getTitle();
        view.post(() -> view.setContentDescription(title));
    }

    /**
     * Lets the user pick the engine; after a pick the view shows it and cb is told.
     */
    public void setEnigne(Context context, View view, CallBackNull cb) {
        String[] names = new String[mEngines.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = mEngines.get(i).getTitle();
        }
        new AlertDialog.Builder(context)
                .setSingleChoiceItems(names, getSelect(), (dialog, which) -> {
                    BaseMmkv.save(KEY, which);
                    mPageEngine = -1;
                    icon(view);
                    dialog.dismiss();
                    if (cb != null) {
                        cb.res();
                    }
                })
                .show();
    }

    public void destory() {
        mPageEngine = -1;
    }
}
