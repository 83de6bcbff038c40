/*
 * Bottom-bar container built on MimicryLinnerLayout. It starts horizontal, with a 6dp inner
 * padding and a gray inner and outer color picked from the app's night flag. Children that
 * implement assemblyImpl get afterAddParent right after being added. setmBackgroundColor repaints
 * this layout and also the child with id returnHomeTabBtn, so the center button keeps the bar's
 * color.
 */
package com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.example.moduledatabase.enums.theme.BottomTheme;
import com.norvanex.modulebase.R;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulebase.views.MimicryLinnerLayout;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.base.ParentNoDragBaseLinerlayout;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.base.assemblyImpl;
import com.norvanex.modulefunc.activitys.BaseApplication;

public class ParentNoDragNeLinerlayout extends MimicryLinnerLayout implements
        ParentNoDragBaseLinerlayout {

    private Context mContext;

    public ParentNoDragNeLinerlayout(Context context) {
        super(context);
        initView(context);
    }

    public ParentNoDragNeLinerlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ParentNoDragNeLinerlayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        int color1;
        // The gray is read once, at construction; a later night-mode switch changes it only
        // through setmBackgroundColor.
        if (BaseApplication.getAppContext().isNightMode()) {
            color1 = mContext.getResources().getColor(R.color.nightgray);
        } else {
            color1 = mContext.getResources().getColor(R.color.daygray);
        }
        setOrientation(LinearLayout.HORIZONTAL);
        setInnerColor(color1);
        setBackgroundColor(color1);
        setInnerpadding(ViewUtil.dp2px(6));
    }

    @Override
    public void setmBackgroundColor(int color) {
        // The lookup returns null when no child has this id, hence the null checks before each
        // use; the cast expects that child to be a CenterNeButton.
        CenterNeButton centerNeButton = (CenterNeButton) findViewById(com.norvanex.modulecolorful.R.id.returnHomeTabBtn);
        if (color != 0) {
            setInnerColor(color);
            if (centerNeButton != null)
            centerNeButton.setInnerColor(color);
            setBackgroundColor(color);
        } else {
            if (BaseApplication.getAppContext().getBottomTheme() == BottomTheme.NEWMIMICRY.getState()) {
                setInnerColor(0xFFF5F5F5);
                if (centerNeButton != null)
                centerNeButton.setInnerColor(0xFFF5F5F5);
                setBackgroundColor(0xFFF5F5F5);
            }
        }
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        if (child instanceof assemblyImpl) {
            ((assemblyImpl) child).afterAddParent();
        }
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        if (child instanceof assemblyImpl) {
            ((assemblyImpl) child).afterAddParent();
        }
    }
}
