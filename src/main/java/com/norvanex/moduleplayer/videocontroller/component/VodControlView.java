package com.norvanex.moduleplayer.videocontroller.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norvanex.moduleplayer.R;

/**
 * The bottom bar of an on-demand video (DKPlayer's: play button, times, seek bar, full screen)
 * with a "next" button that skips to the end of the video when there is a next one.
 */
public class VodControlView extends xyz.doikki.videocontroller.component.VodControlView {

    public VodControlView(@NonNull Context context) {
        super(context);
        initNext();
    }

    public VodControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initNext();
    }

    public VodControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initNext();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dkplayer_layout_vod_control_next_view;
    }

    private void initNext() {
        findViewById(R.id.iv_next).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mControlWrapper != null) {
                    mControlWrapper.seekTo(mControlWrapper.getDuration());
                }
            }
        });
    }

    /**
     * Shows the "next" button only when a next video follows.
     */
    public void setHasNext(boolean hasNext) {
        findViewById(R.id.iv_next).setVisibility(hasNext ? VISIBLE : GONE);
    }
}
