/*
 * Provides the original-style variant of the centered-text bottom bar on a ConstraintLayout root,
 * choosing a night or day layout. initView inflates the layout and finds the root before the
 * parent's setup, then sets the SAFEICON icon straight away. Text goes to mReturnHomeTabBtn.
 * Background changes are logged and passed to the parent before the root is repainted. The icon
 * tint overrides only delegate to the parent.
 */
package com.norvanex.modulecolorful.MainCtrolView.BottomView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.globalvariable.Constants;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.impls.BottomCallback;
import com.norvanex.modulecolorful.R;
import com.norvanex.modulefunc.activitys.BaseApplication;

public class OldBottom extends CenterTextBottom {

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public OldBottom(Context context) {
        super(context);
    }

    public OldBottom(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public OldBottom(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public OldBottom(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

    private BottomCallback mControllerCallback;
    private ConstraintLayout mRl_root;


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView(Context context) {
        mContext = context;
        // type is 0 for the night layout and 1 for the day one; rl_root is found before
        // super.initView runs.
        if (BaseApplication.getAppContext().isNightMode()) {
            LayoutInflater.from(context).inflate(R.layout.bottom_view_orignal_night, this);
            type = 0;
        } else {
            LayoutInflater.from(context).inflate(R.layout.bottom_view_orignal, this);
            type = 1;
        }
        mRl_root = findViewById(R.id.rl_root);
        super.initView(context);
        // Set inline right after the parent's setup, with no delay.
        setIcon(new HomeActivityEvent(HomeActivityEvent.Type.SAFEICON, "yuyin"));
    }


    @Override
    public void setText(String text) {
        // Writes directly to the centered button with no null check.
        mReturnHomeTabBtn.setText(text);
    }


    @Override
    public String getText() {
        // Falls back to an empty string if reading the text throws, for example on a null button.
        try {
            return mReturnHomeTabBtn.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void setmBackgroundColor(int color) {
        // Logs every color at error level under the tag setmBackgroundColor, with "00" appended to
        // the number.
        Log.e("setmBackgroundColor", color + "00");
        // The parent handles the color before the local root is painted.
        super.setmBackgroundColor(color);
        mRl_root.setBackgroundColor(color);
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
    }

    @Override
    public void iconChangetoLight() {
        super.iconChangetoLight();
    }

    @Override
    public void changetoBlack() {
        // First shared night color as background, then light icons.
        setmBackgroundColor(Constants.USERPREFERENCE_UI_night_colors[0]);
        iconChangetoLight();
    }
}
