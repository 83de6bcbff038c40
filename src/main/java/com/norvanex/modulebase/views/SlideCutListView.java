/*
 * Tracks each touch gesture from its down event to tell a sideways drag on a row from an ordinary
 * vertical scroll. On ACTION_DOWN, startGesture records the start point, the row under it and
 * whether the list was at its top. Once horizontal movement passes the touch slop, the list takes
 * the gesture, cancels its own scroll handling and drags the row with setTranslationX. On release,
 * finishSlide either animates the row back or animates it off screen and then calls the
 * RemoveListener; a release that was not a row drag may instead fire the SlideCallBack.
 */
package com.norvanex.modulebase.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows can be swiped sideways to remove them (the RemoveListener is told the
 * direction and row), and that reports a downward swipe made while it is at its top.
 */
public class SlideCutListView extends ListView {
    /** Swipe speed (dp per second) that removes a row however short the swipe. */
    private static final int FLING_DP = 800;

    /**
     * System touch slop in pixels; movement below it counts as a tap, not a drag.
     */
    private final int mTouchSlop;
    /**
     * Display density, used to turn FLING_DP into pixels per second.
     */
    private final float mDensity;
    private RemoveListener mRemoveListener;
    private SlideCallBack mDownCb;
    private VelocityTracker mVelocityTracker;
    private float mDownX;
    private float mDownY;
    /**
     * Adapter position of the row under the down point; INVALID_POSITION when the down hit no row.
     */
    private int mSlidePosition = INVALID_POSITION;
    /**
     * On-screen child for mSlidePosition; when null, no row can be dragged for the current
     * gesture.
     */
    private View mItemView;
    /**
     * True once the current gesture has been claimed as a row drag.
     */
    private boolean mSliding;
    /**
     * Whether the list was at its top when the gesture began; the downward-swipe callback only
     * fires if so.
     */
    private boolean mAtTopOnDown;

    public SlideCutListView(Context context) {
        this(context, null);
    }

    public SlideCutListView(Context context, AttributeSet attrs) {
        // Passing the platform list style keeps the default ListView look when the view is built
        // from code.
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SlideCutListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public void setRemoveListener(RemoveListener removeListener) {
        mRemoveListener = removeListener;
    }

    public void setDownCb(SlideCallBack downCb) {
        mDownCb = downCb;
    }

    private boolean atTop() {
        // The list counts as at its top when it has no children, or when adapter row 0 is the
        // first visible row and its top edge is not above the top padding.
        return getChildCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Uses the same horizontal test as the move branch of onTouchEvent; returning true takes
        // the rest of the gesture away from child views, so onTouchEvent sees the moves.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startGesture(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && mItemView != null
                && Math.abs(ev.getX() - mDownX) > mTouchSlop && Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void startGesture(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mSliding = false;
        mAtTopOnDown = atTop();
        mSlidePosition = pointToPosition((int) mDownX, (int) mDownY);
        // pointToPosition gives an adapter position, and subtracting the first visible position
        // turns it into a child index: position 12 with first visible 9 is child 3.
        mItemView = mSlidePosition == INVALID_POSITION ? null : getChildAt(mSlidePosition - getFirstVisiblePosition());
        // A tracker left over from a gesture that never reached UP or CANCEL is recycled before a
        // new one is obtained.
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
        }
        mVelocityTracker = VelocityTracker.obtain();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Normally onInterceptTouchEvent has already started the gesture; this covers a down that
        // reaches onTouchEvent alone.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mVelocityTracker == null) {
            startGesture(ev);
        }
        if (mVelocityTracker != null) {
            mVelocityTracker.addMovement(ev);
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // On the first move past the slop that is more horizontal than vertical, ListView
                // is sent a copied ACTION_CANCEL so it drops its pressed row and scroll tracking
                // before the row starts moving.
                if (!mSliding && mItemView != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mSliding = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSliding) {
                    // The row follows the finger's horizontal offset from the down point;
                    // returning early keeps the list from scrolling.
                    mItemView.setTranslationX(dx);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean handled = false;
                if (mSliding) {
                    // Units of 1000 give pixels per second, to match FLING_DP * mDensity.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float vx = mVelocityTracker.getXVelocity();
                    // A row is removed only on UP, and only when it was dragged more than a third
                    // of the width or flung faster than the threshold in the drag's direction: on
                    // a 1080 px wide list, a 400 px drag removes it at any speed. CANCEL always
                    // puts the row back.
                    boolean remove = ev.getAction() == MotionEvent.ACTION_UP
                            && (Math.abs(dx) > getWidth() / 3f || (Math.abs(vx) > FLING_DP * mDensity && Math.signum(vx) == Math.signum(dx)));
                    finishSlide(remove, dx > 0 ? RemoveDirection.RIGHT : RemoveDirection.LEFT);
                    handled = true;
                } else if (ev.getAction() == MotionEvent.ACTION_UP && mAtTopOnDown && mDownCb != null
                        && dy > getHeight() / 4f && Math.abs(dy) > 2 * Math.abs(dx)) {
                    mDownCb.onDown();
                }
                // State is reset on both UP and CANCEL so the next down starts clean.
                mSliding = false;
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                if (handled) {
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void finishSlide(boolean remove, final RemoveDirection direction) {
        // Local copies are captured for the end action, which runs after later gestures may have
        // replaced these fields.
        final View item = mItemView;
        final int position = mSlidePosition;
        if (!remove) {
            item.animate().translationX(0).setDuration(150).start();
            return;
        }
        // The row slides a full list width toward the side it was dragged to.
        float to = direction == RemoveDirection.RIGHT ? getWidth() : -getWidth();
        item.animate().translationX(to).setDuration(150).withEndAction(new Runnable() {
            @Override
            public void run() {
                // The translation is reset before the listener runs, so the child view is not left
                // offset when it is reused for another row.
                item.setTranslationX(0);
                if (mRemoveListener != null) {
                    mRemoveListener.removeItem(direction, position);
                }
            }
        }).start();
    }

    public enum RemoveDirection {
        RIGHT, LEFT
    }

    public interface RemoveListener {
        void removeItem(RemoveDirection direction, int position);
    }

    public interface SlideCallBack {
        /** The list was swiped down while at its top. */
        void onDown();
    }
}
