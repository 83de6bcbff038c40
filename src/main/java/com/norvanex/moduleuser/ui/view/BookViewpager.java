package com.norvanex.moduleuser.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the bookmarks and history screen; paging by swipe can be switched off (while a
 * swipe means "back to the parent folder").
 */
public class BookViewpager extends ViewPager {
    private boolean mScroll = true;

    public BookViewpager(Context context) {
        super(context);
    }

    public BookViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean scroll) {
        mScroll = scroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScroll && super.onTouchEvent(ev);
    }
}
