package com.example.moduledatabase.runnables;

import android.content.Context;

import com.example.moduledatabase.sql.BookmarksProviderWrapper;

/**
 * Records one page visit in the history when run, meant for a background thread.
 */
public class HistoryUpdater implements Runnable {

    private final Context mContext;
    private final String mTitle;
    private final String mUrl;
    private final String mOriginalUrl;

    public HistoryUpdater(Context context, String title, String url, String originalUrl) {
        mContext = context;
        mTitle = title;
        mUrl = url;
        mOriginalUrl = originalUrl;
    }

    @Override
    public void run() {
        BookmarksProviderWrapper.updateHistory(mTitle, mUrl, mOriginalUrl);
    }
}
