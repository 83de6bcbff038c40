/*
 * Builds the original-style bottom bar in its order layout on a ConstraintLayout root, choosing a
 * night or day variant. initView inflates the layout and finds the root before the parent's setup,
 * then sets the SAFEICON icon inline. showRight trades the back button for the side icons and
 * adjusts the new-tab button's padding by orientation. Text is read from and written to
 * mReturnHomeTabBtn. Theme switches set a background through the parent and the root, then change
 * the icon tint.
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
import androidx.constraintlayout.widget.ConstraintLayout;

import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.globalvariable.Constants;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulecolorful.R;
import com.norvanex.modulefunc.activitys.BaseApplication;

public class OldOrderBottom extends CenterTextBottom {


    public OldOrderBottom(Context context) {
        super(context);
    }

    public OldOrderBottom(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public OldOrderBottom(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public OldOrderBottom(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }


    /**
     * Root of the inflated layout, repainted on every background change.
     */
    private ConstraintLayout mRl_root;


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView(Context context) {
        mContext = context;
        // type is 0 for the night layout and 1 for the day one; rl_root is found before
        // super.initView so the parent sees the inflated children.
        if (BaseApplication.getAppContext().isNightMode()) {
            LayoutInflater.from(context).inflate(R.layout.bottom_view_orignal_order_night, this);
            type = 0;
        } else {
            LayoutInflater.from(context).inflate(R.layout.bottom_view_order_orignal, this);
            type = 1;
        }
        mRl_root = findViewById(R.id.rl_root);
        super.initView(context);
        // Applied immediately after the parent's setup rather than posted.
        setIcon(new HomeActivityEvent(HomeActivityEvent.Type.SAFEICON, "yuyin"));
    }


    @Override
    public void setText(String text) {
        // Writes straight to the centered button, with no lookup or null check.
        mReturnHomeTabBtn.setText(text);
    }

    @Override
    public void showRight(boolean b) {
        int padding = 0;
        // The requested state is stored first, before any visibility changes.
        rightIconShow = b;
        if (b) {
            mIb_back.setVisibility(View.GONE);
            // The side icons are null-checked, but mIb_back and mNewTabButton are used without
            // checks.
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
        // One padding value for all four sides; for example, landscape with b true gives 16 dp
        // each way.
        mNewTabButton.setPadding(padding, padding, padding, padding);
    }


    @Override
    public String getText() {
        // Returns an empty string if reading the text throws, such as on a null button reference.
        try {
            return mReturnHomeTabBtn.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void setmBackgroundColor(int color) {
        // Parent first, then the local root gets the same color.
        super.setmBackgroundColor(color);
        mRl_root.setBackgroundColor(color);

    }

    @Override
    public void setJustBackgroundColor(int color) {
        mRl_root.setBackgroundColor(color);
    }

    @Override
    public void changetoLight() {
        // White background, then black icons.
        setmBackgroundColor(Color.WHITE);
        iconChangetoBlack();
    }


    @Override
    public void iconChangetoBlack() {
        super.iconChangetoBlack();
    }

    @Override
    public void iconChangetoLight() {
        super.iconChangetoLight();
    }

    @Override
    public void changetoBlack() {
        // First entry of the shared night color array as background, then light icons.
        setmBackgroundColor(Constants.USERPREFERENCE_UI_night_colors[0]);
        iconChangetoLight();
    }
}
