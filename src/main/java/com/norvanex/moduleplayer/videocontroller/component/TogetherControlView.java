package com.norvanex.moduleplayer.videocontroller.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norvanex.moduleplayer.R;
import com.norvanex.moduleplayer.events.DanmuEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The bottom bar of watch-together: the on-demand bar plus a button that asks for a bullet
 * comment (posts a DanmuEvent, which the watch-together screen answers with its input dialog).
 */
public class TogetherControlView extends xyz.doikki.videocontroller.component.VodControlView {

    public TogetherControlView(@NonNull Context context) {
        super(context);
        initDanmu();
    }

    public TogetherControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initDanmu();
    }

    public TogetherControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDanmu();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dkplayer_layout_together_control_view;
    }

    private void initDanmu() {
        findViewById(R.id.tv_danmu).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new DanmuEvent());
            }
        });
    }
}
