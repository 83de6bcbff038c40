/*
 * Adds quick-seek feedback to DKPlayer's gesture panel. showLeftSpeed and showRightSpeed, called
 * through IGestureComponentExt, reuse the panel's icon, text and centre container to show a rewind
 * or forward step. A posted runnable then hides the container 600 ms later.
 */
package com.norvanex.moduleplayer.videocontroller.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.moduleplayer.R;
import com.norvanex.moduleplayer.videocontroller.impl.IGestureComponentExt;

/**
 * The centre panel of the swipe gestures (DKPlayer's gesture view: seek time, brightness,
 * volume) that also shows the quick-seek step of a double tap.
 */
public class GestureView extends xyz.doikki.videocontroller.component.GestureView implements IGestureComponentExt {

    /**
     * Hides only the centre container, not this view, so the panel's next swipe gesture can show
     * it again.
     */
    private final Runnable mHideSpeed = new Runnable() {
        @Override
        public void run() {
            View center = findViewById(R.id.center_container);
            if (center != null) {
                center.setVisibility(GONE);
            }
        }
    };

    public GestureView(@NonNull Context context) {
        super(context);
    }

    public GestureView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void showLeftSpeed() {
        showSpeed(false);
    }

    @Override
    public void showRightSpeed() {
        showSpeed(true);
    }

    /**
     * Shows "-10s" or "+10s" (the QUICKSPEED step, 10 when unset or 0) for 600 ms.
     */
    private void showSpeed(boolean forward) {
        // A stored step of 0 would read "+0s", so it is treated as unset; for example, a step of
        // 15 going forward shows "+15s".
        int step = UserPreference.read("QUICKSPEED", 10);
        if (step == 0) {
            step = 10;
        }
        ImageView icon = findViewById(R.id.iv_icon);
        TextView percent = findViewById(R.id.tv_percent);
        View progress = findViewById(R.id.pro_percent);
        View center = findViewById(R.id.center_container);
        icon.setImageResource(forward ? R.drawable.dkplayer_ic_action_fast_forward
                : R.drawable.dkplayer_ic_action_fast_rewind);
        percent.setText((forward ? "+" : "-") + step + "s");
        // The progress bar serves brightness and volume and has no meaning for a time step.
        progress.setVisibility(GONE);
        // Alpha is forced to full so the panel is opaque whatever alpha it was left at.
        center.setAlpha(1f);
        center.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        // Removing the pending hide first restarts the 600 ms window on each tap; otherwise an
        // older hide would cut a new display short.
        removeCallbacks(mHideSpeed);
        postDelayed(mHideSpeed, 600);
    }
}
