/*
 * A LinearLayout that counts press-downs to tell whether two presses land within a one-second
 * window. The count and the first-press time are kept in fields between touch events. A fast
 * second press resets both to zero, while a slow one becomes the new first press. Every event,
 * counted or not, still goes to the LinearLayout's own touch handling.
 */
package com.norvanex.modulebase.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class DoubleClickLinerlayout extends LinearLayout {
    public DoubleClickLinerlayout(Context context) {
        super(context);
    }

    public DoubleClickLinerlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DoubleClickLinerlayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DoubleClickLinerlayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private DoubleClickCallback mCallback;
    private int count = 0;
    private long firstClick = 0L;
    private long secondClick = 0L;
    private final int totalTime = 1000;//这里代表的是1s内

    public void setOnDoubleClickListener(DoubleClickCallback callback) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is counted; moves, releases and cancels skip the switch and go straight
        // to the default handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                count++;
                if (1 == count) {
                    firstClick = System.currentTimeMillis();
                } else if (2 == count) {
                    secondClick = System.currentTimeMillis();
                    // Example: presses at 0 ms and 600 ms differ by 600, under 1000, so both
                    // counters clear; presses at 0 ms and 1500 ms make 1500 the new first press
                    // with count 1.
                    if (secondClick - firstClick < totalTime) {
                        count = 0;
                        firstClick = 0;
                    } else {
                        firstClick = secondClick;
                        count = 1;
                    }
                    secondClick = 0;
                }
                break;
        }
        // The return value comes from LinearLayout, so this view's own touch handling decides
        // whether later events in the gesture arrive.
        return super.onTouchEvent(event);
    }

    public interface DoubleClickCallback {

    }
}
