/*
 * Implements a MimicryLayout variant of the centered-text bottom bar, in which the root and a
 * center container both carry an inner color as well as the root's background. initView inflates
 * the night or day layout, finds both containers, runs the parent setup, and posts the SAFEICON
 * icon update one second later. setmBackgroundColor skips a color equal to lastcolor.
 * setJustBackgroundColor sets rootChanged, so the next full call is not skipped.
 */
package com.norvanex.modulecolorful.MainCtrolView.BottomView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;

import com.example.moduledatabase.enums.theme.BottomTheme;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.views.MimicryLayout;
import com.norvanex.modulecolorful.R;
import com.norvanex.modulefunc.activitys.BaseApplication;

public class NeBottom extends CenterTextBottom {

    public NeBottom(Context context) {
        super(context);
    }

    public NeBottom(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public NeBottom(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public NeBottom(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }


    /**
     * Root and center containers; setmBackgroundColor gives both the same inner color.
     */
    private MimicryLayout mRl_root, ml_center;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView(Context context) {
        mContext = context;
        if (BaseApplication.getAppContext().isNightMode()) {
            LayoutInflater.from(context).inflate(R.layout.bottom_view_night, this);
            // type is 0 for the night layout and 1 for the day one; the containers are found
            // before super.initView runs.
            type = 0;
        } else {
            LayoutInflater.from(context).inflate(R.layout.bottom_view, this);
            type = 1;
        }
        mRl_root = findViewById(R.id.rl_root);
        ml_center = findViewById(R.id.ml_center);
        super.initView(context);
        // The icon update is posted with a 1000 ms delay rather than run inline, so it only runs
        // after initView has returned.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setIcon(new HomeActivityEvent(HomeActivityEvent.Type.SAFEICON, "yuyin"));
            }
        }, 1000);
    }

    /**
     * Last color applied by setmBackgroundColor. It starts at 0, so a first call with 0 returns
     * early unless setJustBackgroundColor ran before it.
     */
    private int lastcolor;
    /**
     * True after the root alone was repainted; it forces the next setmBackgroundColor call to run
     * even for an unchanged color.
     */
    private boolean rootChanged;

    @Override
    public void setmBackgroundColor(int color) {
        // For example, setmBackgroundColor(c), then setJustBackgroundColor(d), then
        // setmBackgroundColor(c) again repaints with c, because rootChanged is true on the third
        // call.
        if (lastcolor == color && !rootChanged) return;
        super.setmBackgroundColor(color);
        lastcolor = color;
        rootChanged = false;
        // With 0, the inner colors are left unchanged unless the bottom theme is NEWMIMICRY; in
        // that case both containers get a fixed inner color.
        if (color != 0) {
            mRl_root.setInnerColor(color);
            ml_center.setInnerColor(color);
        } else {
            if (BaseApplication.getAppContext().getBottomTheme() == BottomTheme.NEWMIMICRY.getState()) {
                mRl_root.setInnerColor(0xfff5f5f5);
                ml_center.setInnerColor(0xfff5f5f5);
            }
        }
        // The root background is set even when the color is 0.
        mRl_root.setBackgroundColor(color);
    }

    @Override
    public void setJustBackgroundColor(int color) {
        // Marks the root as out of step with lastcolor so the cache check in setmBackgroundColor
        // does not skip the next call.
        rootChanged = true;
        mRl_root.setBackgroundColor(color);
    }

    @Override
    public void changetoLight() {
        // Color.parseColor reads an eight-digit hex string as alpha, red, green, blue.
        setmBackgroundColor(Color.parseColor("#f5f5f5f5"));
        iconChangetoBlack();
    }

    @Override
    public void setHengPing(boolean b) {
        super.setHengPing(b);
    }


    @Override
    public void changetoBlack() {
        // Reads nightgray through mContext, which initView set.
        setmBackgroundColor(mContext.getResources().getColor(R.color.nightgray));
        iconChangetoLight();
    }
}
