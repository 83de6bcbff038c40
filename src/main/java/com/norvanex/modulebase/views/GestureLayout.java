/*
 * Lets the user pull the first child from the left, right or bottom edge. A ViewDragHelper
 * captures the child only through edge drags, never through a direct touch on it. The drag
 * callback keeps movement on the pulled edge's axis and within 80dp, fades the arrow in with
 * distance, and tells the listener when the maximum is first reached and when the finger lifts
 * there. On release the content settles back to (0,0), driven frame by frame through
 * computeScroll.
 */
package com.norvanex.modulebase.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Holds one content view (child 0) that can be pulled from the left, right or bottom edge.
 * While pulled an arrow shows at that edge; the pull stops at a maximum distance, and when the
 * finger is let go there the listener hears of it. The content always springs back.
 */
public class GestureLayout extends FrameLayout {
    private final ViewDragHelper mDragHelper;
    private final ImageView mArrowView;
    private final int mMaxDistance;
    private GestureListener mGestureListener;
    /**
     * Edge flag of the current pull. It picks the axis and the sign in the clamp methods.
     */
    private int mDirection;
    /**
     * Whether the last position change was at the maximum. It makes arrival report once per
     * crossing, and release fire only at the maximum.
     */
    private boolean mAtMax;

    public GestureLayout(Context context) {
        this(context, null);
    }

    public GestureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // 80dp, for example 240 pixels at density 3.0.
        mMaxDistance = (int) (80 * density);
        mArrowView = new ImageView(context);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(Color.argb(0x99, 0, 0, 0));
        mArrowView.setBackground(bg);
        int size = (int) (40 * density);
        mArrowView.setLayoutParams(new LayoutParams(size, size));
        mArrowView.setVisibility(GONE);
        // A sensitivity of 1 keeps the default touch slop.
        mDragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT | ViewDragHelper.EDGE_RIGHT | ViewDragHelper.EDGE_BOTTOM);
    }

    public void setGestureListener(GestureListener gestureListener) {
        mGestureListener = gestureListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after inflation, so the inflated content keeps index 0 and the arrow lies above
        // it.
        addView(mArrowView);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Always consumes the event, so the helper sees the whole gesture, including the edge
        // touch that starts it.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each frame advances the settle animation begun in onViewReleased until the content is
        // back at its origin.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private View content() {
        // Null when there are no children or child 0 is the arrow, so no pull starts without
        // content.
        return getChildCount() > 0 && getChildAt(0) != mArrowView ? getChildAt(0) : null;
    }

    private void showArrow(int direction) {
        int rotation;
        int gravity;
        if (direction == ViewDragHelper.EDGE_LEFT) {
            rotation = 180;
            gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        } else if (direction == ViewDragHelper.EDGE_RIGHT) {
            rotation = 0;
            gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        } else {
            rotation = 270;
            gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
        mArrowView.setImageResource(android.R.drawable.ic_media_play);
        mArrowView.setRotation(rotation);
        ((LayoutParams) mArrowView.getLayoutParams()).gravity = gravity;
        mArrowView.setAlpha(0.3f);
        mArrowView.setVisibility(VISIBLE);
        // bringToFront keeps the arrow above the content, and requestLayout applies the new
        // gravity.
        mArrowView.bringToFront();
        mArrowView.requestLayout();
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Touching the content never starts a drag; only onEdgeDragStarted captures it.
            return false;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            View content = content();
            if (content == null || mGestureListener == null
                    || !mGestureListener.dragStartedEnable(edgeFlags, mArrowView)) {
                return;
            }
            mDirection = edgeFlags;
            mAtMax = false;
            showArrow(edgeFlags);
            // Capturing here is what starts the drag, after mAtMax was reset for this fresh pull.
            mDragHelper.captureChildView(content, pointerId);
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            if (mDirection == ViewDragHelper.EDGE_LEFT) {
                // A left pull moves the content right, from 0 up to the maximum. A right pull
                // moves it left, down to minus the maximum. A bottom pull does not move it
                // horizontally.
                return Math.max(0, Math.min(left, mMaxDistance));
            } else if (mDirection == ViewDragHelper.EDGE_RIGHT) {
                return Math.min(0, Math.max(left, -mMaxDistance));
            }
            return 0;
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            if (mDirection == ViewDragHelper.EDGE_BOTTOM) {
                // A bottom pull moves the content up, between 0 and minus the maximum. Side pulls
                // do not move it vertically.
                return Math.min(0, Math.max(top, -mMaxDistance));
            }
            return 0;
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            // A non-zero range lets ViewDragHelper treat the captured view as draggable and sets
            // the length of its settle animation.
            return mMaxDistance;
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            return mMaxDistance;
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            // Only one axis moves during a pull, so the larger offset is the pull distance. For
            // example, with a 240-pixel maximum, left=120 gives alpha 0.3 + 0.35 = 0.65.
            int distance = Math.max(Math.abs(left), Math.abs(top));
            mArrowView.setAlpha(0.3f + 0.7f * distance / mMaxDistance);
            boolean atMax = distance >= mMaxDistance;
            // Fires only on the change from below the maximum to at it, so moving back and forth
            // past the maximum reports each arrival once.
            if (atMax && !mAtMax && mGestureListener != null) {
                mGestureListener.onViewMaxPositionArrive(mDirection, mArrowView);
            }
            mAtMax = atMax;
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            // The action is reported only when the finger lifts while the content is still at the
            // maximum. Pulling back first cancels it.
            if (mAtMax && mGestureListener != null) {
                mGestureListener.onViewMaxPositionReleased(mDirection, mArrowView);
            }
            mAtMax = false;
            mArrowView.setVisibility(GONE);
            // Settling ignores the release velocity and always returns the content to the origin.
            // invalidate starts the computeScroll loop.
            mDragHelper.settleCapturedViewAt(0, 0);
            invalidate();
        }
    }

    /** Told about pulls of the content from an edge (ViewDragHelper.EDGE_* directions). */
    public interface GestureListener {
        /** Whether a pull from this edge may start. */
        boolean dragStartedEnable(int direction, ImageView arrowView);

        /** The pull reached its maximum distance. */
        void onViewMaxPositionArrive(int direction, ImageView arrowView);

        /** The finger was let go at the maximum distance: the pull's action should run. */
        void onViewMaxPositionReleased(int direction, ImageView arrowView);
    }
}
