/*
 * Horizontal container for bottom-bar items. After either addView overload hands the child to
 * LinearLayout, any child that implements assemblyImpl gets afterAddParent, so it can adjust the
 * layout params it has just received. setmBackgroundColor passes the shared interface call
 * straight to the plain background color.
 */
package com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.base.ParentNoDragBaseLinerlayout;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.base.assemblyImpl;

public class ParentNoDragLinerlayout extends LinearLayout implements ParentNoDragBaseLinerlayout {

    private Context mContext;

    public ParentNoDragLinerlayout(Context context) {
        super(context);
    }

    public ParentNoDragLinerlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParentNoDragLinerlayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child) {
        // The parent call must come first, because afterAddParent reads the layout params that
        // addView assigns.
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

    @Override
    public void setmBackgroundColor(int color) {
        setBackgroundColor(color);
    }
}
