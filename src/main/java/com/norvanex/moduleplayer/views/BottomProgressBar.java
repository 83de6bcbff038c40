/*
 * A progress bar whose visibility a stored preference can veto. Every constructor ensures the
 * preference store is initialized, and each setVisibility call rereads the botmpro flag before
 * deciding.
 */
package com.norvanex.moduleplayer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.example.moduledatabase.sp.UserPreference;

public class BottomProgressBar extends ProgressBar {

    private boolean mBotmpro;

    public BottomProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);

    }


    public BottomProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BottomProgressBar(Context context) {
        super(context);
        init(context);
    }


    public BottomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        UserPreference.ensureIntializePreference(context);

    }

    @Override
    public void setVisibility(int v) {
        // The flag is reread on every call, so a changed preference applies the next time
        // visibility is set. Only requests to show are blocked, while GONE and INVISIBLE always
        // pass through.
        mBotmpro = UserPreference.read("botmpro", true);
        if (v == View.VISIBLE && !mBotmpro) {
            return;
        }
        super.setVisibility(v);
    }


}
