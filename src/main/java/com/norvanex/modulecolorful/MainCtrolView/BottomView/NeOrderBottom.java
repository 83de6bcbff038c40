/*
 * Builds the MimicryLayout bottom bar in its order layout, with a root and a center container that
 * both take an inner color. initView inflates the night or day layout, finds the containers, runs
 * the parent setup, and posts the SAFEICON icon update one second later. Background changes are
 * cached through lastcolor and rootChanged, just as in the plain variant. showRight swaps the back
 * button for the side icons and resizes the new-tab button's padding to suit. setText finds the
 * center button on demand.
 */
package com.norvanex.modulecolorful.MainCtrolView.BottomView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.example.moduledatabase.enums.theme.BottomTheme;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulebase.views.MimicryLayout;
import com.norvanex.modulecolorful.R;
import com.norvanex.modulefunc.activitys.BaseApplication;

public class NeOrderBottom extends CenterTextBottom {

    public NeOrderBottom(Context context) {
        super(context);
    }

    public NeOrderBottom(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public NeOrderBottom(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public NeOrderBottom(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }


    /**
     * Root and center containers; both get the same inner color.
     */
    private MimicryLayout mRl_root, ml_center;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView(Context context) {
        mContext = context;
        // type is 0 for the night layout and 1 for the day one; the containers are found before
        // super.initView so the parent sees the inflated tree.
        if (BaseApplication.getAppContext().isNightMode()) {
            LayoutInflater.from(context).inflate(R.layout.bottom_view_order_night, this);
            type = 0;
        } else {
            LayoutInflater.from(context).inflate(R.layout.bottom_view_order, this);
            type = 1;
        }
        mRl_root = findViewById(R.id.rl_root);
        ml_center = findViewById(R.id.ml_center);
        super.initView(context);
        // Posted with a 1000 ms delay, so the icon is set only after initView has returned.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setIcon(new HomeActivityEvent(HomeActivityEvent.Type.SAFEICON, "yuyin"));
            }
        }, 1000);
    }


    @Override
    public void setText(String text) {
        // Looks the button up by id when the field is still null, so this method does not depend
        // on the field being assigned yet.
        if (mReturnHomeTabBtn == null) {
            mReturnHomeTabBtn = findViewById(R.id.returnHomeTabBtn);
        }
        mReturnHomeTabBtn.setText(text);
    }


    @Override
    public String getText() {
        // Yields an empty string if reading the text throws, for example when the button is still
        // null.
        try {
            return mReturnHomeTabBtn.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Last color applied; starts at 0, so an initial call with 0 returns early.
     */
    private int lastcolor;
    /**
     * Set by setJustBackgroundColor to force the next full color call through.
     */
    private boolean rootChanged;

    @Override
    public void setmBackgroundColor(int color) {
        // For example, after setmBackgroundColor(c), setJustBackgroundColor(d) sets the flag, so a
        // second setmBackgroundColor(c) runs again and restores c on the root.
        if (lastcolor == color && !rootChanged) return;
        super.setmBackgroundColor(color);
        lastcolor = color;
        rootChanged = false;
        // For 0, the inner colors change only under the NEWMIMICRY bottom theme, to a fixed value.
        if (color != 0) {
            mRl_root.setInnerColor(color);
            ml_center.setInnerColor(color);

        } else {
            if (BaseApplication.getAppContext().getBottomTheme() == BottomTheme.NEWMIMICRY.getState()) {
                mRl_root.setInnerColor(0xfff5f5f5);
                ml_center.setInnerColor(0xfff5f5f5);
            }
        }
        mRl_root.setBackgroundColor(color);
    }

    @Override
    public void setJustBackgroundColor(int color) {
        // Flags the root as changed outside the cache so the next setmBackgroundColor is not
        // skipped.
        rootChanged = true;
        mRl_root.setBackgroundColor(color);
    }

    @Override
    public void changetoLight() {
        // Eight hex digits are parsed as alpha, red, green, blue.
        setmBackgroundColor(Color.parseColor("#f5f5f5f5"));
        iconChangetoBlack();
    }


    @Override
    public void showRight(boolean b) {
        // When b is true, the side icons replace the back button, and the new-tab padding is 16 dp
        // in landscape or 11 dp in portrait. When b is false, the back button returns and the
        // padding is always 16 dp.
        int padding = 0;
        // Recorded before any view changes so the state is kept even if a later step throws.
        rightIconShow = b;
        if (b) {
            mIb_back.setVisibility(View.GONE);
            // The side icons are null-checked, while mIb_back and mNewTabButton are used directly.
            if (mIb_left != null) {
                mIb_left.setVisibility(View.VISIBLE);
            }
            if (mIb_right != null) {
                mIb_right.setVisibility(View.VISIBLE);
            }
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                padding = ViewUtil.dp2px(16);
            } else {
                padding = ViewUtil.dp2px(11);
            }
        } else {
            mIb_back.setVisibility(VISIBLE);
            if (mIb_left != null) {
                mIb_left.setVisibility(View.GONE);
            }
            if (mIb_right != null) {
                mIb_right.setVisibility(View.GONE);
            }
            padding = ViewUtil.dp2px(16);
        }
        // The same value goes on all four sides; for example, portrait with b true gives 11 dp
        // each way.
        mNewTabButton.setPadding(padding, padding, padding, padding);
    }


    @Override
    public void changetoBlack() {
        // nightgray background read through mContext, then light icons.
        setmBackgroundColor(mContext.getResources().getColor(R.color.nightgray));
        iconChangetoLight();
    }
}
