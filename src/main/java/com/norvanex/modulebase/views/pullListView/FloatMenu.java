/*
 * Builds a PopupWindow holding a vertical LinearLayout with one TextView per string, coloured by
 * the application's night mode flag. The constructor shows the popup right away, so the object
 * needs no further calls. Each row's click listener first dismisses the popup and then passes the
 * row's index to the CallBack.
 */
package com.norvanex.modulebase.views.pullListView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvanex.modulebase.globalvariable.BaseApplication;

/**
 * A popup list of strings next to a view, shown as soon as it is made. A click dismisses it and
 * reports the index of the string.
 */
public class FloatMenu {
    /** Below the anchor view. */
    public static final int BELOW = 1;
    /** Above the anchor view. */
    public static final int ABOVE = 2;

    /**
     * Kept in a field so that each row's click listener can dismiss it.
     */
    private final PopupWindow mPopupWindow;

    public FloatMenu(View anchor, String[] items, CallBack callBack) {
        this(anchor, items, callBack, BELOW);
    }

    /** @param place BELOW or ABOVE the anchor */
    public FloatMenu(View anchor, String[] items, final CallBack callBack, int place) {
        Context context = anchor.getContext();
        // Day colours are used when the application context is not available.
        boolean night = BaseApplication.getAppContext() != null && BaseApplication.getAppContext().nightMode;
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(night ? Color.rgb(0x33, 0x33, 0x33) : Color.WHITE);
        bg.setCornerRadius(8 * density);
        bg.setStroke(1, night ? Color.rgb(0x55, 0x55, 0x55) : Color.rgb(0xdd, 0xdd, 0xdd));
        list.setBackground(bg);
        int padH = (int) (18 * density);
        int padV = (int) (11 * density);
        mPopupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        for (int i = 0; i < items.length; i++) {
            // A copy of the loop index for the anonymous listener, which can only capture
            // effectively final locals.
            final int index = i;
            TextView tv = new TextView(context);
            tv.setText(items[i]);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setTextColor(night ? Color.WHITE : Color.BLACK);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setPadding(padH, padV, padH, padV);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    if (callBack != null) {
                        callBack.clickOne(index);
                    }
                }
            });
            list.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The list is measured here, before it has been laid out, only to learn its height for
        // ABOVE placement.
        list.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        if (place == ABOVE) {
            // showAsDropDown places the popup below the anchor, so shifting it up by the anchor
            // height plus the list height puts its bottom at the anchor's top: a 48 px anchor and
            // a 200 px list give a y offset of -248.
            mPopupWindow.showAsDropDown(anchor, 0, -anchor.getHeight() - list.getMeasuredHeight());
        } else {
            // Any place value other than ABOVE, including BELOW, shows the popup under the anchor.
            mPopupWindow.showAsDropDown(anchor);
        }
    }

    public interface CallBack {
        void clickOne(int index);
    }
}
