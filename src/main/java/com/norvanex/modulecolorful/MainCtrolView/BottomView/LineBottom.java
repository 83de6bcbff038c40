/*
 * Provides the line-style variant of the centered-text bottom bar, choosing a night or day layout
 * and leaving button setup to CenterTextBottom. initView inflates the layout and finds its root
 * before calling the parent's initView, then sets the icon with a SAFEICON event. Text is read
 * from and written to mReturnHomeTabBtn. Theme switches pair a background color with an icon tint
 * and a matching line drawable on that button.
 */
package com.norvanex.modulecolorful.MainCtrolView.BottomView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.globalvariable.Constants;
import com.norvanex.modulecolorful.R;
import com.norvanex.modulefunc.activitys.BaseApplication;

public class LineBottom extends CenterTextBottom {

    public LineBottom(Context context) {
        super(context);
    }

    public LineBottom(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LineBottom(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public LineBottom(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Root of the inflated layout, repainted by both background setters.
     */
    private ConstraintLayout mRl_root;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView(Context context) {
        // type is 0 for the night layout and 1 for the day one. The layout is inflated and rl_root
        // found before super.initView, so the parent's setup runs on a view tree that already
        // holds this layout's children.
        mContext = context;
        if (BaseApplication.getAppContext().isNightMode()) {
            LayoutInflater.from(context).inflate(R.layout.bottom_view_line_night, this);
            type = 0;
        } else {
            LayoutInflater.from(context).inflate(R.layout.bottom_view_line, this);
            type = 1;
        }
        mRl_root = findViewById(R.id.rl_root);
        super.initView(context);
        // Applied right after the parent's setup, with no delay.
        setIcon(new HomeActivityEvent(HomeActivityEvent.Type.SAFEICON, "yuyin"));
    }





    @Override
    public void setText(String text) {
        // Writes straight to the centered button, with no lookup or null check.
        mReturnHomeTabBtn.setText(text);
    }


    @Override
    public String getText() {
        // Returns an empty string if reading the text throws, for example when the button
        // reference is null.
        try {
            return mReturnHomeTabBtn.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void setmBackgroundColor(int color) {
        mRl_root.setBackgroundColor(color);
        super.setmBackgroundColor(color);
    }

    @Override
    public void setJustBackgroundColor(int color) {
        mRl_root.setBackgroundColor(color);
    }

    @Override
    public void changetoLight() {
        setmBackgroundColor(Color.WHITE);
        iconChangetoBlack();
    }


    @Override
    public void iconChangetoBlack() {
        super.iconChangetoBlack();
        mReturnHomeTabBtn.setBackgroundResource(R.drawable.ignore_black_line);
    }

    @Override
    public void iconChangetoLight() {
        super.iconChangetoLight();
        mReturnHomeTabBtn.setBackgroundResource(R.drawable.ignore_white_line);
    }

    @Override
    public void changetoBlack() {
        // First night color as background, then light icons.
        setmBackgroundColor(Constants.USERPREFERENCE_UI_night_colors[0]);
        iconChangetoLight();
    }
}
