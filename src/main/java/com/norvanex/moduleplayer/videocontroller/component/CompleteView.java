package com.norvanex.moduleplayer.videocontroller.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The replay screen shown when a video has played to its end (DKPlayer's complete view).
 */
public class CompleteView extends xyz.doikki.videocontroller.component.CompleteView {

    public CompleteView(@NonNull Context context) {
        super(context);
    }

    public CompleteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CompleteView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The player is being released: the replay screen goes away with any running animation.
     */
    public void destory() {
        clearAnimation();
        setVisibility(GONE);
    }
}
