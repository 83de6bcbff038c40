package com.norvanex.modulewebsys.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView whose right edge works as a fast-scroll track: a press within the edge strip of a page
 * taller than two screens starts a drag, and the finger's height maps to the same share of the
 * page.
 */
public class FastScrollWebView extends WebView {
    private final int mEdgeWidth;
    private boolean mDragging = false;

    public FastScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEdgeWidth = (int) (24 * context.getResources().getDisplayMetrics().density);
        setVerticalScrollBarEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int range = computeVerticalScrollRange() - getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragging = getHeight() > 0 && range > getHeight() && event.getX() >= getWidth() - mEdgeWidth;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    return true;
                }
                break;
            default:
                break;
        }
        if (mDragging) {
            float share = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
            scrollTo(getScrollX(), (int) (share * range));
            return true;
        }
        return super.onTouchEvent(event);
    }
}
