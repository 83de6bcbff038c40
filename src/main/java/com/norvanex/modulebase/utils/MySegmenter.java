package com.norvanex.modulebase.utils;

import com.baoyz.bigbang.segment.HandlerCallback;

/**
 * Splits a search keyword into words (to mark them in the results). The words come to the
 * callback on the main thread; a failed split gives the keyword as the only word.
 */
public class MySegmenter {
    private static MySegmenter sInstance;

    public static synchronized MySegmenter getMySegmenterSingleton() {
        if (sInstance == null) {
            sInstance = new MySegmenter();
        }
        return sInstance;
    }

    public void getResultDeal(final String keyword, final CallBack callBack) {
        BigBangParser.getSegmentParser().parse(keyword, new HandlerCallback<String[]>() {
            @Override
            public void onFinish(String[] result) {
                callBack.onFinish(result);
            }

            @Override
            public void onError(Exception e) {
                callBack.onFinish(new String[]{keyword});
            }
        });
    }

    public interface CallBack {
        void onFinish(String[] result);
    }
}
