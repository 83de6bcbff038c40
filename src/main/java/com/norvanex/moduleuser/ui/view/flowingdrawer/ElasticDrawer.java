/*
 * Shows and hides a side menu, the child at index 0, and reports each move to one listener.
 * openMenu and closeMenu step straight through their middle state on the calling thread: each
 * sends a state change into opening or closing, then one slide call, then a change into open or
 * closed. mState is the only state the calls share, and isMenuVisible reads it.
 */
package com.norvanex.moduleuser.ui.view.flowingdrawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A side menu over the content: the first child is the menu, shown at the start edge when open,
 * the other children are the content. States: 0 closed, 1 closing, 6 opening, 8 open.
 */
public class ElasticDrawer extends FrameLayout {
    public static final int STATE_CLOSED = 0;
    public static final int STATE_CLOSING = 1;
    public static final int STATE_OPENING = 6;
    public static final int STATE_OPEN = 8;

    /**
     * 0: the menu opens only from code; 1: it may also be dragged open from the edge.
     */
    protected int mTouchMode;
    /**
     * Only setState writes this, so the listener hears of each change once.
     */
    private int mState = STATE_CLOSED;
    private OnDrawerStateChangeListener mListener;

    public interface OnDrawerStateChangeListener {
        void onDrawerStateChange(int oldState, int newState);

        void onDrawerSlide(float openRatio, int offsetPixels);
    }

    public ElasticDrawer(Context context) {
        super(context);
    }

    public ElasticDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The menu starts hidden and is raised above the content, so it draws on top once shown.
        View menu = getMenuView();
        if (menu != null) {
            menu.setVisibility(GONE);
            menu.bringToFront();
        }
    }

    private View getMenuView() {
        // Null when the drawer has no children; the open and close calls then only notify the
        // listener.
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    public void setTouchMode(int mode) {
        mTouchMode = mode;
    }

    public void setOnDrawerStateChangeListener(OnDrawerStateChangeListener listener) {
        mListener = listener;
    }

    public void setMenuBackground(int color) {
        View menu = getMenuView();
        if (menu != null) {
            menu.setBackgroundColor(color);
        }
    }

    public boolean isMenuVisible() {
        // The opening state counts as visible too.
        return mState == STATE_OPEN || mState == STATE_OPENING;
    }

    public void openMenu(boolean animate) {
        View menu = getMenuView();
        setState(STATE_OPENING);
        if (menu != null) {
            menu.setVisibility(VISIBLE);
            menu.bringToFront();
        }
        // A menu that is not laid out yet has width 0, so the slide then reports offset 0.
        setSlide(1f, menu == null ? 0 : menu.getWidth());
        setState(STATE_OPEN);
    }

    public void closeMenu(boolean animate) {
        View menu = getMenuView();
        setState(STATE_CLOSING);
        if (menu != null) {
            menu.setVisibility(GONE);
        }
        setSlide(0f, 0);
        setState(STATE_CLOSED);
    }

    private void setSlide(float ratio, int offset) {
        if (mListener != null) {
            mListener.onDrawerSlide(ratio, offset);
        }
    }

    private void setState(int state) {
        // Repeating the current state sends nothing. Calling closeMenu while closed still sends 0
        // to 1, then 1 to 0.
        if (state != mState) {
            int old = mState;
            mState = state;
            if (mListener != null) {
                mListener.onDrawerStateChange(old, state);
            }
        }
    }
}
