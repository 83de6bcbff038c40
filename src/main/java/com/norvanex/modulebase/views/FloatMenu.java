/*
 * Builds a new popup menu on every show call: one TextView per entry in a GridLayout with a
 * rounded, theme-dependent background, wrapped in a focusable PopupWindow placed near a screen
 * point. The entries given to items are copied, so later changes to the caller's list do not reach
 * the menu. Each click dismisses the popup and passes the entry's index to the listener.
 * Float3Menu reuses this class with three columns.
 */
package com.norvanex.modulebase.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvanex.modulebase.beans.MenuItem;
import com.norvanex.modulebase.globalvariable.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup menu shown where the finger touched: set the entries with items, then show at the
 * touch point. A click on an entry dismisses the menu and reports the entry's position.
 */
public class FloatMenu {
    protected final Activity mActivity;
    private final int mColumns;
    /**
     * Filled by items and only read when show builds the views.
     */
    private final List<MenuItem> mItems = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    /**
     * Rebuilt on every show and kept so that a menu still showing can be dismissed first.
     */
    private PopupWindow mPopupWindow;

    public FloatMenu(Activity activity) {
        this(activity, 1);
    }

    protected FloatMenu(Activity activity, int columns) {
        mActivity = activity;
        mColumns = columns;
    }

    public void items(List<MenuItem> items) {
        // Clearing first makes each call replace the entries rather than append to them.
        mItems.clear();
        mItems.addAll(items);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /** Shows the menu with its corner at the point (screen coordinates), kept inside the screen. */
    public void show(Point point) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        // Night mode is read once per show, so the colours follow the setting at the moment the
        // menu opens.
        boolean night = BaseApplication.getAppContext() != null && BaseApplication.getAppContext().nightMode;
        float density = mActivity.getResources().getDisplayMetrics().density;
        GridLayout grid = new GridLayout(mActivity);
        grid.setColumnCount(mColumns);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(night ? Color.rgb(0x33, 0x33, 0x33) : Color.WHITE);
        bg.setCornerRadius(8 * density);
        bg.setStroke(1, night ? Color.rgb(0x55, 0x55, 0x55) : Color.rgb(0xdd, 0xdd, 0xdd));
        grid.setBackground(bg);
        int padH = (int) (16 * density);
        int padV = (int) (11 * density);
        for (int i = 0; i < mItems.size(); i++) {
            final int position = i;
            TextView tv = new TextView(mActivity);
            MenuItem item = mItems.get(i);
            // A non-zero resource id takes precedence over the plain text.
            if (item.getItemResId() != 0) {
                tv.setText(item.getItemResId());
            } else {
                tv.setText(item.getItem());
            }
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setTextColor(night ? Color.WHITE : Color.BLACK);
            tv.setGravity(mColumns > 1 ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
            tv.setPadding(padH, padV, padH, padV);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed before the listener runs, so the listener can open
                    // another menu or window.
                    mPopupWindow.dismiss();
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position);
                    }
                }
            });
            grid.addView(tv);
        }
        mPopupWindow = new PopupWindow(grid, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        // Measured with unspecified specs so the menu's natural size is known before it is placed.
        grid.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int screenW = mActivity.getResources().getDisplayMetrics().widthPixels;
        int screenH = mActivity.getResources().getDisplayMetrics().heightPixels;
        // x is pulled left so the menu fits on screen. For example, with a 1080-pixel screen, a
        // 300-pixel menu and a touch at x=900, x becomes 780. When the menu would run past the
        // bottom, it opens above the point instead, never higher than 0.
        int x = Math.max(0, Math.min(point.x, screenW - grid.getMeasuredWidth()));
        int y = point.y + grid.getMeasuredHeight() > screenH ? Math.max(0, point.y - grid.getMeasuredHeight()) : point.y;
        // The coordinates are measured from the top-start corner of the decor view's window.
        mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.TOP | Gravity.START, x, y);
    }

    public interface OnItemClickListener {
        void onClick(View v, int position);
    }
}
