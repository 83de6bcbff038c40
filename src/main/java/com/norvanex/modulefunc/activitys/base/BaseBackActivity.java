/*
 * Wires SwipeBackHelper into onCreate, onPostCreate and onDestroy, each time after the superclass
 * call, and gives list screens a pixel scroll offset for mLv_main.
 */
package com.norvanex.modulefunc.activitys.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.jude.swipbackhelper.SwipeBackHelper;

public class BaseBackActivity extends com.norvanex.modulefunc.activitys.BaseActivity {
    protected ListView mLv_main;
    protected static int HEIGHTMAX = 200;
    protected Context mContext;

    /**
     * Estimates scroll distance on the assumption that all rows have the same height. First
     * visible position 3, row height 100 and top -40 give 40 + 300 = 340. An empty list returns 0,
     * and the subclass must assign mLv_main before this is called.
     */
    public int getScrollY() {
        View c = mLv_main.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = mLv_main.getFirstVisiblePosition();
        int top = c.getTop();
        return -top + (firstVisiblePosition * c.getHeight());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.onCreate(this);
        mContext = this;

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        SwipeBackHelper.onPostCreate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SwipeBackHelper.onDestroy(this);
    }

}
