/*
 * SwipeRefreshLayout that decides at each finger-down whether a pull may refresh. canChildScrollUp
 * returns a flag set in dispatchTouchEvent, so refresh can start only when the press began above y
 * 250 and the shared AppAllUseUtil flag allows it.
 */
package com.norvanex.modulecommon.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvanex.modulefunc.utils.AppAllUseUtil;

public class ScrollSwipeRefreshLightLayout extends SwipeRefreshLayout {

    private Context mContext;

    public ScrollSwipeRefreshLightLayout(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public ScrollSwipeRefreshLightLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Stored and returned only; this class never reads it.
     */
    private ViewGroup mChildViewGroup;

    public ViewGroup getViewGroup() {
        return mChildViewGroup;
    }

    public void setViewGroup(ViewGroup group) {
        mChildViewGroup = group;
    }

    /**
     * Answer for canChildScrollUp: false lets this layout take the pull and refresh, true leaves
     * the gesture to the child. It keeps its value until the next ACTION_DOWN.
     */
    private boolean can;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Refresh is only allowed when the touch starts near the top and refreshing is enabled
        if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getY() < 250
                && AppAllUseUtil.getInstance().isCanFresh()) {
            can = false;
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            can = true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean canChildScrollUp() {
        return can;
    }
}
