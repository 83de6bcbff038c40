/*
 * Slim bottom bar that inflates a night or day layout from the app's night mode, records type (0
 * night, 1 day) and keeps the layout's root row so it can be coloured. It then hands the rest of
 * the setup to CenterTextBottom.initView. Background colour changes go both through the inherited
 * method and straight to that root row.
 */
package com.norvanex.modulecolorful.MainCtrolView.BottomView;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norvanex.modulebase.globalvariable.Constants;
import com.norvanex.modulecolorful.R;
import com.norvanex.modulefunc.activitys.BaseApplication;

/**
 * The slim bar (BottomTheme.SMALL): the keys of the original bar on a low strip.
 */
public class SmallBottom extends CenterTextBottom {

    private ConstraintLayout mRl_root;

    public SmallBottom(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context) {
        mContext = context;
        // Inflation and mRl_root come before super.initView, so both exist by the time the
        // inherited setup runs.
        if (BaseApplication.getAppContext().isNightMode()) {
            LayoutInflater.from(context).inflate(R.layout.bottom_view_small_night, this);
            type = 0;
        } else {
            LayoutInflater.from(context).inflate(R.layout.bottom_view_small, this);
            type = 1;
        }
        mRl_root = findViewById(R.id.rl_root);
        super.initView(context);
    }

    @Override
    public void setText(String text) {
        // Expects mReturnHomeTabBtn to be set by the inherited setup; a null field would throw
        // here.
        mReturnHomeTabBtn.setText(text);
    }

    @Override
    public void setmBackgroundColor(int color) {
        super.setmBackgroundColor(color);
        // The inflated root row needs the colour too, besides what the inherited method colours.
        mRl_root.setBackgroundColor(color);
    }

    @Override
    public void setJustBackgroundColor(int color) {
        // Colours only the root row, leaving the inherited colour as it is.
        mRl_root.setBackgroundColor(color);
    }

    @Override
    public void changetoLight() {
        setmBackgroundColor(Color.WHITE);
        iconChangetoBlack();
    }

    @Override
    public void changetoBlack() {
        // Night uses the first of the night colours in Constants, then light icons.
        setmBackgroundColor(Constants.USERPREFERENCE_UI_night_colors[0]);
        iconChangetoLight();
    }
}
