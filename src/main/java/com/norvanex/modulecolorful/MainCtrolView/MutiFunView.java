package com.norvanex.modulecolorful.MainCtrolView;

import android.view.View;

/**
 * A bottom-bar key that turns taps, long presses and flings into the functions bound to its
 * action key (BottomTools.key_*); the image and text keys both implement it.
 */
public interface MutiFunView {

    /**
     * Sets the key whose bound functions the long press and the flings run.
     */
    void seAction(int action);

    /**
     * Sets what a single tap does.
     */
    void onSingleTapUp(View.OnClickListener onClickListener);

    void setImageResource(int resId);

    void setRotation(int rotation);

    void setVisibility(int visibility);

    void setOnClickListener(View.OnClickListener listener);
}
