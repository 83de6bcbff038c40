package com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.base.assemblyImpl;

/**
 * The preview row of the custom bottom bar editor. Keys added with addDragView can be moved
 * along the row: a long press on a key's handle picks it up, and dragging it over another place
 * moves it there, so the row's order is the order that gets saved.
 */
public class ParentLinerlayout extends LinearLayout {

    /**
     * The key being dragged, or null.
     */
    private View mDragView;

    public ParentLinerlayout(Context context) {
        super(context);
    }

    public ParentLinerlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParentLinerlayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Adds view at the end of the row; a long press on dragHandle starts moving it.
     */
    public void addDragView(View view, View dragHandle) {
        addView(view);
        if (view instanceof assemblyImpl) {
            ((assemblyImpl) view).afterAddParent();
        }
        dragHandle.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mDragView = view;
                view.setAlpha(0.5f);
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mDragView != null && (ev.getActionMasked() == MotionEvent.ACTION_UP
                || ev.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
            moveTo(ev.getX());
            mDragView.setAlpha(1f);
            mDragView = null;
            return true;
        }
        return mDragView != null || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDragView == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveTo(event.getX());
                mDragView.setAlpha(1f);
                mDragView = null;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Moves the dragged key to the place of the key under x.
     */
    private void moveTo(float x) {
        int target = -1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight()) {
                target = i;
                break;
            }
        }
        int from = indexOfChild(mDragView);
        if (target == -1 || from == -1 || target == from) {
            return;
        }
        LayoutParams params = (LayoutParams) mDragView.getLayoutParams();
        removeViewAt(from);
        addView(mDragView, target, params);
    }
}
