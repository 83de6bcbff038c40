/*
 * A HorizontalScrollView whose single LinearLayout row, built in the constructor, holds one
 * TextView per tab. setTabs rebuilds that row, and each title's listener forwards its own index to
 * mListener. setCurrentTab restyles every title and scrolls the chosen one towards the centre.
 * Colours follow night mode as read at each setCurrentTab call.
 */
package com.norvanex.moduletheme.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.moduletheme.beans.ItemTabPager;

import java.util.List;

/**
 * A row of tab titles; the current one is shown bold and in full colour, and tapping a title
 * reports its position.
 */
public class TabsView extends HorizontalScrollView {

    public interface OnTabsItemClickListener {
        void onClick(View view, int position);
    }

    /**
     * The scroll view's only child; setTabs adds only TextViews to it, which setCurrentTab relies
     * on when it casts.
     */
    private final LinearLayout mRow;
    private OnTabsItemClickListener mListener;

    public TabsView(Context context) {
        this(context, null);
    }

    public TabsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mRow = new LinearLayout(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        mRow.setGravity(Gravity.CENTER_VERTICAL);
        // WRAP_CONTENT width lets the row grow wider than the view, so it can scroll.
        addView(mRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTabsItemClickListener(OnTabsItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Shows one title for each tab, the first one current.
     */
    public void setTabs(List<ItemTabPager> tabs) {
        // Clearing first means repeated calls replace the titles rather than append to them.
        mRow.removeAllViews();
        int padding = ViewUtil.dp2px(12);
        for (int i = 0; i < tabs.size(); i++) {
            TextView title = new TextView(getContext());
            title.setText(tabs.get(i).title);
            title.setGravity(Gravity.CENTER);
            title.setPadding(padding, 0, padding, 0);
            title.setTextSize(15);
            // A final copy, so each listener reports its own index rather than the loop's last
            // value.
            final int position = i;
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClick(v, position);
                    }
                }
            });
            mRow.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // With an empty list, the range check makes this return at once.
        setCurrentTab(0, false);
    }

    /**
     * Marks the tab at position as the current one and scrolls it into view.
     */
    public void setCurrentTab(int position, boolean smooth) {
        // Positions out of range leave both styling and scroll unchanged.
        if (position < 0 || position >= mRow.getChildCount()) {
            return;
        }
        // Read on every call, so a mode change shows only at the next call.
        boolean night = BaseApplication.getAppContext().isNightMode();
        int on = night ? Color.WHITE : Color.BLACK;
        int off = Color.GRAY;
        for (int i = 0; i < mRow.getChildCount(); i++) {
            TextView title = (TextView) mRow.getChildAt(i);
            boolean current = i == position;
            title.setTextColor(current ? on : off);
            title.setTypeface(current ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        View child = mRow.getChildAt(position);
        // Centres the title: with left 300, title width 100 and view width 400, x = 300 - 150 =
        // 150. A title with left 50 gives -100, which the clamp below raises to 0. Before layout
        // all sizes are 0, so x is 0.
        int x = child.getLeft() - (getWidth() - child.getWidth()) / 2;
        if (smooth) {
            smoothScrollTo(Math.max(0, x), 0);
        } else {
            scrollTo(Math.max(0, x), 0);
        }
    }
}
