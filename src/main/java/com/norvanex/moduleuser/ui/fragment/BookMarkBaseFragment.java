package com.norvanex.moduleuser.ui.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * The parts of the bookmark page that follow a finger: the list can be shifted to the right
 * (the "back to the parent folder" swipe) and taps can be held off while it is shifted.
 */
public class BookMarkBaseFragment extends Fragment {
    /**
     * The view that moves with the swipe; set by the page once it has its views.
     */
    protected View mMoveView;
    protected boolean mDontClick;

    public void setDownAnim(float dx) {
        if (mMoveView != null) {
            mMoveView.setTranslationX(Math.max(0, dx));
        }
    }

    public float getDownAnim() {
        return mMoveView == null ? 0 : mMoveView.getTranslationX();
    }

    public void setDontClick(boolean dontClick) {
        mDontClick = dontClick;
    }
}
