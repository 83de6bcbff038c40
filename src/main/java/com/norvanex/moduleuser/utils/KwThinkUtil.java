package com.norvanex.moduleuser.utils;

import android.database.Cursor;
import android.text.Html;
import android.text.TextUtils;

import com.example.moduledatabase.sql.db.BrowserDbHelper;
import com.norvanex.modulebase.events.HomeHistoryBean;
import com.norvanex.modulefunc.utils.AppAllUseUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Suggestions for the search box: the words searched before (newest first) and, for typed text,
 * the visited pages and the bookmarks whose title or address holds it, with the typed text marked.
 * The search settings' switches (suggestions, from history, from bookmarks) leave each out. The
 * searched words are read once and kept until clear().
 */
public class KwThinkUtil {
    private static final int MAX_PAGES = 10;
    private static KwThinkUtil sInstance;

    private ArrayList<String> mWords;

    public interface KwThinkUtilCallBack {
        /**
         * @param query the text the list was made for (null for the whole search history)
         * @param count the number of rows
         */
        void res(String query, ArrayList<HomeHistoryBean> lists, int count);
    }

    public static synchronized KwThinkUtil getInstance() {
        if (sInstance == null) {
            sInstance = new KwThinkUtil();
        }
        return sInstance;
    }

    /**
     * Forgets the kept search words, so the next search reads them again.
     */
    public synchronized void clear() {
        mWords = null;
    }

    public synchronized void remove(HomeHistoryBean item) {
        if (mWords != null && item != null) {
            mWords.remove(item.getName());
        }
    }

    /**
     * Runs on the calling thread and answers through the callback.
     */
    public void search(String query, KwThinkUtilCallBack callBack) {
        ArrayList<HomeHistoryBean> list = new ArrayList<>();
        String key = query == null ? null : query.trim().toLowerCase(Locale.ROOT);
        AppAllUseUtil settings = AppAllUseUtil.getInstance();
        if (!TextUtils.isEmpty(key) && !settings.isOpenLianXiang()) {
            callBack.res(query, list, 0);
            return;
        }
        for (String word : settings.isUseHistory() ? words() : new ArrayList<String>()) {
            if (TextUtils.isEmpty(key) || word.toLowerCase(Locale.ROOT).contains(key)) {
                HomeHistoryBean bean = new HomeHistoryBean();
                bean.name = word;
                bean.url = "";
                bean.showName = mark(word, key);
                list.add(bean);
            }
        }
        if (!TextUtils.isEmpty(key)) {
            if (settings.isUseHistory()) {
                pages(list, BrowserDbHelper.TABLE_HISTORY, "VISITS DESC, DATE DESC", key);
            }
            if (settings.isUseCollect()) {
                pages(list, BrowserDbHelper.TABLE_NEWBOOKMARKS, "POSITION ASC", key);
            }
        }
        callBack.res(query, list, list.size());
    }

    /**
     * Adds the rows of table (history or bookmarks, folders left out) whose title or address holds
     * key.
     */
    private static void pages(ArrayList<HomeHistoryBean> list, String table, String order, String key) {
        String like = "%" + key + "%";
        try (Cursor c = BrowserDbHelper.db().query(table, new String[]{"TITLE", "URL"},
                "URL != ? AND (LOWER(TITLE) LIKE ? OR LOWER(URL) LIKE ?)", new String[]{"", like, like},
                null, null, order, String.valueOf(MAX_PAGES))) {
            while (c.moveToNext()) {
                HomeHistoryBean bean = new HomeHistoryBean();
                bean.name = c.getString(0);
                bean.url = c.getString(1);
                bean.showName = mark(TextUtils.isEmpty(bean.name) ? bean.url : bean.name, key);
                bean.showUrl = mark(bean.url, key);
                list.add(bean);
            }
        }
    }

    private synchronized ArrayList<String> words() {
        if (mWords == null) {
            ArrayList<String> words = new ArrayList<>();
            try (Cursor c = BrowserDbHelper.db().query(BrowserDbHelper.TABLE_SEARCH, new String[]{"NAME"},
                    null, null, null, null, "TIME DESC, _id DESC")) {
                while (c.moveToNext()) {
                    words.add(c.getString(0));
                }
            }
            mWords = words;
        }
        return new ArrayList<>(mWords);
    }

    /**
     * The text as HTML with each occurrence of key (any case) in blue.
     */
    private static String mark(String text, String key) {
        if (text == null) {
            return "";
        }
        if (TextUtils.isEmpty(key)) {
            return Html.escapeHtml(text);
        }
        StringBuilder sb = new StringBuilder();
        int from = 0;
        int at;
        while ((at = find(text, key, from)) >= 0) {
            sb.append(Html.escapeHtml(text.substring(from, at)));
            sb.append("<font color=\"#2196F3\">").append(Html.escapeHtml(text.substring(at, at + key.length()))).append("</font>");
            from = at + key.length();
        }
        sb.append(Html.escapeHtml(text.substring(from)));
        return sb.toString();
    }

    /**
     * The first index at or after from where key matches text in any case, or -1.
     */
    private static int find(String text, String key, int from) {
        for (int i = from; i + key.length() <= text.length(); i++) {
            if (text.regionMatches(true, i, key, 0, key.length())) {
                return i;
            }
        }
        return -1;
    }
}
