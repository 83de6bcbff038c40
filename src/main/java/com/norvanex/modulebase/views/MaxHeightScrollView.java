/*
 * Caps the height this ScrollView may take at two fifths of the display height by rewriting the
 * height measure spec before ScrollView measures itself and its content.
 */
package com.norvanex.modulebase.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that grows with its content up to two fifths of the screen height, and scrolls
 * beyond that.
 */
public class MaxHeightScrollView extends ScrollView {

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer math, so the cap rounds down: on a 2000 px tall display it is 2000 * 2 / 5 = 800
        // px.
        int max = getResources().getDisplayMetrics().heightPixels * 2 / 5;
        int size = MeasureSpec.getSize(heightMeasureSpec);
        // An UNSPECIFIED spec carries no usable size, so the cap replaces it; a smaller size from
        // the parent is kept.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || size > max) {
            size = max;
        }
        // AT_MOST lets short content stay short, and it also turns a parent's exact size into an
        // upper bound.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST));
    }
}
