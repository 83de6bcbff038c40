package com.norvanex.moduleplayer.videocontroller.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norvanex.moduleplayer.R;

/**
 * The top bar of watch-together: the standard bar plus a switch that turns following the room's
 * progress on and off.
 */
public class TitleTogetherView extends TitleView {

    private Callback mTogetherCallback;
    private boolean mShouldSyr = true;

    public TitleTogetherView(@NonNull Context context) {
        super(context);
    }

    public TitleTogetherView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleTogetherView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();
        TextView tv_syr = findViewById(R.id.tv_syr);
        tv_syr.setVisibility(VISIBLE);
        // Runs from the super constructor, before the field initialisers: following starts on.
        tv_syr.setSelected(true);
        tv_syr.setText(R.string.together_sync_on);
        tv_syr.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mShouldSyr = !mShouldSyr;
                v.setSelected(mShouldSyr);
                ((TextView) v).setText(mShouldSyr ? R.string.together_sync_on : R.string.together_sync_off);
                if (mTogetherCallback != null) {
                    mTogetherCallback.shouldSyr(mShouldSyr);
                }
            }
        });
    }

    public void setCallback(Callback callback) {
        mTogetherCallback = callback;
        super.setCallback(callback);
    }

    /**
     * The bar's "more" button, and the sync switch: true follows the room's progress.
     */
    public interface Callback extends TtitleBaseView.Callback {
        void shouldSyr(boolean shouldSyr);
    }
}
