package com.norvanex.moduleuser.utils;

import android.text.TextUtils;

import com.example.moduledatabase.sql.model.NewBookmarkBean;
import com.geek.thread.GeekThreadPools;
import com.norvanex.modulebase.beans.BookNetItem;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Checks whether the addresses of bookmarks still answer: one request per bookmark on a pool
 * thread, the HTTP status (0 when no connection could be made) reported with the time of the
 * check. Redirects are not followed, so a moved page reports its 3xx status.
 */
public class UrlChecker {
    private static final int TIMEOUT_MS = 10000;

    public interface CallBack {
        /**
         * Called once per checked bookmark, on a pool thread.
         */
        void res(BookNetItem item);
    }

    public void checkUrls(ArrayList<NewBookmarkBean> bookMarkBeans, CallBack callBack) {
        for (NewBookmarkBean bean : bookMarkBeans) {
            if (TextUtils.isEmpty(bean.getUrl())) {
                continue;
            }
            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                @Override
                public void run() {
                    callBack.res(new BookNetItem(bean.getId(), statusOf(bean.getUrl()), System.currentTimeMillis()));
                }
            });
        }
    }

    static int statusOf(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("GET");
            return connection.getResponseCode();
        } catch (Exception e) {
            return 0;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
