package com.norvanex.modulewebgecko;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.norvanex.modulebase.utils.ViewUtil;

/**
 * The fast-scroll thumb of a Gecko page: it shows while the page scrolls and hides 1.5 s after the
 * last scroll. While it shows, a finger put down on the right edge (the thumb's strip) drags the
 * page: the finger's height in the view picks the same fraction of the page's scroll range.
 */
public class FastScrollerHelper {
    private static final long HIDE_DELAY = 1500;

    private final GeckoInnerWeb mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mThumbWidth;
    private boolean mShowing;
    private boolean mDragging;
    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            if (!mDragging) {
                mShowing = false;
            }
        }
    };

    public FastScrollerHelper(GeckoInnerWeb view) {
        mView = view;
        mThumbWidth = ViewUtil.dp2px(24);
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (t == oldt) {
            return;
        }
        mShowing = true;
        mHandler.removeCallbacks(mHide);
        mHandler.postDelayed(mHide, HIDE_DELAY);
    }

    /**
     * A down on the thumb's strip while the thumb shows is taken by the thumb.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return ev.getActionMasked() == MotionEvent.ACTION_DOWN && onThumb(ev);
    }

    /**
     * Drags the page while the finger holds the thumb; true while the thumb takes the touch.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragging = onThumb(ev);
                if (mDragging) {
                    scrollToFinger(ev.getY());
                }
                return mDragging;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    scrollToFinger(ev.getY());
                }
                return mDragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean was = mDragging;
                mDragging = false;
                if (was) {
                    mHandler.removeCallbacks(mHide);
                    mHandler.postDelayed(mHide, HIDE_DELAY);
                }
                return was;
            default:
                return mDragging;
        }
    }

    private boolean onThumb(MotionEvent ev) {
        return mShowing && mView.getWidth() > 0 && ev.getX() >= mView.getWidth() - mThumbWidth;
    }

    private void scrollToFinger(float y) {
        int height = mView.getHeight();
        int range = mView.getVerticalScrollRange();
        if (height <= 0 || range <= 0) {
            return;
        }
        float fraction = Math.max(0f, Math.min(1f, y / height));
        int target = (int) (fraction * range);
        mView.setMyScrollY(target);
        mView.scrollTo(0, target);
    }
}
